/*
 * Holds the user's demand list. Each demand carries its status, its total and unread answer
 * counts, and the avatars of the buyers who answered.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 我的需求列表
 */
public class IFindGoodsModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String demand_id;
        private String service;
        private String explain;
        //状态文字
        private String status;
        //"0"已过期 "1"进行中
        private String status_code;
        private int answer_count;
        /**
         * Unread answers only; answer_count holds the total.
         */
        private int noread_answer_count;
        //应答买手
        private List<AnswerBuyerEntity> answer_buyer;

        public String getDemand_id() {
            return demand_id;
        }

        public String getService() {
            return service;
        }

        public String getExplain() {
            return explain;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_code() {
            return status_code;
        }

        public int getAnswer_count() {
            return answer_count;
        }

        public int getNoread_answer_count() {
            return noread_answer_count;
        }

        /**
         * The only setter, so the unread count can be changed locally, for example to 0, without
         * another request.
         */
        public void setNoread_answer_count(int noread_answer_count) {
            this.noread_answer_count = noread_answer_count;
        }

        public List<AnswerBuyerEntity> getAnswer_buyer() {
            return answer_buyer;
        }

        /**
         * Only the avatar is mapped; any other keys in each buyer object are skipped while
         * parsing.
         */
        public static class AnswerBuyerEntity {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
