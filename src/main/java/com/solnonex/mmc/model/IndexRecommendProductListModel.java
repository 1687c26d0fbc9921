/*
 * Holds the home page's recommended product list with a status code. Each product entry keeps
 * image, name, price text and range, creation date, two like counts (text like_count and int
 * _like_count), recommendation and comment counts, hot count, recommended buyer strings, a like
 * flag, a share link and a nested list of recommending buyers. Product and buyer entries are
 * non-static inner classes, so a buyer entry is tied to a product entry, which is tied to a model
 * instance.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 首页推荐商品列表类
 */
public class IndexRecommendProductListModel extends MDModel{


    /**
     * status : 1
     */

    private int status;
    /**
     * id : 10102
     * price : 0.00
     * create_date : 2016-07-08
     * like_count : 0
     * name : QZQ 粉色弧形图图案设计 连衣裙跳舞搜搜
     * price_min : 0
     * price_max : 0
     * _like_count : 9
     * _countRecommend : 0
     * _comment_count : 0
     * _buyer_list : []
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

    public class DataEntity {
        private String img;
        private String id;
        private String price;
        private String create_date;
        /**
         * like_count (text, sample 0) and _like_count (int, sample 9) are separate fields filled
         * by separate setters; they hold different values in the sample, so one cannot stand in
         * for the other.
         */
        private String like_count;
        private String name;
        private String price_min;
        private String price_max;
        private int _like_count;
        /**
         * _countRecommend and _comment_count are ints that stay 0 when never set, and both are 0
         * in the sample.
         */
        private int _countRecommend;
        private int _comment_count;
        /**
         * Text, so "99" sorts after "123" unless it is parsed first.
         */
        private String hot_count;
        /**
         * recommended_buyer and recommended_buyer_list are two independent strings; neither is
         * derived from _buyer_list.
         */
        private String recommended_buyer;
        private String recommended_buyer_list;
        /**
         * Like flag as an int; the setter accepts any value.
         */
        private int like_status;
        /**
         * Not among the sample keys, so it may be null.
         */
        private String share_url;
        //推荐买手列表
        private List<_buyer_listEntity> _buyer_list;

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Returns the int count, which is 0 when never set.
         */
        public int get_like_count() {
            return _like_count;
        }

        public void set_like_count(int _like_count) {
            this._like_count = _like_count;
        }

        public void setRecommended_buyer(String recommended_buyer) {
            this.recommended_buyer = recommended_buyer;
        }

        public void setRecommended_buyer_list(String recommended_buyer_list) {
            this.recommended_buyer_list = recommended_buyer_list;
        }

        public void setHot_count(String hot_count) {
            this.hot_count = hot_count;
        }

        public void set_comment_count(int _comment_count) {
            this._comment_count = _comment_count;
        }

        public void setLike_status(int like_status) {
            this.like_status = like_status;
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

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice_min(String price_min) {
            this.price_min = price_min;
        }

        public void set_countRecommend(int _countRecommend) {
            this._countRecommend = _countRecommend;
        }

        /**
         * Stores the given list itself; the sample gives [], so an empty list is normal.
         */
        public void set_buyer_list(List<_buyer_listEntity> _buyer_list) {
            this._buyer_list = _buyer_list;
        }

        public void setPrice_max(String price_max) {
            this.price_max = price_max;
        }

        public String getRecommended_buyer() {
            return recommended_buyer;
        }

        public String getRecommended_buyer_list() {
            return recommended_buyer_list;
        }

        public String getHot_count() {
            return hot_count;
        }

        public int get_comment_count() {
            return _comment_count;
        }

        public int getLike_status() {
            return like_status;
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

        public String getCreate_date() {
            return create_date;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getName() {
            return name;
        }

        public String getPrice_min() {
            return price_min;
        }

        public int get_countRecommend() {
            return _countRecommend;
        }

        /**
         * Returns the stored list itself; it is null until set_buyer_list runs, so check it before
         * iterating.
         */
        public List<_buyer_listEntity> get_buyer_list() {
            return _buyer_list;
        }

        public String getPrice_max() {
            return price_max;
        }


        /**
         * One recommending buyer for this product. As a non-static inner class of DataEntity, it
         * can only be created through a product entry instance.
         */
        public class _buyer_listEntity {
            /**
             * buyer_id : 10586
             * _active_click_count : 1220
             * like_count : 10
             * create_date : 2016-01-31 18:24:32
             * _tel2 :
             * reason : rtert
             * recommended_date : 2016-01-31
             * item_id : 10008
             */


            private String buyer_id;
            /**
             * Click count kept as text (sample 1220); parse it before summing.
             */
            private String _active_click_count;
            /**
             * _tel and _tel2 are separate phone strings; _tel2 is empty in the sample.
             */
            private String _tel;
            private String _nick;
            /**
             * The buyer entry's own text count (sample 10), separate from the product's like
             * counts.
             */
            private String like_count;
            /**
             * create_date and recommended_date are both plain text, one with a time of day and one
             * date-only in the sample; nothing here parses them.
             */
            private String create_date;
            private String _tel2;
            private String _head_pic;
            private String reason;
            private String recommended_date;
            /**
             * Text, sample 10008; nothing here checks it against the enclosing product's id.
             */
            private String item_id;


            public void setBuyer_id(String buyer_id) {
                this.buyer_id = buyer_id;
            }

            public void set_active_click_count(String _active_click_count) {
                this._active_click_count = _active_click_count;
            }

            public void set_tel(String _tel) {
                this._tel = _tel;
            }

            public void set_nick(String _nick) {
                this._nick = _nick;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public void set_head_pic(String _head_pic) {
                this._head_pic = _head_pic;
            }

            public void setRecommended_date(String recommended_date) {
                this.recommended_date = recommended_date;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setLike_count(String like_count) {
                this.like_count = like_count;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public void set_tel2(String _tel2) {
                this._tel2 = _tel2;
            }

            public String getBuyer_id() {
                return buyer_id;
            }

            public String get_active_click_count() {
                return _active_click_count;
            }

            public String get_tel() {
                return _tel;
            }

            public String get_nick() {
                return _nick;
            }

            public String getCreate_date() {
                return create_date;
            }

            public String get_head_pic() {
                return _head_pic;
            }

            public String getRecommended_date() {
                return recommended_date;
            }

            public String getReason() {
                return reason;
            }

            public String getLike_count() {
                return like_count;
            }

            public String getItem_id() {
                return item_id;
            }

            public String get_tel2() {
                return _tel2;
            }
        }
    }
}
