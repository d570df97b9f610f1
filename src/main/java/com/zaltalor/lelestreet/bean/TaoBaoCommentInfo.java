/*
 * Holds a review summary as public fields: data carries a Count of totals and a list of Impress
 * entries, and four more fields sit beside data at the top level.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

public class TaoBaoCommentInfo {

    public Data data;
    public static class Data {
        public String correspond;
        public Count count;
        public List<Impress> impress;
        public boolean newSearch;
    }

    /**
     * Here count and value are ints that default to 0, unlike the String counts in Count.
     */
    public static class Impress {
        public String scm;
        public String attribute;
        public String title;
        public int count;
        public int value;
    }

    /**
     * Every count here is a String, so it must be parsed, as in Integer.parseInt(count.total),
     * which throws NumberFormatException on text that is not digits.
     */
    public static class Count {
        public String additional;
        public String bad;
        public String correspond;
        public String good;
        public String goodFull;
        public String hascontent;
        public String normal;
        public String pic;
        public String total;
        public String totalFull;
        public String tryReport;
    }

    public boolean isRefundUser;
    public String sellerRefundCount;
    public int watershed;
    public boolean showPicRadio;
}
