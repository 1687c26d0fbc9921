/*
 * Reads the count straight from data; a missing data field reads as 0.
 */
package com.solnonex.mmc.model;

/**
 * 定制规则命中的爆款数
 */
public class CustomProductCategoryCountModel extends MDModel {

    private int data;

    public int getData() {
        return data;
    }
}
