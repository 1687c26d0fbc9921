/*
 * Reply to posting a hot-product comment; status reads 0 if never set.
 */
package com.solnonex.mmc.model;

/**
 * 发表爆款评论返回的model
 */
public class PublishCommentHotProductModel extends MDModel {

    private int status;

    public int getStatus() {
        return status;
    }
}
