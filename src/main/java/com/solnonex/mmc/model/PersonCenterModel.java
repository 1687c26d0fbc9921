/*
 * Profile for the personal center, nested under data; with getters only, nothing here sets nick,
 * phone or head_pic, and data is null until filled.
 */
package com.solnonex.mmc.model;

/**
 * 个人中心用户信息
 */
public class PersonCenterModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String nick;
        private String phone;
        private String head_pic;

        public String getNick() {
            return nick;
        }

        public String getPhone() {
            return phone;
        }

        public String getHead_pic() {
            return head_pic;
        }
    }
}
