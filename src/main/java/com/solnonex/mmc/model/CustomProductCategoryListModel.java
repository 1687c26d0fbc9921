/*
 * Holds the categories for a custom rule together with the rule's keyword; each category carries
 * its own selection flag as text.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 定制规则的类目列表及关键字
 */
public class CustomProductCategoryListModel extends MDModel {

    //规则的关键字
    private String content;
    private List<DataEntity> data;

    public String getContent() {
        return content;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;
        //"1"已选中 "0"未选中
        private String is_selectd;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIs_selectd() {
            return is_selectd;
        }

        /**
         * The only setter, so a selection can be toggled in place on the parsed list; use the
         * strings "1" and "0" so the value matches the response form.
         */
        public void setIs_selectd(String is_selectd) {
            this.is_selectd = is_selectd;
        }
    }
}
