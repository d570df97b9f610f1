/*
 * Shows a paged list of notice messages filtered by the subType, subType2, settleType and reuid
 * extras of the launching Intent, under the Intent's "title" extra. onCreate reads those extras,
 * binds the views and wires pull-to-refresh and load-more listeners that set page and call
 * inithttp_data, then fetches page 1. inithttp_data posts the filters and page as JSON, and its
 * callback passes Runnables to h.post. Those Runnables either replace or extend list_data and
 * refresh MyAdapter, or step page back on failure. MyAdapter draws every row from list_data with
 * one of four layouts picked by subType.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//系统消息
public class SystemMessageActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Receives setHaveMoreData and onLoadComplete after each request, whether it succeeds or
     * fails.
     */
    private LoadMoreListView mLoadMoreListView;   //列表
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    /**
     * 1-based page number sent to the server. Refresh resets it to 1 and load-more raises it
     * before the request. A failed load of page 2 or later steps it back, so the same page is
     * asked for next time.
     */
    private int page = 1;
    private FragmentActivity activity;
    /**
     * Rows drawn by MyAdapter. A page-1 response replaces this reference with the server's list,
     * and later pages are appended to it.
     */
    List<responseModel.NoticeNews> list_data = new ArrayList<>();

    private String mTitle;
    /**
     * Intent filters, 0 when the extra is absent. All four go into every request, and subType also
     * picks the row layout.
     */
    private int subType;
    private int settleType;
    private int reuid;
    private int subType2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.message_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);

        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "MessageActivity");
        mobmap.put("type", "进入我的消息页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));  //获取昵称
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "MessageActivity", mobmap);
        // Extras are read before findviewbyid and inithttp_data because the title view and the
        // request body both use them.
        mTitle = getIntent().getStringExtra("title");
        subType = getIntent().getIntExtra("subType", 0);
        subType2 = getIntent().getIntExtra("subType2", 0);
        settleType = getIntent().getIntExtra("settleType", 0);
        reuid = getIntent().getIntExtra("reuid", 0);
        findviewbyid();
        intView();
        // Runs last because its response handler uses myAdapter and the list views set up by the
        // two calls above.
        inithttp_data();

    }


    private void findviewbyid() {

        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
    }

    private void intView() {

        //设置刷新监听
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always goes back to the first page, so the response replaces
                // list_data instead of appending to it.
                page = 1;
                inithttp_data();
            }
        });

        //设置加载更多监听
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request. For example, page 2 becomes 3, and if that request
                // fails the handlers set it back to 2.
                page = page + 1;
                inithttp_data();
            }
        });

        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isContinuity())

                    return;

            }
        });

    }


    private void inithttp_data() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        final String url = "https://m.shopping.example/Rebate/Serverd!getNoticeNews.action";
        obj.put("page", page);
        obj.put("subType", subType);
        obj.put("subType2", subType2);
        obj.put("settleType", settleType);
        obj.put("reuid", reuid);
        // The request body nests the paging and filter fields under obj, next to clientType, token
        // and version.
        map.put("obj", obj);
        map.put("clientType", "android");   //客户端类型
        map.put("token", SPUtils.getString(activity, "token")); //token
        map.put("version", Utils.getVersion(activity));//版本号
        final String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only pages past the first are stepped back, so page never drops below 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        // Ends both the refresh and the load-more state even though no data
                        // arrived.
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here on the callback side. The parsed result reaches the
                // posted Runnables through the final variable data.
                String res = response.body().string();
                Gson gson = new Gson();
                Logger.i("测试数据", res);
                responseModel.NoticeNewsObj parsed;
                try {
                    parsed = gson.fromJson(res, responseModel.NoticeNewsObj.class);
                } catch (JsonParseException e) {
                    // Malformed JSON is handled like a non-zero code and falls into the else
                    // branch below.
                    parsed = null;
                }
                final responseModel.NoticeNewsObj data = parsed;
                // Code 0 means success. Any other code, or a null parse, leaves list_data
                // unchanged and only undoes the page step.
                if (data != null && data.getCode() == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (page == 1) {
                                // The reference is replaced rather than cleared. MyAdapter reads
                                // list_data on every call, so it sees the new page once notified.
                                list_data = data.getObj().list;
                            } else {
                                list_data.addAll(data.getObj().list);
                            }
                            // A page with fewer than 10 items is treated as the last one. For
                            // example, 7 items turns load-more off, while exactly 10 leaves it on
                            // even if the next page turns out empty.
                            if (data.getObj().list.size() < 10) {
                                //设置没有更多了
                                mLoadMoreListView.setHaveMoreData(false);

                            } else {
                                mLoadMoreListView.setHaveMoreData(true);   //有加载更多
                            }

                            // With no rows at all, the whole refresh container is hidden.
                            if (list_data.size() == 0) {
                                mRefreshAndLoadMoreView.setVisibility(View.GONE);
                            } else {
                                mRefreshAndLoadMoreView.setVisibility(View.VISIBLE);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (page > 1) {
                                page = page - 1;
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                }

                // Runs after every HTTP response, whether or not parsing and the code check
                // passed. It returns subType and subType2 to the caller with result code 1.
                Intent intent = new Intent();
                intent.putExtra("subType", subType);   //消息第一级
                intent.putExtra("subType2", subType2);   //消息第二级
                setResult(1, intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_finish) {
            finish();
        }
    }

    //adapter
    class MyAdapter extends BaseAdapter {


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
            // The row id is just the position, not an id taken from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final responseModel.NoticeNews item = list_data.get(position);
            // subType is fixed for the life of the activity. Every recycled convertView therefore
            // comes from the same layout branch and is reused without a type check.
            if (subType == 2) {
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.repay_message_item, null);
                }

                RelativeLayout type1 = (RelativeLayout) convertView.findViewById(R.id.type1);
                RelativeLayout type2 = (RelativeLayout) convertView.findViewById(R.id.type2);
                // Both sections are hidden first because a recycled row may still show the section
                // that a previous item used.
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                // States 1 and 2 use the detailed section with title, image and date. Any other
                // state uses the text-only section.
                if (item.state == 1 || item.state == 2) {
                    type1.setVisibility(View.VISIBLE);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    title.setText(item.title);
                    TextView msg = (TextView) convertView.findViewById(R.id.msg);
                    msg.setText(item.content);
                    TextView date = (TextView) convertView.findViewById(R.id.date);
                    date.setText(TimeUtil.getDateTimeFromMillisecon4(item.addtime));
                    ImageView image = (ImageView) convertView.findViewById(R.id.image);
                    if (item.img == null) {
                        Glide.with(activity).clear(image);
                        image.setBackgroundResource(R.drawable.defaultbg);
                    } else {
                        if (item.img.contains("http")) {
                        } else {
                            item.img = "https:" + item.img;
                        }
                        Glide.with(activity).load(item.img).into(image);
                    }
                } else {
                    type2.setVisibility(View.VISIBLE);
                    TextView message = (TextView) convertView.findViewById(R.id.message);
                    message.setText(item.content);
                    TextView momey = (TextView) convertView.findViewById(R.id.momey);
                    momey.setText(Utils.getPriceLeft(item.price));
                    // The amount text is filled in, but the view is then hidden.
                    momey.setVisibility(View.GONE);
                }

            } else if (subType == 4) {
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.promotion_message_item, null);
                }
                RelativeLayout type1 = (RelativeLayout) convertView.findViewById(R.id.type1);
                RelativeLayout type2 = (RelativeLayout) convertView.findViewById(R.id.type2);
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                if (item.state == 1 || item.state == 2) {
                    type1.setVisibility(View.VISIBLE);
                    TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
                    nickname.setText(item.content);
                    TextView price = (TextView) convertView.findViewById(R.id.price);
                    // Positive amounts get an explicit plus sign. Zero and negative values show
                    // getPriceLeft's output as is.
                    if (item.price > 0) {
                        price.setText("+" + Utils.getPriceLeft(item.price));
                    } else {
                        price.setText(Utils.getPriceLeft(item.price));
                    }
                    TextView date = (TextView) convertView.findViewById(R.id.date);
                    date.setText(TimeUtil.getDateTimeFromMillisecon4(item.addtime));
                    TextView type = (TextView) convertView.findViewById(R.id.type);
                    type.setText(item.profit);

                    // Only a non-null headimg without "https:" gets the prefix. A null value is
                    // passed to Glide unchanged.
                    if (item.headimg == null || item.headimg.contains("https:")) {
                    } else {
                        item.headimg = "https:" + item.headimg;
                    }
                    ImageView headicon = (ImageView) convertView.findViewById(R.id.headicon);
                    // Rounds the corners with radius 50 and shows defaultbg if the load fails.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50)).error(R.drawable.defaultbg);
                    Glide.with(activity).load(item.headimg).apply(options).into(headicon);
                } else {
                    type2.setVisibility(View.VISIBLE);
                    TextView content = (TextView) convertView.findViewById(R.id.content);
                    content.setText(item.content);
                    TextView totalprice = (TextView) convertView.findViewById(R.id.totalprice);
                    if (item.price > 0) {
                        totalprice.setText("+" + Utils.getPriceLeft(item.price));
                    } else {
                        totalprice.setText(Utils.getPriceLeft(item.price));
                    }
                }
            } else if (subType == 3) {
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.withdraw_message_item, null);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                // The state picks the status icon for 1, 2 or 3. Any other value leaves whatever
                // icon the recycled view already had.
                if (item.state == 1) {
                    icon.setBackgroundResource(R.drawable.time_fill);
                } else if (item.state == 2) {
                    icon.setBackgroundResource(R.drawable.round_check_fill);
                } else if (item.state == 3) {
                    icon.setBackgroundResource(R.drawable.round_close_fill);
                }
                TextView date = (TextView) convertView.findViewById(R.id.date);
                date.setText(TimeUtil.getDateTimeFromMillisecon4(item.addtime));
                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setText(item.content);
            } else {

                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.message_item, null);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                // Generic rows take their icon from subType2, with gold_icon for any value other
                // than 1 or 2.
                if (subType2 == 1) {
                    icon.setBackgroundResource(R.drawable.tongzhiicon);
                } else if (subType2 == 2) {
                    icon.setBackgroundResource(R.drawable.hongbaoicon);
                } else {
                    icon.setBackgroundResource(R.drawable.gold_icon);
                }

                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setText(item.content);
                TextView date = (TextView) convertView.findViewById(R.id.date);
                date.setText(TimeUtil.getDateTimeFromMillisecon4(item.addtime));
            }

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
