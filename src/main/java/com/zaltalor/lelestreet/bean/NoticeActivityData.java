/*
 * Plain public-field holder for one activity notice: title, description, send time, type, link and
 * image.
 */
package com.zaltalor.lelestreet.bean;

public class NoticeActivityData {
    public int id;
    public String title;
    public String describe;
    public long addtime;//发送时间
    public int type;
    public String url;
    public String img;
}
