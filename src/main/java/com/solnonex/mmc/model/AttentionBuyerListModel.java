/*
 * Holds a list of followed buyers returned with a status code. Each entry carries buyer contact,
 * nickname, avatar, reason and amount text, plus a local follow flag that starts as true.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 获取关注买手
 */
public class AttentionBuyerListModel extends MDModel{


    /**
     * status : 1
     */

    private int status;
    /**
     * id : 13021
     * tel2 :
     * reason : 很专业，很热情
     * _amount : 0.05
     * user_id : 10673
     */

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

    /**
     * Returns the stored list itself, so changes the caller makes show up in this model; it is
     * null until setData is called.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Non-static inner class, so every instance keeps a reference to an enclosing
     * AttentionBuyerListModel and can only be constructed through one.
     */
    public class DataEntity {
        /**
         * id, user_id and buyer_id are separate strings; in the sample, id and user_id hold
         * different values.
         */
        private String id;
        private String tel2;
        private String _nick;
        private String head_pic;
        private String reason;
        private String tel;
        /**
         * Amount is kept as text, as in the sample value 0.05, so it must be parsed before any
         * arithmetic.
         */
        private String _amount;
        private String user_id;
        private String buyer_id;
        /**
         * Not among the sample response keys; it starts true for each entry and changes only
         * through setIsAttention.
         */
        private boolean isAttention = true;

        public boolean isAttention() {
            return isAttention;
        }

        public void setIsAttention(boolean isAttention) {
            this.isAttention = isAttention;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBuyer_id(String buyer_id) {
            this.buyer_id = buyer_id;
        }

        public void setTel2(String tel2) {
            this.tel2 = tel2;
        }

        public void set_nick(String _nick) {
            this._nick = _nick;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void set_amount(String _amount) {
            this._amount = _amount;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getId() {
            return id;
        }

        public String getBuyer_id() {
            return buyer_id;
        }

        public String getTel2() {
            return tel2;
        }

        public String get_nick() {
            return _nick;
        }

        public String getReason() {
            return reason;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getTel() {
            return tel;
        }

        public String get_amount() {
            return _amount;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
