/*
 * Maps a detail-page response: ret and api sit beside data, which groups item, seller, rate, props
 * and an apiStack list. Each ApiStack keeps value as a raw String; in the sample it holds JSON
 * with a consumerProtection key matching ApiStackBean. Reading the protection items therefore
 * takes a second parse of value into ApiStackBean, then items under ConsumerProtection.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;
import java.util.Map;

public class TaoBaoH5 {

    public static class ApiStack {

        /**
         * name : nodata
         * value : {"consumerProtection":null}
         */

        public String name;
        /**
         * Kept as text, not as an object; when parsed as in the sample, it yields an ApiStackBean
         * whose consumerProtection is null.
         */
        public String value;
    }
    public static class ApiStackBean {

        public ConsumerProtection consumerProtection;
    }

    public static class ConsumerProtection {

        public List<ConsumerProtectionItem> items;
    }

    public static class ConsumerProtectionItem {

        public String desc;
        public String priority;
        public String serviceId;
        public String title;
        public String type;
    }

    public Data data;
    public List<String> ret;
    public String v;
    public String api;

    public static class Data {

        public Item item;
        public Seller seller;
        public Rate rate;
        public Props props;
        public String propsCut;
        /**
         * May be null or empty; entries are told apart by their name field.
         */
        public List<ApiStack> apiStack;
    }

    /**
     * Numeric-looking values such as commentCount and favcount are Strings and must be parsed
     * before arithmetic.
     */
    public static class Item {
        public String categoryId;
        public String commentCount;
        public String brandValueId;
        public String favcount;
        public String rootCategoryId;
        public String moduleDescUrl;
        public String taobaoDescUrl;
        public String tmallDescUrl;
        public String title;
        /**
         * A plain array that is null when absent, so check it before reading its length.
         */
        public String[] images;

    }

    public static class Seller {

        public String shopName;
        public String shopCard;
        public String shopUrl;
        public String shopType;
        public String sellerType;
        public String shopIcon;
        public boolean isShowCertIcon;
        public String fans;
        public String shopId;
        public String userId;
        public String newItemCount;
        public String allItemCount;
        public String creditLevel;
        public String goodRatePercentage;
        public String certText;
        public String certIcon;
        /**
         * Each EvaluatesSub gives score and level as Strings alongside their display text.
         */
        public List<EvaluatesSub> evaluates;
    }

    public static class EvaluatesSub {

        public String title;
        public String score;
        public String level;
        public String levelText;
    }

    /**
     * totalCount is a String, as is each Keywords count.
     */
    public static class Rate {
        public String totalCount;
        public List<Keywords> keywords;
        public List<RateList> rateList;
    }

    public static class Keywords {

        public String word;
        public String attribute;
        public String count;
    }

    public static class RateList {

        public String userName;
        public String content;
        public String memberLevel;
        public String skuInfo;
        public String dateTime;
        public String createTimeInterval;
        public String headPic;
        public String isVip;
    }

    public static class Props {

        /**
         * Untyped below the first level: each list element maps a String key to a list of raw
         * Maps, so values come back as Object and must be cast.
         */
        public List<Map<String,List<Map>>> groupProps;
    }
}
