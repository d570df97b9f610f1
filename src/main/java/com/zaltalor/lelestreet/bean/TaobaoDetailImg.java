/*
 * Describes two image sources: ModuleDatas.image.itemImages lists image addresses, and TDetail.api
 * carries descUrl plus newWapDescJson, whose nested data entries give img, url, width, height and
 * an iswebview flag.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

public class TaobaoDetailImg {

    public ModuleDatasObj ModuleDatas;

    public TDetailObj TDetail;

    public static class ModuleDatasObj {

        public imageObj image;
    }

    public static class imageObj {

        public List<String> itemImages;
    }

    public static class TDetailObj {

        public apiObj api;
    }

    public static class apiObj {

        public String descUrl;

        public List<newWapDescJsonObj> newWapDescJson;

    }

    public static class newWapDescJsonObj {

        public List<dataObj> data;

    }

    /**
     * width and height are Strings, so they must be parsed before they are used for sizing;
     * iswebview defaults to false.
     */
    public static class dataObj {

        public String height;

        public String img;

        public boolean iswebview;

        public String url;

        public String width;

    }
}
