/*
 * Adapts a list of collected entries into RecyclerView rows, picking one of four row layouts per
 * entry from its type fields and binding that entry's text, images, keyword tags and price details
 * into the row. Each row's root is a RecyclerItemView with a sliding menu, and every holder
 * registers this adapter as its sliding listener. The adapter keeps the one row whose menu is open
 * in `recyclers` and closes it when another row is touched, when a row body is tapped, or when any
 * row is bound. Row-body and slide-button taps go to the onSlidingViewClickListener, which must be
 * set before the user can tap. In edit mode each row shows a check image that follows the entry's
 * ischecked flag.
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
import com.zaltalor.lelestreet.activity.Other_Activity;
import com.zaltalor.lelestreet.utils.RecyclerUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.RecyclerItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Implements the sliding-button callbacks so that each row can report when its menu opens and when
 * a touch starts on it; those two calls maintain the open-menu state.
 */
public class CollectRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerItemView.onSlidingButtonListener {
    /**
     * Backing entries, read by position in getItemViewType and onBindViewHolder. It may be null,
     * which getItemCount reports as zero rows. updateListData only swaps the reference and calls
     * no notify method, so the caller must trigger the refresh.
     */
    private List<responseModel.DataListBean> list_data;
    private Activity activity;
    private MyOnItemClickListener listener;
    /**
     * The row whose menu is currently open, or null; being non-null is exactly what menuIsOpen
     * reports.
     */
    private RecyclerItemView recyclers;
    /**
     * Receives row and delete taps; the click handlers call it without a null check, so
     * setOnSlidListener has to run before rows can be tapped.
     */
    private onSlidingViewClickListener onSvcl;
    /**
     * A value of 1 shows the check images and any other value hides them. It is read only while
     * binding, so a change becomes visible only once the rows rebind.
     */
    private int editstate;

    /**
     * Only notifies the RecyclerView. The caller must already have removed the entry from
     * list_data so that the item count agrees with the animation.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Collapses the open row, if there is one, and clears the reference so that menuIsOpen returns
     * false afterwards. With no open row it only clears the field.
     */
    public void closeMenu() {
        if (recyclers != null)
            recyclers.closeMenu();
        recyclers = null;
    }

    /**
     * Returns a boxed Boolean that is true exactly while a row reference is held.
     */
    public Boolean menuIsOpen() {
        if (recyclers != null)
            return true;
        return false;
    }

    /**
     * Both callbacks receive the holder's layout position at the moment of the tap, not the
     * position it had when it was bound.
     */
    public interface onSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

    public void setOnSlidListener(onSlidingViewClickListener onSvcl) {
        this.onSvcl = onSvcl;
    }

    public void setEditstate(int editstate) {
        this.editstate = editstate;
    }

    /**
     * Writes the same flag into every entry and calls no notify method, so the check images change
     * only when rows rebind. A null list_data makes the loop throw.
     */
    public void changeAll(int ischeck) {
        for (responseModel.DataListBean bean:list_data){
            bean.ischecked=ischeck;
        }

    }

    /**
     * Called by a row when its menu opens. The cast holds because each holder registers on a root
     * view that it has itself cast to RecyclerItemView.
     */
    @Override
    public void onMenuIsOpen(View view) {
        recyclers = (RecyclerItemView) view;

    }

    /**
     * Runs when a touch goes down or moves on a row. If a different row's menu is open it is
     * closed, so at most one menu stays open. Touching the open row itself leaves its menu alone.
     */
    @Override
    public void onDownOrMove(RecyclerItemView recycler) {
        if (menuIsOpen()) {
            if (recyclers != recycler) {
                closeMenu();
            }
        }
    }


    /**
     * The constants' ordinals serve as the view-type ids. Both getItemViewType and
     * onCreateViewHolder use ordinal(), so reordering the constants keeps the two methods
     * consistent.
     */
    public enum Item_Type {
        RECYCLEVIEW_ITEM_TYPE_GOODS,
        RECYCLEVIEW_ITEM_TYPE_ARTICLE,
        RECYCLEVIEW_ITEM_TYPE_BAOLIAO,
        RECYCLEVIEW_ITEM_TYPE_SHAIWU,
    }

    public CollectRecyclerViewAdapter(List<responseModel.DataListBean> list_data, Activity activity) {
        this.list_data = list_data;
        this.activity = activity;
    }

    public void updateListData(List<responseModel.DataListBean> list_data) {
        this.list_data = list_data;
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows, so the other methods are never asked for a position in it.
        return list_data == null ? 0 : list_data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Each known ordinal maps to its own layout and holder class. Every layout root must be a
        // RecyclerItemView, because each holder constructor casts its view to that type.
        if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_GOODS.ordinal()) {
            view = LayoutInflater.from(activity).inflate(R.layout.goodsitem_ex, parent, false);
            holder = new ItemViewHolder(view);
            return holder;
        } else if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_ARTICLE.ordinal()) {
            view = LayoutInflater.from(activity).inflate(R.layout.article_item_ex, parent, false);
            holder = new ArticleViewHolder(view);
            return holder;
        } else if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_BAOLIAO.ordinal()) {
            view = LayoutInflater.from(activity).inflate(R.layout.baoliaoitem_ex, parent, false);
            holder =new BaoLiaoViewHolder(view);
            return holder;
        } else if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_SHAIWU.ordinal()) {
            view = LayoutInflater.from(activity).inflate(R.layout.shaiwuitem_ex, parent, false);
            holder = new ShaiWuViewHolder(view);
            return holder;
        }

        // Any other view type, including the -1 from getItemViewType, gets a holder around a bare
        // View. None of the instanceof branches in onBindViewHolder matches it, so that row stays
        // empty.
        return new RecyclerView.ViewHolder(new View(activity)) {};
    }

    @Override
    public int getItemViewType(int position) {
        // Traced: type 1 gives GOODS (ordinal 0). Otherwise the article's own type decides: 5
        // gives BAOLIAO (2), 1 gives SHAIWU (3) and anything else gives ARTICLE (1). An entry that
        // is not type 1 and has no article gives -1.
        if (list_data.get(position).type == 1)
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_GOODS.ordinal();
        else {
            if (list_data.get(position).article != null) {
                if (list_data.get(position).article.getType() == 5)
                    return Item_Type.RECYCLEVIEW_ITEM_TYPE_BAOLIAO.ordinal();
                else if (list_data.get(position).article.getType() == 1)
                    return Item_Type.RECYCLEVIEW_ITEM_TYPE_SHAIWU.ordinal();
                else
                    return Item_Type.RECYCLEVIEW_ITEM_TYPE_ARTICLE.ordinal();
            }
            else return -1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A recycled view may be the row whose menu was open. Closing it here keeps `recyclers`
        // from pointing at a row that now shows other data.
        closeMenu();
        // The branch order matters little because the four holder classes are unrelated. Each
        // branch reads only the fields that its own layout provides.
        if (holder instanceof ShaiWuViewHolder) {
            final DataInfo.ObjBean item = list_data.get(position).article;
            // The main content is sized to the full screen width, so the slide area sits beyond
            // it. The handlers that follow are recreated on every bind, and they read the holder
            // rather than capturing the position.
            ShaiWuViewHolder viewHolder = (ShaiWuViewHolder) holder;
            ((ShaiWuViewHolder) holder).ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            ((ShaiWuViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While a menu is open, a tap on the row body only closes it. Otherwise the
                    // current layout position is reported, which stays correct after inserts or
                    // removals shift the rows.
                    if (menuIsOpen())
                        closeMenu();
                    else {
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(view, subscript);
                    }
                }
            });
            ((ShaiWuViewHolder) holder).slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not remove anything here; it only reports the tap, and the
                    // listener decides what happens.
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v, subscript);
                }
            });
            // In edit mode the background is chosen from the entry's flag: 1 is checked and any
            // other value is unchecked. Outside edit mode the check image is removed from layout
            // entirely.
            if (editstate == 1) {
                if (list_data.get(position).ischecked == 1)
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.checked);
                else
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.check);
                viewHolder.checkbtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkbtn.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams  imageParams=viewHolder.image.getLayoutParams();
            // The image is square with a side of 31% of the screen width. For example, 1080 px
            // gives (int)334.8 = 334 px for both width and height.
            imageParams.width=(int)(DisplayUtil.getMobileWidth(activity)*0.31);
            imageParams.height=(int)( DisplayUtil.getMobileWidth(activity)*0.31);
            viewHolder. image.setLayoutParams(imageParams);
            // The cover is preferred. Without one, the first entry of the comma-separated picture
            // list is used, so "a.jpg,b.jpg" gives "a.jpg".
            String imgurl=item.getCover();
            if (imgurl==null&&item.getPictrue()!=null)
                imgurl=item.getPictrue().split(",")[0];
            // A bare file name has no "http" in it, so it gets the download base path in front of
            // it before loading.
            if (imgurl != null && !imgurl.contains("http"))
                imgurl="https://files.example/data/download/"+imgurl;
            if(imgurl!=null&&!imgurl.contains("http"))
                imgurl="https:"+imgurl;
            // Rounded corners with radius 8, and defaultbg shown when loading fails. The same
            // options are reused below for the avatar.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.getTitle());
            Glide.with(activity).load(item.getHeadImg()).apply(options).into(viewHolder.headima);
            viewHolder.nickname.setText(item.getNickname());
            // Concatenating with "" turns the number into text. Passing an int to setText would
            // instead be read as a string resource id.
            viewHolder.comment_num.setText(item.getReadNum() + "");
            // A recycled holder still holds the previous row's tags, so they are cleared first.
            // Then one tagitem is inflated per comma-separated keyword, so "a,b" produces two
            // tags.
            viewHolder.ll_tags.removeAllViews();
            if (item.getKeyword() != null) {
                String ks[] = item.getKeyword().split(",");
                for (String t : ks) {
                    View view = View.inflate(activity, R.layout.tagitem, null);
                    TextView tv = view.findViewById(R.id.tag);
                    tv.setText(t);
                    viewHolder.ll_tags.addView(view);
                }
            }

        } else if (holder instanceof BaoLiaoViewHolder) {
            final DataInfo.ObjBean item = list_data.get(position).article;
            // The wiring, edit-mode check and image sizing repeat the ShaiWu branch. This layout
            // adds price, date and source.
            BaoLiaoViewHolder viewHolder = (BaoLiaoViewHolder) holder;
            ((BaoLiaoViewHolder) holder).ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            ((BaoLiaoViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuIsOpen())
                        closeMenu();
                    else {
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(view, subscript);
                    }
                }
            });
            ((BaoLiaoViewHolder) holder).slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v, subscript);
                }
            });
            if (editstate == 1) {
                if (list_data.get(position).ischecked == 1)
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.checked);
                else
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.check);
                viewHolder.checkbtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkbtn.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams  imageParams=viewHolder.image.getLayoutParams();
            imageParams.width=(int)(DisplayUtil.getMobileWidth(activity)*0.31);
            imageParams.height=(int)( DisplayUtil.getMobileWidth(activity)*0.31);
            viewHolder. image.setLayoutParams(imageParams);
            // The image is chosen and prefixed exactly as in the ShaiWu branch: cover first, then
            // the first picture, then the base path for bare names.
            String imgurl=item.getCover();
            if (imgurl==null&&item.getPictrue()!=null)
                imgurl=item.getPictrue().split(",")[0];
            if (imgurl != null && !imgurl.contains("http"))
                imgurl="https://files.example/data/download/"+imgurl;
            if(imgurl!=null&&!imgurl.contains("http"))
                imgurl="https:"+imgurl;
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.getTitle());
            // The price line appears only when a description exists. An isExpire of exactly 1
            // turns it gray with an expired prefix. A null isExpire is checked before unboxing and
            // counts as not expired, which shows red.
            if (item.getPriceDes() != null) {
                viewHolder.price.setVisibility(View.VISIBLE);
                if (item.getIsExpire() != null && item.getIsExpire() == 1) {
                    viewHolder.price.setTextColor(Color.GRAY);
                    viewHolder.price.setText("已过期｜" + item.getPriceDes());
                } else {
                    viewHolder.price.setTextColor(Color.RED);
                    viewHolder.price.setText(item.getPriceDes());
                }
            } else {
                viewHolder.price.setVisibility(View.GONE);
            }
            // Shows how long ago the article was added, as computed by TimeUtil.getSpaceTime.
            viewHolder.date.setText(TimeUtil.getSpaceTime(item.getAddtime()));
            // Visibility is set in both cases, because a recycled row may have been hidden for an
            // earlier entry.
            if (item.source==null)
                viewHolder.shoptype.setVisibility(View.GONE);
            else{
                viewHolder.shoptype.setVisibility(View.VISIBLE);
                viewHolder.shoptype.setText(item.source);
            }
            viewHolder.comment_num.setText(item.getReadNum() + "");
            // The tag container is cleared and rebuilt from the keywords, as in the ShaiWu branch.
            viewHolder.ll_tags.removeAllViews();
            if (item.getKeyword() != null) {
                String ks[] = item.getKeyword().split(",");
                for (String t : ks) {
                    View view = View.inflate(activity, R.layout.tagitem, null);
                    TextView tv = view.findViewById(R.id.tag);
                    tv.setText(t);
                    viewHolder.ll_tags.addView(view);
                }
            }
        } else if (holder instanceof ArticleViewHolder) {
            final DataInfo.ObjBean article = list_data.get(position).article;
            ArticleViewHolder holderRightText = (ArticleViewHolder) holder;
            // The check image is handled the same way as in the other branches. Here it simply
            // runs before the click wiring, and nothing depends on that order.
            if (editstate == 1) {
                if (list_data.get(position).ischecked == 1)
                    holderRightText.checkbtn.setBackgroundResource(R.drawable.checked);
                else
                    holderRightText.checkbtn.setBackgroundResource(R.drawable.check);
                holderRightText.checkbtn.setVisibility(View.VISIBLE);
            } else {
                holderRightText.checkbtn.setVisibility(View.GONE);
            }
            ((ArticleViewHolder) holder).ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            ((ArticleViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuIsOpen())
                        closeMenu();
                    else {
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(view, subscript);
                    }
                }
            });
            ((ArticleViewHolder) holder).slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v, subscript);
                }
            });
            holderRightText.ll_iv.getLayoutParams();
            // Values without "http" are treated as file names and prefixed with the matching
            // download path.
            String imgstr = article.getCover();
            // Only the cover is used here, with no fallback to the picture list; a null cover
            // stays null.
            if (imgstr != null && !imgstr.contains("http"))
                imgstr = "https://files.example/data/download/" + imgstr;
            holderRightText.shuoshuo.setText(article.getTitle());
            holderRightText.nickname.setText(article.getNickname());
            // The avatar also takes a base path when it lacks "http", but a different one from the
            // cover's: the head path.
            String headimg = article.getHeadImg();
            if (headimg != null && !headimg.contains("http"))
                headimg= "https://files.example/data/head/" + article.getHeadImg();
            // The cover is loaded with center-crop options, while the avatar is loaded without any
            // options.
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            Glide.with(activity).load(headimg).into(holderRightText.headima);
            Glide.with(activity).load(imgstr).apply(options).into(holderRightText.ll_iv);
            holderRightText.time.setText(TimeUtil.getSpaceTime(article.getAddtime()));
            // Both counts are formatted into string resources, so their wording and the number's
            // placement come from the resource text.
            holderRightText.zan_num.setText(String.format(activity.getResources().getString(R.string.zan), article.getUpCount()));
            holderRightText.pinglun_num.setText(String.format(activity.getString(R.string.readnum), article.getReadNum()));
            // The delete icon gets this row's position as its tag and is then hidden, so it takes
            // no taps in this list.
            holderRightText.iv_delete.setTag(position);
            holderRightText.iv_delete.setVisibility(View.GONE);
            // The bind position is stored under the R.id.headima key. A tap on the avatar opens
            // Other_Activity with the author's id in the "uid" extra.
            holderRightText.headima.setTag(R.id.headima, position);
            holderRightText.headima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.headima);
                    // The uid comes from the article captured at bind time, not from the stored
                    // tag. Because the listener is replaced on every bind, it matches the current
                    // entry.
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", article.getUid());
                    activity.startActivity(intent);
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            // Goods rows share the wiring, edit-mode check and square image with the article rows.
            // Their data comes from `goods` rather than `article`.
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ((ItemViewHolder) holder).ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            ((ItemViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuIsOpen())
                        closeMenu();
                    else {
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(view, subscript);
                    }
                }
            });
            ((ItemViewHolder) holder).slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v, subscript);
                }
            });
            if (editstate == 1) {
                if (list_data.get(position).ischecked == 1)
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.checked);
                else
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.check);
                viewHolder.checkbtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkbtn.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams  imageParams=viewHolder.image.getLayoutParams();
            imageParams.width=(int)(DisplayUtil.getMobileWidth(activity)*0.31);
            imageParams.height=(int)( DisplayUtil.getMobileWidth(activity)*0.31);
            viewHolder. image.setLayoutParams(imageParams);
            Shop_Goods_Detail item = list_data.get(position).goods;
            String imgurl=item.getCover();
            if (imgurl==null)
                imgurl=item.getPict_url();
            if (imgurl==null)
                imgurl=item.getSmallImages();
            if (imgurl!=null&&!imgurl.contains("http"))
                imgurl="https:"+imgurl;
            if (imgurl!=null&&imgurl.contains(","))
                imgurl=imgurl.split(",")[0];
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.getTitle());
            // A coupon shows only when the amount is non-null and above zero, with a coupon suffix
            // after it. A presale deposit that is non-null and not "0" then becomes the price, and
            // the presale-price label goes on oldprice. Otherwise the final price shows over a
            // struck-through list price.
            if (item.getCoupon_amount() != null && item.getCoupon_amount() > 0) {
                viewHolder.couponinfo.setVisibility(View.VISIBLE);
                viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
                viewHolder.quantext.setVisibility(View.VISIBLE);
                if (item.getPresale_deposit() != null && !item.getPresale_deposit().equals("0")) {
                    viewHolder.tag.setText("定金");
                    viewHolder.tag.setVisibility(View.VISIBLE);
                    viewHolder.price.setText(item.getPresale_deposit());
                    viewHolder.oldprice.setText("预售价¥" + Utils.getPriceLeft(item.getZk_final_price()));
                    viewHolder.oldprice.setVisibility(View.VISIBLE);
                    viewHolder.presale.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                    viewHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
                    viewHolder.oldprice.setVisibility(View.VISIBLE);
                    // setFlags replaces all of the paint's flags, so this sets exactly
                    // strike-through plus anti-aliasing.
                    viewHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.presale.setVisibility(View.GONE);
                    viewHolder.tag.setVisibility(View.GONE);
                }
            } else {
                // Without a coupon the final price and the struck list price are set first. A
                // deposit then overrides both texts in the same way as in the coupon branch.
                viewHolder.couponinfo.setVisibility(View.GONE);
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                viewHolder.oldprice.setVisibility(View.VISIBLE);
                viewHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
                viewHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if (item.getPresale_deposit() != null && !item.getPresale_deposit().equals("0")) {
                    viewHolder.tag.setText("定金");
                    viewHolder.tag.setVisibility(View.VISIBLE);
                    viewHolder.price.setText(item.getPresale_deposit());
                    viewHolder.oldprice.setText("预售价¥" + Utils.getPriceLeft(item.getZk_final_price()));
                    viewHolder.oldprice.setVisibility(View.VISIBLE);
                    viewHolder.presale.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.presale.setVisibility(View.GONE);
                    viewHolder.tag.setVisibility(View.GONE);

                }
            }
            // user_type picks the shop label: 0, 1, 2 and 3 each give their own text, and other
            // values set no label. For 2 the price becomes zk_final_price after the branches
            // above, which overrides a deposit price, and an owner of "g" in either case picks a
            // separate label.
            if (item.getUser_type() == 0)
                viewHolder.shoptype.setText("淘宝");
            else if (item.getUser_type() == 1)
                viewHolder.shoptype.setText("天猫");
            else if (item.getUser_type() == 2) {
                viewHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
                viewHolder.tag.setVisibility(View.GONE);
                if (item.getOwner() != null && item.getOwner().equalsIgnoreCase("g"))
                    viewHolder.shoptype.setText("京东自营");
                else
                    viewHolder.shoptype.setText("京东");
            } else if (item.getUser_type() == 3)
                viewHolder.shoptype.setText("拼多多");
            // The shop title is used when it is non-empty; otherwise the nick is shown.
            if (item.getShop_title() != null && !item.getShop_title().equals(""))
                viewHolder.shoptitle.setText(item.getShop_title());
            else
                viewHolder.shoptitle.setText(item.getNick());

            // Volume shows only above 100, so exactly 100 gives an empty text.
            if (item.getVolume() > 100)
                viewHolder.volume.setText("月售:" + item.getVolume());
            else
                viewHolder.volume.setText("");

            // Repay details appear when currRepayPrice is non-null and non-zero, with its value
            // formatted by Utils.getPriceLeft.
            if (item.getCurrRepayPrice() != null && item.getCurrRepayPrice() != 0) {
                viewHolder.repayinfo.setVisibility(View.VISIBLE);
                viewHolder.maxreplay.setVisibility(View.VISIBLE);
                viewHolder.maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice()) + "元");
            } else {
                viewHolder.repayinfo.setVisibility(View.GONE);
                viewHolder.maxreplay.setVisibility(View.GONE);
            }
            // This check runs after the repay block and hides repayinfo, so a subsidy or amount
            // takes precedence. When both are set, the subsidy text wins. For example, a subsidy
            // of 0 and an amount of 5 give the deductible text built from the amount.
            if ((item.getTlj_subsidy() != null && item.getTlj_subsidy() != 0) || (item.getTlj_amount() != null && item.getTlj_amount() != 0)) {
                viewHolder.repayinfo.setVisibility(View.GONE);
                viewHolder.repaysidy.setVisibility(View.VISIBLE);
                if (item.getTlj_subsidy() != null && item.getTlj_subsidy() != 0) {
                    viewHolder.subsidy.setVisibility(View.VISIBLE);
                    viewHolder.repaysidy.setText("补贴" + Utils.getPriceLeft(item.getTlj_subsidy()) + "元");
                } else {
                    viewHolder.subsidy.setVisibility(View.GONE);
                    viewHolder.repaysidy.setText("可抵扣" + Utils.getPriceLeft(item.getTlj_amount()) + "元");
                }
            } else {
                viewHolder.repaysidy.setVisibility(View.GONE);
                viewHolder.subsidy.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the views of the shaiwuitem_ex row, looked up once per inflated view so that binding
     * does no further searching.
     */
    public class ShaiWuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView nickname;
        public LinearLayout ll_main;
        public LinearLayout slide;
        public ImageView image;
        public TextView price;
        public TextView zheinfo;
        public TextView couponamount;
        public TextView maxreplay;
        public TextView comment_num;
        public TextView oldprice;
        public TextView quantext;
        public TextView tag;
        public TextView buybtn;
        public LinearLayout ll_tags;
        public ImageView checkbtn;
        public ImageView headima;

        /**
         * Casting the root to RecyclerItemView fails with ClassCastException if the layout's root
         * is another view type. Registering the adapter is what lets this row report menu and
         * touch events.
         */
        public ShaiWuViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            couponamount = view.findViewById(R.id.couponamount);
            maxreplay = view.findViewById(R.id.maxrepay);
            oldprice = view.findViewById(R.id.oldprice);
            quantext = view.findViewById(R.id.quantext);
            ll_tags = view.findViewById(R.id.ll_tags);
            zheinfo = view.findViewById(R.id.zheinfo);
            tag = view.findViewById(R.id.tag);
            comment_num = view.findViewById(R.id.comment_num);
            checkbtn = view.findViewById(R.id.checkbtn);
            ll_main = view.findViewById(R.id.ll_main);
            slide = view.findViewById(R.id.slide);
            nickname = view.findViewById(R.id.nickname);
            headima=view.findViewById(R.id.headima);

            ((RecyclerItemView) view).setSlidingButtonListener(CollectRecyclerViewAdapter.this);
        }
    }

    /**
     * Holds the views of the baoliaoitem_ex row, including shoptype and date, which the ShaiWu
     * holder lacks.
     */
    public class BaoLiaoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout ll_main;
        public LinearLayout slide;
        public ImageView image;
        public TextView price;
        public TextView zheinfo;
        public TextView couponamount;
        public TextView maxreplay;
        public TextView comment_num;
        public TextView oldprice;
        public TextView quantext;
        public TextView tag;
        public TextView buybtn;
        public LinearLayout ll_tags;
        public TextView shoptype;
        public ImageView checkbtn;
        public TextView date;
        /**
         * Also registers the adapter on its RecyclerItemView root, so that touches on this row
         * take part in closing other rows' menus.
         */
        public BaoLiaoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            couponamount = view.findViewById(R.id.couponamount);
            shoptype=view.findViewById(R.id.shoptype);
            maxreplay = view.findViewById(R.id.maxrepay);
            oldprice = view.findViewById(R.id.oldprice);
            quantext = view.findViewById(R.id.quantext);
            ll_tags = view.findViewById(R.id.ll_tags);
            zheinfo = view.findViewById(R.id.zheinfo);
            tag = view.findViewById(R.id.tag);
            comment_num = view.findViewById(R.id.comment_num);
            checkbtn = view.findViewById(R.id.checkbtn);
            ll_main = view.findViewById(R.id.ll_main);
            slide = view.findViewById(R.id.slide);
            date=view.findViewById(R.id.date);
            ((RecyclerItemView) view).setSlidingButtonListener(CollectRecyclerViewAdapter.this);
        }
    }
    /**
     * Its fields are private, but the enclosing adapter can still read them, because Java lets an
     * outer class access an inner class's private members.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_main;
        public LinearLayout slide;
        private ImageView iv_delete;
        private ImageView headima;
        private TextView nickname;
        private TextView weizhi;
        private TextView time;
        private TextView shuoshuo;
        private TextView pinglun_num;
        private TextView zan_num;
        private ImageView iv_gz;
        private ImageView ll_iv;
        private ImageView checkbtn;

        /**
         * ll_iv is bound to R.id.image, which is the view the bind code loads the cover into.
         */
        public ArticleViewHolder(View itemView) {
            super(itemView);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            headima = itemView.findViewById(R.id.headima);
            nickname = itemView.findViewById(R.id.nickname);
            weizhi = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            shuoshuo = itemView.findViewById(R.id.content);
            pinglun_num = itemView.findViewById(R.id.pinglun_num);
            zan_num = itemView.findViewById(R.id.zan_num);
            ll_iv = itemView.findViewById(R.id.image);
            checkbtn=itemView.findViewById(R.id.checkbtn);
            ll_main = itemView.findViewById(R.id.ll_main);
            slide = itemView.findViewById(R.id.slide);
            ((RecyclerItemView) itemView).setSlidingButtonListener(CollectRecyclerViewAdapter.this);
        }
    }

    /**
     * Holds the views of the goodsitem_ex row, including the coupon, presale, repay and subsidy
     * views that only goods rows use.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView presale;
        public LinearLayout ll_main;
        public LinearLayout slide;
        public ImageView image;
        public TextView title;
        public LinearLayout couponinfo;
        public TextView price;
        public View repayinfo;
        public TextView couponamount;
        public TextView shoptitle;
        public TextView maxreplay;
        public TextView oldprice;
        public TextView quantext;
        public TextView tag;
        public ImageView repaysign;
        public TextView repaysidy;
        public TextView volume;
        public TextView subsidy;
        public TextView buybtn;
        public TextView shoptype;
        public ImageView checkbtn;

        /**
         * ll_main and slide are looked up through itemView. super(view) has just set itemView, so
         * it is the same root as view.
         */
        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            couponinfo = view.findViewById(R.id.couponinfo);
            price = view.findViewById(R.id.price);
            couponamount = view.findViewById(R.id.couponamount);
            shoptype = view.findViewById(R.id.shoptype);
            shoptitle = view.findViewById(R.id.shoptitle);
            volume = view.findViewById(R.id.volume);
            maxreplay = view.findViewById(R.id.maxrepay);
            oldprice = view.findViewById(R.id.oldprice);
            quantext = view.findViewById(R.id.quantext);
            tag = view.findViewById(R.id.tag);
            repaysign = view.findViewById(R.id.repaysign);
            repaysidy = view.findViewById(R.id.repaysidy);
            repayinfo = view.findViewById(R.id.repayinfo);
            subsidy = view.findViewById(R.id.subsidy);
            presale = view.findViewById(R.id.presale);
            checkbtn = view.findViewById(R.id.checkbtn);
            ll_main = itemView.findViewById(R.id.ll_main);
            slide = itemView.findViewById(R.id.slide);
            ((RecyclerItemView) itemView).setSlidingButtonListener(CollectRecyclerViewAdapter.this);
        }
    }
}
