/*
 * The user's home-page rules, each with list_id, title and name, plus count as the cap. Comparing
 * data.size() with count shows the room left, e.g. 3 rules with count 5 leaves 2.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 用户的首页定制规则列表
 */
public class UserCustomProductCategoryRuleListModel extends MDModel {

    //最多可定制的规则数
    private int count;
    private List<DataEntity> data;

    public int getCount() {
        return count;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String list_id;
        private String title;
        private String name;

        public String getList_id() {
            return list_id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }
    }
}
