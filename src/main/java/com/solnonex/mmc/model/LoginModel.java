/*
 * Holds a login result as plain fields: an alias, an int status, an is_set flag, a list of channel
 * strings and a nested DataEntity with the user's id, nick, login counters and head picture. Each
 * accessor only stores or returns a field, with no checks or defaults, so unset ints read 0 and
 * unset references read null. Field names are in snake case, and the accessors keep those names,
 * as in getIs_set.
 */
package com.solnonex.mmc.model;

import java.util.List;

public class LoginModel extends MDModel{

    private String alias;
    private int status;

    private DataEntity data;
    private int is_set;
    /**
     * 频道列表
     */
    private List<String> channel_list;
    
    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setData(DataEntity data) {
        this.data = data;
    }
    
    public void setIs_set(int is_set) {
        this.is_set = is_set;
    }
    
    public void setChannel_list(List<String> channel_list) {
        this.channel_list = channel_list;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public int getStatus() {
        return status;
    }
    
    public DataEntity getData() {
        return data;
    }
    
    public int getIs_set() {
        return is_set;
    }
    
    public List<String> getChannel_list() {
        return channel_list;
    }
    
    /**
     * DataEntity is a non-static inner class, so each instance holds a reference to an enclosing
     * LoginModel and must be created through one, as outer.new DataEntity().
     */
    public class DataEntity {
        private String id;
        private String nick;
        /**
         * last_login_date, login_num and update_date are ints here, whereas RegisterModel's
         * DataEntity holds fields of the same names as Strings.
         */
        private int last_login_date;
        private int login_num;
        private int update_date;
        private String code;
        private String head_pic;

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getCode() {
            return code;
        }
        
        public void setCode(String code) {
            this.code = code;
        }
        
        public void setId(String id) {
            this.id = id;
        }
        
        public void setNick(String nick) {
            this.nick = nick;
        }
        
        public void setLast_login_date(int last_login_date) {
            this.last_login_date = last_login_date;
        }
        
        public void setLogin_num(int login_num) {
            this.login_num = login_num;
        }
        
        public void setUpdate_date(int update_date) {
            this.update_date = update_date;
        }
        
        public String getId() {
            return id;
        }
        
        public String getNick() {
            return nick;
        }
        
        public int getLast_login_date() {
            return last_login_date;
        }
        
        public int getLogin_num() {
            return login_num;
        }
        
        public int getUpdate_date() {
            return update_date;
        }
        
    }
}
