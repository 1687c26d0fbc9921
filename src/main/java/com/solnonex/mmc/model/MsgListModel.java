/*
 * Holds a message list result: an int status and a list of DataEntity rows, each describing one
 * dialogue with its sender's name and avatar, latest text, send date and unread count. Accessors
 * only store and return fields, and a list that was never set reads null rather than empty, so
 * callers that iterate getData() need a null check.
 */
package com.solnonex.mmc.model;

import java.util.List;

public class MsgListModel extends MDModel {

    private int status;

    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Non-static inner class, so every row keeps a reference to its enclosing MsgListModel and
     * must be created through an outer instance.
     */
    public class DataEntity {
        /**
         * Both receiver_ids, a String, and receiver_id, an int, are kept, and nothing here links
         * or checks the two against each other.
         */
        private String receiver_ids;
        private int unread_message_number;
        private String sender_avatar;
        /**
         * send_date is kept as a String, so no date parsing or validation happens in this class.
         */
        private String send_date;
        private String latest_news;
        private String sender_name;
        private String dialogue_id;
        private int receiver_id;

        public void setReceiver_ids(String receiver_ids) {
            this.receiver_ids = receiver_ids;
        }

        public void setUnread_message_number(int unread_message_number) {
            this.unread_message_number = unread_message_number;
        }

        public void setSender_avatar(String sender_avatar) {
            this.sender_avatar = sender_avatar;
        }

        public void setSend_date(String send_date) {
            this.send_date = send_date;
        }

        public void setLatest_news(String latest_news) {
            this.latest_news = latest_news;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public void setDialogue_id(String dialogue_id) {
            this.dialogue_id = dialogue_id;
        }

        public void setReceiver_id(int receiver_id) {
            this.receiver_id = receiver_id;
        }

        public String getReceiver_ids() {
            return receiver_ids;
        }

        public int getUnread_message_number() {
            return unread_message_number;
        }

        public String getSender_avatar() {
            return sender_avatar;
        }

        public String getSend_date() {
            return send_date;
        }

        public String getLatest_news() {
            return latest_news;
        }

        public String getSender_name() {
            return sender_name;
        }

        public String getDialogue_id() {
            return dialogue_id;
        }

        public int getReceiver_id() {
            return receiver_id;
        }
    }
}
