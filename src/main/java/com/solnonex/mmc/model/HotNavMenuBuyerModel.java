/*
 * One navigation menu entry with public fields; isSelect starts false.
 */
package com.solnonex.mmc.model;

/**
 * 热文页面导航菜单
 */
public class HotNavMenuBuyerModel extends MDModel{

    public int id;
    public String title;
    public boolean isSelect;

}
