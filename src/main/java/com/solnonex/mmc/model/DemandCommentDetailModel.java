/*
 * Holds a single demand evaluation: its text, the evaluated buyer's nick and a score that stays a
 * string, so parsing it into stars is left to callers.
 */
package com.solnonex.mmc.model;

/**
 * 需求评价详情
 */
public class DemandCommentDetailModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String content;
        private String buyer_nick;
        //评分，空时按0星
        private String score;

        public String getContent() {
            return content;
        }

        public String getBuyer_nick() {
            return buyer_nick;
        }

        public String getScore() {
            return score;
        }
    }
}
