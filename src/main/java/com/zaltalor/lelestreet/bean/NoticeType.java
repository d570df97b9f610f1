/*
 * Public-field holder for one message category: its type and two subtypes with names, latest date,
 * unread count, icon and preview messages.
 */
package com.zaltalor.lelestreet.bean;

import java.util.List;

/**
 * 消息分类
 */
public class NoticeType {
    public String typeName;
    /**
     * 消息的类型type码
     */
    public int type;
    /**
     * 消息的子类型
     */
    public int subType;
    /**
     * 消息的子类型
     */
    public int subType2;
    /**
     * 消息的子类型名称
     */
    public String subTypeName;
    /**
     * 消息的子类型名称
     */
    public String subTypeName2;
    /**
     * 消息时间
     */
    public String date;
    /**
     * 消息未读条数
     */
    public int noReadNum;
    public String icon;
    public List<String> msgs;
    /**
     * Children use the same class, so categories can nest to any depth.
     */
    public List<NoticeType> list;
}
