/*
 * Holds the hot products one buyer recommended, one entry per product, with names, reasons and
 * dates as strings filled by field name.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 买手推荐的爆款列表
 */
public class BuyerRecommendProductListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * item_id and recommended_date keep the underscore names of the response keys because
         * binding matches field names.
         */
        private String item_id;
        private String name;
        //推荐理由
        private String reason;
        private String recommended_date;
        //图片地址，逗号分隔
        private String img;

        public String getItem_id() {
            return item_id;
        }

        public String getName() {
            return name;
        }

        public String getReason() {
            return reason;
        }

        public String getRecommended_date() {
            return recommended_date;
        }

        public String getImg() {
            return img;
        }
    }
}
