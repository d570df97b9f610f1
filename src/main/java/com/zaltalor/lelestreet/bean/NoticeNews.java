/*
 * Plain public-field holder for one news notice, with ids, sender nickname and avatar, content, a
 * pid with its own content, a timestamp and a picture.
 */
package com.zaltalor.lelestreet.bean;

/**
 * 资讯消息
 */
public class NoticeNews {
    public int id;
    public int uid;
    public int type;
    public int scoreType;
    public int state;
    public int otherid;
    public int did;

    public String title;
    public String nickname;
    public String headimg;
    public String content;
    public int pid;
    public String pidcontent;
    public long addtime;
    public String pictrue;
}
