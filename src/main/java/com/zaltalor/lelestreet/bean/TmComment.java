/*
 * Maps a review list rooted at rateDetail: rateCount holds totals, and each rateList entry has
 * pics and an optional appendComment with its own pics, reply and videoList.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

public class TmComment {

    public RateDetail rateDetail;

    public static class RateDetail {
        public RateCount rateCount;
        public List<RateObj> rateList;
    }

    public static class RateObj {
        public boolean fromMall;
        public String auctionSku;
        /**
         * Null when absent, so check it before reading its length.
         */
        public String[] pics;
        public String rateContent;
        public String rateDate;
        public String reply;
        public boolean goldUser;
        public String userVipPic;
        public String displayUserNick;
        public String auctionPicUrl;
        public AppendComment appendComment;
    }

    public static class AppendComment {
        public String content;
        public int commentId;
        public int days;
        public String commentTime;
        public String[] pics;
        public String reply;
        public List<VideoObj> videoList;
    }

    public static class VideoObj {
        /**
         * videoId is a long while feedId is an int.
         */
        public long videoId;
        public String coverUrl;
        public String cloudVideoUrl;
        public int status;
        public int feedId;
        public String flashUrl;
        public boolean videoVoice;
    }

    /**
     * total is a String, while shop, picNum and used are ints that default to 0.
     */
    public static class RateCount {
        public int shop;
        public String total;
        public int picNum;
        public int used;
    }
}
