/*
 * One image-grid cell, either a local file path or the add button; a new instance has type 0, an
 * image.
 */
package com.solnonex.mmc.model;

/**
 * 图片列表的一项，type 0为图片，1为添加图片按钮
 */
public class ChooseLocalImageModel {

    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
