/*
 * Plain holder of public references to the views of one coupon row; the class never assigns them,
 * so each stays null until a caller sets it.
 */
package com.zaltalor.lelestreet.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CouponViewHolder {
    public ImageView image;
    public TextView title;
    public TextView price;
    public TextView couponamount;
    public ImageView shoptype;
    public TextView shoptitle;
    public TextView volume;
    public TextView maxreplay;
    public TextView buybtn;
    public TextView valdate;
    public TextView oldprice;
    public LinearLayout couponinfo;
}
