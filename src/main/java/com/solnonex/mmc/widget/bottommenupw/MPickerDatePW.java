/*
 * A bottom menu that offers the days of the current and the next month on a wheel, as strings
 * built from year, month and day with Chinese unit characters. The constructor fills the list once
 * from the calendar taken at construction, and each show selects the entry for that same stored
 * date. The base constructor runs first, so the wheel is added to the panel only after the popup
 * has been built.
 */
package com.solnonex.mmc.widget.bottommenupw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solnonex.mmc.R;
import com.solnonex.mmc.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MPickerDatePW extends MBottomMenuPW {
    private WheelView wheelView;
    private List<String> list;
    /**
     * Taken once in init and never refreshed, so the offered days and the date that show selects
     * stay those of construction time.
     */
    private Calendar calendar;

    public MPickerDatePW(Context context, View rootView) {
        super(context, rootView);
        init();
        initDate();
        selectCurrentDate();
    }

    private void initDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Months here run from 1 to 12. For example, in March the list covers March and April,
        // while in December it covers December and then January of the next year.
        if (month <= 11) {
            list.addAll(getDate(year, month, month + 1));
        } else {
            list.addAll(getDate(year, month, month));
            list.addAll(getDate(year + 1, 1, 1));
        }
        wheelView.setItems(list);
    }

    private List<String> getDate(int year, int month, int monthSize) {
        List<String> temList = new ArrayList<>();
        String yearStr = year + "年";
        // Each month adds one entry per day, so March and April together give 31 + 30 = 61
        // entries.
        for (int j = month; j <= monthSize; j++) {
            String monthStr = String.valueOf(j) + "月";
            int maxDay = calDays(year, j);
            for (int k = 0; k < maxDay; k++) {
                String day = String.valueOf(k + 1) + "日";
                String date = yearStr + monthStr + day;
                temList.add(date);
            }
        }
        return temList;
    }

    /**
     * This private init is separate from the base class's own private init, which the super
     * constructor has already run.
     */
    private void init() {
        calendar = Calendar.getInstance();
        list = new ArrayList<>();

        View view = LayoutInflater.from(context).inflate(R.layout.m_picker_wheel_view, null, false);
        wheelView = (WheelView) view.findViewById(R.id.wheelView);
        wheelView.setOffset(2);

        addMenuContainView(view);
    }

    public void selectIndex(int index) {
        // Values at or above the list size go to the last item. Negative values, such as -1 from
        // indexOf when today is missing, go to the first.
        if (index >= list.size()) {
            index = list.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        wheelView.setSeletion(index);
    }

    public List<String> getData() {
        return list;
    }

    public int getSelectIndex() {
        // Returns -1 when there are no dates, without asking the wheel.
        return list == null || list.isEmpty() ? -1 : wheelView.getSeletedIndex();
    }

    public String getSelectText() {
        return list == null || list.isEmpty() ? "" : wheelView.getSeletedItem();
    }

    public void setOnSelectListener(WheelView.OnWheelViewListener onSelectListener) {
        wheelView.setOnWheelViewListener(onSelectListener);
    }

    /**
     * 根据指定的年，月,返回这个月的天数
     */
    public static int calDays(int year, int month) {
        boolean leayyear = false;
        int day = 31;
        // Years divisible by 4 but not by 100 count as leap years here, which gives February 29
        // days.
        if (year % 4 == 0 && year % 100 != 0)
            leayyear = true;
        else
            leayyear = false;
        // The loop body runs once: the switch picks the month's length and the break after it
        // leaves the loop. A month outside 1 to 12 keeps the starting value of 31.
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 2:
                    if (leayyear)
                        day = 29;
                    else
                        day = 28;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day = 30;
                    break;
            }
            break;
        }
        return day;
    }

    public void selectCurrentDate() {
        String year = calendar.get(Calendar.YEAR) + "年";
        String month = (calendar.get(Calendar.MONTH) + 1) + "月";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String date = year + month + day;
        // The string is built the same way getDate builds its entries, so indexOf can match it. If
        // it is absent, the -1 passed to selectIndex becomes 0.
        int currentDateIndex = list.indexOf(date);
        selectIndex(currentDateIndex);
    }

    @Override
    public void show() {
        super.show();
        // Selecting after super.show moves the wheel back to the stored date each time the menu
        // opens, dropping any earlier scroll.
        selectCurrentDate();
    }
}
