/*
 * Hot-product types the user can like, each with two picked flags: the int _is_chioce and the
 * local boolean isSelect. Nothing here keeps them in step, so code that changes one and later
 * reads the other has to set both.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 喜好的爆款类型列表
 */
public class ProductLabelTypeListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;
        private String img;
        //1已选择
        private int _is_chioce;
        //本地选中状态
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public int get_is_chioce() {
            return _is_chioce;
        }

        /**
         * Takes the same int form, e.g. 1 to mark the type chosen.
         */
        public void set_is_chioce(int _is_chioce) {
            this._is_chioce = _is_chioce;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
