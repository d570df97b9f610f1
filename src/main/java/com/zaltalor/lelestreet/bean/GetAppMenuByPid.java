/*
 * Holds the shape of one menu entry from Servers!GetAppMenuByPid; the outer class has no fields of
 * its own, so callers deserialize the obj array straight into ObjBean elements.
 */
package com.zaltalor.lelestreet.bean;

/**
 * Servers!GetAppMenuByPid 返回的菜单项(obj 为数组)
 */
public class GetAppMenuByPid {

    public static class ObjBean {

        private int id;
        /**
         * cid is kept as a String here, unlike the int id beside it.
         */
        private String cid;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
