/*
 * A PopupWindow subclass that shows a titled bottom sheet: a fixed layout with a title, a cancel
 * button and a LinearLayout to which subclasses append their own views. It sizes itself to full
 * width and content height and uses the AnimBottom style when it appears and closes. It closes on
 * cancel or on a touch released above the content area. Subclasses build their content in their
 * own constructors, after this one has run.
 */
package com.solnonex.mmc.widget.bottommenupw;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class MBottomPW extends PopupWindow {
    private LinearLayout contentView;
    private TextView tvTitle;
    private View bg;

    public MBottomPW(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View container = inflater.inflate(R.layout.m_bottom_pw, null);
        contentView = (LinearLayout) container.findViewById(R.id.contentView);
        tvTitle = (TextView) container.findViewById(R.id.tvTitle);
        bg = container.findViewById(R.id.bg);
        Button btnCancel = (Button) container.findViewById(R.id.btnCancel);

        // A 1 ms animation sets the backdrop to its dimmed alpha of 0.2.
        ObjectAnimator.ofFloat(bg, "alpha", 0.2f).setDuration(1).start();
        this.setContentView(container);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);

        // Touch released above the content area closes the window
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The child's top, in the container's coordinates, marks where the content begins.
                // For example, a release at y 120 with that top at 300 closes the window.
                int height = container.findViewById(R.id.container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    hide();
                }
                // Returning true consumes every touch that reaches the container, whether or not
                // it closes the window.
                return true;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setMContentView(View view) {
        // Appends rather than replaces, so each call adds one more view after the earlier ones.
        contentView.addView(view);
    }

    public LinearLayout getMContentView(){
        return contentView;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void hide() {
        dismiss();
    }
}
