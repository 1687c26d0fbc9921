/*
 * Used for replies that only report success and a message; like_count is 0 whenever the reply does
 * not carry it.
 */
package com.solnonex.mmc.model;

/**
 * 只带状态和提示信息的返回model，status 为1表示成功
 */
public class MDMsgStatusModel extends MDModel {

    private int status;
    private String msg;
    //点赞/取消点赞后的点赞数
    private int like_count;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getLike_count() {
        return like_count;
    }
}
