/*
 * Mutable holder for a piece being published: cover image, title and tags at the top level, then
 * an ordered list of ArtPublisListObj entries carrying text, an image and optional goods details.
 */
package com.zaltalor.lelestreet.bean;

import java.util.ArrayList;
import java.util.List;

public class ArtPublisObj {
    public String coverImg;
    public String coverUIImage;
    public String title;
    public String labelTag;
    public List<responseModel.tagObj> tags;
    public int type;
    /**
     * Starts as an empty list, so callers can add entries without a null check.
     */
    public List<ArtPublisListObj> list = new ArrayList<>();

    public static class ArtPublisListObj {
        public String title;
        public String content;//正文
        public String artImg;
        public float imgWH;
        public String artUIImage;
        public String imgTag;
        public String goodsImg;
        public String goodsTitle;
        public String goodsUrl;
        public double goodsPrice;
        public boolean isAdd;
        public String goodsID;
        public int sectionType;
        public int goodsUserType;
    }
}
