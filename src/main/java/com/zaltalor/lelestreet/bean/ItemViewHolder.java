/*
 * RecyclerView view holder for a goods list item. The constructor resolves each child view by id
 * once, so binding code can set text and images without repeating findViewById calls. The fields
 * are public and are assigned only in the constructor.
 */
package com.zaltalor.lelestreet.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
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
    public ImageView checkbtn;

    /**
     * Every lookup runs against itemView. If the inflated layout lacks an id, that field is null.
     * If a view has a different type, the cast throws ClassCastException.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        price = (TextView) itemView.findViewById(R.id.price);
        couponamount = (TextView) itemView.findViewById(R.id.couponamount);
        shoptype = (TextView) itemView.findViewById(R.id.shoptype);
        shoptitle = (TextView) itemView.findViewById(R.id.shoptitle);
        volume = (TextView) itemView.findViewById(R.id.volume);
        // The field maxreplay is bound to R.id.maxrepay, whose spelling differs from the field
        // name.
        maxreplay = (TextView) itemView.findViewById(R.id.maxrepay);
        oldprice = (TextView) itemView.findViewById(R.id.oldprice);
        couponinfo = (LinearLayout) itemView.findViewById(R.id.couponinfo);
        quantext = (TextView) itemView.findViewById(R.id.quantext);
        tag = (TextView) itemView.findViewById(R.id.tag);
        repaysign = (ImageView) itemView.findViewById(R.id.repaysign);
        repaysidy = (TextView) itemView.findViewById(R.id.repaysidy);
        // Kept as a plain View, so it needs no cast and can be any view type in the layout.
        repayinfo = itemView.findViewById(R.id.repayinfo);
        subsidy = (TextView) itemView.findViewById(R.id.subsidy);
        presale = (TextView) itemView.findViewById(R.id.presale);
        // The last lookup gives the check button, an ImageView; this holder's layout must provide
        // it under R.id.checkbtn.
        checkbtn = (ImageView) itemView.findViewById(R.id.checkbtn);
    }

}
