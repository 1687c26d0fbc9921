/*
 * Holds the three hot-product filter menus from one response: categories, labels and districts.
 * All three share the id, name and uqid shape, so labels and districts reuse the category class by
 * extending it.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 爆款筛选菜单：类目、标签、商圈
 */
public class FilterMenuModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CategoryEntity> category;
        private List<LabelListEntity> label_list;
        private List<DistrictEntity> district;

        public List<CategoryEntity> getCategory() {
            return category;
        }

        public List<LabelListEntity> getLabel_list() {
            return label_list;
        }

        public List<DistrictEntity> getDistrict() {
            return district;
        }

        public static class CategoryEntity {
            private String id;
            private String name;
            /**
             * Kept alongside id; both are strings, and the request that uses them decides which
             * one it sends.
             */
            private String uqid;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUqid() {
                return uqid;
            }
        }

        /**
         * Adds nothing; it gives the label list its own element type while parsing into the same
         * three fields.
         */
        public static class LabelListEntity extends CategoryEntity {
        }

        public static class DistrictEntity extends CategoryEntity {
        }
    }
}
