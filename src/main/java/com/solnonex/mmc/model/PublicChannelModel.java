/*
 * Public push channel names as plain strings; data is null until filled.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 公共推送频道列表
 */
public class PublicChannelModel extends MDModel {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
