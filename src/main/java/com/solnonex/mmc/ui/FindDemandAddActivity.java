/*
 * Lets a logged-in user compose and publish a demand: pick a service and a deadline from two
 * picker popups filled from server lists, type up to 500 characters, and attach up to three local
 * images. On confirm the inputs are checked, and each attached image is compressed if needed and
 * uploaded through FindDemandAPI. After each upload, checkUploadImageStatus compares success and
 * failure counts with the number of chosen images. It then either publishes through addDemand or
 * asks whether to retry or publish anyway. The adapter list, the pending upload queue and the
 * success and failure lists are shared across these callbacks.
 */
package com.solnonex.mmc.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.FindDemandUploadImageAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.FindDemandAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ChooseLocalImageModel;
import com.solnonex.mmc.model.DemandEndDateModel;
import com.solnonex.mmc.model.FindDemandServerListModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.UpdateDemandImageModel;
import com.solnonex.mmc.util.CompressImageUtil;
import com.solnonex.mmc.util.FileUtil;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.WYDialog;
import com.solnonex.mmc.widget.bottommenupw.MPickerMenuPW;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class FindDemandAddActivity extends WYActivity {
    private LinearLayout findServerView;
    private RelativeLayout deadlineView;
    private TextView tvFindServer, tvDeadline;
    private Button btnConfirm;
    private RecyclerView recyclerView;
    private TextView tvCount;
    private EditText etDemand;

    /**
     * Backing list of the adapter: ChooseLocalImageModel entries for chosen images, plus
     * addImageModel as the last item while there are fewer than UPLOAD_IMAGE_COUNT entries.
     */
    private List list;
    private FindDemandUploadImageAdapter adapter;
    /**
     * Single "add image" tile model (type 1), created lazily in addEditButton; this same instance
     * is passed to remove and indexOf to strip it from lists.
     */
    private ChooseLocalImageModel addImageModel;
    private final int REQUEST_CODE_CHOOSE_IMAGE = 1;//上传图片
    private final int REQUEST_CODE_LOGIN = 2;//登录

    private final int DEMAND_COUNT = 500;//最大允许多少字
    private static final int UPLOAD_IMAGE_COUNT = 3;//最多允许上传图片

    private FindDemandAPI findDemandAPI;
    private MPickerMenuPW mPickerMenuPW, mPickerMenuDatePW;
    private FindDemandServerListModel findDemandServerListModel;
    private DemandEndDateModel demandEndDateModel;
    /**
     * uploadImageList is the queue of images still to upload, and entries leave it on success so a
     * retry resends only the rest; uploadSuccessList holds the server src values;
     * uploadFailureList holds local paths that failed.
     */
    private List uploadImageList, uploadFailureList, uploadSuccessList;
    /**
     * Placeholder shown on the picker labels; confirm treats a label equal to it as "nothing
     * chosen".
     */
    private final String PLEASE_SELECT_TEXT = "请选择";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When logged out, the layout is never set and init never runs; the login result is
        // handled in onActivityResult, which either restarts this screen or closes it.
        if (!UserMsgUtil.isLogin(this)) {//没登录
            Intent intent = new Intent(this, LoginActivity.class);
            goActivity(FindDemandAddActivity.this, intent, REQUEST_CODE_LOGIN);
        } else {
            setContentView(R.layout.activity_find_demand_add);
            btnConfirm = (Button) findViewById(R.id.btnConfirm);
            deadlineView = (RelativeLayout) findViewById(R.id.deadlineView);
            tvDeadline = (TextView) findViewById(R.id.tvDeadline);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            tvCount = (TextView) findViewById(R.id.tvCount);
            etDemand = (EditText) findViewById(R.id.etDemand);
            findServerView = (LinearLayout) findViewById(R.id.findServerView);
            tvFindServer = (TextView) findViewById(R.id.tvFindServer);
            init();
        }
    }

    /**
     * Order matters: the views found in onCreate must exist before initDemand and
     * initRecyclerView, the pickers must exist before the click listeners use them, and
     * findDemandAPI must be built before the two fetches below.
     */
    private void init() {
        initHeaderView("新增需求填写");
        initDemand();
        initRecyclerView();
        initMBottomMenuPW();
        uploadFailureList = new ArrayList();
        uploadSuccessList = new ArrayList();
        uploadImageList = new ArrayList();

        findDemandAPI = new FindDemandAPI(this);

        // Both lists are requested at once and stored in fields when they arrive; the click
        // handlers below request them again if they are still missing.
        getDemandServerList();
        getDemandEndDate();

        findServerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hidekeyboardAt(view);
                if (StringUtil.isNull(findDemandServerListModel) || StringUtil.isNull(findDemandServerListModel.getData())) {
                    ToastUtil.show(getApplicationContext(), "获取服务失败，请稍候再试");
                    getDemandServerList();
                } else {
                    // The picker is filled only on its first opening; once it has data the same
                    // entries are reused.
                    List data = mPickerMenuPW.getData();
                    if (StringUtil.isNull(data) || data.isEmpty()) {
                        List<FindDemandServerListModel.DataEntity> list = findDemandServerListModel.getData();
                        List<String> strings = new ArrayList<>();
                        List<String> idList = new ArrayList<>();
                        for (FindDemandServerListModel.DataEntity dataEntity : list) {
                            strings.add(dataEntity.getName());
                            idList.add(dataEntity.getId());
                        }
                        // Names and ids are built in the same loop, so position i of one list
                        // pairs with position i of the other.
                        mPickerMenuPW.setData(strings);
                        mPickerMenuPW.setDataId(idList);
                    }
                    mPickerMenuPW.show();
                }
            }
        });
        deadlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hidekeyboardAt(view);
                if (StringUtil.isNull(demandEndDateModel) || StringUtil.isNull(demandEndDateModel.getData())) {
                    ToastUtil.show(getApplicationContext(), "获取截止时间失败，请稍候再试");
                    getDemandEndDate();
                } else {
                    List data = mPickerMenuDatePW.getData();
                    if (StringUtil.isNull(data) || data.isEmpty()) {
                        List<DemandEndDateModel.DataEntity> list = demandEndDateModel.getData();
                        List<String> strings = new ArrayList<>();
                        List idList = new ArrayList<>();
                        for (DemandEndDateModel.DataEntity dataEntity : list) {
                            strings.add(dataEntity.getDate());
                            // The time value is turned into a string by appending "", so the raw
                            // idList holds strings like the service ids.
                            idList.add(dataEntity.getTime() + "");
                        }

                        mPickerMenuDatePW.setData(strings);
                        mPickerMenuDatePW.setDataId(idList);
                    }
                    mPickerMenuDatePW.show();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hidekeyboardAt(view);
                //清空上传失败的数据，没必要保留
                uploadFailureList.clear();
                uploadSuccessList.clear();
                String findServer = tvFindServer.getText().toString();
                String deadline = tvDeadline.getText().toString();
                String serverId = mPickerMenuPW.getSelectDataId();
                String deadlineId = mPickerMenuDatePW.getSelectDataId();
                String demandText = etDemand.getText().toString();
                // Checks run in order (service, deadline, text), and only the first failing check
                // shows a toast.
                if (StringUtil.isEmpty(serverId) || findServer.equals(PLEASE_SELECT_TEXT)) {//没选择类型
                    ToastUtil.show(getApplicationContext(), "请选择要找的服务");
                } else if (StringUtil.isEmpty(deadlineId) || deadline.equals(PLEASE_SELECT_TEXT)) {//没选择截止时间
                    ToastUtil.show(getApplicationContext(), "请选择截止时间");
                } else if (StringUtil.isEmpty(demandText)) {//没输入需求
                    ToastUtil.show(getApplicationContext(), "请输入需求内容");
                } else {
                    // Takes a snapshot of the adapter list without the add tile as the upload
                    // queue; two chosen images plus the tile give a queue of 2.
                    uploadImageList.clear();
                    uploadImageList.addAll(list);
                    uploadImageList.remove(addImageModel);//去除那个添加按钮
                    if (uploadImageList.isEmpty()) {//没有图片需要上传
                        addDemand();
                    } else {
                        uploadImageFromUploadImageList();
                    }
                }
            }
        });
    }

    private void initMBottomMenuPW() {
        // Both pickers preselect index 0 and update their label only through the dismiss listener.
        mPickerMenuDatePW = new MPickerMenuPW(this, rootView);
        mPickerMenuDatePW.selectIndex(0);
        mPickerMenuDatePW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The label is only updated when getDismissStatus() returns DISMISS_STATUS_FINISH.
                // Any other dismissal leaves the current text. An empty selection shows
                // PLEASE_SELECT_TEXT.
                if(mPickerMenuDatePW.getDismissStatus() == MPickerMenuPW.DISMISS_STATUS_FINISH){
                    String selectText = mPickerMenuDatePW.getSelectText();
                    if(StringUtil.isEmpty(selectText)){
                        selectText = PLEASE_SELECT_TEXT;
                    }
                    tvDeadline.setText(selectText);
                }
            }
        });
        mPickerMenuPW = new MPickerMenuPW(this, rootView);
        mPickerMenuPW.selectIndex(0);
        mPickerMenuPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mPickerMenuPW.getDismissStatus() == MPickerMenuPW.DISMISS_STATUS_FINISH) {
                    String selectText = mPickerMenuPW.getSelectText();
                    if (StringUtil.isEmpty(selectText)) {
                        selectText = PLEASE_SELECT_TEXT;
                    }
                    tvFindServer.setText(selectText);
                }
            }
        });
    }

    private void initRecyclerView() {
        //固定大小
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list is created here and must exist before addEditButton and before the confirm
        // handler copies it.
        list = new ArrayList();
        adapter = new FindDemandUploadImageAdapter(this, list);
        recyclerView.setAdapter(adapter);

        addEditButton();
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, final int position) {
                try {
                    ChooseLocalImageModel chooseLocalImageModel = (ChooseLocalImageModel) adapter.getItem(position);
                    // Type 0 is a chosen image: tapping removes it and re-adds the add tile, which
                    // was absent if three images were present. Any other type is the add tile and
                    // opens the image selector.
                    if (chooseLocalImageModel.getType() == 0) {
                        adapter.removeItem(position);
                        addEditButton();
                    } else {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(FindDemandAddActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // The tile is removed before counting free slots and is restored
                                // in onActivityResult. With one image, size 1 gives 3 − 1 = 2
                                // selectable.
                                list.remove(addImageModel);//去除那个添加按钮
                                int chooseImageSize = UPLOAD_IMAGE_COUNT;
                                if (!list.isEmpty()) {
                                    chooseImageSize = chooseImageSize - list.size();
                                }
                                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, chooseImageSize);
                                // 选择模式
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                                goActivity(FindDemandAddActivity.this, intent, REQUEST_CODE_CHOOSE_IMAGE);
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.show(getApplicationContext(), "没有权限");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initDemand() {
        etDemand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //允许输入一定数量字
                if (editable.length() > DEMAND_COUNT) {
                    etDemand.setText(etDemand.getText().subSequence(0, DEMAND_COUNT));
                    etDemand.setSelection(etDemand.length());
                }
                tvCount.setText(etDemand.getText().length() + "/" + DEMAND_COUNT);
            }
        });
    }

    private void getDemandServerList() {
        findDemandAPI.getDemandServerList(FindDemandServerListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object o) {
                // Only success stores the model; otherwise the field stays null and the click
                // handler retries the fetch.
                findDemandServerListModel = (FindDemandServerListModel) o;
            }

            @Override
            public void onFinishResult() {

            }
        });
    }

    private void getDemandEndDate() {
        findDemandAPI.getDemandEndDate(DemandEndDateModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object o) {
                // Same pattern as the service list: a missing model makes the deadline click
                // request it again.
                demandEndDateModel = (DemandEndDateModel) o;
            }

            @Override
            public void onFinishResult() {

            }
        });
    }

    /**
     * Reads the picker selections again at publish time, so the ids match what the confirm check
     * saw.
     */
    private void addDemand() {
        String serverId = mPickerMenuPW.getSelectDataId();
        String deadlineId = mPickerMenuDatePW.getSelectDataId();
        String demandText = etDemand.getText().toString();
        String demandImage = "";
        for (int i = 0; i < uploadSuccessList.size(); i++) {
            // Builds a leading-comma string, then drops the first character: ["a","b"] gives
            // ",a,b" and then "a,b". With no uploads the value stays "" and is sent as is.
            demandImage = demandImage + "," + uploadSuccessList.get(i);
        }
        if (!StringUtil.isEmpty(demandImage)) {
            demandImage = demandImage.substring(1, demandImage.length());
        }

        // The progress view shown here is hidden in this request's onFinishResult.
        showProgressView();
        findDemandAPI.addDemand(serverId, demandText, demandImage, deadlineId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object o) {
                ToastUtil.show(getApplicationContext(), "发布成功");
                // Reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New paths are appended only on a successful pick.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (path != null) {
                addData(path);
            }
        }
        // The tile is restored for any result, including cancel, because onGranted removed it
        // before launching the selector.
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
            addEditButton();
        }
        // After a successful login, this instance is finished and a fresh one is started so
        // onCreate takes the logged-in branch and sets the layout; otherwise the screen closes.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {//登录成功
                finish();
                Intent intent = new Intent(this, FindDemandAddActivity.class);
                goActivity(FindDemandAddActivity.this, intent);
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Wraps each returned path in a new model and appends it. The tile was already removed, so the
     * images land after the existing ones and addEditButton later puts the tile back at the end.
     */
    private void addData(List data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ChooseLocalImageModel chooseLocalImageModel = new ChooseLocalImageModel();
                chooseLocalImageModel.setPath((String) data.get(i));
                list.add(chooseLocalImageModel);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Remove-then-add keeps the tile last and present at most once. With 2 images, size 2 < 3 adds
     * the tile; with 3 images no tile is shown.
     */
    private void addEditButton() {
        if (addImageModel == null) {
            addImageModel = new ChooseLocalImageModel();
            addImageModel.setType(1);
        }
        list.remove(addImageModel);
        if (list.size() < UPLOAD_IMAGE_COUNT) {
            list.add(addImageModel);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Files already within 500 KB by FileUtil's check are uploaded directly. Larger files are
     * compressed in place against the screen width and checked again, repeating until the size
     * passes. The progress view is shown on every pass.
     */
    private synchronized void compressImage(String path) {
        showProgressView();
        //以500K为界限
        int kb = 500 * 1024;
        if (FileUtil.isValidImageSize(path, kb)) {
            updateDemandImage(path);
        } else {
            int mobileWidth = ScreenSizeUtil.getMobileWidth(this);
            CompressImageUtil.compressImage(path, mobileWidth);
            compressImage(path);
        }
    }

    /**
     * 上传图片
     *
     * @param imagePath 图片绝对路径
     */
    private void updateDemandImage(final String imagePath) {
        // A non-null model counts as success: the path leaves the pending queue and the server src
        // is kept. A null model counts as a failure. onFinishResult runs the status check after
        // each upload.
        findDemandAPI.uploadDemandImage(new File(imagePath), UpdateDemandImageModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object o) {
                UpdateDemandImageModel updateDemandImageModel = (UpdateDemandImageModel) o;
                if (StringUtil.isNull(updateDemandImageModel)) {
                    uploadFailureList.add(imagePath);
                } else {
                    removeUploadImageList(imagePath);
                    uploadSuccessList.add(updateDemandImageModel.getSrc());
                }
            }

            @Override
            public void onFinishResult() {
                checkUploadImageStatus();
            }

            @Override
            public void onFailureResult(int statusCode, Header[] errorResponse, Object responseBody) {
                super.onFailureResult(statusCode, errorResponse, responseBody);
                LogUtil.e("", "上传失败" + imagePath);
                uploadFailureList.add(imagePath);
            }
        });
    }

    /**
     * Removes the first queued entry with a matching path and stops. Exceptions, such as a null
     * stored path, are only logged.
     */
    private void removeUploadImageList(String imagePath) {
        if (!StringUtil.isEmpty(imagePath)) {
            try {
                for (int i = 0; i < uploadImageList.size(); i++) {
                    ChooseLocalImageModel chooseLocalImageModel = (ChooseLocalImageModel) uploadImageList.get(i);
                    if (chooseLocalImageModel.getPath().equals(imagePath)) {
                        uploadImageList.remove(chooseLocalImageModel);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查上传图片状态
     */
    private synchronized void checkUploadImageStatus() {
        int chooseImageCount;
        if (list.indexOf(addImageModel) == -1) {
            chooseImageCount = list.size();
        } else {
            chooseImageCount = list.size() - 1;
        }
        LogUtil.i("", "选择了" + chooseImageCount + "张图片");

        // Restores the add tile when there are fewer than three entries, since onGranted may have
        // removed it.
        addEditButton();
        if (uploadSuccessList.size() >= chooseImageCount) {//成功数量大于等于选择的数量
            LogUtil.i("", "全部图片上传成功, 正在发布需求");
            addDemand();
        } else {
            int successAndFailureCount = uploadSuccessList.size() + uploadFailureList.size();
            // Reached only when every chosen image has reported a result; until then the else
            // branch only logs and waits for more callbacks.
            if (successAndFailureCount >= chooseImageCount) {//成功+失败 大于等于 上传数量
                hideProgressView();
                final WYDialog wyDialog = new WYDialog(FindDemandAddActivity.this);
                // All failed: "yes" retries the whole remaining queue, and cancel clears both
                // result lists so the next confirm starts from zero.
                if (uploadFailureList.size() >= chooseImageCount) {//纯失败
                    LogUtil.i("", "恭喜，全部上传失败");
                    wyDialog.setMsg("有" + uploadFailureList.size() + "张图片上传失败，是否继续上传？");
                    wyDialog.setOnClickYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wyDialog.dismiss();
                            uploadImageFromUploadImageList();
                        }
                    });

                    wyDialog.setOnClickCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wyDialog.dismiss();
                            //清空上传失败的数据，没必要保留
                            uploadFailureList.clear();
                            uploadSuccessList.clear();
                            hideProgressView();
                        }
                    });
                } else {//又成功又失败
                    LogUtil.i("", uploadSuccessList.size() + "张上传成功，" + uploadFailureList.size() + "张上传失败");
                    // Partial success: the yes button publishes with only the uploaded images, and
                    // the cancel button, relabelled as continue-upload, retries the images still
                    // queued.
                    wyDialog.setMsg("有" + uploadFailureList.size() + "张图片上传失败，是否继续上传或者发布需求？");
                    wyDialog.setCancelText("继续上传");
                    wyDialog.setYesText("发布需求");
                    wyDialog.setOnClickYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wyDialog.dismiss();
                            addDemand();
                        }
                    });

                    wyDialog.setOnClickCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wyDialog.dismiss();
                            uploadImageFromUploadImageList();
                        }
                    });
                }
                // The dialog is shown only while the activity is not finishing.
                if (!isFinishing()) {
                    wyDialog.show();
                }
            } else {//继续上传图片
                LogUtil.i("", "上传操作执行了" + successAndFailureCount + "次" + uploadSuccessList.size() + "==" + uploadFailureList.size());
            }
        }
    }

    /**
     * 从上传图片数组上传图片
     */
    private void uploadImageFromUploadImageList() {
        // Only failures are cleared, so earlier successes still count toward the total on a retry,
        // and the queue holds just the images not yet uploaded.
        uploadFailureList.clear();
        try {
            for (int i = 0; i < uploadImageList.size(); i++) {
                LogUtil.i("", "上传图片" + i + "次");
                ChooseLocalImageModel chooseLocalImageModel = (ChooseLocalImageModel) uploadImageList.get(i);
                compressImage(chooseLocalImageModel.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results to PermissionsManager, which calls onGranted or onDenied on the
        // action registered for the image tile.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
