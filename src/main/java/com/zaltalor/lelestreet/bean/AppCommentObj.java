/*
 * Serializable holder for one comment record: author, text, date, reply and photo list, plus an
 * appended follow-up comment with its own reply and photos.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;
import java.util.List;

public class AppCommentObj implements Serializable {
    public String nickname;
    public String headimg;
    public String sku;
    public String content;
    public String date;
    public String replyContent;
    public List<String> photos;
    public String appendCommentContent;
    public String appendCommentDays;
    public String appendCommentReply;
    public List<String> appendCommentPhotos;
}
