/*
 * Holds a content-list reply: a code plus obj, a list of ObjBean items. Each item is one article,
 * share, tip or video post. ObjBean is Serializable so an item can be put into an Intent or
 * Bundle, and all of its fields are Strings, boxed numbers or primitives. Boxed fields such as id,
 * uid, isVideo, isExpire and ish5 are null when the reply omits them, while primitive fields fall
 * back to 0 or false.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章、晒物、爆料、视频列表的返回: {"code":0,"obj":[{...}]}
 */
public class DataInfo {

    private int code;
    /**
     * Null when the reply has no obj, so check it before iterating.
     */
    private List<ObjBean> obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * 一条内容。type: 1 分享(晒物), 5 爆料; isVideo 为 1 时是视频。
     * content、pictrue、keyword 是以逗号分隔的列表。
     */
    public static class ObjBean implements Serializable {

        /**
         * Long, so a missing id reads as null instead of 0; unboxing a null id throws a
         * NullPointerException.
         */
        private Long id;
        private Integer uid;
        private int type;
        /**
         * Integer, so a test like getIsVideo() == 1 unboxes the value and throws when it is null.
         * Compare with equals, or check for null first.
         */
        private Integer isVideo;
        private Integer isExpire;
        private Integer ish5;
        private int upCount;
        private int readNum;
        private int commentNum;
        /**
         * A long holds timestamps that exceed the int range.
         */
        private long addtime;
        private String title;
        private String content;
        private String cover;
        /**
         * The odd spelling has to stay as long as the reply is mapped onto fields by name.
         */
        private String pictrue;
        private String video;
        private String headImg;
        private String nickname;
        private String keyword;
        private String priceDes;
        private String num_iid;
        /**
         * Primitive booleans, so a reply without these keys reads as false.
         */
        private boolean uped;
        private boolean followed;
        private boolean collected;
        /**
         * Public with no accessors; callers read and write these two fields directly.
         */
        public String source;
        public String targetUrl;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Integer getUid() {
            return uid;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Integer getIsVideo() {
            return isVideo;
        }

        public void setIsVideo(Integer isVideo) {
            this.isVideo = isVideo;
        }

        public Integer getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(Integer isExpire) {
            this.isExpire = isExpire;
        }

        public Integer getIsh5() {
            return ish5;
        }

        public void setIsh5(Integer ish5) {
            this.ish5 = ish5;
        }

        public int getUpCount() {
            return upCount;
        }

        public void setUpCount(int upCount) {
            this.upCount = upCount;
        }

        public int getReadNum() {
            return readNum;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPictrue() {
            return pictrue;
        }

        public void setPictrue(String pictrue) {
            this.pictrue = pictrue;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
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

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getPriceDes() {
            return priceDes;
        }

        public void setPriceDes(String priceDes) {
            this.priceDes = priceDes;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public void setNum_iid(String num_iid) {
            this.num_iid = num_iid;
        }

        public boolean isUped() {
            return uped;
        }

        public void setUped(boolean uped) {
            this.uped = uped;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public boolean isCollected() {
            return collected;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        /**
         * Lists only id, uid, type, isVideo, title and addtime, which keeps log lines short;
         * content, URLs and counters are left out.
         */
        @Override
        public String toString() {
            return "ObjBean{" +
                    "id=" + id +
                    ", uid=" + uid +
                    ", type=" + type +
                    ", isVideo=" + isVideo +
                    ", title='" + title + '\'' +
                    ", addtime=" + addtime +
                    '}';
        }
    }
}
