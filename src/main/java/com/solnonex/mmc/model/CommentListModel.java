/*
 * Holds a hot product's comment list, one entry per comment with the commenter's avatar and nick,
 * the text and its date, all as strings.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 爆款评论列表
 */
public class CommentListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String avatar;
        private String nick;
        private String comment;
        private String date;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public String getComment() {
            return comment;
        }

        public String getDate() {
            return date;
        }
    }
}
