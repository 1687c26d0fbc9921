/*
 * Holds the recommended buyers list. Every value, counts and level included, arrives as a string,
 * so any numeric use needs parsing.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 买手推荐列表
 */
public class FindBuyerListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Any gender other than "1", including null or empty, falls into the female case of that
     * field's rule.
     */
    public static class DataEntity {
        private String id;
        private String nick;
        private String head_pic;
        private String tel;
        //"1"男，其他为女
        private String gender;
        private String level;
        /**
         * Counts stay strings such as "12" and are shown as sent.
         */
        private String attention_count;
        private String recommended_count;

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getTel() {
            return tel;
        }

        public String getGender() {
            return gender;
        }

        public String getLevel() {
            return level;
        }

        public String getAttention_count() {
            return attention_count;
        }

        public String getRecommended_count() {
            return recommended_count;
        }
    }
}
