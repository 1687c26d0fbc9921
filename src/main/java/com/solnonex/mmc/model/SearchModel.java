/*
 * Holds a search title and an isEnd flag. The flag's getter is isEnd(), while its setter is
 * setIsEnd(boolean).
 */
package com.solnonex.mmc.model;

public class SearchModel extends MDModel {

    private  String  title;
    private boolean isEnd;

    public String getTitle() {
        return title;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
