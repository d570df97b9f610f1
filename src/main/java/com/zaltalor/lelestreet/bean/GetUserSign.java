/*
 * Mirrors the nested obj of the sign-in reply as plain getter/setter beans with no logic: ObjBean
 * groups one TaskMsgBean, two AcceptBean records and a list of date strings. Every value is only
 * stored and read back, so any check or conversion belongs to the caller.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

/**
 * Users!GetUserSign 的返回 obj: 等级与金币、连续/累计签到奖励、本月已签到的日期("yyyy-MM-dd")
 */
public class GetUserSign {

    public static class ObjBean {

        /**
         * Level, coin and experience figures plus the today-signed flag.
         */
        private TaskMsgBean taskMsg;
        /**
         * keepAccept and totalAccept use the same AcceptBean type, so their fields and status
         * codes read the same way.
         */
        private AcceptBean keepAccept;
        private AcceptBean totalAccept;
        /**
         * A null list, not an empty one, is what a caller sees when the field was never set.
         */
        private List<String> list;

        public TaskMsgBean getTaskMsg() {
            return taskMsg;
        }

        public void setTaskMsg(TaskMsgBean taskMsg) {
            this.taskMsg = taskMsg;
        }

        public AcceptBean getKeepAccept() {
            return keepAccept;
        }

        public void setKeepAccept(AcceptBean keepAccept) {
            this.keepAccept = keepAccept;
        }

        public AcceptBean getTotalAccept() {
            return totalAccept;
        }

        public void setTotalAccept(AcceptBean totalAccept) {
            this.totalAccept = totalAccept;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        /**
         * sign: 今日是否已签到, "true" 或 "false"
         */
        public static class TaskMsgBean {

            private int level;
            private int coin;
            private int exp;
            /**
             * nextExp sits beside exp as a separate int; any progress ratio such as exp / nextExp
             * must guard a zero nextExp, which is also the unset value.
             */
            private int nextExp;
            /**
             * sign is text, not a boolean, so callers compare it with the string "true"; a null
             * sign matches neither value.
             */
            private String sign;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getCoin() {
                return coin;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public int getNextExp() {
                return nextExp;
            }

            public void setNextExp(int nextExp) {
                this.nextExp = nextExp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }

        /**
         * 连续或累计签到奖励。status 0：未完成；1：已领取；2：可领取
         */
        public static class AcceptBean {

            /**
             * currDay and totalDay are two separate counters; nothing here keeps currDay within
             * totalDay.
             */
            private int currDay;
            private int totalDay;
            private int coinValue;
            private int expValue;
            /**
             * An unset status stays 0, the same value as the not-finished state in the comment
             * above.
             */
            private int status;
            private String icon;

            public int getCurrDay() {
                return currDay;
            }

            public void setCurrDay(int currDay) {
                this.currDay = currDay;
            }

            public int getTotalDay() {
                return totalDay;
            }

            public void setTotalDay(int totalDay) {
                this.totalDay = totalDay;
            }

            public int getCoinValue() {
                return coinValue;
            }

            public void setCoinValue(int coinValue) {
                this.coinValue = coinValue;
            }

            public int getExpValue() {
                return expValue;
            }

            public void setExpValue(int expValue) {
                this.expValue = expValue;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
