/*
 * Feeds a RecyclerView with an optional header view followed by a mixed list of goods, article and
 * BaoLiao entries, each shown through its own layout and view holder. getItemViewType maps an
 * adapter position to an Item_Type ordinal, and onCreateViewHolder inflates the layout for that
 * ordinal. onBindViewHolder then picks its bind branch by the holder's class. When the header is
 * set it takes position 0, so getItemCount adds one and the other methods subtract one before
 * indexing list_data. Binding fills text and Glide images from the entry, and click listeners
 * start detail activities with the entry placed in the Intent.
 */
package com.zaltalor.lelestreet.bean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.ArticleActivity;
import com.zaltalor.lelestreet.activity.BaoLiaoDetailActivity;
import com.zaltalor.lelestreet.activity.CarLifeActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.Other_Activity;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

//主页精选的adapter
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context used for inflating item layouts, for Glide requests, for reading string resources
     * and for starting every detail activity from the click listeners.
     */
    private Activity activity;

    /**
     * Optional header; when non-null it occupies adapter position 0 and shifts every list_data
     * index by one, a rule that getItemCount, getItemViewType and onBindViewHolder each apply.
     */
    private View mHeadView;

    /**
     * The ordinals, 0 to 3 in declaration order, serve as the int view types passed from
     * getItemViewType to onCreateViewHolder, so reordering the constants changes those numbers in
     * both places together.
     */
    public enum Item_Type {
        RECYCLEVIEW_ITEM_TYPE_HEADVIEW,
        RECYCLEVIEW_ITEM_TYPE_GOODS,
        RECYCLEVIEW_ITEM_TYPE_ARTICLE,
        RECYCLEVIEW_ITEM_TYPE_BAOLIAO
    }



    private MyOnItemClickListener listener;



    /**
     * Mixed entries: one whose type is 1 is shown from its goods field, and any other is shown
     * from its article field.
     */
    private List<responseModel.DataListBean> list_data;

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so rows change on
     * screen only after the caller's own notify call.
     */
    public void updateListData(List<responseModel.DataListBean> datas) {
        this.list_data = datas;
    }

    /**
     * headview may be null for a list with no header; list may be null, which getItemCount treats
     * as empty.
     */
    public RecyclerViewAdapter(View headview, List<responseModel.DataListBean> list, Activity context) {
        mHeadView = headview;
        list_data = list;
        this.activity = context;

    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }


    /**
     * Counts the entries plus one slot for the header, e.g. 5 entries with a header give 6 rows,
     * and a null list with a header gives 1.
     */
    @Override
    public int getItemCount() {
        int count = (list_data == null ? 0 : list_data.size());
        if (mHeadView != null) {
            count++;
        }
        return count;
    }

    /**
     * Builds the holder for the ordinal from getItemViewType: the header reuses mHeadView as is,
     * while goods, article and BaoLiao rows each inflate their own layout against parent without
     * attaching it, as RecyclerView requires.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_HEADVIEW.ordinal()) {
            return new HeaderViewLayout(mHeadView);
        }


        if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_GOODS.ordinal()) {
            View itemview = LayoutInflater.from(activity).inflate(R.layout.goodsitem, parent, false);
            return new ItemViewHolder(itemview);
        }

        if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_ARTICLE.ordinal()) {
            View itemview = LayoutInflater.from(activity).inflate(R.layout.article_item, parent, false);
            return new ArticleViewHolder(itemview);

        }


        if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_BAOLIAO.ordinal()) {
            View itemview = LayoutInflater.from(activity).inflate(R.layout.baoliaoitem, parent, false);
            return new BaoLiaoViewHolder(itemview);

        }


        // Reached for the -1 type of an entry that is not goods and has no article; an empty View
        // keeps the row blank, and no bind branch matches its holder class.
        return new HeaderViewLayout(new View(activity));
    }

    /**
     * Decides the row kind from the entry's fields; only the header check depends on the position
     * alone.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null && position == 0) {
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_HEADVIEW.ordinal();
        }

        // Converts the adapter position to a list_data index, e.g. with a header, position 3 reads
        // entry 2.
        if (mHeadView != null) position--;
        if (list_data.get(position).type == 1) {//商品
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_GOODS.ordinal();

        } else {
            // An entry whose type is not 1 is an article row; among those, article type 5 selects
            // the BaoLiao layout.
            if (list_data.get(position).article != null) {
                if (list_data.get(position).article.getType() == 5) {
                    return Item_Type.RECYCLEVIEW_ITEM_TYPE_BAOLIAO.ordinal();
                } else {
                    return Item_Type.RECYCLEVIEW_ITEM_TYPE_ARTICLE.ordinal();
                }
            }
        }

        // Reached only when the entry is not goods and has no article.
        return -1;
    }

    /**
     * Branches on the holder's class, which onCreateViewHolder chose from the same entry, so the
     * branch and the list_data field it reads stay matched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        //如果是headview，不做处理
        if (mHeadView != null && pos == 0) {
            // The header view was supplied whole through mHeadView, so there is nothing to bind.
            return;
        }

        // pos stays untouched while position is shifted past the header to index list_data.
        int position = pos;
        if (mHeadView != null)
            position--;


        if (holder instanceof BaoLiaoViewHolder) {
            // item is final so the click listener created below can capture it and put it into the
            // Intent as the "ser" extra.
            final DataInfo.ObjBean item = list_data.get(position).article;
            BaoLiaoViewHolder baoLiaoViewHolder = (BaoLiaoViewHolder) holder;
            baoLiaoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                    intent.putExtra("ser", item);
                    intent.putExtra("from", "精选列表");
                    activity.startActivity(intent);
                }
            });

            // Forces a square image whose side is 31% of the screen width, e.g. a 1080 px wide
            // screen gives 1080 * 0.31 = 334.8, truncated to 334.
            ViewGroup.LayoutParams vParam2s = baoLiaoViewHolder.image.getLayoutParams();
            vParam2s.width = (int) (DisplayUtil.getMobileWidth(activity) * 0.31);
            vParam2s.height = (int) (DisplayUtil.getMobileWidth(activity) * 0.31);
            baoLiaoViewHolder.image.setLayoutParams(vParam2s);
            // The cover is preferred; without it the first comma-separated picture is used, e.g.
            // "a.jpg,b.jpg" gives "a.jpg", which the next step places under the download base URL.
            String imgurl = item.getCover();
            if (imgurl == null && item.getPictrue()!=null) {
                imgurl = item.getPictrue().split(",")[0];
            }
            // A value without "http" is a file name, so it is placed under the download base URL.
            if(imgurl !=null && !imgurl.contains("http"))
                imgurl= "https://file.shop-app.example/data/download/" + imgurl;
            if (imgurl!=null && !imgurl.contains("http"))
                imgurl= "https:" + imgurl;

            // Rounds the corners with an 8 px radius and shows defaultbg when the load fails.
            RequestOptions options = RequestOptions.bitmapTransform( new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity)
                    .load(imgurl)
                    .apply(options)
                    .into(baoLiaoViewHolder.image);

            baoLiaoViewHolder.title.setText(item.getTitle());

            // isExpire of 1 greys the price and prefixes the expired label; any other value,
            // including null, shows the price description in red.
            if (item.getPriceDes() != null) {
                if (item.getIsExpire() != null && item.getIsExpire() == 1) {
                    baoLiaoViewHolder.price.setTextColor(Color.GRAY);
                    baoLiaoViewHolder.price.setText("已过期｜" + item.getPriceDes());
                } else {
                    baoLiaoViewHolder.price.setTextColor(Color.RED);
                    baoLiaoViewHolder.price.setText(item.getPriceDes());
                }
            }

            // Both views exist in the BaoLiao layout, but this row shows neither.
            baoLiaoViewHolder.zheinfo.setVisibility(View.GONE);
            baoLiaoViewHolder.oldprice.setVisibility(View.GONE);
            baoLiaoViewHolder.date.setText(TimeUtil.getSpaceTime(item.getAddtime()));

            baoLiaoViewHolder.shoptype.setText(item.source);
            baoLiaoViewHolder.comment_num.setText(item.getReadNum() + "");


            // The holder is recycled, so tags from the previously bound entry are removed first;
            // without this they would pile up with the new ones.
            baoLiaoViewHolder.ll_tags.removeAllViews();
            if (item.getKeyword() != null) {
               // Each comma-separated keyword becomes one inflated tag view, e.g. "x,y" adds two
               // tags in that order.
               String[] tags = item.getKeyword().split(",");
               for (String tag : tags) {
                   View tagview = View.inflate(activity, R.layout.tagitem, null);
                   TextView tv = tagview.findViewById(R.id.tag);
                   tv.setText(tag);
                   baoLiaoViewHolder.ll_tags.addView(tagview);
               }
           }



        } else if (holder instanceof ArticleViewHolder) {

            final DataInfo.ObjBean article = list_data.get(position).article;
            ArticleViewHolder holderRightText = (ArticleViewHolder) holder;
            holderRightText.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routing by article type: 1 opens Page2Activity when isVideo is 1 and
                    // CarLifeActivity otherwise, 5 opens BaoLiaoDetailActivity, and any other type
                    // opens ArticleActivity; each passes the article as "ser".
                    if (article.getType() == 1) {//分享
                        if (article.getIsVideo() != null && article.getIsVideo() == 1) {
                            Intent intent = new Intent(activity, Page2Activity.class);
                            intent.putExtra("position", -1);
                            intent.putExtra("ser", article);
                            activity.startActivity(intent);

                        } else {
                            Intent intent = new Intent(activity, CarLifeActivity.class);
                            intent.putExtra("position", -1);
                            intent.putExtra("ser", article);
                            activity.startActivity(intent);
                        }
                    } else if (article.getType() == 5) {//爆料
                        Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                        intent.putExtra("ser", article);
                        intent.putExtra("from", "爆料列表");
                        activity.startActivity(intent);
                    } else {//攻略
                        Intent intent = new Intent(activity, ArticleActivity.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("ser", article);
                        Logger.i(article.toString());
                        activity.startActivity(intent);
                    }
                }
            });


            ViewGroup.LayoutParams vParams = holderRightText.ll_iv.getLayoutParams();
            // A cover without "http" is treated as a file name and placed under the download base
            // URL.
            String imgstr = article.getCover();
            if (imgstr != null && !imgstr.contains("http"))
                imgstr = "https://file.shop-app.example/data/download/" + imgstr;

            holderRightText.shuoshuo.setText(article.getTitle());
            holderRightText.nickname.setText(article.getNickname());

            // Head image file names go under a separate head-image base URL.
            String headimg = article.getHeadImg();
            if (headimg != null && !headimg.contains("http"))
                headimg = "https://file.shop-app.example/data/head/" + article.getHeadImg();
            // centerCrop applies only to the cover load below; the head image loads without these
            // options.
            RequestOptions options = new RequestOptions();
            options.centerCrop();

            Glide.with(activity)
                    .load(headimg)
                    .into(holderRightText.headima);
            Glide.with(activity).load(imgstr).apply(options).into(holderRightText.ll_iv);
            holderRightText.time.setText(TimeUtil.getSpaceTime(article.getAddtime()));
            // Both counters are formatted through string resources, so the placeholders in
            // R.string.zan and R.string.readnum must accept the values returned by getUpCount and
            // getReadNum.
            holderRightText.zan_num.setText(String.format(activity.getResources().getString(R.string.zan), article.getUpCount()));
            holderRightText.pinglun_num.setText(String.format(activity.getString(R.string.readnum), article.getReadNum()));

            // The delete icon is hidden in every article row; its tag still records the list
            // index.
            holderRightText.iv_delete.setTag(position);
            holderRightText.iv_delete.setVisibility(View.GONE);

            holderRightText.headima.setTag(R.id.headima, position);
            // Opens Other_Activity with the article's uid as the "uid" extra.
            holderRightText.headima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = (int) view.getTag(R.id.headima);
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", article.getUid());
                    activity.startActivity(intent);
                }
            });


        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder goodsHolder = (ItemViewHolder) holder;
            // item is final for the click listener, which passes it as the "detail" extra.
            final Shop_Goods_Detail item = list_data.get(position).goods;
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("detail", item);
                    // The "from" extra is added only when the list has a header.
                    if (mHeadView != null)
                        intent.putExtra("from", "心选精品");

                    activity.startActivity(intent);
                }
            });

            ViewGroup.LayoutParams vParam2s = goodsHolder.image.getLayoutParams();
            vParam2s.width = (int) (DisplayUtil.getMobileWidth(activity) * 0.31);
            vParam2s.height = (int) (DisplayUtil.getMobileWidth(activity) * 0.31);
            goodsHolder.image.setLayoutParams(vParam2s);
            String imgurl = item.getCover();
            if (imgurl == null) {
                imgurl = item.getPict_url();
            }
            if (imgurl == null) {
                imgurl = item.getSmallImages();
            }
            if (imgurl!=null && !imgurl.contains("http"))
                imgurl= "https:" + imgurl;
            if (imgurl != null && imgurl.contains(",")) {
                imgurl = imgurl.split(",")[0];
            }

            RequestOptions options = RequestOptions.bitmapTransform( new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity)
                    .load(imgurl)
                    .apply(options)
                    .into(goodsHolder.image);

            goodsHolder.title.setText(item.getTitle());

            // A positive coupon shows the coupon box with its amount, e.g. 5 gives "5元券"; a null
            // or zero coupon takes the else branch, which hides the box.
            if (item.getCoupon_amount() != null && item.getCoupon_amount() > 0) {
                goodsHolder.couponinfo.setVisibility(View.VISIBLE);
                goodsHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                goodsHolder.quantext.setVisibility(View.VISIBLE);

                // A presale deposit other than null or "0" puts the deposit in the price view and
                // shows the presale price in oldprice; otherwise the final price is shown and
                // zk_final_price is struck through.
                if(item.getPresale_deposit()!=null && !item.getPresale_deposit().equals("0")){
                    goodsHolder.tag.setText("定金");
                    goodsHolder.tag.setVisibility(View.VISIBLE);
                    goodsHolder.price.setText(item.getPresale_deposit());
                    goodsHolder.oldprice.setText("预售价¥" + Utils.getPriceLeft(item.getZk_final_price()));
                    goodsHolder.oldprice.setVisibility(View.VISIBLE);
                    goodsHolder.presale.setVisibility(View.VISIBLE);
                }else {
                    goodsHolder.tag.setVisibility(View.GONE);
                    goodsHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                    goodsHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
                    goodsHolder.oldprice.setVisibility(View.VISIBLE);
                    // setFlags replaces all paint flags, so ANTI_ALIAS_FLAG is set again alongside
                    // the strike-through.
                    goodsHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                    goodsHolder.presale.setVisibility(View.GONE);
                }
            }else {
                goodsHolder.couponinfo.setVisibility(View.GONE);
                goodsHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                goodsHolder.oldprice.setVisibility(View.VISIBLE);
                goodsHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
                goodsHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                // Same presale rule as in the coupon branch, applied after the strike-through
                // prices have been set, so a deposit overwrites them.
                if(item.getPresale_deposit()!=null && !item.getPresale_deposit().equals("0")){
                    goodsHolder.tag.setText("定金");
                    goodsHolder.tag.setVisibility(View.VISIBLE);
                    goodsHolder.price.setText(item.getPresale_deposit());
                    goodsHolder.oldprice.setText("预售价¥" + Utils.getPriceLeft(item.getZk_final_price()));
                    goodsHolder.oldprice.setVisibility(View.VISIBLE);
                    goodsHolder.presale.setVisibility(View.VISIBLE);
                }else {
                    goodsHolder.presale.setVisibility(View.GONE);
                }
            }

            // Each user_type from 0 to 3 sets a fixed shop label; other values leave shoptype
            // unchanged.
            if (item.getUser_type() == 0) {//淘宝
                goodsHolder.shoptype.setText("淘宝");
            } else if (item.getUser_type() == 1) {//天猫
                goodsHolder.shoptype.setText("天猫");
            } else if (item.getUser_type() == 2) {//京东
                // Runs after the price block, so for user_type 2 the price becomes zk_final_price
                // and the deposit tag is hidden even for a presale item; owner "g", in any letter
                // case, selects the longer label.
                goodsHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
                goodsHolder.tag.setVisibility(View.GONE);
                if (item.getOwner() != null && item.getOwner().equalsIgnoreCase("g")) {
                    goodsHolder.shoptype.setText("京东自营");
                } else {
                    goodsHolder.shoptype.setText("京东");
                }
            } else if (item.getUser_type() == 3) {//拼多多
                goodsHolder.shoptype.setText("拼多多");
            }
            // A null or empty shop title falls back to the nick.
            if (item.getShop_title() != null && !item.getShop_title().equals("")) {
                goodsHolder.shoptitle.setText(item.getShop_title());
            } else {
                goodsHolder.shoptitle.setText(item.getNick());
            }
            // Monthly sales appear only above 100, e.g. 101 is shown while 100 clears the text.
            if (item.getVolume() > 100) {
                goodsHolder.volume.setText("月售:" + item.getVolume());
            } else {
                goodsHolder.volume.setText("");
            }

            // A non-null, non-zero repay price shows the rebate views with its amount in yuan.
            if (item.getCurrRepayPrice() != null && item.getCurrRepayPrice() != 0 ) {
                //返利
                goodsHolder.repayinfo.setVisibility(View.VISIBLE);
                goodsHolder.maxreplay.setVisibility(View.VISIBLE);
                goodsHolder.maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice()) +"元");
            }else {
                goodsHolder.repayinfo.setVisibility(View.GONE);
                goodsHolder.maxreplay.setVisibility(View.GONE);
            }

            //补贴，抵扣
            if((item.getTlj_subsidy() != null && item.getTlj_subsidy() != 0) || (item.getTlj_amount() != null && item.getTlj_amount() != 0) ){
                // Runs after the rebate block, so a non-zero subsidy or amount hides repayinfo
                // again while maxreplay keeps its setting; when both are non-zero, the subsidy
                // text is shown rather than the deduction text.
                goodsHolder.repayinfo.setVisibility(View.GONE);
                goodsHolder.repaysidy.setVisibility(View.VISIBLE);
                if(item.getTlj_subsidy()!=null && item.getTlj_subsidy() != 0 ){
                    goodsHolder.subsidy.setVisibility(View.VISIBLE);
                    goodsHolder.repaysidy.setText("补贴"+Utils.getPriceLeft(item.getTlj_subsidy())+"元");
                }else{
                    goodsHolder.subsidy.setVisibility(View.GONE);
                    goodsHolder.repaysidy.setText("可抵扣"+Utils.getPriceLeft(item.getTlj_amount())+"元");
                }
            }else{
                goodsHolder.repaysidy.setVisibility(View.GONE);
                goodsHolder.subsidy.setVisibility(View.GONE);
            }


        }


    }


    /**
     * Wraps the given view unchanged; used both for mHeadView and for the blank fallback row.
     */
    private static class HeaderViewLayout extends RecyclerView.ViewHolder {
        public HeaderViewLayout(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up the article row's views once, so each bind only sets their content.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView headima;
        private TextView nickname;
        private TextView weizhi;
        private TextView time;
        private TextView shuoshuo;
        private ImageView iv_delete;

        private TextView zan_num;
        private TextView pinglun_num;
        private ImageView ll_iv;
        private ImageView iv_gz;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            headima = (ImageView) itemView.findViewById(R.id.headima);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            weizhi = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
            shuoshuo = (TextView) itemView.findViewById(R.id.content);

            pinglun_num = (TextView) itemView.findViewById(R.id.pinglun_num);
            zan_num = (TextView) itemView.findViewById(R.id.zan_num);

            ll_iv = (ImageView) itemView.findViewById(R.id.image);
        }
    }


    /**
     * Holds views from the BaoLiao layout; onBindViewHolder writes image, title, price, shoptype,
     * date, comment_num and ll_tags, and hides zheinfo and oldprice.
     */
    public class BaoLiaoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView couponamount;
        public TextView shoptype;
        public TextView maxreplay;
        public TextView oldprice;
        public TextView quantext;
        public LinearLayout ll_tags;
        public TextView zheinfo;
        public TextView comment_num;
        public TextView tag;
        public TextView date;
        public TextView buybtn;

        public BaoLiaoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            couponamount = itemView.findViewById(R.id.couponamount);
            shoptype = itemView.findViewById(R.id.shoptype);
            maxreplay = itemView.findViewById(R.id.maxrepay);
            oldprice = itemView.findViewById(R.id.oldprice);
            quantext = itemView.findViewById(R.id.quantext);
            ll_tags = itemView.findViewById(R.id.ll_tags);
            zheinfo = itemView.findViewById(R.id.zheinfo);
            tag = itemView.findViewById(R.id.tag);
            comment_num = itemView.findViewById(R.id.comment_num);
            date = itemView.findViewById(R.id.date);
        }
    }
}
