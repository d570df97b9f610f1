/*
 * Carries one flag for a goods item; an unset field reads false, as Java's boolean default.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 用户对商品的状态(是否已收藏)
 */
public class GetGoodsUserStatus {

    private boolean collected;

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
