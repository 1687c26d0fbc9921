/*
 * Holds one push message: id, title, body, sender nick and head picture, an action string, an int
 * time and a message count countMsg. Each setter only stores its argument and each getter returns
 * it unchanged, so unset strings read null and unset ints read 0.
 */
package com.solnonex.mmc.model;

/**
 * Description:推送消息的model
 */
public class PushMessageModel extends MDModel {

    private String id;
    private String body;
    private int time;
    private int countMsg;
    private String title;
    private String nick;
    private String head_pic;
    /**
     * action is a free String, and nothing in this class limits which values it may hold.
     */
    private String action;

    public void setId(String id) {
        this.id = id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setCountMsg(int countMsg) {
        this.countMsg = countMsg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public int getTime() {
        return time;
    }

    public int getCountMsg() {
        return countMsg;
    }

    public String getTitle() {
        return title;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getAction() {
        return action;
    }
}
