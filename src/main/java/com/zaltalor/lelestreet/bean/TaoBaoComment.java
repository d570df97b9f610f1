/*
 * Mirrors a review list as public-field classes: comments holds entries, each with auction, user,
 * reply, photos and an optional append that carries its own reply and photos. Reply and Photos are
 * shared by Comments and Append, so a change to either class affects both levels.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

public class TaoBaoComment {

    /**
     * Stays null rather than empty when unset, so callers must check it before iterating.
     */
    public List<Comments> comments;
    public static class Comments {
        public Auction auction;
        public String content;
        public String date;
        public Reply reply;
        public List<Photos> photos;
        public String rateId;
        public User user;
        public Append append;
        /**
         * useful defaults to 0 when it is never assigned.
         */
        public int useful;
    }

    public static class Append {
        public String appendId;
        public String content;
        public Reply reply;
        public List<Photos> photos;
        public int dayAfterConfirm;
        /**
         * Defaults to false when it is never assigned.
         */
        public boolean show;
        public String vicious;
    }

    public static class Reply {
        public String content;
    }

    public static class Photos {
        public String thumbnail;
        public String url;
    }

    public static class Auction {
        public String aucNumId;
        public String sku;
        public String title;
    }

    public static class User {
        public String avatar;
        public String nick;
        public int rank;
        public String vip;
        public String displayRatePic;
        public String userId;
        public int vipLevel;
    }
}
