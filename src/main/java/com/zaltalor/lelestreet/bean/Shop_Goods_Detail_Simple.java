/*
 * Extends the goods record with listing fields: start and end strings, a repay price and rate, a
 * current price, total, remain, sort and timepart counters, and a bought flag, all behind trivial
 * accessors. updateByDetail refreshes some coupon and price fields from a fuller Shop_Goods_Detail
 * and leaves this class's own fields and the other inherited ones untouched.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;

/**
 * 用来选购的商品
 */

public class Shop_Goods_Detail_Simple extends Shop_Goods_Detail implements Serializable {
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStarttime() {
        return starttime;
    }

    private String starttime;
    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    private Double repayPrice;

    public Double getRepayPrice() {
        return repayPrice;
    }

    public void setRepayPrice(Double repayPrice) {
        this.repayPrice = repayPrice;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * total, remain, sort and timepart are primitive ints that default to 0, and nothing here
     * keeps remain between 0 and total.
     */
    private int total;
    private int remain;

    private int sort;

    public void setTimepart(int timepart) {
        this.timepart = timepart;
    }

    private int timepart;
    /**
     * A primitive double that defaults to 0.0, unlike repayPrice and currPrice, which are boxed
     * and stay null until set.
     */
    private double repayRate;

    public void setRepayRate(double repayRate) {
        this.repayRate = repayRate;
    }

    public void setCurrPrice(Double currPrice) {
        this.currPrice = currPrice;
    }

    private Double currPrice;

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

    private boolean isbuy;

    public int getTotal() {
        return total;
    }

    public int getRemain() {
        return remain;
    }

    public int getSort() {
        return sort;
    }

    public int getTimepart() {
        return timepart;
    }

    public double getRepayRate() {
        return repayRate;
    }

    public Double getCurrPrice() {
        return currPrice;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    /**
     * Copies seven values from tar through its getters into the inherited setters: coupon amount,
     * end time, info, remaining count, share URL, zk_final_price and url. A null value in tar
     * overwrites the current value, the coupon start time, total count and every field of this
     * subclass are kept, and a null tar throws NullPointerException at the first call.
     */
    public void updateByDetail(Shop_Goods_Detail tar) {
        setCoupon_amount(tar.getCoupon_amount());
        setCoupon_end_time(tar.getCoupon_end_time());
        setCoupon_info(tar.getCoupon_info());
        setCoupon_remain_count(tar.getCoupon_remain_count());
        setCoupon_share_url(tar.getCoupon_share_url());
        setZk_final_price(tar.getZk_final_price());
        setUrl(tar.getUrl());
    }
}
