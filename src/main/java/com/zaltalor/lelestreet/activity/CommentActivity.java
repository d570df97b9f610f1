/*
 * Shows the reviews of the product passed in the intent's "detail" extra, with a tag bar for
 * filtering, pull-to-refresh and paged load-more. onCreate reads the product, wires the views,
 * then starts two independent requests: getCommentTotal builds the filter tags, and inithttp_data
 * loads the first page of reviews. Tag clicks, refresh and load-more all change the shared page,
 * type and attribute fields and then call inithttp_data again. Its callback merges each page into
 * mCommentList, which MyAdapter renders. listGeneration ties every response to the list it was
 * requested for, so late replies for an old filter are dropped.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.AppCommentObj;
import com.zaltalor.lelestreet.bean.AppCommentTag;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CustomGridView;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.zaltalor.lelestreet.view.Tag;
import com.zaltalor.lelestreet.view.TagListView;
import com.zaltalor.lelestreet.view.TagView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements OnClickListener only for the back image registered in findviewbyid.
 */
public class CommentActivity extends SwipeBackActivity implements View.OnClickListener {

    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private LoadMoreListView mLoadMoreListView;
    /**
     * Rows shown by MyAdapter. The list is replaced when page 1 arrives and appended to for later
     * pages, so the adapter reads this field on every call rather than keeping its own copy.
     */
    private List<AppCommentObj> mCommentList;
    /**
     * Filter tags from getCommentTotal. Each Tag's id is its index in this list, which onTagClick
     * uses to look up the entry's id for the request.
     */
    private List<AppCommentTag> mCommentTagList;
    private MyAdapter myAdapter;
    private int resultCode = 61;
    /**
     * Page number sent with each request, starting at 1. Refresh and tag clicks reset it to 1,
     * load-more raises it, and a failed later page steps it back by one.
     */
    private int page = 1;
    /**
     * Counter raised by every page-1 request. Responses that carry an older value belong to a list
     * that has since been reset, and they are discarded.
     */
    private int listGeneration = 0;
    private TagListView comment_type;
    private Shop_Goods_Detail mShop_Goods_Detail;
    /**
     * type and attribute are sent as the filter fields. Which of them carries the chosen tag
     * depends on the product's user_type (see onTagClick).
     */
    private String type = "";
    private String attribute = "";
    /**
     * Alias of this, used as the Context inside inner classes and when reading the token and
     * version for requests.
     */
    private FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        mCommentList = new ArrayList<AppCommentObj>();
        mCommentTagList = new ArrayList<AppCommentTag>();
        setContentView(R.layout.comment_activity);
        View xian=findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,true,xian);
        // Analytics event sent once per creation, with the stored nickname and the CHANNEL
        // metadata value.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "BKListActivity");
        mobmap.put("type", "进入爆款列表");
        mobmap.put("name", SPUtils.getString(this,"nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "BKListActivity", mobmap);
        // The detail extra is required: it is dereferenced just below and by every request and tag
        // click, so a missing extra fails here.
        mShop_Goods_Detail = (Shop_Goods_Detail) getIntent().getSerializableExtra("detail");
        // For user_type 2 the type filter starts as "0", the same value onTagClick keeps for that
        // kind. The first page therefore uses the same type as later tag requests.
        if(mShop_Goods_Detail.getUser_type()==2){
            type="0";
        }
        // Views must be looked up and the adapter set before either request is sent, because both
        // callbacks touch these views.
        findviewbyid();
        intView();
        getCommentTotal();
        inithttp_data();
    }


    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_and_load_more);
        ImageView iv_finish=(ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        comment_type= (TagListView) findViewById(R.id.comment_type);
        comment_type.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // Single selection: all checks are cleared, then the tapped tag is marked.
                comment_type.clearCheck();
                comment_type.setChecked(tag);
                // A new filter restarts at page 1. That raises listGeneration inside
                // inithttp_data, so a page still in flight for the old filter is dropped when it
                // arrives.
                page=1;
                attribute="";
                // The tag's id indexes mCommentTagList. For user_type 0 the entry's id goes into
                // type; for 1 it goes into attribute with an empty type; for 2 it goes into
                // attribute with type "0". Any other user_type keeps the old type and sends an
                // empty attribute.
                if(mShop_Goods_Detail.getUser_type()==0){
                    type=mCommentTagList.get(tag.getId()).id;
                }else if(mShop_Goods_Detail.getUser_type()==1){
                    type="";
                    attribute=mCommentTagList.get(tag.getId()).id;
                }else if(mShop_Goods_Detail.getUser_type()==2){
                    type="0";
                    attribute=mCommentTagList.get(tag.getId()).id;
                }
                inithttp_data();
            }
        });
        // The two views hold references to each other so their refresh and load-more states can be
        // coordinated.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh keeps the current type and attribute and reloads from page 1.
                        page=1;
                        inithttp_data();
                    }

                });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request. If this page fails, onFailure steps page back
                // so the next load-more asks for the same page again.
                page++;
                inithttp_data();
            }
        });

    }


    /**
     * Renders one review row per entry of mCommentList: avatar, nickname, content, plus an
     * optional date, SKU, photo grid, seller reply and follow-up block.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCommentList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCommentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // Rows are recycled, so each optional view below is set to VISIBLE or GONE in both
            // branches. Dropping either branch would let a previous row's state leak into this
            // one.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout
                        .comment_list_item, null);
            }
            ImageView headicon = (ImageView) convertView.findViewById(R.id
                    .headicon);
            TextView nickname = (TextView) convertView.findViewById(R.id
                    .nickname);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            TextView skuinfo = (TextView) convertView
                    .findViewById(R.id.skuinfo);
            TextView content = (TextView) convertView
                    .findViewById(R.id.content);
            final CustomGridView pics = (CustomGridView) convertView
                    .findViewById(R.id.pics);
            TextView reply = (TextView) convertView.findViewById(R.id.reply);
            View appendinfo = convertView.findViewById(R.id.appendinfo);
            TextView appenddate = (TextView) convertView.findViewById(R.id
                    .appenddate);
            TextView appendcontent = (TextView) convertView.findViewById(R.id
                    .appendcontent);
            final CustomGridView appendpics = (CustomGridView) convertView
                    .findViewById(R.id.appendpics);
            TextView appendreply = (TextView) convertView
                    .findViewById(R.id
                            .appendreply);
            final AppCommentObj comments = mCommentList.get(i);
            //头像
            RequestOptions options =
                    RequestOptions.bitmapTransform(new RoundedCorners(50))
                            .error(R.drawable.taobaoicon);
            Glide.with(CommentActivity.this.activity).load("http:" + comments.headimg).apply(options).into(headicon);
            //昵称
            nickname.setText(comments.nickname);
            //日期
            if (comments.date == null || comments.date.equals("")) {
                date.setVisibility(View.GONE);
            } else {
                date.setText(comments.date);
                date.setVisibility(View.VISIBLE);
            }
            //sku
            if (comments.sku == null || comments.sku.equals("")) {
                skuinfo.setVisibility(View.GONE);
            } else {
                skuinfo.setVisibility(View.VISIBLE);
                skuinfo.setText(comments.sku);
            }
            //评论
            content.setText(comments.content);
            //图片
            if (comments.photos != null && comments.photos.size() > 0) {
                pics.setVisibility(View.VISIBLE);
                // The listener captures this row's comments, so a recycled row gets a fresh
                // listener for its new entry.
                pics.setOnItemClickListener(new AdapterView
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        StringBuilder info = new StringBuilder();
                        for (String photo : comments.photos) {
                            info.append("http:" + photo);
                            info.append(",");
                        }
                        Intent intent = new Intent(activity, ImagePreviewActivity.class);
                        intent.putExtra("pic", info.toString().substring(0, info.length() - 1));
                        intent.putExtra("pos", position);
                        CommentActivity.this.activity.startActivity(intent);
                        CommentActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_in_static);
                    }
                });
                // A new adapter is created on every bind, reading this row's photo list.
                pics.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return comments.photos.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return i;
                    }

                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        if (view == null) {
                            view = new ImageView(CommentActivity.this.activity);
                        }
                        AbsListView.LayoutParams layoutParams =
                                new AbsListView.LayoutParams
                                        (AbsListView.LayoutParams.MATCH_PARENT,
                                                AbsListView.LayoutParams.WRAP_CONTENT);
                        // Square cells: width and height both take the grid's column width.
                        layoutParams.width = pics.getColumnWidth();
                        layoutParams.height = pics.getColumnWidth();
                        view.setLayoutParams(layoutParams);
                        Glide.with(CommentActivity.this.activity).load("http:" + comments.photos.get(i)).into((ImageView) view);
                        return view;
                    }
                });
            } else {
                pics.setVisibility(View.GONE);
            }
            //卖家回复
            if (comments.replyContent == null || comments.replyContent.equals("")) {
                reply.setVisibility(View.GONE);
            } else {
                reply.setVisibility(View.VISIBLE);
                reply.setText("卖家回复:" + comments.replyContent);
            }
            //追评
            if (comments.appendCommentDays != null) {
                appendinfo.setVisibility(View.VISIBLE);
                //追评日期
                appenddate.setText("用户" + comments.appendCommentDays + "天后追评");
                //追评内容
                appendcontent.setText(comments.appendCommentContent);
                //追评图片
                if (comments.appendCommentPhotos != null && comments
                        .appendCommentPhotos.size() > 0) {
                    appendpics.setVisibility(View.VISIBLE);
                    appendpics.setOnItemClickListener(new AdapterView
                            .OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View
                                view, int position, long id) {
                            // Same comma-joined URL list as the main photos, built from the
                            // follow-up photos.
                            StringBuilder info = new StringBuilder();
                            for (String photo : comments
                                    .appendCommentPhotos) {
                                info.append("http:" + photo);
                                info.append(",");
                            }
                            Intent intent = new Intent(activity, ImagePreviewActivity.class);
                            intent.putExtra("pic", info.toString().substring
                                    (0, info.length() - 1));
                            intent.putExtra("pos", position);
                            CommentActivity.this.activity.startActivity(intent);
                            CommentActivity.this.overridePendingTransition(R.anim.activity_in, R.anim
                                    .activity_in_static);
                        }
                    });
                    appendpics.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return comments.appendCommentPhotos.size();
                        }

                        @Override
                        public Object getItem(int i) {
                            return null;
                        }

                        @Override
                        public long getItemId(int i) {
                            return i;
                        }

                        @Override
                        public View getView(int i, View view, ViewGroup
                                viewGroup) {
                            if (view == null) {
                                view = new ImageView(CommentActivity.this
                                        .activity);
                            }
                            AbsListView.LayoutParams layoutParams = new
                                    AbsListView.LayoutParams(AbsListView
                                    .LayoutParams.MATCH_PARENT,
                                    AbsListView.LayoutParams.WRAP_CONTENT);
                            // Square cells, as in the main photo grid.
                            layoutParams.width = appendpics.getColumnWidth();
                            layoutParams.height = appendpics.getColumnWidth();
                            view.setLayoutParams(layoutParams);
                            Glide.with(CommentActivity
                                    .this.activity).load("http:" + comments
                                    .appendCommentPhotos.get(i)).into((ImageView)
                                    view);
                            return view;
                        }
                    });
                } else {
                    appendpics.setVisibility(View.GONE);
                }
                //卖家回复
                if (comments.appendCommentReply == null || comments
                        .appendCommentReply.equals("")) {
                    appendreply.setVisibility(View.GONE);
                } else {
                    appendreply.setVisibility(View.VISIBLE);
                    appendreply.setText("卖家回复:" + comments.appendCommentReply);
                }
            } else {
                appendinfo.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * The adapter reads mCommentList through the field on each call, so it keeps working after a
     * page-1 response replaces that list.
     */
    private void intView() {
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                if (!Utils.isContinuity()) {
                    return;
                }
            }
        });
    }

    /**
     * Fetches the filter tags for this product. Only num_iid and dataType are sent, with no paging
     * or filter fields.
     */
    private void getCommentTotal() {
        String url = "https://data.example:8088/daily/Manager!getCommentTotalIOS.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("num_iid", mShop_Goods_Detail.getNum_iid());
        // dataType is user_type plus one, so user_type 0, 1 and 2 send 1, 2 and 3.
        obj.put("dataType", mShop_Goods_Detail.getUser_type() + 1);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only clears the refresh and load-more indicators; no tags are added.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }
            @Override
            public void onResponse(int code, String res) throws IOException {
                // Replies with a non-zero code are ignored, leaving the tag bar empty.
                if (code == 0) {
                    Gson gson = new Gson();
                    final responseModel.commentTotal result = gson.fromJson
                            (res, responseModel.commentTotal.class);
                    // The reply is parsed in the callback, and the view changes are posted to
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Tags are built only when there is more than one. With one or none,
                            // mCommentTagList stays empty and no tag exists to be clicked.
                            if(result.list.size()>1){
                                mCommentTagList=result.list;
                                for (int i = 0; i <result.list.size() ; i++) {
                                    AppCommentTag commentTag=result.list.get(i);
                                    Tag tag=new Tag();
                                    // The loop index becomes the tag id, linking the tag back to
                                    // its entry in mCommentTagList. Only the first tag starts
                                    // checked.
                                    tag.setId(i);
                                    tag.setShowDel(false);
                                    tag.setTitle(commentTag.tag);
                                    tag.setBackgroundResId(R.drawable.red_border_bg);
                                    tag.setChecked(i==0?true:false);
                                    comment_type.addTagEx(tag,false,R.layout.tagex);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests one page of reviews for the current type, attribute and page, and merges it into
     * mCommentList when it arrives.
     */
    private void inithttp_data() {
        String url = "https://data.example:8088/daily/Manager!getCommentIOS.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("num_iid", mShop_Goods_Detail.getNum_iid());
        obj.put("dataType", mShop_Goods_Detail.getUser_type() + 1);
        obj.put("type", type);
        obj.put("attribute", attribute);
        obj.put("page", page);
        // The generation and page are captured when the request is sent, so the callbacks can tell
        // whether the list has changed since. For example, page 2 goes out with generation 3, then
        // a tag tap sends page 1 with generation 4. When page 2 returns, 3 != 4 and it is dropped.
        if (page == 1) {
            listGeneration++;
        }
        final int reqGeneration = listGeneration;
        final int reqPage = page;
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // page steps back only if it is still this failed page of the current
                        // list. For example, load-more raises page to 3 and the request fails, so
                        // page drops to 2 and the next load-more retries 3. A failed page 1, or a
                        // failure from an older list or an older page, leaves page alone.
                        if (reqGeneration == listGeneration && reqPage > 1 && page == reqPage) {
                            page--;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }
            @Override
            public void onResponse(int code, String res) throws IOException {
                if (code == 0) {
                    Gson gson = new Gson();
                    final responseModel.comment result = gson.fromJson
                            (res, responseModel.comment.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale response changes nothing, not even the indicators; the newer
                            // request clears them when it finishes.
                            if (reqGeneration != listGeneration) {
                                return;
                            }
                            // Page 1 replaces the list reference, and later pages append to it.
                            if(reqPage==1){
                                mCommentList=result.list;
                            }else{
                                mCommentList.addAll(result.list);
                            }
                            // A page with fewer than 10 items is treated as the last one. For
                            // example, 10 items keep load-more enabled, while 7 disable it.
                            mLoadMoreListView.setHaveMoreData(result.list.size() >= 10);
                            myAdapter.notifyDataSetChanged();
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                } else {
                    // A non-zero code only clears the indicators. Unlike onFailure, it keeps page
                    // as it is, so a failed later page is not retried.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click must first pass Utils.isContinuity(). Only the back image is handled here,
        // and it closes the screen.
        if (!Utils.isContinuity()) {
            return;
        }
        if(v.getId()==R.id.iv_finish){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent is told about each resume and pause, following the activity lifecycle.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
