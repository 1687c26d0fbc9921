/*
 * Holds one hot product's detail with a status code: ids, name, label, main image and a
 * comma-separated image list, price, description, share link, like and comment counts, a like
 * flag, a comma-joined recommended buyer id string and a list of recommendation entries. The outer
 * model and both nested classes implement Serializable, and the nested ones are static, so they
 * carry no reference to an enclosing instance.
 */
package com.solnonex.mmc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 热文详情
 */
public class HotProductDetailModel extends MDModel implements Serializable {



    /**
     * status : 1
     */

    //热文
    private DataEntity data;
    //状态
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Null until setData runs.
     */
    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable{
        /**
         * id : 10102
         * name : QZQ 粉色弧形图图案设计 连衣裙跳舞搜搜
         * all_img :
         * like_count : 1
         * price : 0.00
         * descript : 大话西游 露姫生日 一边去喷火去吧
         * like_status : 0
         * comment_count : 0
         * recommend_data : []
         * recommended_buyer : 买手 id,之间为“，”拼接
         */
//id 产品id
//name 名称
//img 图片
//all_img 全图 ，多个,逗号隔开
//price 商品单价，如果为点赞商品，则没有此字段
//descript 产品描述
//share_url 分享链接
//like_count 点赞数
//like_status 是否点赞
//comment_count 评论数
//recommended_buyer 推荐的买手，留有此字段

        private String id;
        private String name;//name
        /**
         * Not among the sample keys, so it may be null.
         */
        private String label;//已对接的商品标签
        private String img;//图片
        /**
         * Several image addresses in one comma-separated string; an empty value, as in the sample,
         * splits on ',' into a single empty element, not zero.
         */
        private String all_img;
        /**
         * Counts and the like flag are text here, e.g. like_count 1 and like_status 0 in the
         * sample, so like_status has to be compared as a string.
         */
        private String like_count;
        /**
         * The field note says liked-only products lack this key, so it can stay null.
         */
        private String price;
        private String descript;
        private String share_url;
        private String like_status;
        private String comment_count;
        /**
         * Comma-joined buyer ids in one string; recommend_data carries the fuller per-buyer
         * entries, and nothing here keeps the two consistent.
         */
        private String recommended_buyer;
        /**
         * The sample gives [], so the list may be empty, and it is null until setRecommend_data
         * runs; serializing it also needs the runtime list type to be serializable, as ArrayList
         * is.
         */
        private List<RecommendDataEntity> recommend_data;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getRecommended_buyer() {
            return recommended_buyer;
        }

        public void setRecommended_buyer(String recommended_buyer) {
            this.recommended_buyer = recommended_buyer;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setAll_img(String all_img) {
            this.all_img = all_img;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setLike_status(String like_status) {
            this.like_status = like_status;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setRecommend_data(List<RecommendDataEntity> recommend_data) {
            this.recommend_data = recommend_data;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getAll_img() {
            return all_img;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getPrice() {
            return price;
        }

        public String getDescript() {
            return descript;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getLike_status() {
            return like_status;
        }

        public String getComment_count() {
            return comment_count;
        }

        /**
         * Returns the stored list itself, so caller edits change this model.
         */
        public List<RecommendDataEntity> getRecommend_data() {
            return recommend_data;
        }

        /**
         * One recommendation: product id, buyer id, reason and date, plus buyer nick, phone and
         * avatar text.
         */
        public static class RecommendDataEntity implements Serializable{
            /**
             * id : 10000
             * buyer_id : 10000
             * reason : 推荐1
             * recommended_date : 2016-08-25
             */
//recommended_buyer = 买手id,逗号隔开的买手id

            private String id;//商品id
            private String buyer_id;//买手id
            private String reason;//推荐理由
            /**
             * Held as plain text; no date parsing happens here.
             */
            private String recommended_date;//推荐时间
            private String nick;
            private String tel;
            private String head_pic;

            public void setId(String id) {
                this.id = id;
            }

            public void setBuyer_id(String buyer_id) {
                this.buyer_id = buyer_id;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setRecommended_date(String recommended_date) {
                this.recommended_date = recommended_date;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }

            public String getId() {
                return id;
            }

            public String getBuyer_id() {
                return buyer_id;
            }

            public String getReason() {
                return reason;
            }

            public String getRecommended_date() {
                return recommended_date;
            }

            public String getNick() {
                return nick;
            }

            public String getTel() {
                return tel;
            }

            public String getHead_pic() {
                return head_pic;
            }
        }
    }
}
