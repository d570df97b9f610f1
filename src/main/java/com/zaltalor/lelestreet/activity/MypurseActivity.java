/*
 * Shows the user's wallet: a header with avatar, nickname and counters, above a paged list of
 * order records filtered by a status tab. onCreate takes the wallet from UserFragment.userWallet,
 * builds the header, wires refresh and load-more, then calls changeByIndex with the intent's
 * "index" to pick the first tab and fire the first request. The fields page and curIndex are
 * shared by the tab switch, the list callbacks and the network callbacks, and each response checks
 * them so that stale pages are dropped. Tab 4 replaces the order rows with one WebView row.
 * Tapping a record fetches goods details and opens GoodsDetailActivity.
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

public class MypurseActivity extends SwipeBackActivity implements View.OnClickListener{
    /**
     * Set to this in onCreate and used as the Context for inflating views, Glide, toasts and
     * starting activities.
     */
    private FragmentActivity activity;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private LoadMoreListView mLoadMoreListView;
    private int resultCode = 61;
    private View headView;
    /**
     * Copied from UserFragment.userWallet in onCreate and read at once in findviewbyid (shipNum,
     * vipLevel), so it must be non-null before the activity is created.
     */
    private responseModel.userWalletObj userWallet;
    TextView tv_totalCash,tv_comingCash,tv_cash,tv_lostCash,tv_dsh,tv_shipNum;
    View ll_totalCash,ll_comingCash,ll_cash,ll_lostCash,ll_dsh,ll_shipNum;
    /**
     * 1-based page number sent to the server. It is reset to 1 on a tab switch or refresh,
     * incremented before a load-more request, and decremented again if that request fails.
     */
    private int page = 1;
    /**
     * Starts at -1 so the first changeByIndex call passes its "curIndex != index" guard for every
     * handled index. It is also sent as the request's status and makes the adapter show the
     * WebView when it is 4.
     */
    private int curIndex = -1;
    private MyAdapter myAdapter;
    /**
     * Backs the adapter. Page 1 replaces the whole list and later pages are appended, so a row's
     * position is its index here.
     */
    List<responseModel.userOrderRecordObj> list_data = new ArrayList<>();
    private ViewGroup userIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mypurse_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        // Defaults to 0, the all-orders tab. An index other than 0, 3, 4, 5 or 6 matches no case
        // in changeByIndex, so curIndex stays -1 and no request is sent.
        int index = getIntent().getIntExtra("index",0);
        //友盟统计
        Map<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "MypurseActivity");
        mobmap.put("type", "进入我的钱包页面");
        mobmap.put("name", SPUtils.getString(MypurseActivity.this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(MypurseActivity.this, "CHANNEL"));
        MobclickAgent.onEventObject(MypurseActivity.this, "MypurseActivity", mobmap);
        // Must run before findviewbyid, which reads userWallet.shipNum and userWallet.vipLevel.
        userWallet = UserFragment.userWallet;
        // The order matters: changeByIndex(4) calls myAdapter.notifyDataSetChanged, and myAdapter
        // is only created in intView.
        findviewbyid();
        intView();
        changeByIndex(index);
    }



    /**
     * Adds the header to the list and fills it from the wallet and stored profile values. It wires
     * the tab counters and icons to onClick, then applies member styling.
     */
    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView)findViewById(R.id.refresh_all);
        mRefreshAndLoadMoreView.setEnablePull(false);
        headView = View.inflate(activity, R.layout.mypurse_head, null);
        // The header is added here, before intView calls setAdapter. Older ListView versions only
        // accept header views added before an adapter is set.
        mLoadMoreListView.addHeaderView(headView);
        // This counter is looked up in the activity layout, while the other counters come from
        // headView. useShip later updates it directly from userWallet.shipNum.
        tv_shipNum = (TextView)findViewById(R.id.tv_shipNum);
        tv_shipNum.setText(""+Utils.getPriceLeft(userWallet.shipNum));
        tv_cash = (TextView) headView.findViewById(R.id.tv_cash);
        tv_totalCash = (TextView) headView.findViewById(R.id.tv_totalCash);
        tv_comingCash = (TextView) headView.findViewById(R.id.tv_comingCash);
        tv_lostCash = (TextView) headView.findViewById(R.id.tv_lostCash);
        tv_dsh = (TextView) headView.findViewById(R.id.tv_dsh);

        ll_cash = headView.findViewById(R.id.ll_cash);
        ll_comingCash = headView.findViewById(R.id.ll_comingCash);
        ll_totalCash = headView.findViewById(R.id.ll_totalCash);
        ll_lostCash = headView.findViewById(R.id.ll_lostCash);
        ll_dsh = headView.findViewById(R.id.ll_dsh);

        ll_cash.setOnClickListener(this);
        ll_comingCash.setOnClickListener(this);
        ll_totalCash.setOnClickListener(this);
        ll_lostCash.setOnClickListener(this);
        ll_dsh.setOnClickListener(this);

        ImageView ordertip = (ImageView)findViewById(R.id.ordertip);
        ordertip.setOnClickListener(this);
        ImageView iv_finish = (ImageView)findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        //显示头像和昵称
        String headImage = SPUtils.getString(activity, "headImage");
        String nickeName = SPUtils.getString(activity, "nickeName");
        ImageView iv_headimg = (ImageView)headView.findViewById(R.id.iv_headimg);
        Glide.with(activity).load(headImage).into(iv_headimg);
        TextView nickname = (TextView) headView.findViewById(R.id.nickname);
        nickname.setText(nickeName);

        // Only vipLevel 2 swaps the header background, icon, tip text and strip. Any other level
        // keeps the layout defaults.
        if(userWallet.vipLevel == 2){
            //切换会员的样式
            ((RelativeLayout)headView.findViewById(R.id.headinfo)).setBackgroundResource(R.drawable.memberinfobg1);
            ((ImageView)headView.findViewById(R.id.membericon)).setBackgroundResource(R.drawable.membericon2);
            ((TextView)headView.findViewById(R.id.tip)).setText("您已解锁全网最高返利权益");
            headView.findViewById(R.id.memberheadbg).setBackgroundResource(R.drawable.black_jbshape);
        }
    }

    /**
     * Connects the refresh view and the load-more list to each other, sets up the paging
     * listeners, and attaches the adapter after the header from findviewbyid.
     */
    private void intView() {
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace list_data instead of appending to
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
                // The page is raised before the request. If the request fails, onFailure lowers it
                // again, so the next load-more asks for the same page.
                page++;
                inithttp_data();
            }
        });
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps are handled by the click listeners that getView attaches. This handler
                // only runs the Utils.isContinuity check.
                if (!Utils.isContinuity()) {
                    return;
                }
            }
        });
    }

    /**
     * Posts {obj:{page, status}, clientType, token, version} as JSON. For example, tab 5 on page 2
     * sends page 2 with status "5". The callback either replaces or extends list_data, or shows
     * the server message.
     */
    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/"+"Rebate/Servers!getUserOrderRecord.action";

        obj.put("page", page);
        obj.put("status",""+curIndex);
        // page and curIndex are captured at send time. The callbacks compare them with the live
        // fields to tell whether the user has since switched tabs or paged on.
        final int reqPage = page;
        final int reqIndex = curIndex;
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back only a load-more that is still current. For example, if page
                        // 3 of tab 0 fails while still on tab 0, page returns to 2. After a tab
                        // switch, page has already been reset to 1 and must not change.
                        if (reqPage > 1 && reqIndex == curIndex && reqPage == page) {
                            page--;
                        }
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
                            // The body is parsed before the staleness check, so even a response
                            // that is about to be dropped is parsed.
                            List<responseModel.userOrderRecordObj> data = JSON.parseArray(res, responseModel.userOrderRecordObj.class);
                            // Drops responses whose tab or page no longer match. Example: page 2
                            // of tab 0 is in flight when the user switches to tab 5, which sets
                            // curIndex 5 and page 1, so the late tab-0 rows are not mixed into tab
                            // 5.
                            if (reqIndex != curIndex || reqPage != page) {
                                return;
                            }
                            if (reqPage == 1) {
                                // The list reference itself is replaced, so list_data becomes the
                                // list that parseArray returned.
                                list_data = data;
                            }else{
                                list_data.addAll(data);
                            }
                            // A page shorter than 10 records counts as the last one. Example: 7
                            // records turn load-more off, while exactly 10 leave it on.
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
                } else {
                    //提示错误
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the server's error text with its double quotes removed, then
                            // stops both loading indicators so the list can be used again.
                            MyToast.showToast(activity, res.replace("\"", ""));
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up one product by its (possibly prefixed) id and, on success, opens
     * GoodsDetailActivity. A network failure shows a toast after an 800 ms delay.
     */
    private void getGoodInfoById(final Context mContext,String num_iid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/"+"Rebate/Servers!GetGoodsDataByID.action";

        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token",SPUtils.getString(mContext,"token"));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络错误，请稍后重试");
                    }
                },800);

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 is handled. Any other code is ignored with no message.
                        if (code == 0) {
                            Gson gson = new Gson();
                            final responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);

                            // A response with null data gets a toast instead of navigation, so
                            // GoodsDetailActivity is only started with a non-null "detail".
                            if(detailObj.data == null){
                                MyToast.showToast(activity, "商品优惠已过期！");
                                return;
                            }
                            Intent intent = new Intent(activity, GoodsDetailActivity.class);
                            intent.putExtra("detail", detailObj.data);
                            // "from" tells GoodsDetailActivity which screen opened it.
                            intent.putExtra("from","订单列表");
                            activity.startActivity(intent);
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends the order id, and on code 0 replaces the row at position with the returned record. It
     * also lowers the local shipNum by one and shows the new count. A network failure does
     * nothing.
     */
    private void useShip(final int position,String orderid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        obj.put("orderId", orderid);
        String url = "https://m.shop.example/"+"Rebate/Servers!friendShipAssist.action";
        map.put("clientType", "android");
        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    final responseModel.userOrderRecordObj recordObj = gson.fromJson(res, responseModel.userOrderRecordObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // position must still be a valid index of list_data when the response
                            // arrives, or set throws.
                            list_data.set(position, recordObj);
                            myAdapter.notifyDataSetChanged();
                            //帅币-1
                            userWallet.shipNum = userWallet.shipNum - 1;
                            tv_shipNum.setText(""+userWallet.shipNum);
                        }
                    });
                } else {
                    //提示错误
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
     * Each handled index colors one counter red and the others black, records the tab, resets page
     * and loads page 1. Selecting the current tab again does nothing because of the inequality
     * guard.
     */
    private void changeByIndex(int index){
        switch (index){
            case 0:
                if(curIndex != 0){
                    tv_cash.setTextColor(Color.BLACK);
                    tv_totalCash.setTextColor(Color.RED);
                    tv_comingCash.setTextColor(Color.BLACK);
                    tv_lostCash.setTextColor(Color.BLACK);
                    tv_dsh.setTextColor(Color.BLACK);
                    tv_shipNum.setTextColor(Color.BLACK);
                    curIndex = 0;
                    page = 1;
                    inithttp_data();
                }
               break;
            case 3:
                if(curIndex != 3){
                    tv_cash.setTextColor(Color.BLACK);
                    tv_totalCash.setTextColor(Color.BLACK);
                    tv_comingCash.setTextColor(Color.BLACK);
                    tv_lostCash.setTextColor(Color.RED);
                    tv_dsh.setTextColor(Color.BLACK);
                    tv_shipNum.setTextColor(Color.BLACK);
                    curIndex = 3;
                    page = 1;
                    inithttp_data();
                }
                break;
            case 4:
                if(curIndex != 4){
                    tv_cash.setTextColor(Color.BLACK);
                    tv_totalCash.setTextColor(Color.BLACK);
                    tv_comingCash.setTextColor(Color.BLACK);
                    tv_lostCash.setTextColor(Color.BLACK);
                    tv_dsh.setTextColor(Color.RED);
                    tv_shipNum.setTextColor(Color.RED);
                    curIndex = 4;
                    page = 1;
                    // Tab 4 sends no request. It only refreshes the adapter, which now reports a
                    // single WebView row, and it highlights both tv_dsh and tv_shipNum.
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case 5:
                if(curIndex != 5){
                    tv_cash.setTextColor(Color.BLACK);
                    tv_totalCash.setTextColor(Color.BLACK);
                    tv_comingCash.setTextColor(Color.RED);
                    tv_lostCash.setTextColor(Color.BLACK);
                    tv_dsh.setTextColor(Color.BLACK);
                    tv_shipNum.setTextColor(Color.BLACK);
                    curIndex = 5;
                    page = 1;
                    inithttp_data();
                }
                break;
            case 6:
                if(curIndex != 6){
                    tv_cash.setTextColor(Color.RED);
                    tv_totalCash.setTextColor(Color.BLACK);
                    tv_comingCash.setTextColor(Color.BLACK);
                    tv_lostCash.setTextColor(Color.BLACK);
                    tv_dsh.setTextColor(Color.BLACK);
                    tv_shipNum.setTextColor(Color.BLACK);
                    curIndex = 6;
                    page = 1;
                    inithttp_data();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Every click, including back and navigation, is ignored whenever Utils.isContinuity()
        // returns false.
        if(!Utils.isContinuity()){
            return;
        }
        switch (v.getId()){
            // Each tab view maps to a status index: ll_totalCash to 0, ll_comingCash to 5, ll_cash
            // to 6, ll_lostCash to 3 and ll_dsh to 4.
            case R.id.ll_totalCash:
                //全部
                changeByIndex(0);
                break;
            case R.id.ll_comingCash:
                //待结算
                changeByIndex(5);
                break;
            case R.id.ll_cash:
                //可提现
                changeByIndex(6);
                break;
            case R.id.ll_lostCash:
                //已取消
                changeByIndex(3);
                break;
            case R.id.ll_dsh:
                //待使用
                changeByIndex(4);
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ordertip:
                Intent intent = new Intent(activity,UploadOrderActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.withdrawbtn:
                Intent intent2 = new Intent(activity,WithDrawActivity.class);
                // The current wallet object is handed to WithDrawActivity as the extra
                // "userWalletInfo".
                intent2.putExtra("userWalletInfo",userWallet);
                activity.startActivity(intent2);
                break;
            case R.id.updatebtn:
                //进入升级页面
                Intent intent1 = new Intent(activity,MenberActivity.class);
                activity.startActivity(intent1);
                break;
        }
    }

    /**
     * Reads list_data and curIndex from the activity directly, so a change to either needs
     * notifyDataSetChanged before the list redraws.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // In tab 4 the list has exactly one row, whatever list_data holds.
            return curIndex == 4 ? 1 : list_data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null in tab 4 because that row has no backing record.
            return curIndex == 4 ? null : list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A new WebView is created on every call and convertView is never reused, so the page
            // reloads whenever the row is redrawn.
            if (curIndex == 4) {
                WebView webView = new WebView(activity);
                view = webView;
                    String HOST = "https://m.shop.example/Rebate".replace("Rebate","");
                    String urlstring = HOST+"appResource/ship/index.html";
                webView.loadUrl(urlstring);
            } else {
                final responseModel.userOrderRecordObj item = list_data.get(position);
                boolean vip = item.vip;
                // Every record row is inflated fresh, so the visibility and size changes below
                // never carry over from another record.
                view = View.inflate(activity, R.layout.mypurse_list_item, null);
                String imgurl =  item.img;
                if (imgurl != null&&(!imgurl.contains("http"))) {
                    imgurl =  "https:" + imgurl;
                }
                ImageView image = (ImageView) view.findViewById(R.id.image);
                // Corners are rounded with a 15-pixel radius, and defaultbg is shown if loading
                // fails.
                RequestOptions options = RequestOptions
                        .bitmapTransform(new RoundedCorners(15))
                        .error(R.drawable.defaultbg);
                Glide.with(activity).load(imgurl).apply(options).into(image);

                // Only records with a non-empty num_iid open goods details. Inside the click,
                // datatype must be non-null, because equals is called on it.
                if(item.num_iid!=null&&!item.num_iid.equals("")) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String num_iid = item.num_iid;
                            // datatype "2" adds the prefix "j" and "3" adds "p". Example: num_iid
                            // "123" with datatype "3" is looked up as "p123". Any other datatype
                            // sends the id unchanged.
                            if(item.datatype.equals("2")){
                                num_iid = "j"+num_iid;
                            }
                            if(item.datatype.equals("3")){
                                num_iid = "p"+num_iid;
                            }
                            getGoodInfoById(activity,num_iid);
                        }
                    });
                }
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(item.title);
                //交易时间
                TextView date = (TextView) view.findViewById(R.id.date);
                // payTime must be a numeric string of milliseconds. Long.parseLong throws for null
                // or any non-digit text.
                date.setText("订单时间：" + TimeUtil.getDateTimeFromMillisecon4(Long.parseLong(item.payTime)));
                TextView ordernum = (TextView) view.findViewById(R.id.ordernum);
                ordernum.setText("订单号：" + item.orderid);
                TextView totalmoney = (TextView) view.findViewById(R.id.totalmoney);
                totalmoney.setText(item.repaidPrice+"");
                TextView assistTips = (TextView) view.findViewById(R.id.assistTips);

                View commentdesc = view.findViewById(R.id.commentdesc);
                View otherinfo = view.findViewById(R.id.otherinfo);

                TextView tv_fanxian = (TextView) view.findViewById(R.id.tv_fanxian);
                tv_fanxian.setText("订单类型：" + item.orderTypeDes);
                TextView state = (TextView) view.findViewById(R.id.state);
                state.setText(item.statusTips);
                View topinfo = view.findViewById(R.id.topinfo);
                assistTips.setText(item.assistTips);

                // A non-vip record with orderType 1 and a status other than 4 shows the assist tip
                // on a 210 dp card and keeps otherinfo hidden.
                if(item.orderType == 1 && item.status != 4&& !vip){//普通会员
                    commentdesc.setVisibility(View.VISIBLE);
                    otherinfo.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)topinfo.getLayoutParams();
                    layout.height = Utils.dpToPx(210,getResources());
                    topinfo.setLayoutParams(layout);
                    topinfo.setBackgroundResource(R.drawable.white_radus_text_bg);

                    state.setTextColor(Color.BLACK);
                    totalmoney.setTextColor(Color.RED);
                    assistTips.setTextColor(Color.GRAY);

                }else {//隐藏提示语
                    // Every other record hides the assist tip and shows otherinfo. Status 4 makes
                    // the card 248 dp instead of 210 dp to make room for the failure details
                    // below.
                    commentdesc.setVisibility(View.VISIBLE);
                    assistTips.setVisibility(View.GONE);

                    ImageView viptag = (ImageView)view.findViewById(R.id.viptag);
                    if(vip){
                        //会员卡
                        viptag.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)topinfo.getLayoutParams();
                        if(item.status==4) {
                            layoutParams.height = Utils.dpToPx(248,getResources());
                        }else {
                            layoutParams.height = Utils.dpToPx(210, getResources());
                        }
                        topinfo.setLayoutParams(layoutParams);
                        otherinfo.setVisibility(View.VISIBLE);
                        // Vip rows keep the layout's own card background and only color the tip,
                        // which this branch has already hidden.
                        assistTips.setTextColor(Color.parseColor("#d3af6d"));
                    }else {
                        viptag.setVisibility(View.GONE);
                        //会员状态信息
                        otherinfo.setVisibility(View.VISIBLE);

                        topinfo.setBackgroundResource(R.drawable.white_radus_text_bg);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topinfo.getLayoutParams();
                        if (item.status == 4) {
                            layoutParams.height = Utils.dpToPx(248,getResources());
                        } else {
                            layoutParams.height = Utils.dpToPx(210,getResources());
                        }
                        topinfo.setLayoutParams(layoutParams);
                        state.setTextColor(Color.BLACK);
                        totalmoney.setTextColor(Color.RED);
                        assistTips.setTextColor(Color.GRAY);
                    }

                    View failedinfo = view.findViewById(R.id.failedinfo);
                    // Failure details appear only for status 4, showing failedTips. Other statuses
                    // hide the block.
                    if(item.status == 4){
                        failedinfo.setVisibility(View.VISIBLE);
                        TextView failedDescribe = (TextView)view.findViewById(R.id.failedDescribe);
                        failedDescribe.setText(item.failedTips);
                    }else{
                        failedinfo.setVisibility(View.GONE);
                    }
                }

                // The whole row uses the same id prefixing and lookup as the image click, so
                // tapping anywhere on the record opens its goods details.
                if(item.num_iid!=null&&!item.num_iid.equals("")) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String num_iid = item.num_iid;
                            if(item.datatype.equals("2")){
                                num_iid = "j"+num_iid;
                            }
                            if(item.datatype.equals("3")){
                                num_iid = "p"+num_iid;
                            }
                            //跳转到单品详情
                            getGoodInfoById(activity,num_iid);
                        }
                    });
                }

            }
            return view;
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

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Logger.i("============onActivityResult:"+requestCode);
        //请求码即列表中的位置
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareResturn(requestCode);
            }
        },3000);
    }

    /**
     * Reports a share for the record's subOrderid and, on code 0, replaces that row with the
     * returned record and refreshes the list. A network failure does nothing.
     */
    private void shareResturn(final int position) {
        // Throws if position is outside list_data. For example, if a refresh shortened the list
        // during the 3-second delay, an old index can fall outside it.
        final responseModel.userOrderRecordObj item = list_data.get(position);
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        obj.put("orderId", item.subOrderid);
        String url = "https://m.shop.example/"+"Rebate/Servers!friendShare.action";
        map.put("clientType", "android");
        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    final responseModel.userOrderRecordObj recordObj = gson.fromJson(res, responseModel.userOrderRecordObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            list_data.set(position, recordObj);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    //提示错误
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
     * Fetches the wallet and, on code 0, replaces the userWallet field. The header counters and
     * styling set in findviewbyid are not redrawn from it.
     */
    private void getMyPurseInfo() {
        Map<String, Object> map = new HashMap<>();
        String url = "https://m.shop.example/"+"Rebate/Servers!getUserWallet.action";
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:"+res);
                Gson gson = new Gson();
                if(code ==0) {
                    final responseModel.userWalletObj data = gson.fromJson(res, responseModel.userWalletObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            userWallet = data;
                        }
                    });
                }else{
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity,res.replace("\"",""));
                        }
                    });
                }
            }
        });
    }

}
