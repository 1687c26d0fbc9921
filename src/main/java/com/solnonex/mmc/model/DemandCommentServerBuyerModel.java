/*
 * Lists the buyers who served a demand and can be evaluated, each as an id and nick pair, both
 * strings.
 */
package com.solnonex.mmc.model;

import java.util.List;

/**
 * 需求可评价的服务买手列表
 */
public class DemandCommentServerBuyerModel extends MDModel {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String nick;

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }
    }
}
