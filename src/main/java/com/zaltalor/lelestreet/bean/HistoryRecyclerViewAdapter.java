/*
 * Adapts a mixed list of history entries into RecyclerView rows, picking one of five layouts per
 * entry: goods, three kinds of article, and date separators. getItemViewType maps each entry's
 * type fields to an Item_Type ordinal, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the same list position. Every non-date row is a sliding
 * RecyclerItemView that reports back to this adapter, and the adapter keeps at most one open row
 * in a shared field so it can close it on later touches, taps and rebinds. Row taps and
 * delete-button taps go to an onSlidingViewClickListener; an edit state and per-entry flags drive
 * the check buttons.
 */
package com.zaltalor.lelestreet.bean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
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

public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements RecyclerItemView.onSlidingButtonListener {



    /**
     * Backing entries; may be null, in which case getItemCount reports zero rows. It is replaced
     * only by reference, so any change is visible only after the caller notifies the adapter.
     */
    private List<responseModel.DataListBean> list_data;

    /**
     * Stored by setOnItemClickListener but not read by any method here; row clicks go through
     * onSvcl instead.
     */
    private MyOnItemClickListener listener;
    /**
     * Used as the Context for inflating layouts, loading images with Glide, reading resources and
     * starting activities.
     */
    private Activity activity;
    /**
     * Receives row taps and delete taps. The click handlers call it without a null check, so it
     * must be set before the user can tap a bound row.
     */
    private onSlidingViewClickListener onSvcl;
    /**
     * The one row whose sliding menu is currently open, or null when none is. menuIsOpen,
     * closeMenu and the touch callbacks all read or reset this single slot.
     */
    private RecyclerItemView recyclers;

    /**
     * Value 1 turns on edit mode, which shows the check button on each goods or article row; any
     * other value hides it.
     */
    private int editstate;

    /**
     * Only signals the removal to RecyclerView; the entry itself is not taken out of list_data
     * here.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Clearing the slot afterwards makes menuIsOpen report false, so the next tap on a row is
        // treated as a normal click.
        if(recyclers != null)recyclers.closeMenu();
        recyclers = null;
    }

    /**
     * True exactly when a row has recorded itself through onMenuIsOpen and has not been closed
     * since.
     */
    public Boolean menuIsOpen()
    {
        if(recyclers!=null)
        {
            return true;
        }
        return false;
    }


    /**
     * The given listener receives both row taps and delete-button taps from every sliding row
     * type.
     */
    public void setOnSlidListener(onSlidingViewClickListener listener)
    {
         onSvcl=listener;
    }

    /**
     * Takes effect only for rows bound after the call, because the check button's visibility is
     * decided in onBindViewHolder.
     */
    public void setEditstate(int editstate)
    {
        this.editstate=editstate;
    }


    /**
     * Sets every entry's ischecked to the given value, for example 1 to select all in edit mode.
     * No view is refreshed here, so rows show the new state only after they are rebound.
     */
    public void changeAll(int ischeck)
    {
        for(responseModel.DataListBean bean:list_data)
        {
            bean.ischecked=ischeck;
        }

    }

    /**
     * Called by a RecyclerItemView when its menu opens; the cast relies on that view being a
     * RecyclerItemView.
     */
    @Override
    public void onMenuIsOpen(View view) {
        // Overwrites any earlier slot, so only the most recently opened row is remembered.
        recyclers = (RecyclerItemView) view;
    }

    /**
     * Called when a touch starts or moves on a sliding row.
     */
    @Override
    public void onDownOrMove(RecyclerItemView slidingButtonView) {
        // Touching a row other than the open one closes the open menu; touching the open row
        // itself leaves it alone so it can be slid shut or used.
        if(menuIsOpen()){
            if(recyclers != slidingButtonView){
                closeMenu();
            }
        }
    }

    /**
     * The list is kept by reference, not copied, so the caller and the adapter share the same
     * entries.
     */
    public HistoryRecyclerViewAdapter(List<responseModel.DataListBean> list_data, Activity activity){
        this.list_data=list_data;
        this.activity=activity;
    }

    /**
     * Swaps the backing list without notifying RecyclerView; a notify call is needed afterwards
     * for the rows to change.
     */
    public  void updateListData(List<responseModel.DataListBean> list_data)
    {
        this.list_data=list_data;
    }

    /**
     * The stored listener is not used by the binding code in this adapter.
     */
    public  void setOnItemClickListener(MyOnItemClickListener listener)
    {
        this.listener=listener;
    }

    //定义枚举，标识不同的类型
    public enum Item_Type{ RECYCLEVIEW_ITEM_TYPE_GOODS, RECYCLEVIEW_ITEM_TYPE_ARTICLE,RECYCLEVIEW_ITEM_TYPE_BAOLIAO,RECYCLEVIEW_ITEM_TYPE_SHAIWU,RECYCLEVIEW_ITEM_TYPE_DATE}


    /**
     * A null list is treated as empty instead of failing.
     */
    @Override
    public int getItemCount() {
        return list_data == null ? 0 :list_data.size();
    }


    /**
     * The viewType values come from getItemViewType as Item_Type ordinals, so both methods must
     * keep using ordinal() for the numbers to line up.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Goods rows use the goods layout and ItemViewHolder; the three article kinds and the date
        // separator each get their own layout and holder below.
        if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_GOODS.ordinal())
        {
            view =LayoutInflater.from(activity).inflate(R.layout.goodsitem_ex,parent,false);

            return new ItemViewHolder(view);
        }else if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_ARTICLE.ordinal())
        {
            view =LayoutInflater.from(activity).inflate(R.layout.article_item_ex,parent,false);

            return new ArticleViewHolder(view);
        } else if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_BAOLIAO.ordinal())
        {
            view =LayoutInflater.from(activity).inflate(R.layout.baoliaoitem_ex,parent,false);

            return new BaoLiaoViewHolder(view);
        }else if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_SHAIWU.ordinal())
        {
            view =LayoutInflater.from(activity).inflate(R.layout.shaiwuitem_ex,parent,false);

            return new ShaiWuViewHolder(view);
        }else if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_DATE.ordinal())
        {
            view =LayoutInflater.from(activity).inflate(R.layout.history_date_item,parent,false);

            return new DateViewHolder(view);
        }
        else return new RecyclerView.ViewHolder(new View(activity)) {};

    }

    //通过判断显示类型，来创建不同的View
    @Override
    public int getItemViewType(int position) {
        // type 1 is goods, type 2 is an article split further by article.getType(), and type -1 is
        // a date separator. Any other type, or a type-2 entry with no article, yields -1, which
        // becomes an empty row.
        if ( list_data.get(position).type == 1) {
            return  Item_Type.RECYCLEVIEW_ITEM_TYPE_GOODS.ordinal();
        } else if (list_data.get(position).type == 2) {
            // Guards the getType() calls below; without it a type-2 entry lacking an article would
            // throw here.
            if(list_data.get(position).article==null) return -1;

            if(list_data.get(position).article.getType()==5)
            {
                return Item_Type.RECYCLEVIEW_ITEM_TYPE_BAOLIAO.ordinal();
            }else if(list_data.get(position).article.getType()==1)
            {
                return Item_Type.RECYCLEVIEW_ITEM_TYPE_SHAIWU.ordinal();
            }else
                return Item_Type.RECYCLEVIEW_ITEM_TYPE_ARTICLE.ordinal();
        }else if(list_data.get(position).type==-1)
        {
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_DATE.ordinal();
        }
        return -1;

    }

    /**
     * Branches on the runtime holder class, so each branch assumes the entry at this position has
     * the field that layout needs: goods for ItemViewHolder, article for the three article
     * holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any open sliding menu is closed whenever a row is bound, so a recycled view can't keep a
        // menu open for a different entry.
        closeMenu();
        // Date rows show a label for today and otherwise the formatted date of the entry.
        if(holder instanceof DateViewHolder)
        {
            // Today's date is formatted with the same helper as the entry date, so the two strings
            // can be compared directly.
            String curdate=TimeUtil.getDateTimeFromMillisecond(System.currentTimeMillis());
            DateViewHolder viewHolder=((DateViewHolder)holder);
            // Both sides use TimeUtil's formatting, so any entry time within the same formatted
            // day matches and shows the "today" label.
            if(TimeUtil.getDateTimeFromMillisecond(list_data.get(position).date).equals(curdate))
            {
                viewHolder.date.setText("今天");
            }else
            {
                String date=TimeUtil.getDateTimeFromMillisecond(list_data.get(position).date);
                // When the first four characters match today's string, the year and its dash are
                // dropped from the shown date.
                if(date.substring(0,4).equals(curdate.substring(0,4)))
                {
                    // Drops the first five characters, the four compared above plus the separator
                    // that follows them.
                    date=date.substring(5);
                }
                viewHolder.date.setText(date);
            }

        }
       else if(holder instanceof  ShaiWuViewHolder)
        {
            // Shaiwu rows are article entries whose article type is 1; item is final so the
            // listeners below could capture it.
            final DataInfo.ObjBean item=list_data.get(position).article;

            final ShaiWuViewHolder viewHolder=((ShaiWuViewHolder)holder);
            // Forces the main content to the full screen width, independent of the width
            // RecyclerView gives the row.
            viewHolder.ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            // A tap while any menu is open only closes that menu; otherwise it is forwarded as an
            // item click.
            viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(menuIsOpen()){
                        closeMenu();
                    }else
                    {
                        // The position is read at click time instead of using the bound position,
                        // so it reflects where the holder sits in the current layout.
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(v,subscript);
                    }
                }
            });

            // The slide area's tap is reported as a delete request for this row's current layout
            // position.
            viewHolder.slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v,subscript);
                }
            });
            // In edit mode the check button's drawable follows the entry's ischecked flag, where 1
            // means checked; outside edit mode the button is removed from layout.
            if(editstate==1)
            {
                if(list_data.get(position).ischecked==1)
                {
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.checked);
                }else
                {
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.check);
                }
                viewHolder.checkbtn.setVisibility(View.VISIBLE);
            }else
            {
                viewHolder.checkbtn.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams vParam2s = viewHolder.image.getLayoutParams();
            // The thumbnail is square, 31 percent of the screen width on each side; on a
            // 1080-pixel screen that is 334 pixels after the cast truncates 334.8.
            vParam2s.width = (int) (0.31*DisplayUtil.getMobileWidth(activity));
            vParam2s.height = (int) (0.31*DisplayUtil.getMobileWidth(activity));
            viewHolder.image.setLayoutParams(vParam2s);

            // The cover is preferred; without one, the first comma-separated entry of the picture
            // list is used, so a list "a.jpg,b.jpg" yields "a.jpg".
            String imgurl = item.getCover();

            if(imgurl==null&&item.getPictrue()!=null)
            {
                imgurl=item.getPictrue().split(",")[0];

            }
            // Values without "http" anywhere are treated as relative paths and given the fixed
            // download prefix.
            if(imgurl!=null&&!imgurl.contains("http"))
                imgurl= "https://file.sample-app.example/data/download/"+imgurl ;
            if(imgurl!=null&&!imgurl.contains("http"))
            {
                imgurl="https:"+imgurl;
            }

            // Thumbnails are drawn with 8-pixel rounded corners and fall back to the default
            // background image if loading fails.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                    .error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.getTitle());
            // The avatar is loaded with the same rounded, fallback options as the thumbnail.
            Glide.with(activity).load(item.getHeadImg()).apply(options).into(viewHolder.headima);
            viewHolder.nickname.setText(item.getNickname());
            // Concatenating with an empty string turns the read count into text for setText.
            viewHolder.comment_num.setText(""+item.getReadNum());

            // Holders are reused, so old tag views must be removed first or tags from earlier rows
            // would pile up.
            viewHolder.ll_tags.removeAllViews();
            if(item.getKeyword()!=null)
            {

                // One tag view is inflated per comma-separated keyword, so "a,b" adds two tags; a
                // null keyword string leaves the container empty.
                String[] tags=item.getKeyword().split(",");
                for(String tag:tags)
                {

                    View view = View.inflate(activity,R.layout.tagitem, null);
                    TextView tv=(TextView)view.findViewById(R.id.tag);
                    tv.setText(tag);
                    viewHolder.ll_tags.addView(view);
                }
            }

        }
        else if (holder instanceof  BaoLiaoViewHolder)
        {
            // Baoliao rows are article entries whose article type is 5, and they share the width,
            // click, edit-mode and thumbnail handling of the shaiwu branch.
            final DataInfo.ObjBean item=list_data.get(position).article;
            final BaoLiaoViewHolder viewHolder=((BaoLiaoViewHolder)holder);

            // Main content is stretched to the full screen width, as in the other sliding rows.
            viewHolder.ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(menuIsOpen()){
                        closeMenu();
                    }else
                    {
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(v,subscript);
                    }
                }
            });
            viewHolder.slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v,subscript);
                }
            });
            // Check button handling in edit mode matches the shaiwu branch: drawable from
            // ischecked, hidden when not editing.
            if(editstate==1)
            {
                if(list_data.get(position).ischecked==1)
                {
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.checked);
                }else
                {
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.check);
                }
                viewHolder.checkbtn.setVisibility(View.VISIBLE);
            }else
            {
                viewHolder.checkbtn.setVisibility(View.GONE);
            }
            // Same square thumbnail sizing as the shaiwu branch, 31 percent of the screen width.
            ViewGroup.LayoutParams vParam2s = viewHolder.image.getLayoutParams();
            vParam2s.width = (int) (0.31*DisplayUtil.getMobileWidth(activity));
            vParam2s.height = (int) (0.31*DisplayUtil.getMobileWidth(activity));

            viewHolder.image.setLayoutParams(vParam2s);

            String imgurl = item.getCover();

            if(imgurl==null&&item.getPictrue()!=null)
            {
                imgurl=item.getPictrue().split(",")[0];

            }
            if(imgurl!=null&&!imgurl.contains("http"))
                imgurl="https://file.sample-app.example/data/download/"+imgurl ;
            if(imgurl!=null&&!imgurl.contains("http"))
            {
                imgurl="https:"+imgurl;
            }
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                    .error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.getTitle());
            // The price line appears only when a price description exists.
            if(item.getPriceDes()!=null)
            {
                viewHolder.price.setVisibility(View.VISIBLE);
                // isExpire equal to 1 shows the price in gray behind an expired prefix; null or
                // any other value shows it in red.
                if(item.getIsExpire()!=null&&item.getIsExpire()==1)
                {
                    viewHolder.price.setTextColor(Color.GRAY);
                    viewHolder.price.setText("已过期｜" + item.getPriceDes());
                }else
                {
                    viewHolder.price.setTextColor(Color.RED);
                    viewHolder.price.setText(item.getPriceDes());

                }
            }else
            {
                viewHolder.price.setVisibility(View.GONE);

            }

            // The add time is shown as a relative span produced by TimeUtil.getSpaceTime.
            viewHolder.date.setText(TimeUtil.getSpaceTime(item.getAddtime()));

            // The source label is hidden when no source is set, so a recycled row does not keep a
            // previous entry's label.
            if(item.source==null)
            {
                viewHolder.shoptype.setVisibility(View.GONE);
            }else
            {
                viewHolder.shoptype.setVisibility(View.VISIBLE);
                viewHolder.shoptype.setText(item.source);
            }
            viewHolder.comment_num.setText(""+item.getReadNum());
            // Tags are rebuilt from the keyword list exactly as in the shaiwu branch.
            viewHolder.ll_tags.removeAllViews();
            if(item.getKeyword()!=null)
            {

                String[] tags=item.getKeyword().split(",");
                for(String tag:tags)
                {

                    View view = View.inflate(activity,R.layout.tagitem, null);
                    TextView tv=(TextView)view.findViewById(R.id.tag);
                    tv.setText(tag);
                    viewHolder.ll_tags.addView(view);
                }
            }


        }
       else if (holder instanceof  ArticleViewHolder)
        {
            // Generic article rows cover any type-2 entry whose article type is neither 1 nor 5.
            final DataInfo.ObjBean article=list_data.get(position).article;
            final ArticleViewHolder holderRightText=((ArticleViewHolder)holder);
            // Edit-mode check handling matches the other sliding rows.
            if(editstate==1)
            {
                if(list_data.get(position).ischecked==1)
                {
                    holderRightText.checkbtn.setBackgroundResource(R.drawable.checked);
                }else
                {
                    holderRightText.checkbtn.setBackgroundResource(R.drawable.check);
                }
                holderRightText.checkbtn.setVisibility(View.VISIBLE);
            }else
            {
                holderRightText.checkbtn.setVisibility(View.GONE);
            }
             // Main content width is forced to the screen width as in the other rows.
             holderRightText.ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            holderRightText.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(menuIsOpen()){
                        closeMenu();
                    }else
                    {
                        int subscript = holder.getLayoutPosition();
                        onSvcl.onItemClick(v,subscript);
                    }
                }
            });

            holderRightText.slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v,subscript);
                }
            });
            // These layout params are read but never changed or applied, so the image keeps its
            // layout size.
            ViewGroup.LayoutParams vParam2s =  holderRightText.ll_iv.getLayoutParams();
            String imgstr=article.getCover();


            // A cover without "http" gets the download prefix; unlike the other branches there is
            // no further "https:" step.
            if(imgstr!=null&&!imgstr.contains("http"))
            {
                imgstr= "https://file.sample-app.example/data/download/"+imgstr ;
            }

            holderRightText.shuoshuo.setText(article.getTitle());

            holderRightText.nickname.setText(article.getNickname());

            // Relative avatar paths get a different prefix from the cover, a head-image path,
            // before loading.
            String headimg=article.getHeadImg();
            if(headimg!=null&&!headimg.contains("http"))
            {
                headimg="https://file.sample-app.example/data/head/"+article.getHeadImg();
            }
            // Only the cover image gets the center-crop option; the avatar is loaded without
            // options.
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            // Glide loads the avatar and the cover into their views asynchronously.
            Glide.with(activity).load(headimg).into(holderRightText.headima);
            Glide.with(activity).load(imgstr).apply(options).into(holderRightText.ll_iv);
            holderRightText.time.setText(TimeUtil.getSpaceTime(article.getAddtime()));
            // Like and read counts are inserted into formatted string resources, so the resources
            // must hold a matching format placeholder.
            holderRightText.zan_num.setText(String.format(activity.getResources().getString(R.string.zan), article.getUpCount()));
            holderRightText.pinglun_num.setText(String.format(activity.getString(R.string.readnum), article.getReadNum()));

            // The delete icon is tagged with the position but always hidden in this list.
            holderRightText.iv_delete.setTag(position);
            holderRightText.iv_delete.setVisibility(View.GONE);
            // The position is stored under the headima id so the click handler can read it back
            // from the view.
            holderRightText.headima.setTag(R.id.headima,position);
            // Tapping the avatar opens Other_Activity for the article's author.
            holderRightText.headima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=(int)v.getTag(R.id.headima);
                    // The uid extra comes from the article captured at bind time, not from the
                    // tagged position.
                    Intent intent=new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid",article.getUid());
                    activity.startActivity(intent);

                }
            });

        }
        else if(holder instanceof ItemViewHolder)
        {

            // Goods rows read entry.goods, a Shop_Goods_Detail, instead of an article.
            final ItemViewHolder viewHolder=((ItemViewHolder)holder);
            viewHolder.ll_main.getLayoutParams().width = RecyclerUtils.getScreenWidth(activity);
            viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(menuIsOpen()){
                        closeMenu();
                    }else
                    {
                        int subscript = holder.getLayoutPosition();

                        onSvcl.onItemClick(v,subscript);
                    }
                }
            });
            viewHolder.slide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int subscript = holder.getLayoutPosition();
                    onSvcl.onDeleteBtnCilck(v,subscript);
                }
            });
            // Edit-mode check handling matches the article rows.
            if(editstate==1)
            {
                if(list_data.get(position).ischecked==1)
                {
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.checked);
                }else
                {
                    viewHolder.checkbtn.setBackgroundResource(R.drawable.check);
                }
                viewHolder.checkbtn.setVisibility(View.VISIBLE);
            }else
            {
                viewHolder.checkbtn.setVisibility(View.GONE);
            }
            // Goods thumbnails use the same square size, 31 percent of the screen width.
            ViewGroup.LayoutParams vParam2s =  viewHolder.image.getLayoutParams();
            vParam2s.width = (int) (0.31*DisplayUtil.getMobileWidth(activity));
            vParam2s.height = (int) (0.31*DisplayUtil.getMobileWidth(activity));

            viewHolder.image.setLayoutParams(vParam2s);



            // item must be non-null for a type-1 entry; every field below is read from it.
            final Shop_Goods_Detail item=list_data.get(position).goods;


            // Image fallback order is cover, then pict_url, then smallImages; the first non-null
            // value wins.
            String imgurl = item.getCover();

            if(imgurl==null)
            {
                imgurl=item.getPict_url();

            }
            if(imgurl==null)
            {
                imgurl=item.getSmallImages();
            }
            // A value without "http" gets "https:" prefixed before the comma split, so
            // "a.jpg,b.jpg" becomes "https:a.jpg,b.jpg".
            if(imgurl!=null&&!imgurl.contains("http"))
            {
                imgurl="https:"+imgurl;
            }
            // Only the first comma-separated image is loaded; the example above ends as
            // "https:a.jpg".
            if(imgurl!=null&&imgurl.contains(","))
            {
                imgurl=imgurl.split(",")[0];
            }
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                    .error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.getTitle());
            // A coupon amount above zero shows the coupon strip, for example an amount of 5 gives
            // the text "5元券".
            if(item.getCoupon_amount()!=null&&item.getCoupon_amount()>0)
            {
                viewHolder.couponinfo.setVisibility(View.VISIBLE);
                viewHolder.couponamount.setText(item.getCoupon_amount()+"元券");
                viewHolder.quantext.setVisibility(View.VISIBLE);
                // A null or "0" presale deposit means a normal sale: the final price is shown with
                // the struck-through list price next to it.
                if(item.getPresale_deposit()==null||item.getPresale_deposit().equals("0"))
                {


                    viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                    viewHolder.oldprice.setText("¥"+Utils.getPriceLeft(item.getZk_final_price()));
                    viewHolder.oldprice.setVisibility(View.VISIBLE);
                    // setFlags replaces all paint flags, so both strike-through and anti-aliasing
                    // are set together.
                    viewHolder.oldprice. getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
                    viewHolder.presale.setVisibility(View.GONE);
                    viewHolder.tag.setVisibility(View.GONE);

                }else
                {
                    viewHolder.tag.setText("定金");
                    viewHolder.tag.setVisibility(View.VISIBLE);
                    viewHolder.price.setText(item.getPresale_deposit());
                    viewHolder.oldprice.setText("预售价"+"¥"+Utils.getPriceLeft(item.getZk_final_price()));
                    viewHolder.oldprice.setVisibility(View.VISIBLE);
                    viewHolder.presale.setVisibility(View.VISIBLE);

                }
            }else
            {
                // Without a coupon the strip is hidden and the final price is shown beside the
                // struck list price.
                viewHolder.couponinfo.setVisibility(View.GONE);
                viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
                viewHolder.oldprice.setVisibility(View.VISIBLE);
                viewHolder.oldprice.setText("¥"+Utils.getPriceLeft(item.getZk_final_price()));
                viewHolder.oldprice. getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
                // A non-zero deposit switches the price text to the deposit and marks the row as
                // presale with a deposit tag.
                if(item.getPresale_deposit()==null||item.getPresale_deposit().equals("0"))
                {
                    viewHolder.presale.setVisibility(View.GONE);
                    viewHolder.tag.setVisibility(View.GONE);

                }else
                {
                    viewHolder.tag.setText("定金");
                    viewHolder.tag.setVisibility(View.VISIBLE);
                    viewHolder.price.setText(item.getPresale_deposit());
                    viewHolder.oldprice.setText("预售价"+"¥"+Utils.getPriceLeft(item.getZk_final_price()));
                    viewHolder.oldprice.setVisibility(View.VISIBLE);
                    viewHolder.presale.setVisibility(View.VISIBLE);

                }
            }

            // user_type picks the marketplace label: 0, 1, 2 and 3 each set a different text, and
            // any other value leaves the label as the recycled row had it.
            if(item.getUser_type()==0)
            {
                viewHolder.shoptype.setText("淘宝");
            }else if(item.getUser_type()==1)
            {
                viewHolder.shoptype.setText("天猫");
            }else if(item.getUser_type()==2)
            {
                // For user_type 2 this runs after the coupon and presale branches, so it
                // overwrites their price with zk_final_price and hides the deposit tag.
                viewHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
                viewHolder.tag.setVisibility(View.GONE);
                // An owner of "g" in any letter case selects the self-run label variant; null or
                // other owners get the plain label.
                if(item.getOwner()!=null&&item.getOwner().equalsIgnoreCase("g"))
                {
                    viewHolder.shoptype.setText("京东自营");

                }else  viewHolder.shoptype.setText("京东");

            }else if(item.getUser_type()==3)
            {
                viewHolder.shoptype.setText("拼多多");

            }

            // A missing or empty shop title falls back to the seller nickname.
            if(item.getShop_title()==null||item.getShop_title().equals(""))
            {
                viewHolder.shoptitle.setText(item.getNick());

            }else
            {
                viewHolder.shoptitle.setText(item.getShop_title());
            }
            // Monthly sales show only above 100; a volume of exactly 100 or less shows an empty
            // text.
            if(item.getVolume()>100)
                viewHolder.volume.setText("月售:"+item.getVolume());
            else
                viewHolder.volume.setText("");
            // A non-null, non-zero repay price shows the repay strip with the amount formatted by
            // Utils.getPriceLeft.
            if(item.getCurrRepayPrice()!=null&&item.getCurrRepayPrice()!=0)
            {
                viewHolder.repayinfo.setVisibility(View.VISIBLE);
                viewHolder.maxreplay.setVisibility(View.VISIBLE);
                viewHolder.maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice())+"元");

            }else
            {
                viewHolder.repayinfo.setVisibility(View.GONE);
                viewHolder.maxreplay.setVisibility(View.GONE);
            }


            // Because && binds tighter than ||, this holds when either the subsidy or the
            // deductible amount is non-null and non-zero; it then hides the repay strip set just
            // above, so this check must come after it.
            if(item.getTlj_subsidy()!=null&&item.getTlj_subsidy()!=0||item.getTlj_amount()!=null&&item.getTlj_amount()!=0 )
            {
                viewHolder.repayinfo.setVisibility(View.GONE);
                viewHolder.repaysidy.setVisibility(View.VISIBLE);
                // A subsidy takes precedence: it shows the subsidy text, and only a zero or null
                // subsidy falls back to the deductible amount text.
                if(item.getTlj_subsidy()!=null&&item.getTlj_subsidy()!=0)
                {


                    viewHolder.subsidy.setVisibility(View.VISIBLE);
                    viewHolder.repaysidy.setText("补贴"+Utils.getPriceLeft(item.getTlj_subsidy())+"元");
                }else
                {
                    viewHolder.subsidy.setVisibility(View.GONE);
                    viewHolder.repaysidy.setText("可抵扣"+Utils.getPriceLeft(item.getTlj_amount())+"元");
                }
            }else
            {
                viewHolder.repaysidy.setVisibility(View.GONE);
                viewHolder.subsidy.setVisibility(View.GONE);

            }

        }


    }




    /**
     * Holder for baoliao article rows. Its constructor casts the row's root view to
     * RecyclerItemView, so the inflated layout's root must be that view type, and it registers the
     * adapter for menu-open and touch callbacks.
     */
    public class BaoLiaoViewHolder extends RecyclerView.ViewHolder {

        public TextView buybtn;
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
        public TextView tag;
        public TextView comment_num;
        public ImageView checkbtn;
        public LinearLayout ll_main;
        public LinearLayout slide;
        public TextView date;

        public BaoLiaoViewHolder(View itemview) {


            super(itemview);

            // Lookups whose ids are absent from the layout leave the field null; only fields used
            // in onBindViewHolder need to exist.
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            couponamount = (TextView) itemView.findViewById(R.id.couponamount);
            shoptype = (TextView) itemView.findViewById(R.id.shoptype);
            maxreplay = (TextView) itemView.findViewById(R.id.maxrepay);

            oldprice = (TextView) itemView.findViewById(R.id.oldprice);
            quantext = (TextView) itemView.findViewById(R.id.quantext);
            ll_tags=(LinearLayout) itemView.findViewById(R.id.ll_tags);
            zheinfo=(TextView)(itemView.findViewById(R.id.zheinfo));
            tag=(TextView)(itemView.findViewById(R.id.tag));
            comment_num=itemView.findViewById(R.id.comment_num);

            checkbtn=itemView.findViewById(R.id.checkbtn);
            ll_main = itemView.findViewById(R.id.ll_main);
            slide = itemView.findViewById(R.id.slide);
            date=itemView.findViewById(R.id.date);

            ((RecyclerItemView) itemView).setSlidingButtonListener(HistoryRecyclerViewAdapter.this);

        }

    }

    /**
     * Holder for date separator rows; unlike the others it does not register a sliding listener,
     * so date rows never become the open row.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView date;
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);

            date=itemView.findViewById(R.id.date);
        }
    }

    /**
     * Holder for shaiwu article rows, which also casts its root to RecyclerItemView and registers
     * the adapter as its sliding listener.
     */
    public class ShaiWuViewHolder extends RecyclerView.ViewHolder {

        public TextView buybtn;
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView couponamount;

        public TextView maxreplay;
        public TextView oldprice;
        public TextView quantext;
        public LinearLayout ll_tags;
        public TextView zheinfo;
        public TextView tag;
        public TextView comment_num;
        public ImageView checkbtn;
        public LinearLayout ll_main;
        public LinearLayout slide;
        public TextView nickname;
        public ImageView headima;

        public ShaiWuViewHolder(View itemview) {


            super(itemview);

            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            couponamount = (TextView) itemView.findViewById(R.id.couponamount);

            maxreplay = (TextView) itemView.findViewById(R.id.maxrepay);

            oldprice = (TextView) itemView.findViewById(R.id.oldprice);
            quantext = (TextView) itemView.findViewById(R.id.quantext);
            ll_tags=(LinearLayout) itemView.findViewById(R.id.ll_tags);
            zheinfo=(TextView)(itemView.findViewById(R.id.zheinfo));
            tag=(TextView)(itemView.findViewById(R.id.tag));
            comment_num=itemView.findViewById(R.id.comment_num);

            checkbtn=itemView.findViewById(R.id.checkbtn);
            ll_main = itemView.findViewById(R.id.ll_main);
            slide = itemView.findViewById(R.id.slide);
            nickname=itemView.findViewById(R.id.nickname);
            headima=(ImageView)itemView.findViewById(R.id.headima);
            ((RecyclerItemView) itemView).setSlidingButtonListener(HistoryRecyclerViewAdapter.this);

        }

    }

    /**
     * Holder for generic article rows; its root must be a RecyclerItemView because the constructor
     * casts it to register the sliding listener.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_gz;
        private ImageView iv_delete;
        private ImageView headima;
        private TextView nickname;
        private TextView weizhi;
        private TextView time;
        private TextView shuoshuo;
        private TextView pinglun_num;
        private TextView zan_num;
        private ImageView ll_iv;
        public LinearLayout ll_main;
        public LinearLayout slide;
        private ImageView checkbtn;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            headima = (ImageView) itemView.findViewById(R.id.headima);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            // weizhi and shuoshuo both look up the same content id, so they refer to the same
            // TextView.
            weizhi = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
            shuoshuo = (TextView) itemView.findViewById(R.id.content);
            pinglun_num = (TextView) itemView.findViewById(R.id.pinglun_num);
            zan_num = (TextView) itemView.findViewById(R.id.zan_num);
            ll_iv= (ImageView) itemView.findViewById(R.id.image);
            checkbtn=itemView.findViewById(R.id.checkbtn);
            ll_main = itemView.findViewById(R.id.ll_main);
            slide = itemView.findViewById(R.id.slide);
            ((RecyclerItemView) itemView).setSlidingButtonListener(HistoryRecyclerViewAdapter.this);
        }
    }
    /**
     * Holder for goods rows, holding the coupon, presale, repay and subsidy views toggled in
     * onBindViewHolder; its root is cast to RecyclerItemView to register the sliding listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView buybtn;
        public ImageView image;
        public TextView title;
        public LinearLayout couponinfo;
        public TextView price;
        public TextView couponamount;
        public TextView shoptype;
        public TextView shoptitle;
        public TextView volume;
        public TextView maxreplay;
        public TextView oldprice;
        public TextView quantext;
        public TextView tag;
        public ImageView repaysign;
        public TextView repaysidy;
        public View repayinfo;
        public TextView subsidy;
        public TextView presale;
        public ImageView checkbtn;
        public LinearLayout ll_main;
        public LinearLayout slide;

        public ItemViewHolder(View itemview) {


            super(itemview);

            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            couponinfo = (LinearLayout) itemView.findViewById(R.id.couponinfo);
            price = (TextView) itemView.findViewById(R.id.price);
            couponamount = (TextView) itemView.findViewById(R.id.couponamount);
            shoptype = (TextView) itemView.findViewById(R.id.shoptype);
            shoptitle=(TextView) itemView.findViewById(R.id.shoptitle);
            volume=(TextView)itemView.findViewById(R.id.volume);
            maxreplay = (TextView) itemView.findViewById(R.id.maxrepay);

            oldprice = (TextView) itemView.findViewById(R.id.oldprice);
            quantext = (TextView) itemView.findViewById(R.id.quantext);
            tag=(TextView)(itemView.findViewById(R.id.tag));
            repaysign=(ImageView)itemView.findViewById(R.id.repaysign);
            repaysidy=(TextView) itemView.findViewById(R.id.repaysidy);
            repayinfo=itemView.findViewById(R.id.repayinfo);


            subsidy=itemView.findViewById(R.id.subsidy);
            presale=itemView.findViewById(R.id.presale);
            checkbtn=itemView.findViewById(R.id.checkbtn);
            ll_main = itemView.findViewById(R.id.ll_main);
            slide = itemView.findViewById(R.id.slide);
            ((RecyclerItemView) itemView).setSlidingButtonListener(HistoryRecyclerViewAdapter.this);


        }

    }


    /**
     * Callback set through setOnSlidListener; both methods receive the tapped view and the
     * holder's layout position at tap time.
     */
    public interface onSlidingViewClickListener {
        void onItemClick(View view,int position);
        void onDeleteBtnCilck(View view,int position);
    }

}
