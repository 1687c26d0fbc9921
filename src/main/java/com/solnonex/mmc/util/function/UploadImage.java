/*
 * Uploads a batch of locally chosen images one at a time and reports the batch outcome to a
 * listener, offering a retry dialog when some uploads fail. uploadImage(List) resets the shared
 * lists and walks the pending images; each file is compressed until it passes the size check, then
 * sent through UploadAPI. Each response callback either records the path as failed, or stores the
 * returned src and drops the image from the pending list. Every finished request recounts both
 * lists against the starting total. Because successes leave the pending list, a retry resends only
 * images that have not yet succeeded.
 */
package com.solnonex.mmc.util.function;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.solnonex.mmc.api.UploadAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.ChooseLocalImageModel;
import com.solnonex.mmc.model.UpdateDemandImageModel;
import com.solnonex.mmc.util.CompressImageUtil;
import com.solnonex.mmc.util.FileUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.widget.WYDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片类
 */
public class UploadImage {

    private UploadAPI uploadAPI;
    /**
     * Paths whose latest attempt failed; cleared at the start of every upload pass, so it only
     * counts the current pass.
     */
    private List uploadFailureList;//上传失败
    /**
     * Server src values of uploaded images, in response order; kept across retries so earlier
     * successes still count toward the total.
     */
    private List uploadSuccessList;//上传成功
    /**
     * Images still waiting for a successful upload; a success removes its entry, so after a pass
     * only failed images remain.
     */
    private List uploadImageList;//剩余没有上传的图片
    /**
     * Size of the list given to the last uploadImage call; the result counts are compared against
     * it, and retries leave it unchanged.
     */
    private int uploadImageCount = 0;//总共上传图片
    private UploadImageListener uploadImageListener;
    /**
     * Used as the confirm-button label and inside the message of the partial-failure dialog;
     * callers may replace it.
     */
    public String uploadHint = "发布需求";
    private Context context;

    public UploadImage(Context context){
        this.context = context;
        uploadAPI = new UploadAPI(context);
        uploadFailureList = new ArrayList();
        uploadSuccessList = new ArrayList();
        uploadImageList = new ArrayList();
    }

    public void setOnUploadImageListener(UploadImageListener uploadImageListener){
        this.uploadImageListener = uploadImageListener;
    }

    public int getUploadImageCount() {
        return uploadImageCount;
    }

    /** 获取上传成功的返回数据 */
    public List<String> getUploadSuccessImageUrlList(){
        return uploadSuccessList;
    }

    //获取以逗号分隔的返回数据
    public String getUploadSuccessImageUrl(){
        // Prefixes every entry with a comma, then drops the first character: [a, b] gives ",a,b"
        // and then "a,b". An empty list returns an empty string.
        String imageList = "";
        for (int i=0; i<uploadSuccessList.size(); i++){
            imageList += "," + uploadSuccessList.get(i);
        }
        if (!StringUtil.isEmpty(imageList)){
            imageList = imageList.substring(1, imageList.length());
        }
        return imageList;
    }

    /** 上传图片 - 入口 */
    public void uploadImage(List<ChooseLocalImageModel> list){
        uploadImageCount = list.size();
        uploadImageList.clear();
        uploadFailureList.clear();
        uploadSuccessList.clear();

        uploadImageList.addAll(list);
        // With nothing chosen, the batch counts as succeeded at once and no request is made.
        if (uploadImageList.isEmpty()){
            LogUtil.i("", "no select image. upload image success ...");
            if (uploadImageListener != null) {
                uploadImageListener.onSuccess();
            }
            return;
        }

        //上传图片
        uploadImageFromUploadImageList();
    }

    /** 从没有上传的图片集合中上传 */
    private void uploadImageFromUploadImageList(){
        // Only failures are reset here; successes from earlier passes are kept so a retry can
        // complete the total.
        uploadFailureList.clear();
        try {
            LogUtil.i("", "uploadImageList size:" + uploadImageList.size());
            // Starts one compress-and-upload per pending image; the responses are counted later in
            // checkUploadImageStatus.
            for (int i=0; i<uploadImageList.size(); i++){
                ChooseLocalImageModel model = (ChooseLocalImageModel) uploadImageList.get(i);
                compressImage(model.getPath());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 从当前未上传图片数据中删除指定的Path图片 */
    private void removeUploadImageList(String filePath){
        // Removes only the first entry with a matching path and stops, so a path chosen twice
        // keeps its second entry pending.
        if (!StringUtil.isEmpty(filePath)){
            try {
                for (int i=0; i<uploadImageList.size(); i++){
                    ChooseLocalImageModel model = (ChooseLocalImageModel) uploadImageList.get(i);
                    if (model.getPath().equals(filePath)){
                        uploadImageList.remove(model);
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /** 压缩图片 */
    private synchronized void compressImage(final String filePath){

        //压缩到512K以内，超出压缩
        int validSize = 512000;
        if(FileUtil.isValidImageSize(filePath, validSize)){
            uploadImage(filePath);
        }else {
            int imageWidth = ScreenSizeUtil.getMobileWidth(context);
            // Otherwise the file is compressed using the screen width, and the method calls itself
            // to check the result again, repeating until the size check passes.
            CompressImageUtil.compressImage(filePath, imageWidth);

            compressImage(filePath); //压缩完成嵌套调用

        }
    }

    /** 上传图片 */
    private void uploadImage(final String filePath){
       uploadAPI.uploadImage(new File(filePath), UpdateDemandImageModel.class, new MDHttpResponseCallback() {
           @Override
           public void onSuccessResult(int statusCode, Header[] header, Object object) {
               UpdateDemandImageModel model = (UpdateDemandImageModel) object;
               // A success response without a parsed model counts as a failure, leaving the image
               // pending for a retry.
               if (StringUtil.isNull(model)){
                   uploadFailureList.add(filePath);
               }else {
                   // Removing the image from pending keeps it from being resent on a later retry.
                   removeUploadImageList(filePath);
                   uploadSuccessList.add(model.getSrc());
                   Log.i("", "uploadImageList size:" + uploadImageList.size() +
                           " == uploadSuccessList size :" + uploadSuccessList.size());
               }
           }

           @Override
           public void onFinishResult() {
               // Runs after every request, so the totals are rechecked as each response lands.
               checkUploadImageStatus();
           }

           @Override
           public void onFailureResult(int statusCode, Header[] header, Object object) {
               super.onFailureResult(statusCode, header, object);
               LogUtil.e("", "上传失败" + filePath);
               uploadFailureList.add(filePath);
           }
       } );
    }

    /** 检查上传的图片状态 */
    private void checkUploadImageStatus(){

        // There are three outcomes: all succeeded; all answered with some failures; or responses
        // still outstanding, which only writes a log line.
        int chooseImageCount = getUploadImageCount();
        if (uploadSuccessList.size() >= chooseImageCount){
            LogUtil.i("", "全部图片上传成功");
            if (uploadImageListener != null) {
                uploadImageListener.onSuccess();
            }
        }else {
            // Example with 3 images: 2 successes and 1 failure give 3 answers, reaching the total,
            // so the partial-failure dialog appears. With 0 successes and 3 failures, the
            // all-failed dialog appears instead.
            int uploadCount = uploadSuccessList.size() + uploadFailureList.size();

            if (uploadCount >= chooseImageCount){

                final WYDialog wyDialog = new WYDialog(context);

                if (uploadFailureList.size() >= chooseImageCount){

                    LogUtil.e("", "恭喜，全部上传失败");
                    if (uploadImageListener != null)
                        uploadImageListener.onFailure();

                    wyDialog.setMsg("有"+uploadFailureList.size()+"张图片上传失败，是否继续上传？");
                    wyDialog.setOnClickYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wyDialog.dismiss();
                            // Confirming retries the pending images and tells the listener the
                            // user chose to keep uploading.
                            uploadImageFromUploadImageList();
                            if (uploadImageListener != null) uploadImageListener.onClickKeepUploadImage();
                        }
                    });

                    wyDialog.setOnClickCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wyDialog.dismiss();
                            // Cancelling clears both result lists, but the pending list and the
                            // total keep their values.
                            uploadFailureList.clear();
                            uploadSuccessList.clear();
                            if (uploadImageListener != null) uploadImageListener.onClickCancelUploadImage();
                        }
                    });
                }else {
                    LogUtil.i("", uploadSuccessList.size() + "张上传成功，"+ uploadFailureList.size() + "张上传失败");

                    wyDialog.setMsg("有"+uploadFailureList.size()+"张图片上传失败，是否继续上传或者"+uploadHint+"？");
                    // Here the cancel button, relabelled as continue, retries the pending images.
                    // The confirm button accepts the partial result and reports success with only
                    // the uploaded src values available.
                    wyDialog.setCancelText("继续上传");
                    wyDialog.setYesText(uploadHint);
                    wyDialog.setOnClickYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wyDialog.dismiss();
                            if (uploadImageListener != null){
                                uploadImageListener.onSuccess();
                            }
                        }
                    });

                    wyDialog.setOnClickCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wyDialog.dismiss();
                            uploadImageFromUploadImageList();
                        }
                    });
                }

                wyDialog.show();

            }else {
                LogUtil.i("", "上传操作执行了"+uploadCount+"次" +uploadSuccessList.size()+"=="+uploadFailureList.size());
            }
        }
    }

    /**
     * Callbacks for the batch outcome and for the user's choice in the all-failed dialog; each is
     * skipped when no listener is set.
     */
    public interface UploadImageListener{
        /** 全部图片成功 */
        void onSuccess();
        /** 全部图片失败 */
        void onFailure();
        /** 保留失败图片，继续上传 */
        void onClickKeepUploadImage();
        /** 取消上传图片 */
        void onClickCancelUploadImage();
    }

}
