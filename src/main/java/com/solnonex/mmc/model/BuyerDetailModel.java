/*
 * Carries one buyer's profile returned with a status code: identity and contact text,
 * self-description, service tags, price range, counters, an average score and a list of user
 * reviews. Most values are kept as strings, as the sample keys show them; only avg_score and
 * access_count are numeric. DataEntity and its nested review class are static, so they can be
 * built without an enclosing model.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 买手详情 model
 */
public class BuyerDetailModel extends MDModel {

    /**
     * status : 1
     */
    private int status;
    /**
     * id : 11098
     * job : 化妆品策划
     * sign : 专注于各类高端香水、化妆品包包等奢侈品香水彩妆护肤进口原单可以一站式帮您搞定无露底无断货
     * official : 0
     * gender : 0
     * attention_count : 5
     * attention_category : 中老年,男
     * experience : 原来是楞次公主吧台妹妹
     * good_style : 法国玻璃瓶……
     * main_price : 500-1000
     * act_district : 田村,安贞,沙滩
     * service : 时尚,个性,热恋健康
     * buyer_share_url :
     * recommend_count : 0
     * avg_score : 0.0
     * access_count : 0
     * user_access : []
     * user_attention : 0
     */

    private DataEntity data;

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
     * Returns null until setData is called, so check it before reading profile fields.
     */
    public DataEntity getData() {
        return data;
    }


    public static class DataEntity {
        private String id;
        private String nick;
        private String head_pic;
        private String job;
        private String tel;
        private String sign;
        /**
         * Held as text; the sample gives 0, so comparisons must be made against the string "0",
         * not an int.
         */
        private String official;
        /**
         * Also text, with sample value 0.
         */
        private String gender;
        /**
         * Count held as text (sample 5); parse it before incrementing or comparing it numerically.
         */
        private String attention_count;
        /**
         * Several categories in one comma-separated string; the sample 中老年,男 splits on ',' into
         * two entries.
         */
        private String attention_category;
        private String experience;
        private String good_style;
        /**
         * Price range as a single string, such as the sample 500-1000; the lower and upper bounds
         * are not stored separately.
         */
        private String main_price;
        /**
         * Comma-separated districts; the sample holds three names.
         */
        private String act_district;
        /**
         * Comma-separated service tags, three in the sample.
         */
        private String service;
        /**
         * May be blank, as it is in the sample.
         */
        private String buyer_share_url;
        /**
         * Held as text although the sample value is 0, unlike access_count, which is an int.
         */
        private String recommend_count;
        /**
         * Numeric average score; 0.0 in the sample, and 0.0 is also the value when it is never
         * set.
         */
        private double avg_score;
        /**
         * int counter that stays 0 when never set.
         */
        private int access_count;
        /**
         * Review entries; the sample gives [], so the list may be empty, and it is null until
         * setUser_access runs.
         */
        private List<UserAccessEntity> user_access;
        /**
         * Held as text with sample value 0, separate from attention_count.
         */
        private String user_attention;

        public void setId(String id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setOfficial(String official) {
            this.official = official;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setAttention_count(String attention_count) {
            this.attention_count = attention_count;
        }

        public void setAttention_category(String attention_category) {
            this.attention_category = attention_category;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public void setGood_style(String good_style) {
            this.good_style = good_style;
        }

        public void setMain_price(String main_price) {
            this.main_price = main_price;
        }

        public void setAct_district(String act_district) {
            this.act_district = act_district;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setBuyer_share_url(String buyer_share_url) {
            this.buyer_share_url = buyer_share_url;
        }

        public void setRecommend_count(String recommend_count) {
            this.recommend_count = recommend_count;
        }

        public void setAvg_score(double avg_score) {
            this.avg_score = avg_score;
        }

        public void setAccess_count(int access_count) {
            this.access_count = access_count;
        }

        public void setUser_attention(String user_attention) {
            this.user_attention = user_attention;
        }

        public void setUser_access(List<UserAccessEntity> user_access) {
            this.user_access = user_access;
        }

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getJob() {
            return job;
        }

        public String getTel() {
            return tel;
        }

        public String getSign() {
            return sign;
        }

        public String getOfficial() {
            return official;
        }

        public String getGender() {
            return gender;
        }

        public String getAttention_count() {
            return attention_count;
        }

        public String getAttention_category() {
            return attention_category;
        }

        public String getExperience() {
            return experience;
        }

        public String getGood_style() {
            return good_style;
        }

        public String getMain_price() {
            return main_price;
        }

        public String getAct_district() {
            return act_district;
        }

        public String getService() {
            return service;
        }

        public String getBuyer_share_url() {
            return buyer_share_url;
        }

        public String getRecommend_count() {
            return recommend_count;
        }

        public double getAvg_score() {
            return avg_score;
        }

        public int getAccess_count() {
            return access_count;
        }

        public String getUser_attention() {
            return user_attention;
        }

        /**
         * Returns the stored list itself, so edits by the caller change this model.
         */
        public List<UserAccessEntity> getUser_access() {
            return user_access;
        }

        /**
         * One review of the buyer: reviewer id, nick and avatar, review text, score and date, all
         * as strings.
         */
        public static class UserAccessEntity {
            private String access_id;
            private String content;
            /**
             * Score is text here while avg_score above is a double; each review score must be
             * parsed before averaging.
             */
            private String score;
            /**
             * Date kept as the server's text; no parsing or time zone is applied in this class.
             */
            private String create_date;
            private String user_id;
            private String user_nick;
            private String user_avatar;

            public void setAccess_id(String access_id) {
                this.access_id = access_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setUser_nick(String user_nick) {
                this.user_nick = user_nick;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public String getAccess_id() {
                return access_id;
            }

            public String getContent() {
                return content;
            }

            public String getScore() {
                return score;
            }

            public String getCreate_date() {
                return create_date;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_nick() {
                return user_nick;
            }

            public String getUser_avatar() {
                return user_avatar;
            }
        }
    }
}
