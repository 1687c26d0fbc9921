/*
 * Lists the service types a user can pick when posting a demand, each an id and display name, both
 * strings.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 发布需求可选的服务类型列表
 */
public class FindDemandServerListModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
