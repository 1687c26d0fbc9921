/*
 * Holds a registration result: alias, int status, is_set flag and a nested DataEntity with the
 * full account record, including phone, confirm_phone, credit, user_type, password and salt. Every
 * DataEntity field is a String, including numeric-looking ones such as login_num and the dates, so
 * any arithmetic or ordering needs parsing by the caller. Accessors only store and return fields
 * without validation.
 */
package com.solnonex.mmc.model;

import java.io.Serializable;

public class RegisterModel extends MDModel {

    private String alias;
    private DataEntity data;
    private int is_set;
    private int status;

    public String getAlias() {
        return alias;
    }

    public DataEntity getData() {
        return data;
    }

    public int getIs_set() {
        return is_set;
    }

    public int getStatus() {
        return status;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setIs_set(int is_set) {
        this.is_set = is_set;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared Serializable but also non-static, so each instance carries a hidden reference to
     * its enclosing RegisterModel. Java serialization of a DataEntity therefore also writes that
     * outer instance, and it only succeeds if RegisterModel and its supertypes are serializable.
     */
    public class DataEntity implements Serializable {

        private String id;
        private String nick;
        /**
         * last_login_date, update_date and create_date are Strings here, whereas LoginModel's
         * DataEntity uses ints for the first two.
         */
        private String last_login_date;
        private String credit;
        private String confirm_phone;
        private String update_date;
        private String code;
        private String salt;
        private String head_pic;
        private String user_type;
        /**
         * password and salt are plain Strings. The getters return them exactly as they were set.
         */
        private String password;
        private String login_num;
        private String create_date;
        private String phone;
        /**
         * This String status belongs to the entity and is separate from the outer int status on
         * RegisterModel.
         */
        private String status;

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getCode() {
            return code;
        }

        public String getConfirm_phone() {
            return confirm_phone;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getCredit() {
            return credit;
        }

        public String getId() {
            return id;
        }

        public String getLast_login_date() {
            return last_login_date;
        }

        public String getLogin_num() {
            return login_num;
        }

        public String getNick() {
            return nick;
        }

        public String getPassword() {
            return password;
        }

        public String getPhone() {
            return phone;
        }

        public String getSalt() {
            return salt;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setConfirm_phone(String confirm_phone) {
            this.confirm_phone = confirm_phone;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLast_login_date(String last_login_date) {
            this.last_login_date = last_login_date;
        }

        public void setLogin_num(String login_num) {
            this.login_num = login_num;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }
    }
}
