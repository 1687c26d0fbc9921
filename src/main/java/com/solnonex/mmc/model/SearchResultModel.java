/*
 * Search reply with two separate lists, item_data for hot products and buyer_data for buyers, each
 * with its own nested type. Only product entries can be changed, through the like setters, so a
 * like made on screen can be shown without searching again. Either list is null until filled.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 搜索结果：爆款和买手
 */
public class SearchResultModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ItemDataEntity> item_data;
        private List<BuyerDataEntity> buyer_data;

        public List<ItemDataEntity> getItem_data() {
            return item_data;
        }

        public List<BuyerDataEntity> getBuyer_data() {
            return buyer_data;
        }

        public static class ItemDataEntity {
            private String id;
            private String img;
            private String buyer_nick;
            private String buyer_avatar;
            /**
             * A caller toggling a like changes this count and like_status together, e.g. 12
             * becomes 13 as like_status goes from 0 to 1.
             */
            private int like_count;
            //1已点赞
            private int like_status;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getBuyer_nick() {
                return buyer_nick;
            }

            public String getBuyer_avatar() {
                return buyer_avatar;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public int getLike_status() {
                return like_status;
            }

            /**
             * Does not touch like_count; the caller adjusts both.
             */
            public void setLike_status(int like_status) {
                this.like_status = like_status;
            }
        }

        /**
         * A buyer hit, read-only, unlike product hits.
         */
        public static class BuyerDataEntity {
            private String id;
            private String nick;
            private String head_pic;

            public String getId() {
                return id;
            }

            public String getNick() {
                return nick;
            }

            public String getHead_pic() {
                return head_pic;
            }
        }
    }
}
