/*
 * Category menu in two levels: data lists groups, and each group's children lists the labels that
 * can be picked. Unlike most reply models it has setters, so callers can build or edit groups and
 * labels in place, such as giving a group a local icon id or flagging labels as picked. A label is
 * tied to its group only by sitting in that group's children list.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 分类菜单数据：一级为分组，children 为可选的标签项
 */
public class ProductLabelType extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show here.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private String id;
        private String pid;
        private String name;
        private String img;
        //本地图标资源id，pid 为"-12"时使用
        private int image;
        private List<ChildrenEntity> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * img is a String with no setter, while image is an int set through setImage.
         */
        public String getImg() {
            return img;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenEntity> children) {
            this.children = children;
        }

        /**
         * Since uqid is unique only within one group, two groups may hold labels with the same
         * uqid, so a lookup needs the group too.
         */
        public static class ChildrenEntity {
            private String id;
            private String name;
            //各分组内唯一的标识
            private String uqid;
            //本地选中状态
            private boolean isSelect;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUqid() {
                return uqid;
            }

            public void setUqid(String uqid) {
                this.uqid = uqid;
            }

            /**
             * false until setIsSelect(true) is called.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
