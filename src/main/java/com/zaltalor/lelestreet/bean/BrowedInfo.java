/*
 * Models the obj of a browse-goods reply. taskMsg is null when the reply leaves it out, so check
 * it before reading coin.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 浏览商品(Servers!browseGoodsByID)的返回 obj: 得到金币时带 taskMsg
 */
public class BrowedInfo {

    public static class ObjBean {

        private TaskMsgBean taskMsg;

        public TaskMsgBean getTaskMsg() {
            return taskMsg;
        }

        public void setTaskMsg(TaskMsgBean taskMsg) {
            this.taskMsg = taskMsg;
        }

        public static class TaskMsgBean {

            private int coin;

            public int getCoin() {
                return coin;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }
        }
    }
}
