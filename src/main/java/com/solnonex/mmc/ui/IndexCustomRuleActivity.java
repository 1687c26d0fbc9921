/*
 * A form that creates or edits one home-page customization rule, made of a category picked in a
 * grid plus a keyword. The MODEL extra chooses add or edit mode: edit mode reads ID, turns the
 * header's right view into a delete button, and routes the confirm button to update instead of
 * save. onCreate fetches the categories for that rule, and picking a category or hiding the
 * keyboard asks the server how many products match the current category and keyword. A successful
 * save, update or delete posts a RefreshMessageModel, sets RESULT_OK and finishes, which the list
 * screen uses to reload.
 */
package com.solnonex.mmc.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.IndexCustomRuleAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.CustomProductCategoryCountModel;
import com.solnonex.mmc.model.CustomProductCategoryListModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.RefreshMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.KeyboardLayout;
import com.solnonex.mmc.widget.MDGridView;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.squareup.otto.Produce;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class IndexCustomRuleActivity extends WYActivity {
    private static final String TAG = IndexCustomRuleActivity.class.getSimpleName();

    private KeyboardLayout keyboardLayout;
    private Button btnYes;

    private MDGridView gridView;
    private List list;
    private IndexCustomRuleAdapter adapter;

    private EditText etContent;
    private TextView tvBottomHint;

    /**
     * Values and keys for the intent extras; when MODEL is absent, every read below falls back to
     * add mode.
     */
    public static final int MODEL_ADD = 0;
    public static final int MODEL_EDIT = 1;
    public static final String MODEL = "model";
    public static final String ID = "id";

    private HotProductAPI hotProductAPI;

    private IRefreshView iRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_custom_rule);

        // The add title is set first and is overwritten just below in edit mode.
        initHeaderView("添加首页定制");

        int model = getIntent().getIntExtra(MODEL, MODEL_ADD);
        if (model == MODEL_EDIT) {
            initHeaderView("编辑首页定制");
            // tvRightView comes from WYActivity; here it is restyled as a white,
            // transparent-background delete text button that is shown only in edit mode.
            tvRightView.setText("删除");
            tvRightView.setVisibility(View.VISIBLE);
            tvRightView.setTextColor(Color.WHITE);
            tvRightView.setBackgroundColor(Color.TRANSPARENT);
            tvRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before the confirmation dialog opens.
                    KeyboardUtil.hidekeyboardAt(view);
                    showDelDialog();
                }
            });
        }

        BusProviderUtil.register(this);
        hotProductAPI = new HotProductAPI(this);
        init();
        getCustomProductCategoryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
    }

    private void init() {
        initKeyBoardLayout();
        initGridView();

        etContent = (EditText) findViewById(R.id.etContent);
        tvBottomHint = (TextView) findViewById(R.id.tvBottomHint);

        btnYes = (Button) findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏键盘
                KeyboardUtil.hidekeyboardAt(view);
                // The mode is read again from the intent on each click instead of being stored, so
                // it always matches the extra the screen was started with.
                int model = getIntent().getIntExtra(MODEL, MODEL_ADD);
                if (model == MODEL_EDIT) {
                    updateCustomProductCategory();
                } else {
                    saveCustomProductCategory();
                }
            }
        });
    }

    private void initKeyBoardLayout() {
        keyboardLayout = (KeyboardLayout) findViewById(R.id.rootView);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // The cast assumes btnYes's parent is a RelativeLayout; another parent type would
                // make it throw.
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) btnYes.getLayoutParams();

                // Layout height is zeroed as well as hiding the button, because an INVISIBLE view
                // still takes its space. Once the keyboard hides, the button comes back at 45dp,
                // and the count is fetched again so it reflects the typed keyword.
                if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
                    btnYes.setVisibility(View.VISIBLE);
                    layoutParams.height = UnitConversionUtil.dpToPx(getApplicationContext(), 45);
                    btnYes.setLayoutParams(layoutParams);
                    getCustomProductCategoryCount();
                } else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) {
                    btnYes.setVisibility(View.INVISIBLE);
                    layoutParams.height = 0;
                    btnYes.setLayoutParams(layoutParams);
                }
            }
        });
    }

    // 初始化 gridview
    private void initGridView() {
        gridView = (MDGridView) findViewById(R.id.gridView);
        list = new ArrayList();
        adapter = new IndexCustomRuleAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped category is marked in the adapter before the count is requested,
                    // so getSelectId returns the new choice; any exception is printed and the tap
                    // is lost.
                    adapter.setSelect(position);
                    getCustomProductCategoryCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取首页定制列表
     */
    private void getCustomProductCategoryList() {
        // Add mode sends "0" as the id; edit mode sends the intent's ID, which is null if the
        // extra was not passed.
        String id = "0";

        int model = getIntent().getIntExtra(MODEL, MODEL_ADD);
        if (model == MODEL_EDIT) {
            id = getIntent().getStringExtra(ID);
        }
        showProgressView();
        hotProductAPI.getCustomProductCategoryList(id, CustomProductCategoryListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {
                CustomProductCategoryListModel model = (CustomProductCategoryListModel) object;
                // The keyword field is filled from the server's content, so in edit mode it shows
                // the rule's saved keyword.
                etContent.setText(model.getContent());
                // An empty or null category list leaves the grid empty and skips the count
                // request, so the bottom hint keeps its layout text.
                if (!ListUtil.isNull(model.getData())) {
                    // Items are appended without clearing; this is safe only because the fetch
                    // runs once, from onCreate.
                    list.addAll(model.getData());
                    adapter.notifyDataSetChanged();

                    getCustomProductCategoryCount();
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 保存热品定制
     */
    private void saveCustomProductCategory() {
        // The category may be empty when nothing is selected, and the keyword is not checked here;
        // the server decides whether the pair is valid.
        String categoryId = adapter.getSelectId();
        String keyword = etContent.getText().toString();
        showProgressView();
        hotProductAPI.saveCustomProductCategory(categoryId, keyword, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {

                // The refresh message is posted before finishing, so subscribers update even
                // though this screen closes.
                BusProviderUtil.getInstance().post(pushRefreshMessage());
                etContent.setText("");
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 更新热品定制
     */
    private void updateCustomProductCategory() {
        String id = getIntent().getStringExtra(ID);
        String categoryId = adapter.getSelectId();
        String keyword = etContent.getText().toString();

        // Only the rule id is required locally; an empty id shows a failure toast and no request
        // is made.
        if (StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "更新失败");
            return ;
        }
        showProgressView();
        hotProductAPI.updateCustomProductCategory(id, categoryId, keyword, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {

                BusProviderUtil.getInstance().post(pushRefreshMessage());
                ToastUtil.show(getApplicationContext(),"更新成功");
                etContent.setText("");
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 删除热品定制
     */
    private void delCustomProductCategory() {
        String id = getIntent().getStringExtra(ID);

        // The same id check as update: without an ID extra the delete fails locally with a toast.
        if (StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "删除失败");
            return;
        }
        showProgressView();
        hotProductAPI.delCustomProductUserCategory(id, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {

                BusProviderUtil.getInstance().post(pushRefreshMessage());
                ToastUtil.show(getApplicationContext(), "删除成功");
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 获取首页定制爆款数量
     */
    private void getCustomProductCategoryCount() {
        String categoryId = adapter.getSelectId();
        String keyword = etContent.getText().toString();
        // Example: no category and an empty keyword set 0 products locally with no request; a
        // category alone, or a keyword alone, is enough to query the server.
        if(StringUtil.isEmpty(categoryId) && StringUtil.isEmpty(keyword)){
            tvBottomHint.setText("当前定制规则有0件爆款");
            return ;
        }
        // No progress view is shown for this lookup, which is why its onFinishResult has nothing
        // to hide.
        hotProductAPI.getCustomProductCategoryCount(categoryId, keyword, CustomProductCategoryCountModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object object) {
                CustomProductCategoryCountModel model = (CustomProductCategoryCountModel) object;
                // model.getData() is concatenated as is into the sentence, so the hint shows
                // whatever count the server returned.
                tvBottomHint.setText("当前定制规则有" + model.getData() + "件爆款");

            }

            @Override
            public void onFinishResult() {
            }
        });
    }

    /**
     * 删除热品定制
     */
    private void showDelDialog() {
        final WYDialog wyDialog = new WYDialog(this);
        wyDialog.setMsg("确定删除该定制规则吗？");
        wyDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts, so the progress view is not
                // covered by it.
                wyDialog.dismiss();
                delCustomProductCategory();
            }
        });
        wyDialog.show();
    }

    @Produce
    public RefreshMessageModel pushRefreshMessage(){
        return new RefreshMessageModel();
    }
}
