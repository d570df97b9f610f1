/*
 * Models a nested response: an int code plus obj, which wraps taskMsg and its progress fields,
 * laid out as in the sample JSON of the class comment. ObjEntity and TaskMsgEntity are non-static
 * inner classes, so each instance is tied to an enclosing outer instance and is created as
 * info.new ObjEntity().
 */
package com.zaltalor.lelestreet.bean;

public class SingInfo {

    /**
     * code : 10000
     * obj : {"taskMsg":{"signNum":"精力满满","signDays":"0","totalDays":"0","nextDays":"3","isKeepAcpeet":0,"isTotalAcpeet":0,"describe":"连续签到可持续累计完成进度哦~"}}
     */

    private int code;
    /**
     * Stays null until set, so getObj().getTaskMsg() throws NullPointerException when obj was
     * never assigned.
     */
    private ObjEntity obj;

    public void setCode(int code) {
        this.code = code;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public ObjEntity getObj() {
        return obj;
    }

    /**
     * Being non-static, each instance holds a hidden reference to the SingInfo that created it,
     * and it cannot be built on its own.
     */
    public class ObjEntity {
        /**
         * signNum : 精力满满
         * signDays : 0
         * totalDays : 0
         * nextDays : 3
         * isKeepAcpeet : 0
         * isTotalAcpeet : 0
         * describe : 连续签到可持续累计完成进度哦~
         */

        private TaskMsgEntity taskMsg;

        public void setTaskMsg(TaskMsgEntity taskMsg) {
            this.taskMsg = taskMsg;
        }

        public TaskMsgEntity getTaskMsg() {
            return taskMsg;
        }

        /**
         * The day counts are Strings, "0" and "3" in the sample, so callers must parse them before
         * arithmetic; the two int flags are 0 in the sample.
         */
        public class TaskMsgEntity {
            private String signNum;
            private String signDays;
            private String totalDays;
            private String nextDays;
            private int isKeepAcpeet;
            private int isTotalAcpeet;
            private String describe;

            public void setSignNum(String signNum) {
                this.signNum = signNum;
            }

            public void setSignDays(String signDays) {
                this.signDays = signDays;
            }

            public void setTotalDays(String totalDays) {
                this.totalDays = totalDays;
            }

            public void setNextDays(String nextDays) {
                this.nextDays = nextDays;
            }

            /**
             * Stores the int exactly as given; no check limits it to 0 or 1.
             */
            public void setIsKeepAcpeet(int isKeepAcpeet) {
                this.isKeepAcpeet = isKeepAcpeet;
            }

            public void setIsTotalAcpeet(int isTotalAcpeet) {
                this.isTotalAcpeet = isTotalAcpeet;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getSignNum() {
                return signNum;
            }

            public String getSignDays() {
                return signDays;
            }

            public String getTotalDays() {
                return totalDays;
            }

            public String getNextDays() {
                return nextDays;
            }

            public int getIsKeepAcpeet() {
                return isKeepAcpeet;
            }

            public int getIsTotalAcpeet() {
                return isTotalAcpeet;
            }

            public String getDescribe() {
                return describe;
            }
        }
    }
}
