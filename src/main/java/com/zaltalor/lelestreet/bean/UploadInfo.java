/*
 * Holds one shared, lazily created UploadInfo whose list contains ObjBean entries, each holding id
 * strings, title and content text, tag objects, image, video and thumbnail paths, the videomd5 and
 * thumbmd5 strings, and numeric state fields. Callers reach the shared object through getInstance,
 * then read the list through getObj or replace it through setObj. Callers of getInstance share the
 * stored object, so list changes made by one part of the program are visible to the others.
 * ObjBean is a plain serializable holder whose getters and setters do no validation.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadInfo {

    /**
     * Stays null until the first getInstance call creates it, and nothing in this class resets it.
     */
    private static UploadInfo mUploadInfo;

    /**
     * Starts as an empty list, so getObj returns a usable list before any setObj call; setObj may
     * later replace it, including with null.
     */
    private List<ObjBean> obj = new ArrayList<>();

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Stores the given reference instead of copying its entries, so later changes to the passed
     * list show up here, and a caller still holding the old list no longer affects this object.
     */
    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * Creates the instance when the static field is null and otherwise returns the stored one, so
     * list contents last as long as the class stays loaded.
     */
    public static UploadInfo getInstance() {
        if (mUploadInfo == null) {
            mUploadInfo = new UploadInfo();
        }
        return mUploadInfo;
    }

    /**
     * Serializable on its own although UploadInfo is not, so a single entry can be written out or
     * passed along; Java serialization also writes tags and catid, so any non-null
     * responseModel.tagObj values stored there must be serializable too or writeObject throws
     * NotSerializableException.
     */
    public static class ObjBean implements Serializable {
        private String id;

        /**
         * Package-private with no initializer, so it is null until setTags runs, and code in the
         * same package can read or assign it directly.
         */
        List<responseModel.tagObj> tags;

        private responseModel.tagObj catid;

        private String num_iid;
        private String title;
        private int cid;
        private int type;
        private String imagepath;
        private String videopath;
        private int thumbnailtype;
        private int selectindex;
        private String thumbnailpath;
        private int state;
        /**
         * Primitive fields such as addtime, cid, type and state read 0, and isAler reads false,
         * when never set, so a stored 0 cannot be told apart from an unset value.
         */
        private long addtime;
        private boolean isAler;
        private String videomd5;
        private String thumbmd5;
        private String content;

        public List<responseModel.tagObj> getTags() {
            return tags;
        }

        public void setTags(List<responseModel.tagObj> tags) {
            this.tags = tags;
        }

        public responseModel.tagObj getCatid() {
            return catid;
        }

        public void setCatid(responseModel.tagObj catid) {
            this.catid = catid;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public void setNum_iid(String num_iid) {
            this.num_iid = num_iid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAler(boolean aler) {
            isAler = aler;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public boolean isAler() {
            return isAler;
        }

        public int getCid() {
            return cid;
        }

        public void setVideomd5(String videomd5) {
            this.videomd5 = videomd5;
        }

        public void setThumbmd5(String thumbmd5) {
            this.thumbmd5 = thumbmd5;
        }

        public String getVideomd5() {
            return videomd5;
        }

        public String getThumbmd5() {
            return thumbmd5;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public void setVideopath(String videopath) {
            this.videopath = videopath;
        }

        public void setThumbnailtype(int thumbnailtype) {
            this.thumbnailtype = thumbnailtype;
        }

        public void setSelectindex(int selectindex) {
            this.selectindex = selectindex;
        }

        public void setThumbnailpath(String thumbnailpath) {
            this.thumbnailpath = thumbnailpath;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getImagepath() {
            return imagepath;
        }

        public String getVideopath() {
            return videopath;
        }

        public int getThumbnailtype() {
            return thumbnailtype;
        }

        public int getSelectindex() {
            return selectindex;
        }

        public String getThumbnailpath() {
            return thumbnailpath;
        }

        public int getState() {
            return state;
        }

        /**
         * Prints only id, title, cid, type, the three paths, thumbnailtype, selectindex and state;
         * tags, catid, num_iid, addtime, isAler, both md5 strings and content are left out.
         */
        @Override
        public String toString() {
            return "ObjBean{" +
                    "id=" + id +
                    ", title=" + title +
                    ", cid=" + cid +
                    ", type=" + type +
                    ", imagepath=" + imagepath +
                    ", videopath='" + videopath + '\'' +
                    ", thumbnailtype='" + thumbnailtype + '\'' +
                    ", selectindex='" + selectindex + '\'' +
                    ", thumbnailpath=" + thumbnailpath +
                    ", state=" + state +
                    '}';
        }
    }

}
