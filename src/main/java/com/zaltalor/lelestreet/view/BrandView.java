/*
 * Builds one brand section: a header with the brand name and icon that opens the brand page, above
 * a horizontal list of that brand's goods whose items open a goods detail page. getView inflates
 * the layout, wires the clicks and creates the adapter. refresh later rebinds the same views to
 * another brand object, so getView must have run first. The inner adapter reads the outer
 * brandlist_data field on every call, so replacing that field and then notifying is how new goods
 * appear. The list is given the shared RefreshAndLoadMoreView so that sideways drags can suspend
 * refreshing.
 */
package com.zaltalor.lelestreet.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.BrandActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrandView{
    /**
     * Horizontal goods list. getView assigns it and hands it the refresh view, which it disables
     * while it is dragged sideways.
     */
    private MyRecyclerView brandGridView;
    private RecyclerViewAdapterbrand brand_adapter;
    private Activity activity;
    private List<Shop_Goods_Detail> brandlist_data = new ArrayList<>();
    /**
     * Brand currently shown. getView and refresh both rewrite its brandIcon in place into a full
     * URL.
     */
    private responseModel.brandObj brandObj;
    private int index;
    private View rootView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private int[] BGCOLORARR = new int[]{R.drawable.brand_radius_bg1,R.drawable.brand_radius_bg2,R.drawable.brand_radius_bg3,
            R.drawable.brand_radius_bg4,R.drawable.brand_radius_bg5,R.drawable.brand_radius_bg6,R.drawable.brand_radius_bg7};

    /**
     * Only stores its arguments, and no views exist until getView is called. The goods list is
     * taken by reference from the brand object, not copied here.
     */
    public BrandView(Activity activity, responseModel.brandObj brand_dataItem, int num, RefreshAndLoadMoreView refreshAndLoadMoreView) {
        this.activity = activity;
        this.brandObj = brand_dataItem;
        this.brandlist_data = brand_dataItem.list;
        this.index = num;
        mRefreshAndLoadMoreView = refreshAndLoadMoreView;
    }

    public View getView() {
        // Inflated with no parent, so the root's XML layout params take effect only once the
        // caller adds the view to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.brand_list_item, null, false);
        Random random = new Random();
        brandGridView = rootView.findViewById(R.id.brandlist);
        TextView brandname = rootView.findViewById(R.id.brandname);
        brandname.setText(brandObj.brandName);
        ImageView brandicon = rootView.findViewById(R.id.brandicon);
        if(brandObj.brandIcon.contains("brandicon") && !brandObj.brandIcon.startsWith("http")){
            brandObj.brandIcon = "https://m.shopapp.example/"+brandObj.brandIcon;
        }else if (!brandObj.brandIcon.startsWith("http")) {
            brandObj.brandIcon = "https:"+brandObj.brandIcon;
        }
        // Loaded here without the rounded-corner and error-image options that refresh applies.
        Glide.with(activity).load(brandObj.brandIcon).into(brandicon);
        TextView enterbtn = (TextView) rootView.findViewById(R.id.enterbtn);
        // The enter button and the header open the brand page with the same three extras. Each
        // reads brandObj at click time, so after a refresh they open the new brand.
        enterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BrandActivity.class);
                intent.putExtra("brandId", brandObj.brandId);
                intent.putExtra("cid", brandObj.cid);
                intent.putExtra("brandName", brandObj.brandName);
                activity.startActivity(intent);
            }
        });
        View brandhead = rootView.findViewById(R.id.brandhead);
        brandhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BrandActivity.class);
                intent.putExtra("brandId", brandObj.brandId);
                intent.putExtra("cid", brandObj.cid);
                intent.putExtra("brandName", brandObj.brandName);
                activity.startActivity(intent);
            }
        });

        // canScrollHorizontally is overridden to report sideways scrolling as always possible.
        LinearLayoutManager linearLayoutManagerbrand = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        // This must be set before the first touch reaches the list, because MyRecyclerView uses it
        // without a null check.
        brandGridView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        brandGridView.setLayoutManager(linearLayoutManagerbrand);
        brandGridView.setAnimation(null);
        brand_adapter = new RecyclerViewAdapterbrand();
        brandGridView.setAdapter(brand_adapter);
        brand_adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Returns early when Utils.isContinuity() is false, so such a click opens nothing.
                if (!Utils.isContinuity()) {
                    return;
                }
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // The position comes from the adapter, and brandlist_data is read at click time,
                // so it indexes the list currently shown. The goods bean is passed whole as a
                // Serializable extra, together with a fixed source label.
                intent.putExtra("detail", (Serializable)brandlist_data.get(position));
                intent.putExtra("from","品牌特卖");
                activity.startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Rebinds the existing views to another brand without inflating again. It dereferences
     * rootView and brand_adapter, so it is only valid after getView. The adapter is kept, and
     * notifyDataSetChanged makes it re-read the newly assigned list.
     */
    public void refresh(responseModel.brandObj brand_dataItem, int num){
        this.brandObj = brand_dataItem;
        this.brandlist_data = brand_dataItem.list;
        this.index = num;
        brandGridView = rootView.findViewById(R.id.brandlist);
        TextView brandname = rootView.findViewById(R.id.brandname);
        brandname.setText(brand_dataItem.brandName);
        ImageView brandicon = rootView.findViewById(R.id.brandicon);
        if(brand_dataItem.brandIcon.contains("brandicon") && !brand_dataItem.brandIcon.startsWith("http")){
            brand_dataItem.brandIcon = "https://m.shopapp.example/"+brand_dataItem.brandIcon;
        }else if (!brand_dataItem.brandIcon.startsWith("http")) {
            brand_dataItem.brandIcon = "https:"+brand_dataItem.brandIcon;
        }
        // Unlike getView, the icon here gets 8-pixel rounded corners and falls back to defaultbg
        // if loading fails.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                .error(R.drawable.defaultbg);

        Glide.with(activity).load(brand_dataItem.brandIcon)
                .apply(options)
                .into(brandicon);
        brand_adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the outer brandlist_data. getItemCount and onBindViewHolder both read that
     * field, so it has to be non-null whenever the list lays out.
     */
    private class RecyclerViewAdapterbrand extends RecyclerView.Adapter<ItemViewHolderBrand> {

        private MyOnItemClickListener listener;

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return brandlist_data.size();
        }

        @Override
        public ItemViewHolderBrand onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.goodsitem_brand, parent, false);
            return new ItemViewHolderBrand(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolderBrand viewHolder, int position) {
            // A new listener is set on each bind. It asks for the holder's adapter position when
            // clicked instead of capturing position, and it ignores clicks while the holder has no
            // position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (listener!=null && adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onClick(adapterPosition);
                    }
                }
            });
            // Item size comes from screen width. The image side is (screen width − 50dp) / 2.5,
            // and the item is 10dp wider. For example, at 1080px wide, where 50dp is 150px and
            // 10dp is 30px, the image is 930 / 2.5 = 372px square and the item is 402px wide.
            int mobileWidth = DisplayUtil.getMobileWidth(activity);
            int minus = Utils.dpToPx(50, activity.getResources());
            int padding = Utils.dpToPx(10, activity.getResources());
            ImageView image = viewHolder.image;
            View cen = viewHolder.cen;
            TextView price = viewHolder.price;
            View rootview = viewHolder.rootview;
            TextView maxrepay = viewHolder.maxrepay;
            //设置图片的宽高和条目的宽度
            ViewGroup.LayoutParams imparams = image.getLayoutParams();
            imparams.width = (int) ((mobileWidth-minus)/2.5);
            imparams.height = (int) ((mobileWidth-minus)/2.5);
            image.setLayoutParams(imparams);

            ViewGroup.LayoutParams roparams = rootview.getLayoutParams();
            roparams.width = (int) ((mobileWidth-minus)/2.5)+padding;
            rootview.setLayoutParams(roparams);

            // Visibility is set in both branches because holders are recycled. Otherwise a holder
            // reused after position 2 would keep the cen view GONE.
            if (position == 2) {
                cen.setVisibility(View.GONE);
            }else{
                cen.setVisibility(View.VISIBLE);
            }

            Shop_Goods_Detail item = brandlist_data.get(position);
            String imgurl = item.getPict_url();
            // Picture URLs with no "http" anywhere are prefixed with "https:". A null URL is
            // passed to Glide as it is.
            if (imgurl!=null && !imgurl.contains("http")) imgurl=("https:"+imgurl);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                    .error(R.drawable.defaultbg);

            Glide.with(activity).load(imgurl)
                    .apply(options)
                    .into(image);
            // A positive coupon amount shows the coupon badge and the struck-through original
            // price. A null or zero amount hides both.
            if (item.getCoupon_amount()!=null && item.getCoupon_amount()>0) {
                viewHolder.couponinfo.setVisibility(View.VISIBLE);
                // getUser_type() is unboxed here, so it must be non-null. For user type 3, the
                // price is computed as zk_final_price minus the coupon, rounded half-up to two
                // decimals; for example, 59.9 − 10 gives 49.9, shown with a "元" suffix. Other
                // types show getFinalPrice as supplied.
                if (item.getUser_type().intValue() == 3) {
                    viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                    Double lelePrice = item.getZk_final_price() - item.getCoupon_amount();
                    BigDecimal bLelePrice = new BigDecimal(lelePrice);
                    viewHolder.price.setText(Utils.getPriceLeft(bLelePrice.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()) + "元");
                }else if (item.getUser_type().intValue() == 2){
                    viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                    viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                }else{
                    viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                    viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                }
                viewHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
                viewHolder.oldprice.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's flags outright, leaving only strike-through and
                // anti-aliasing.
                viewHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }else{
                viewHolder.couponinfo.setVisibility(View.GONE);
                if (item.getUser_type().intValue() == 3){
                    viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                }else{
                    viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                }
                // Hidden explicitly, because a recycled holder may still show the original price
                // from a coupon item.
                viewHolder.oldprice.setVisibility(View.GONE);
            }
            // Set for every item, whatever its coupon state.
            viewHolder.maxrepay.setText("¥" + item.getCurrRepayPrice());
        }

    }

    /**
     * Looks up each child view once per inflated item, so later binds only change content.
     */
    static class ItemViewHolderBrand extends RecyclerView.ViewHolder {
        ImageView image;
        TextView couponamount, maxrepay, oldprice, price, quantext;
        View cen,rootview,couponinfo;

        public ItemViewHolderBrand(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            cen = itemView.findViewById(R.id.cen);
            rootview = itemView.findViewById(R.id.rootview);
            couponamount = (TextView) itemView.findViewById(R.id.couponamount);
            maxrepay = (TextView) itemView.findViewById(R.id.maxrepay);
            oldprice = (TextView) itemView.findViewById(R.id.oldprice);
            price = (TextView) itemView.findViewById(R.id.price);
            couponinfo = itemView.findViewById(R.id.couponinfo);
            quantext = itemView.findViewById(R.id.quantext);
        }
    }

}
