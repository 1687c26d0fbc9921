/*
 * Reply to an avatar upload; data is null until filled, so check it before reading head_pic.
 */
package com.solnonex.mmc.model;

/**
 * 更新头像返回的model
 */
public class UpdateAvatarModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String head_pic;

        public String getHead_pic() {
            return head_pic;
        }
    }
}
