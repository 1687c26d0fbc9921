/*
 * Reads the saved nick back from data, which is null if the response omits it.
 */
package com.solnonex.mmc.model;

/**
 * 修改昵称返回的model
 */
public class NickModel extends MDModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String nick;

        public String getNick() {
            return nick;
        }
    }
}
