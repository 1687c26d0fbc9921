/*
 * Carries the reply to following or unfollowing a buyer; fields are filled by name from the
 * response and are only read here.
 */
package com.solnonex.mmc.model;

/**
 * 关注/取消关注买手返回的model
 */
public class AttentionBuyerModel extends MDModel {

    private String msg;
    //买手最新的关注数
    private int count;
    //买手的推送频道
    private String channel;

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public String getChannel() {
        return channel;
    }
}
