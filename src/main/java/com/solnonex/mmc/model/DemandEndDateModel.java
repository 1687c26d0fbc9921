/*
 * Lists the end-date choices for a new demand; the shown text and its int value must stay paired
 * when one is picked.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 发布需求可选的结束日期列表
 */
public class DemandEndDateModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        //显示的日期文字
        private String date;
        //提交时用的时间值
        private int time;

        public String getDate() {
            return date;
        }

        public int getTime() {
            return time;
        }
    }
}
