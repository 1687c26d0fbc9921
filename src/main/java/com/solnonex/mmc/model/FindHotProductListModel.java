/*
 * Holds a list of hot products returned with a status code. Each entry has image, name, price text
 * and price range, like and hot counts, district text, buyer nick and avatar, a comma-joined
 * recommended buyer id list with its first id, a like flag and a recommended buyer id.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 热度model
 */
public class FindHotProductListModel extends MDModel{




    /**
     * status : 1
     */

    private int status;
    /**
     * id : 10102
     * price : 0.00
     * like_count : 1
     * hot_count : 123
     * name : 延湖路阿考剥皮 顶级玛格丽特白色连衣裙 针钩厚料
     * price_min : 500
     * district :
     * _district :
     * price_max : 1000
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
     * Returns the stored list itself; it is null until setData runs.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Non-static inner class, so each entry holds a reference to an enclosing
     * FindHotProductListModel and can only be created through one.
     */
    public class DataEntity {
        private String img;
        private String id;
        /**
         * Price as text, e.g. the sample 0.00, alongside separate min and max text bounds of 500
         * and 1000.
         */
        private String price;
        /**
         * like_count is an int while hot_count is text (sample 123), so parse hot_count before
         * comparing; as text, "99" sorts above "123".
         */
        private int like_count;
        private String hot_count;
        private String name;
        private String price_min;
        /**
         * Both district and _district are empty in the sample; they are independent fields.
         */
        private String district;
        private String _district;
        private String price_max;
        private String buyer_nick;
        private String buyer_avatar;
        /**
         * Nothing here splits it; splitting "a,b" on "," gives two ids, while an empty string
         * gives one empty element.
         */
        private String recommended_buyer_list;//买手  id,中间用","拼接起来
        //第一个字段
        private String _recommended_buyer_list;

        /**
         * Entry status as text, separate from the outer int status.
         */
        private String status;
        /**
         * 点赞字段
         * 1:已经点赞
         * 0：没有
         */
        private int like_status;

        /** 推荐买手id */
        private String recommended_buyer_id;


        /**
         * A single id string, independent of the comma-joined list; nothing keeps the two in step.
         */
        public String getRecommended_buyer_id() {
            return recommended_buyer_id;
        }

        public void setRecommended_buyer_id(String recommended_buyer_id) {
            this.recommended_buyer_id = recommended_buyer_id;
        }

        public String getBuyer_nick() {
            return buyer_nick;
        }

        public void setBuyer_nick(String buyer_nick) {
            this.buyer_nick = buyer_nick;
        }

        /**
         * Any int can be stored; setLike_status does not restrict it to 0 or 1.
         */
        public int getLike_status() {
            return like_status;
        }

        public void setLike_status(int like_status) {
            this.like_status = like_status;
        }

        public String getBuyer_avatar() {
            return buyer_avatar;
        }

        public void setBuyer_avatar(String buyer_avatar) {
            this.buyer_avatar = buyer_avatar;
        }

        public void setRecommended_buyer_list(String recommended_buyer_list) {
            this.recommended_buyer_list = recommended_buyer_list;
        }

        public void setHot_count(String hot_count) {
            this.hot_count = hot_count;
        }

        public void set_recommended_buyer_list(String _recommended_buyer_list) {
            this._recommended_buyer_list = _recommended_buyer_list;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice_min(String price_min) {
            this.price_min = price_min;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void set_district(String _district) {
            this._district = _district;
        }

        public void setPrice_max(String price_max) {
            this.price_max = price_max;
        }

        public String getRecommended_buyer_list() {
            return recommended_buyer_list;
        }

        public String getHot_count() {
            return hot_count;
        }

        /**
         * Returns the value set by set_recommended_buyer_list; it is not derived from
         * recommended_buyer_list here, so the two can disagree.
         */
        public String get_recommended_buyer_list() {
            return _recommended_buyer_list;
        }

        public String getStatus() {
            return status;
        }

        public String getImg() {
            return img;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public int getLike_count() {
            return like_count;
        }

        public String getName() {
            return name;
        }

        public String getPrice_min() {
            return price_min;
        }

        public String getDistrict() {
            return district;
        }

        public String get_district() {
            return _district;
        }

        public String getPrice_max() {
            return price_max;
        }
    }
}
