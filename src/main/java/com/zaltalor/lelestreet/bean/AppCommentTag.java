/*
 * Serializable pair of a tag string and its id; the no-argument constructor leaves both null.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;

public class AppCommentTag implements Serializable {
    public AppCommentTag() {

    }

    public AppCommentTag(String tag, String id) {
        this.tag = tag;
        this.id = id;
    }

    public String tag;
    public String id;
}
