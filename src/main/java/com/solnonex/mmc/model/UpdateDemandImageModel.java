/*
 * Reply to a demand image upload; src is null until filled.
 */
package com.solnonex.mmc.model;

/**
 * 上传需求图片返回的model
 */
public class UpdateDemandImageModel extends MDModel {

    //上传后的图片地址
    private String src;

    public String getSrc() {
        return src;
    }
}
