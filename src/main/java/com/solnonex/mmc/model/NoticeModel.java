/*
 * Holds the notice list. Entries are Serializable on their own, so one notice can be passed along
 * without the list.
 */
package com.solnonex.mmc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公告列表
 */
public class NoticeModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一条公告，通过intent传给公告详情
     */
    public static class DataEntity implements Serializable {
        private String content;
        private String time_str;

        public String getContent() {
            return content;
        }

        public String getTime_str() {
            return time_str;
        }
    }
}
