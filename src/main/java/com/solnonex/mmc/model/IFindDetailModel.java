/*
 * Holds one of the user's demands in detail: what was asked, dates, status, answer count,
 * evaluation state and images. Several flags arrive as ints where 0 means no, while status_code is
 * a string and must be compared as text, for example "0".equals(code).
 */
package com.solnonex.mmc.model;

/**
 * 我的需求详情
 */
public class IFindDetailModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * human_action splits on the pipe into result and time, so "result|time" gives two parts; an
     * empty value means no audit yet, so check it before splitting.
     */
    public static class DataEntity {
        private String service;
        private String explain;
        private String create_date;
        private String end_date;
        //状态文字
        private String status;
        //"0"已过期
        private String status_code;
        /**
         * Total buyer answers; a missing value reads as 0.
         */
        private int answer_count;
        //审核结果，格式"结果|时间"，空为未审核
        private String human_action;
        //0不能操作
        private int can_access;
        //0未评价
        private int accessed;
        //图片地址，逗号分隔
        private String img;

        public String getService() {
            return service;
        }

        public String getExplain() {
            return explain;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_code() {
            return status_code;
        }

        public int getAnswer_count() {
            return answer_count;
        }

        public String getHuman_action() {
            return human_action;
        }

        public int getCan_access() {
            return can_access;
        }

        public int getAccessed() {
            return accessed;
        }

        public String getImg() {
            return img;
        }
    }
}
