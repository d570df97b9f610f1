/*
 * Models the obj of a collect or phone-bind reply. taskMsg is null unless a task was completed,
 * and it then carries the describe text to show.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 收藏(及绑定手机)的返回 obj: 完成任务时带 taskMsg
 */
public class CollectionInfo {

    public static class ObjBean {

        private TaskMsgBean taskMsg;

        public TaskMsgBean getTaskMsg() {
            return taskMsg;
        }

        public void setTaskMsg(TaskMsgBean taskMsg) {
            this.taskMsg = taskMsg;
        }

        public static class TaskMsgBean {

            private String describe;

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }
        }
    }
}
