/*
 * Binds Shop_Goods_Detail items into recycled list rows for a ListView-style BaseAdapter. Each
 * row's goodsitem layout is inflated once, its child views are cached in a GoodsViewHolder kept as
 * the row tag, and later binds reuse that holder. getView chooses an image URL through several
 * fallbacks and loads it with Glide. It then sets price, coupon, platform label, shop name,
 * monthly sales and the rebate or subsidy sections from the coupon amount and user_type.
 * updateList only swaps the backing list, so the caller must notify the adapter afterwards.
 */
package com.zaltalor.lelestreet.bean;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    /**
     * Held by reference and read by getCount, getItem and getView, so it must be non-null:
     * getCount calls size() on it directly.
     */
    private List<Shop_Goods_Detail> list_data;
    private Activity activity;

    /**
     * Replaces the list without calling notifyDataSetChanged, so the rows only redraw once the
     * caller does so.
     */
    public void updateList(List<Shop_Goods_Detail> list_data) {
        this.list_data = list_data;
    }

    public MyAdapter(List<Shop_Goods_Detail> list_data, Activity activity) {
        this.list_data = list_data;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it and look up every child once. A
        // recycled row reuses the holder stored in its tag instead.
        if (convertView == null) {
            viewHolder = new GoodsViewHolder();
            convertView = View.inflate(activity, R.layout.goodsitem, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.couponinfo = (LinearLayout) convertView.findViewById(R.id.couponinfo);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.couponamount = (TextView) convertView.findViewById(R.id.couponamount);
            viewHolder.shoptype = (TextView) convertView.findViewById(R.id.shoptype);
            viewHolder.shoptitle = (TextView) convertView.findViewById(R.id.shoptitle);
            viewHolder.volume = (TextView) convertView.findViewById(R.id.volume);
            viewHolder.maxreplay = (TextView) convertView.findViewById(R.id.maxrepay);
            viewHolder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
            viewHolder.quantext = (TextView) convertView.findViewById(R.id.quantext);
            viewHolder.tag = (TextView) convertView.findViewById(R.id.tag);
            viewHolder.repaysign = (ImageView) convertView.findViewById(R.id.repaysign);
            viewHolder.repaysidy = (TextView) convertView.findViewById(R.id.repaysidy);
            viewHolder.repayinfo = convertView.findViewById(R.id.repayinfo);
            viewHolder.subsidy = (TextView) convertView.findViewById(R.id.subsidy);
            viewHolder.presale = (TextView) convertView.findViewById(R.id.presale);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        Shop_Goods_Detail item = list_data.get(position);
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();

        // The image is forced square at 31% of the screen width; for a 1080 px wide screen, 1080 *
        // 0.31 = 334.8, which the int cast truncates to 334.
        int width = (int) (DisplayUtil.getMobileWidth(activity) * 0.31);
        int height = (int) (DisplayUtil.getMobileWidth(activity) * 0.31);
        params.width = width;
        params.height = height;
        viewHolder.image.setLayoutParams(params);
        // URL choice: cover if non-empty, otherwise pict_url, otherwise the first comma-separated
        // entry of smallImages.
        String imgurl = item.getPict_url();

        if (item.getCover() != null && !item.getCover().equals("")) {

            imgurl = item.getCover();
        }
        if ((imgurl == null || imgurl.equals("")) && item.getSmallImages() != null) {

            imgurl = item.getSmallImages().split(",")[0];
        }
        // A URL without "http", such as one starting with "//", gets "https:" prepended so Glide
        // receives a full scheme.
        if (imgurl != null && !imgurl.contains("http")) {
            imgurl = "https:" + imgurl;
        }
        // A chosen URL can still hold several comma-separated addresses; only the first is kept.
        if (imgurl != null && imgurl.contains(",")) {
            imgurl = imgurl.split(",")[0];
        }
        // Corners are rounded with radius 8, and defaultbg is shown if the load fails.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).error(R.drawable.defaultbg);

        Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
        viewHolder.title.setText(item.getTitle());
        // Rows are recycled, so each visibility change has to be reapplied on every bind. Coupon
        // rows show couponinfo and, except for user_type 2, the original price.
        if (item.getCoupon_amount() != null && item.getCoupon_amount() > 0) {
            viewHolder.couponinfo.setVisibility(View.VISIBLE);
            viewHolder.oldprice.setVisibility(View.VISIBLE);
            // Only user_type 3 appends "元" to the final price; the other types show the bare
            // value.
            if (item.getUser_type() == 3) {
                viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()) + "元");

            } else if (item.getUser_type() == 2) {
                viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                viewHolder.tag.setVisibility(View.GONE);
                viewHolder.oldprice.setVisibility(View.GONE);

            } else {
                viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));

            }

            // The original zk_final_price is shown with a "¥" prefix, and the paint flags below
            // strike it through.
            viewHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
            if (item.getUser_type() != 2) {
                viewHolder.oldprice.setVisibility(View.VISIBLE);
            }
            viewHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间划线
        } else {
            // Without a coupon, the coupon block and original price are hidden for every
            // user_type.
            viewHolder.couponinfo.setVisibility(View.GONE);
            if (item.getUser_type() == 3) {
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
            } else {
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
            }
            viewHolder.oldprice.setVisibility(View.GONE);
            if (item.getUser_type() == 2) {
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                viewHolder.tag.setVisibility(View.GONE);
            }
        }
        // This runs after both coupon branches, so for user_type 2 the tag is always hidden. Every
        // other type explicitly restores it, which a recycled row that last showed type 2 needs.
        if (item.getUser_type() == 2) {
            convertView.findViewById(R.id.tag).setVisibility(View.GONE);
            viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
        } else {
            viewHolder.tag.setVisibility(View.VISIBLE);
        }
        // Labels cover user_type 0 to 3 only; any other value leaves shoptype text as it was.
        if (item.getUser_type() == 0) {
            viewHolder.shoptype.setText("淘宝");
        } else if (item.getUser_type() == 1) {
            viewHolder.shoptype.setText("天猫");
        } else if (item.getUser_type() == 2) {
            // An owner of "g", in either case, selects the self-operated variant of the type 2
            // label.
            if (item.getOwner() != null && item.getOwner().equalsIgnoreCase("g")) {
                viewHolder.shoptype.setText("京东自营");
            } else {
                viewHolder.shoptype.setText("京东");
            }
        } else if (item.getUser_type() == 3) {
            viewHolder.shoptype.setText("拼多多");
            Logger.i("===================getUser_type:" + item.getUser_type());
        }
        // An empty or null shop title falls back to the nick.
        if (item.getShop_title() != null && !item.getShop_title().equals("")) {
            viewHolder.shoptitle.setText(item.getShop_title());

        } else {
            viewHolder.shoptitle.setText(item.getNick());
        }
        viewHolder.volume.setText("月售:" + item.getVolume());
        // A null or zero rebate price hides the rebate amount; otherwise it is shown with a "元"
        // suffix.
        if (item.getCurrRepayPrice() == null || item.getCurrRepayPrice() == 0) {
            viewHolder.maxreplay.setVisibility(View.GONE);

        } else {
            viewHolder.maxreplay.setVisibility(View.VISIBLE);
            viewHolder.maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice()) + "元");
        }

        // Repeats the rebate check so that the repayinfo container follows the same rule; the
        // subsidy block below can still hide it.
        if (item.getCurrRepayPrice() == null || item.getCurrRepayPrice() == 0) {
            viewHolder.repayinfo.setVisibility(View.GONE);
            viewHolder.maxreplay.setVisibility(View.GONE);

        } else {
            viewHolder.repayinfo.setVisibility(View.VISIBLE);
            viewHolder.maxreplay.setVisibility(View.VISIBLE);

            viewHolder.maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice()) + "元");

        }

        // The subsidy section appears when either tlj_subsidy or tlj_amount is non-zero, and it
        // then hides repayinfo even if a rebate price exists.
        if ((item.getTlj_subsidy() == null || item.getTlj_subsidy() == 0) && (item.getTlj_amount() == null || item.getTlj_amount() == 0)) {

            viewHolder.repaysidy.setVisibility(View.GONE);
            viewHolder.subsidy.setVisibility(View.GONE);

        } else {
            viewHolder.repayinfo.setVisibility(View.GONE);
            viewHolder.repaysidy.setVisibility(View.VISIBLE);

            // A non-zero subsidy takes precedence and is labelled "补贴"; otherwise tlj_amount is
            // shown as "可抵扣".
            if (item.getTlj_subsidy() != null && item.getTlj_subsidy() != 0) {
                viewHolder.subsidy.setVisibility(View.VISIBLE);
                viewHolder.repaysidy.setText("补贴" + Utils.getPriceLeft(item.getTlj_subsidy()) + "元");
            } else {
                viewHolder.subsidy.setVisibility(View.GONE);
                viewHolder.repaysidy.setText("可抵扣" + Utils.getPriceLeft(item.getTlj_amount()) + "元");

            }
        }
        // The same row view is returned whether it was inflated here or recycled.
        return convertView;
    }

}
