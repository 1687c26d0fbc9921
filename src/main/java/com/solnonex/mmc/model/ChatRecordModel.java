/*
 * Holds a page of chat messages. Each entry is either a text message from one side or a product
 * card, chosen by its me value. Unlike most response models, entries have setters, so messages can
 * also be built or changed locally.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 留言记录
 */
public class ChatRecordModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一条留言。me：0对方(左侧) 1自己(右侧) 2商品信息
     */
    public class DataEntity {
        private int message_id;
        /**
         * With me 2 the entry is a product card whose data sits in headImg, title, price and url;
         * with 0 or 1 news holds the message text.
         */
        private int me;
        private String news;
        private String send_date;
        private String sender_avatar;
        //以下为商品信息
        private String headImg;
        private String title;
        /**
         * Price stays a display string, not a number.
         */
        private String price;
        /**
         * Link of the product shown in a product-card entry.
         */
        private String url;

        public void setMessage_id(int message_id) {
            this.message_id = message_id;
        }

        public int getMe() {
            return me;
        }

        public void setMe(int me) {
            this.me = me;
        }

        public String getNews() {
            return news;
        }

        public void setNews(String news) {
            this.news = news;
        }

        public String getSend_date() {
            return send_date;
        }

        public void setSend_date(String send_date) {
            this.send_date = send_date;
        }

        public String getSender_avatar() {
            return sender_avatar;
        }

        public void setSender_avatar(String sender_avatar) {
            this.sender_avatar = sender_avatar;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
