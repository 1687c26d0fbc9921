/*
 * Holds a buyer's evaluations plus summary numbers. avg_score and count arrive as numbers, while
 * each entry's score is text. A missing summary value reads as 0.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 买手的评价列表
 */
public class EvaluateModel extends MDModel {

    //平均评分
    private double avg_score;
    //评价人数
    private int count;
    private List<DataEntity> data;

    public double getAvg_score() {
        return avg_score;
    }

    public int getCount() {
        return count;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One evaluation. Its score string must be parsed before any numeric use, while names, text
     * and dates pass through as sent.
     */
    public static class DataEntity {
        private String access_id;
        private String user_nick;
        private String user_avatar;
        //评分，数字文本
        private String score;
        private String content;
        private String create_date;

        public String getAccess_id() {
            return access_id;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getScore() {
            return score;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
