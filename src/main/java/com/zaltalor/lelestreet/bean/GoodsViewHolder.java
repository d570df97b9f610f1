/*
 * Plain holder of public references to a goods row's views, including coupon, subsidy and presale
 * views. It has no constructor, so a caller must assign each field before use.
 */
package com.zaltalor.lelestreet.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GoodsViewHolder {
    public ImageView image;
    public TextView title;
    public TextView price;
    public TextView couponamount;
    public TextView shoptype;
    public TextView shoptitle;
    public TextView volume;
    public TextView maxreplay;
    public TextView buybtn;
    public TextView oldprice;
    public LinearLayout couponinfo;
    public TextView quantext;
    public TextView tag;
    public ImageView repaysign;
    public TextView repaysidy;
    public View repayinfo;
    public TextView subsidy;
    public TextView presale;
}
