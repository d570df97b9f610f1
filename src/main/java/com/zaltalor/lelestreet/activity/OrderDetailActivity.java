/*
 * Shows the user's orders in a paged list filtered by the datatype and datetype passed in the
 * intent. inithttp_data posts the current page with both filters: page 1 replaces list_data and
 * later pages are appended, while the refresh and load-more listeners set page before calling it
 * again. MyAdapter inflates one row per order, and tapping a row's image asks the server for goods
 * detail by num_iid before opening GoodsDetailActivity. When an activity result arrives, its
 * request code is taken as a list position, and that order is re-fetched through a share request
 * and swapped into the list.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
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

public class OrderDetailActivity extends SwipeBackActivity implements View.OnClickListener {


    private FragmentActivity activity;
    private MyAdapter myAdapter;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private ViewGroup userIcons;

    private int resultCode = 61;


    /**
     * 1-based page number sent to the server. It is set back to 1 on refresh and decides whether a
     * reply replaces or extends list_data.
     */
    private int page = 1;
    /**
     * Both filters come from intent extras with default 0 and are sent unchanged with every page;
     * datatype here is an int, unlike the String datatype on each order.
     */
    private int datatype;
    private int datetype;

    /**
     * When it equals 4 the adapter shows one WebView row instead of orders; any other value, such
     * as the initial -1, shows list_data.
     */
    private int curIndex = -1;

    /**
     * Captured from UserFragment.userWallet in onCreate and handed on to WithDrawActivity.
     */
    private responseModel.userWalletObj userWallet;

    /**
     * Backing list for MyAdapter; its positions are also the positions that shareResturn updates.
     */
    List<responseModel.userOrderRecordObj> list_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mypurse_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        datatype = getIntent().getIntExtra("datatype", 0);
        datetype = getIntent().getIntExtra("datetype", 0);
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "MypurseActivity");
        mobmap.put("type", "进入我的钱包页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "MypurseActivity", mobmap);

        // Read once, so a later reassignment of UserFragment.userWallet is not seen by this
        // screen.
        userWallet = UserFragment.userWallet;
        findviewbyid();
        intView();
        inithttp_data();

    }

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        mRefreshAndLoadMoreView.setEnablePull(false);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

    }

    private void intView() {
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Restarting at page 1 makes the reply replace list_data instead of appending to
                // it.
                page = 1;
                inithttp_data();
            }
        });

        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request is sent. The failure callback steps it
                // back, so the next load asks for the same page again.
                page = page + 1;
                inithttp_data();
            }
        });

        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isContinuity()) {
                    return;
                }

            }
        });
    }

    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Servers!getUserDatatypeOrder.action";
        // Page and filters go under obj, while clientType, token and version sit at the top level.
        obj.put("page", page);
        obj.put("datatype", datatype);
        obj.put("datetype", datetype);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        final String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back only from pages above 1, so page never drops below 1; e.g. a
                        // failed load of page 3 leaves page at 2 for the next try.
                        if (page > 1) {
                            page = page - 1;
                        }
                        // The refresh spinner and the load-more footer are reset on every outcome,
                        // so neither stays stuck after an error.
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing happens inside the posted task, so the page value checked
                            // next is the one at run time, not at send time.
                            List<responseModel.userOrderRecordObj> data = JSON.parseArray(res, responseModel.userOrderRecordObj.class);
                            if (page == 1) {
                                // Page 1 swaps in the new list object; the adapter reads the field
                                // on each call, so it sees the swap after notifyDataSetChanged.
                                list_data = data;
                            } else {
                                list_data.addAll(data);
                            }
                            // A reply with fewer than 10 rows is treated as the last page; e.g. 7
                            // rows turns load-more off, while exactly 10 leaves it on for one more
                            // request.
                            if (data.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false);
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            myAdapter.notifyDataSetChanged();

                        }
                    });
                } else
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            // Error text arrives JSON-quoted, so every double quote is removed
                            // before it is shown.
                            MyToast.showToast(activity, res.replace("\"", ""));

                        }
                    });
            }
        });
    }

    /**
     * Asks the server for goods detail by num_iid and opens GoodsDetailActivity with it, tagged as
     * coming from the order list. A non-zero code, or a reply whose data is null, opens no screen
     * and shows no message; only a transport failure shows a toast.
     */
    private void getGoodInfoById(Context mContext, String num_iid) {


        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(mContext, "token"));
        final String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络错误，请稍后重试");
                    }
                }, 800);
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {

                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            Gson gson = new Gson();
                            // The reply is a wrapper object whose data field holds the detail
                            // passed on as the extra.
                            responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            if (detailObj.data == null) {

                            } else {
                                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                                intent.putExtra("detail", detailObj.data);
                                intent.putExtra("from", "订单列表");

                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 对view监听的顶部内容的点击事件
     */
    @Override
    public void onClick(View v) {
        // Every click first goes through Utils.isContinuity; when it returns false the click is
        // dropped, including the back button.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.updatebtn:
                Intent intent = new Intent(activity, MenberActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.withdrawbtn:
                intent = new Intent(activity, WithDrawActivity.class);
                // Passes the wallet captured in onCreate.
                intent.putExtra("userWalletInfo", userWallet);
                activity.startActivity(intent);
                break;
            default:
                break;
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

    /**
     * The request code doubles as a position in list_data, e.g. 2 refreshes the third order, so
     * callers must start the child activity with the row index as its request code.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Logger.i("============onActivityResult:" + requestCode);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareResturn(requestCode);
            }
        }, 3000);

    }

    /**
     * Sends the order's subOrderid to the share endpoint and, on success, replaces the row at
     * position with the single order object in the reply. position must be a valid index of
     * list_data when this runs, since get throws otherwise. A transport failure is ignored, and an
     * error reply is shown as is, quotes included.
     */
    private void shareResturn(final int position) {

        final responseModel.userOrderRecordObj item = list_data.get(position);
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        obj.put("orderId", item.subOrderid);
        String url = "https://m.shop.example/Rebate/Servers!friendShare.action";
        map.put("clientType", "android");
        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        final String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    final responseModel.userOrderRecordObj recordObj = gson.fromJson(res, responseModel.userOrderRecordObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {

                            // Replaces in place, so the list length and the positions of other
                            // rows stay the same.
                            list_data.set(position, recordObj);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds rows straight from list_data; convertView is never reused, so each call inflates or
     * creates a fresh view.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // curIndex 4 gives exactly one row, the web page, whatever list_data holds.
            return curIndex == 4 ? 1 : list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return curIndex == 4 ? null : list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;

            if (curIndex == 4) {
                WebView webView = new WebView(activity);
                itemView = webView;
                // Removing Rebate from the base address leaves the site root ending in a slash, to
                // which the ship page path is appended.
                String url = "https://m.shop.example/Rebate".replace("Rebate", "") + "appResource/ship/index.html";
                webView.loadUrl(url);
            } else {
                final responseModel.userOrderRecordObj item = list_data.get(position);
                boolean vip = item.vip;
                itemView = View.inflate(activity, R.layout.mypurse_list_item, null);
                String imgurl = item.img;
                // An address that lacks http anywhere, such as one starting with //, gets https:
                // put in front; null is passed on unchanged.
                if (imgurl != null && !imgurl.contains("http")) {
                    imgurl = "https:" + imgurl;
                }
                ImageView image = (ImageView) itemView.findViewById(R.id.image);
                // Corners are rounded with radius 15 in pixels, and defaultbg is shown if loading
                // fails.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(15)).error(R.drawable.defaultbg);
                Glide.with(activity).load(imgurl).apply(options).into(image);
                // Only orders with a non-empty num_iid get a clickable image.
                if (item.num_iid != null && !item.num_iid.equals("")) {

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String num_iid = item.num_iid;
                            // Orders whose datatype is "2" have j put before the id, e.g. 12345 is
                            // looked up as j12345.
                            if (item.datatype.equals("2")) {
                                num_iid = "j" + num_iid;
                            }
                            getGoodInfoById(activity, num_iid);
                        }
                    });
                }
                TextView title = (TextView) itemView.findViewById(R.id.title);
                title.setText(item.title);

                TextView date = (TextView) itemView.findViewById(R.id.date);
                // payTime holds milliseconds as text; it must parse as a long or the row cannot be
                // built.
                date.setText("订单时间：" + TimeUtil.getDateTimeFromMillisecon4(Long.parseLong(item.payTime)));

                TextView ordernum = (TextView) itemView.findViewById(R.id.ordernum);
                ordernum.setText("订单号：" + item.orderid);

                TextView totalmoney = (TextView) itemView.findViewById(R.id.totalmoney);
                totalmoney.setText(item.repaidPrice + "");
                TextView assistTips = (TextView) itemView.findViewById(R.id.assistTips);

                View commentdesc = itemView.findViewById(R.id.commentdesc);

                View otherinfo = itemView.findViewById(R.id.otherinfo);
                TextView tv_fanxian = (TextView) itemView.findViewById(R.id.tv_fanxian);
                tv_fanxian.setText("订单类型：" + item.orderTypeDes);

                TextView state = (TextView) itemView.findViewById(R.id.state);


                state.setText(item.statusTips);

                View topinfo = itemView.findViewById(R.id.topinfo);

                assistTips.setText(item.assistTips);
                // Non-vip orders of type 1 that are not in status 4 get the comment box, hide
                // otherinfo and use a 210 dp top block; failedinfo and viptag keep their layout
                // defaults here.
                if (item.orderType == 1 && item.status != 4 && !vip) {
                    commentdesc.setVisibility(View.VISIBLE);
                    otherinfo.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layout= (RelativeLayout.LayoutParams) topinfo.getLayoutParams();

                    layout.height= Utils.dpToPx(210,activity.getResources());
                    topinfo.setLayoutParams(layout);
                    topinfo.setBackgroundResource(R.drawable.white_radus_text_bg);
                    state.setTextColor(0xff000000);
                    totalmoney.setTextColor(0xffff0000);
                    assistTips.setTextColor(0xff888888);

                } else {
                    // All other orders hide assistTips and show otherinfo; the top block is 248 dp
                    // in status 4, the case that also shows failedinfo, and 210 dp otherwise.
                    commentdesc.setVisibility(View.VISIBLE);
                    assistTips.setVisibility(View.GONE);
                    ImageView viptag = (ImageView) itemView.findViewById(R.id.viptag);
                    // Vip rows show the tag and keep the layout's own top background.
                    if (vip) {

                        viptag.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) topinfo.getLayoutParams();
                        if(item.status == 4){
                            layoutParams.height= Utils.dpToPx(248,activity.getResources());

                        }else {
                            layoutParams.height= Utils.dpToPx(210,activity.getResources());

                        }
                        topinfo.setLayoutParams(layoutParams);
                        otherinfo.setVisibility(View.VISIBLE);

                        assistTips.setTextColor(Color.parseColor("#d3af6d"));
                    } else {
                        viptag.setVisibility(View.GONE);
                        otherinfo.setVisibility(View.VISIBLE);

                        topinfo.setBackgroundResource(R.drawable.white_radus_text_bg);

                        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) topinfo.getLayoutParams();
                        if(item.status == 4){
                            layoutParams.height= Utils.dpToPx(248,activity.getResources());

                        }else {
                            layoutParams.height= Utils.dpToPx(210,activity.getResources());

                        }
                        topinfo.setLayoutParams(layoutParams);
                        state.setTextColor(0xff000000);
                        totalmoney.setTextColor(0xffff0000);
                        assistTips.setTextColor(0xff888888);
                    }

                    View failedinfo = itemView.findViewById(R.id.failedinfo);
                    // failedTips is shown only for status 4; other statuses hide the block.
                    if (item.status == 4) {
                        failedinfo.setVisibility(View.VISIBLE);
                        TextView failedDescribe = (TextView) itemView.findViewById(R.id.failedDescribe);
                        failedDescribe.setText(item.failedTips);
                    } else {
                        failedinfo.setVisibility(View.GONE);
                    }
                }



                // Giving the row view its own click listener makes it clickable, so the list's
                // item-click handler does not fire for these rows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            return itemView;
        }
    }

}
