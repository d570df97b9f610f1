/*
 * Each ObjBean is one follower, with an avatar URL, a nickname, fromId and collected. fromId is an
 * int and collected a primitive boolean, so missing keys read as 0 and false instead of null. A
 * fromId of 0 therefore cannot be told apart from an absent one.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 粉丝列表项(obj 为数组)。fromId 是粉丝的用户 id，collected 表示已关注对方。
 */
public class FanSiInfo {

    public static class ObjBean {

        private int fromId;
        private String headImg;
        private String nickname;
        private boolean collected;

        public int getFromId() {
            return fromId;
        }

        public void setFromId(int fromId) {
            this.fromId = fromId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean isCollected() {
            return collected;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }
    }
}
