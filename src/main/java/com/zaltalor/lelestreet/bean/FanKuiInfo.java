/*
 * Holds one feedback message per ObjBean in a list reply. id and addDate stay as text. addDate has
 * to be parsed as a long before it can be shown as a time, and for type 2 the content has to be
 * parsed again as a JSON array.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 意见反馈的消息(obj 为数组)。type 0：用户发出；1：客服回复；2：问题列表(content 为 JSON 数组)。
 * addDate 为毫秒数的文本。
 */
public class FanKuiInfo {

    public static class ObjBean {

        private String id;
        private int type;
        private String content;
        private String addDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }
    }
}
