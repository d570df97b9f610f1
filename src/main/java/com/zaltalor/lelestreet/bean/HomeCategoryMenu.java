/*
 * Holds one home category menu entry as an int cid paired with its display name, with no logic.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 首页分类菜单项
 */
public class HomeCategoryMenu {

    private int cid;
    private String name;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
