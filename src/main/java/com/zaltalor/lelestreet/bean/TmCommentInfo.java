/*
 * Holds a tag summary: tags gives two int sums and a tagClouds list, each entry with count,
 * weight, a tag string and a posi flag.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

public class TmCommentInfo {

    public Tags tags;

    public static class Tags {
        public int dimenSum;
        public int rateSum;
        public List<TagClouds> tagClouds;
    }

    public static class TagClouds {
        public String id;
        public int count;
        public int weight;
        public String tag;
        public boolean posi;
    }
}
