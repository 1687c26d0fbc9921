package com.solnonex.mmc.model;

/**
 * 更新信息的model
 */
public class CheckUpdateModel extends MDModel{


    /**
     * notice : 1.推荐页面
     2.商品页面及评论功能
     3.买手客户功能
     4.配合首页及需求的UI部分美化
     5.重要功能（个人中心，个人中心相关功能）
     * android_src : 安装包下载地址
     * copyright : 1
     * status : 1
     */

    //更新信息
    private String notice;
    //更新地址
    private String android_src;
    //是否版权所在地区登录 0 不是 1是
    private int copyright;
    //状态
    private int status;

    /**
     * Can hold several lines, as the five numbered items in the sample do.
     */
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getAndroid_src() {
        return android_src;
    }

    public void setAndroid_src(String android_src) {
        this.android_src = android_src;
    }

    /**
     * Any int is accepted; nothing here limits the value to 0 or 1.
     */
    public int getCopyright() {
        return copyright;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
