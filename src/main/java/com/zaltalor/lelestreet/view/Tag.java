/*
 * Holds the data of one tag: id, title, checked state, whether it shows a delete mark, and a
 * background resource. TagListView reads these when it builds the tag's view, and flips checked on
 * taps.
 */
package com.zaltalor.lelestreet.view;

/**
 * One tag of a TagListView.
 */
public class Tag {

    private int id;
    private String title;
    private boolean checked;
    private boolean showDel;
    /**
     * 0 means none; TagListView then keeps the background that the tag layout gives.
     */
    private int backgroundResId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
