/*
 * Holds one bill's detail response as a nested tree: the bill itself, the buyer being paid, who
 * created the bill and what service was delivered. The classes have getters only, and the private
 * fields are filled by name from the response JSON. Because of that, a field's name must match its
 * response key or the field stays empty.
 */
package com.solnonex.mmc.model;

/**
 * 账单详情
 */
public class BillDetailModel extends MDModel {

    /**
     * Stays null when the response has no data object, so callers check it before reading any bill
     * field.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Dates and money arrive as plain strings and are not converted here. A missing int reads as
     * 0, which for status_code means awaiting payment and for can_refund means no refund.
     */
    public static class DataEntity {
        private String id;
        private String order_no;
        /**
         * Kept as the text sent by the server, so it is never parsed or rounded in this class.
         */
        private String amount;
        //状态文字
        private String status;
        //0待付款 1无操作 2待确认服务 3待评价 4已评价
        private int status_code;
        private String content;
        //图片地址，逗号分隔
        private String img;
        private String pay_by;
        private String pay_date;
        private String confirm_date;
        //1可以申请退款
        private int can_refund;
        /**
         * Null when the response omits the payee object; create_info and provided_service behave
         * the same way.
         */
        private PayeeEntity payee;
        private CreateInfoEntity create_info;
        /**
         * Its img uses the same comma-separated form as the bill's own img, so one split routine
         * serves both.
         */
        private ProvidedServiceEntity provided_service;

        public String getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public int getStatus_code() {
            return status_code;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getPay_by() {
            return pay_by;
        }

        public String getPay_date() {
            return pay_date;
        }

        public String getConfirm_date() {
            return confirm_date;
        }

        public int getCan_refund() {
            return can_refund;
        }

        public PayeeEntity getPayee() {
            return payee;
        }

        public CreateInfoEntity getCreate_info() {
            return create_info;
        }

        public ProvidedServiceEntity getProvided_service() {
            return provided_service;
        }

        /** 收款买手 */
        public static class PayeeEntity {
            /**
             * Payee id stays text, like the other ids in these models.
             */
            private String id;
            private String nick;
            private String avatar;
            /**
             * Phone number exactly as sent; no format is checked here.
             */
            private String tel;

            public String getId() {
                return id;
            }

            public String getNick() {
                return nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getTel() {
                return tel;
            }
        }

        /** 账单创建信息 */
        public static class CreateInfoEntity {
            /**
             * Creation date text and the creator's name, both passed through unchanged.
             */
            private String create_date;
            private String founder;

            public String getCreate_date() {
                return create_date;
            }

            public String getFounder() {
                return founder;
            }
        }

        /** 买手已提供的服务 */
        public static class ProvidedServiceEntity {
            /**
             * Date the service was provided, as text; content and img describe that service.
             */
            private String date;
            private String content;
            //图片地址，逗号分隔
            private String img;

            public String getDate() {
                return date;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
