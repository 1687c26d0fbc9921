/*
 * Holds one page of the bill list. Each entry carries display-ready text, so only the combined
 * date needs splitting before display.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 账单列表
 */
public class BillModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * A date such as "7月11日|15:15" splits on the pipe into "7月11日" and "15:15"; String.split takes
     * a regex, so the pipe must be escaped as "\\|".
     */
    public static class DataEntity {
        private String id;
        private String order_no;
        //日期和时间用"|"连接，如 7月11日|15:15
        private String date;
        private String buyer_avatar;
        /**
         * Amount stays the string sent by the server.
         */
        private String amount;
        private String content;
        //状态文字，如 交易成功
        private String status;

        public String getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getDate() {
            return date;
        }

        public String getBuyer_avatar() {
            return buyer_avatar;
        }

        public String getAmount() {
            return amount;
        }

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }
    }
}
