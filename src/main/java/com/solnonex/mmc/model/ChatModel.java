/*
 * Bundles a chat partner's id, name, avatar and view type into one Serializable object so it can
 * travel as a single intent extra. It is filled through setters, not parsed from a response.
 */
package com.solnonex.mmc.model;

import java.io.Serializable;

/**
 * 留言的收信人，通过intent传给ChatActivity
 */
public class ChatModel implements Serializable {

    /**
     * An int id, unlike the string ids used by the response models.
     */
    private int id;
    private String name;
    private String avatar;
    private int viewType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
