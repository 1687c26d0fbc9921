/*
 * Holds one page of the user's liked hot products, each with its id, name, image and the time it
 * was liked.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 我喜欢的爆款列表
 */
public class LikeHotProductListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String item_id;
        private String name;
        /**
         * Image address as a string, shown as sent.
         */
        private String img;
        //点赞时间，用作下一页的起点
        private String like_date;

        public String getItem_id() {
            return item_id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getLike_date() {
            return like_date;
        }
    }
}
