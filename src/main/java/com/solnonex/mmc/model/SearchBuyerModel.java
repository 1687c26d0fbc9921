/*
 * Buyers matched by an account search, one entry per buyer with id, nick, avatar and tel. Every
 * field has only a getter, so entries are read as given, and data is null until filled.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 按账号搜索买手的结果
 */
public class SearchBuyerModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String nick;
        private String head_pic;
        private String tel;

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
    }
}
