/*
 * Mutable record of an id and a date, both kept as strings.
 */
package com.zaltalor.lelestreet.bean;

public class HistoryDataBean {

    public HistoryDataBean() {
    }

    public String id;
    public String date;

}
