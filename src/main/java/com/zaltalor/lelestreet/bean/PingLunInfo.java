/*
 * Holds a response made of an integer code and a list of ObjBean entries, each describing one
 * comment. An entry carries its ids, author, time, like count, like flag, state and reply count,
 * plus a set of f-prefixed fields for a second author and content. Only ObjBean implements
 * Serializable, so a single entry can be put into an Intent or Bundle as a Serializable extra,
 * while the outer wrapper cannot. All fields are private and reached only through plain getters
 * and setters, which add no checks or conversions.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;
import java.util.List;

public class PingLunInfo {

    private int code;
    /**
     * Null until setObj is called; getObj returns it as is, without copying.
     */
    private List<ObjBean> obj;

    public void setCode(int code) {
        this.code = code;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Static nested, so entries can be created and serialized without an outer PingLunInfo
     * instance.
     */
    public static class ObjBean implements Serializable {

        /**
         * The four ids are boxed Long and may be null when not set, unlike uid, which defaults to
         * 0.
         */
        private Long id;
        private Long did;
        private Long pid;
        private Long fid;
        private int uid;
        /**
         * A primitive long, so a missing value reads as 0 rather than null.
         */
        private long date;
        private int upCount;
        /**
         * A boxed Integer, so getUped can return null; unboxing it into an int would throw
         * NullPointerException.
         */
        private Integer uped;
        private int state;
        private int repNum;
        private String headImg;
        private String nickname;
        private String content;
        private String fUid;
        private String fNickname;
        private String fHeadImg;
        private String fContent;
        /**
         * Defaults to false until setFollow is called.
         */
        private boolean follow;

        /**
         * Prints every field. Strings are wrapped in single quotes, so a null headImg appears as
         * headImg='null', while null ids appear unquoted as id=null.
         */
        @Override
        public String toString() {
            return "ObjBean{" +
                    "id=" + id +
                    ", did=" + did +
                    ", pid=" + pid +
                    ", fid=" + fid +
                    ", uid=" + uid +
                    ", date=" + date +
                    ", upCount=" + upCount +
                    ", uped=" + uped +
                    ", state=" + state +
                    ", repNum=" + repNum +
                    ", headImg='" + headImg + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", content='" + content + '\'' +
                    ", fUid='" + fUid + '\'' +
                    ", fNickname='" + fNickname + '\'' +
                    ", fHeadImg='" + fHeadImg + '\'' +
                    ", fContent='" + fContent + '\'' +
                    ", follow=" + follow +
                    '}';
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getDid() {
            return did;
        }

        public void setDid(Long did) {
            this.did = did;
        }

        public Long getPid() {
            return pid;
        }

        public void setPid(Long pid) {
            this.pid = pid;
        }

        public Long getFid() {
            return fid;
        }

        public void setFid(Long fid) {
            this.fid = fid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getUpCount() {
            return upCount;
        }

        public void setUpCount(int upCount) {
            this.upCount = upCount;
        }

        /**
         * May return null; compare with a null check before unboxing.
         */
        public Integer getUped() {
            return uped;
        }

        public void setUped(Integer uped) {
            this.uped = uped;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getRepNum() {
            return repNum;
        }

        public void setRepNum(int repNum) {
            this.repNum = repNum;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getfUid() {
            return fUid;
        }

        public void setfUid(String fUid) {
            this.fUid = fUid;
        }

        public String getfNickname() {
            return fNickname;
        }

        public void setfNickname(String fNickname) {
            this.fNickname = fNickname;
        }

        public String getfHeadImg() {
            return fHeadImg;
        }

        public void setfHeadImg(String fHeadImg) {
            this.fHeadImg = fHeadImg;
        }

        public String getfContent() {
            return fContent;
        }

        public void setfContent(String fContent) {
            this.fContent = fContent;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }
    }
}
