/*
 * Holds the buyers' answers to one demand. Each entry pairs who answered, with id, nick, avatar
 * and contact, with what they wrote and when.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 需求的买手应答列表
 */
public class BuyerReplyListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Every value here is a string, so nothing is converted or checked while parsing.
         */
        private String buyer_id;
        private String buyer_nick;
        private String buyer_avatar;
        private String content;
        private String create_date;
        //联系电话
        private String contact;

        public String getBuyer_id() {
            return buyer_id;
        }

        public String getBuyer_nick() {
            return buyer_nick;
        }

        public String getBuyer_avatar() {
            return buyer_avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getContact() {
            return contact;
        }
    }
}
