/*
 * Shows the user's money records in one list under three tabs: rebate and promotion income (tabs 0
 * and 1) come from one endpoint and differ only by cashType, while cash-outs (tab 2) come from
 * another. Tab clicks, pull-to-refresh and load-more set curIndex, page and cashType and then call
 * reBateData or withDrawData. Those post a JSON body with the stored token and hand each result
 * back through the inherited handler. Responses fill list_data or withDraw_list_data and reattach
 * the matching adapter, and onRequestFailed rolls page back; each request remembers its tab and
 * page, so late results from an abandoned tab or page are dropped.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class IncomeDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private int resultCode = 61;
    private ViewGroup userIcons;
    private LoadMoreListView mLoadMoreListView;
    /**
     * Holds this activity as the Context for preference reads, the version lookup and row
     * inflation.
     */
    private FragmentActivity activity;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private View ll_promotoin, ll_reback, ll_withdraw;
    private TextView tv_promotoin, tv_reback, tv_withdraw;
    private View ll_promotoin_xian, ll_reback_xian, ll_withdraw_xian;
    /**
     * Page number of the latest request on the current tab. It starts at 1, is reset to 1 on every
     * tab switch and refresh, is raised before each load-more and is lowered again if that load
     * fails.
     */
    private int page = 1;
    private int curIndex = 0;//0:返利明细,1:推广收益,2:提现详情
    private int cashType = 1;//1:返利，2:推广
    /**
     * Rows for tabs 0 and 1, which share this list because only cashType differs between them. A
     * page-1 response replaces the list; later pages append to it.
     */
    List<responseModel.incomeDetailBean> list_data = new ArrayList<responseModel.incomeDetailBean>();
    /**
     * Rows for tab 2, filled by withDrawData under the same replace-or-append rule.
     */
    List<responseModel.withDrawDetailBean> withDraw_list_data = new ArrayList<responseModel.withDrawDetailBean>();
    private MyAdapter myAdapter;
    private WithDrawAdapter withDrawAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.income_detail_activity);
        View view = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true,view);
        // The caller can open a chosen tab; a missing extra means tab 0.
        curIndex = getIntent().getIntExtra("curIndex", 0);
        /**
         * 友盟事件统计
         */
        HashMap<String, Object> mobmap = new HashMap<>();
        // The event properties are the page name, a fixed description, the nickname saved under
        // nickeName and the CHANNEL meta-data value.
        mobmap.put("title", "IncomeDetailActivity");
        mobmap.put("type", "进入收支明细页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "IncomeDetailActivity", mobmap);
        // Views and adapters must exist before the first request, because its response handler
        // touches the list and the adapter.
        findviewbyid();
        intView();
        // Opening on tab 1 repeats the promotion-tab click without its already-selected check
        // (curIndex is already 1 here), so the request uses cashType 2.
        if (curIndex == 1) {
            tv_promotoin.setTextColor(0xffff0000);
            tv_reback.setTextColor(0xff000000);
            tv_withdraw.setTextColor(0xff000000);
            ll_promotoin_xian.setVisibility(View.VISIBLE);
            ll_reback_xian.setVisibility(View.GONE);
            ll_withdraw_xian.setVisibility(View.GONE);
            page = 1;
            cashType = 2;
            reBateData(1);
        } else {
            // Any other start index loads the rebate endpoint with the field defaults, page 1 and
            // cashType 1.
            reBateData(1);

        }


    }

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        ll_promotoin = findViewById(R.id.ll_promotoin);
        ll_reback = findViewById(R.id.ll_reback);
        ll_withdraw = findViewById(R.id.ll_withdraw);
        ll_promotoin.setOnClickListener(this);
        ll_reback.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);
        tv_promotoin = (TextView) findViewById(R.id.tv_promotoin);
        tv_reback = (TextView) findViewById(R.id.tv_reback);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        ll_promotoin_xian = findViewById(R.id.ll_promotoin_xian);
        ll_reback_xian = findViewById(R.id.ll_reback_xian);
        ll_withdraw_xian = findViewById(R.id.ll_withdraw_xian);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, so its response replaces the list instead
                // of appending to it.
                page = 1;
                if (curIndex == 0 || curIndex == 1) {
                    reBateData(page);
                } else {
                    withDrawData(page);
                }

            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request so that the response check and the append see
                // the new value. onRequestFailed lowers it again: a failed load of page 3 leaves
                // page at 2, so the next load-more asks for page 3 again.
                page++;
                if (curIndex == 0 || curIndex == 1) {
                    reBateData(page);
                } else {
                    withDrawData(page);
                }
            }
        });
    }

    private void intView() {
        myAdapter = new MyAdapter();
        withDrawAdapter = new WithDrawAdapter();
        // Both adapters are built once. The list starts on MyAdapter, and each successful response
        // swaps in the adapter that matches its data.
        mLoadMoreListView.setAdapter(myAdapter);
    }

    /**
     * Runs through the handler after a network error or a non-zero code. A failure whose tab or
     * page no longer match the fields is ignored; for example, with tab 0 page 3 in flight,
     * switching to tab 2 resets page to 1, and the late tab-0 failure returns here without
     * touching page.
     */
    private void onRequestFailed(int reqIndex, int reqPage) {
        if (reqIndex != curIndex || reqPage != page) {
            return;
        }
        // page never goes below 1, so a failed refresh keeps page 1 and only the spinners are
        // stopped.
        if (page > 1) {
            page--;
        }
        mRefreshAndLoadMoreView.setRefreshing(false);
        mLoadMoreListView.onLoadComplete();
    }

    /**
     * The page parameter is captured by the response handler, which drops a response whose tab or
     * page no longer matches the fields. The request body is
     * {"obj":{"page","cashType"},"clientType":"android","token","version"}, and cashType is read
     * when the call is made.
     */
    private void reBateData(final int page) {
        // curIndex must already hold the new tab when this runs, which is why every caller sets
        // curIndex and page before calling.
        final int reqIndex = curIndex;
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.appserver.example/Rebate/Servers!getUserRepayRecord.action";
        obj.put("page", page);
        obj.put("cashType", cashType);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks post their work through the handler before touching views or
                // fields.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRequestFailed(reqIndex, page);
                    }
                });

            }


            @Override
            public void onResponse(int code, final String res) throws IOException {
                // Any code other than 0 is handled like a failure.
                if (code == 0) {
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The parameter page shadows the field, so the field is reached
                                // through IncomeDetailActivity.this.
                                if (reqIndex != curIndex || page != IncomeDetailActivity.this.page) {
                                    return;
                                }
                                List<responseModel.incomeDetailBean> data = JSON.parseArray(res, responseModel.incomeDetailBean.class);
                                // Page 1 replaces the list object, dropping rows from an earlier
                                // refresh or from the other cashType; later pages append.
                                if (page == 1) {
                                    list_data = data;
                                } else {
                                    list_data.addAll(data);
                                }
                                // Fewer than 10 rows marks the last page: a page of 10 rows keeps
                                // load-more on, and a page of 4 rows turns it off.
                                if (data.size() < 10) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    mLoadMoreListView.setHaveMoreData(true);
                                }
                                mLoadMoreListView.onLoadComplete();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                // MyAdapter is reattached because tab 2 may have left
                                // WithDrawAdapter on the list; notifyDataSetChanged then redraws
                                // with the new rows.
                                mLoadMoreListView.setAdapter(myAdapter);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onRequestFailed(reqIndex, page);
                        }
                    });
                }

            }

        });

    }

    /**
     * Loads one page of cash-out records for tab 2. The body carries only page inside obj and no
     * cashType, and failures go through onRequestFailed as in reBateData.
     */
    private void withDrawData(final int page) {
        final int reqIndex = curIndex;
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.appserver.example/Rebate/Servers!getUserCashOutRecord.action";
        obj.put("page", page);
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
                        onRequestFailed(reqIndex, page);
                    }
                });
            }


            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson t_gson = new Gson();
                if (code == 0) {
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (reqIndex != curIndex || page != IncomeDetailActivity.this.page) {
                                    return;
                                }
                                // The same replace-or-append and 10-row last-page rules as the
                                // rebate list, applied to withDraw_list_data.
                                List<responseModel.withDrawDetailBean> data = JSON.parseArray(res, responseModel.withDrawDetailBean.class);
                                if (page == 1) {
                                    withDraw_list_data = data;
                                } else {
                                    withDraw_list_data.addAll(data);
                                }
                                if (data.size() < 10) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    mLoadMoreListView.setHaveMoreData(true);
                                }
                                mLoadMoreListView.onLoadComplete();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                // Switches the list to WithDrawAdapter, since tabs 0 and 1 leave
                                // MyAdapter attached.
                                mLoadMoreListView.setAdapter(withDrawAdapter);
                                withDrawAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onRequestFailed(reqIndex, page);
                        }
                    });
                }

            }

        });

    }

    @Override
    public void onClick(View v) {
        // Each tab branch returns early when its tab is already selected, so repeated taps start
        // no new request. Otherwise it sets curIndex, the colours and the underline, then page,
        // before the request, because the request captures curIndex and the response compares
        // against page.
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_promotoin:
                if (curIndex == 1) {
                    return;
                }
                curIndex = 1;
                // The selected tab's text is opaque red and the others are opaque black; only the
                // selected tab's underline view is visible.
                tv_promotoin.setTextColor(0xffff0000);
                tv_reback.setTextColor(0xff000000);
                tv_withdraw.setTextColor(0xff000000);
                ll_promotoin_xian.setVisibility(View.VISIBLE);
                ll_reback_xian.setVisibility(View.GONE);
                ll_withdraw_xian.setVisibility(View.GONE);
                page = 1;
                // Promotion income uses cashType 2 on the rebate endpoint.
                cashType = 2;
                reBateData(page);
                break;
            case R.id.ll_reback:
                if (curIndex == 0) {
                    return;
                }
                curIndex = 0;
                tv_promotoin.setTextColor(0xff000000);
                tv_reback.setTextColor(0xffff0000);
                tv_withdraw.setTextColor(0xff000000);
                ll_promotoin_xian.setVisibility(View.GONE);
                ll_reback_xian.setVisibility(View.VISIBLE);
                ll_withdraw_xian.setVisibility(View.GONE);
                page = 1;
                // Rebate detail switches cashType back to 1.
                cashType = 1;
                reBateData(page);
                break;
            case R.id.ll_withdraw:
                if (curIndex == 2) {
                    return;
                }
                curIndex = 2;
                tv_promotoin.setTextColor(0xff000000);
                tv_reback.setTextColor(0xff000000);
                tv_withdraw.setTextColor(0xffff0000);
                ll_promotoin_xian.setVisibility(View.GONE);
                ll_reback_xian.setVisibility(View.GONE);
                ll_withdraw_xian.setVisibility(View.VISIBLE);
                // cashType is left as it was, because withDrawData does not send it.
                page = 1;
                withDrawData(page);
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
     * Draws rows for tabs 0 and 1. It reads list_data when drawing, so a list object replaced in a
     * response is picked up on the next notify.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is and only a missing one is inflated. Every field is
            // set on each call, so no text from a previous row remains.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.income_detail_item, null);
            }
            responseModel.incomeDetailBean item= list_data.get(position);
            TextView title=(TextView)convertView.findViewById(R.id.title);
            title.setText(item.title);
            TextView money=(TextView)convertView.findViewById(R.id.cash);
            // The amount gets the 元 (yuan) suffix.
            money.setText(item.cash+"元");
            TextView date=(TextView)convertView.findViewById(R.id.addtime);
            date.setText(TimeUtil.getDateTimeFromMillisecond(item.addtime));
            TextView state=(TextView)convertView.findViewById(R.id.subtitle);
            state.setText(item.subTitle);
            return convertView;
        }
    }

    /**
     * Draws rows for tab 2, reading withDraw_list_data in the same way.
     */
    class WithDrawAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return withDraw_list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return withDraw_list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.withdraw_detail_item, null);
            }
            responseModel.withDrawDetailBean item= withDraw_list_data.get(position);
            TextView title=(TextView)convertView.findViewById(R.id.title);
            // The row title shows the record's cashType text, and the check field shows dealNo.
            title.setText(item.cashType);
            TextView money=(TextView)convertView.findViewById(R.id.cash);
            money.setText(item.cash+"元");
            TextView date=(TextView)convertView.findViewById(R.id.date);
            date.setText(TimeUtil.getDateTimeFromMillisecond(item.addtime));
            TextView state=(TextView)convertView.findViewById(R.id.state);
            state.setText(item.status);
            TextView check=(TextView)convertView.findViewById(R.id.check);
            check.setText(item.dealNo);
            TextView orderid=(TextView)convertView.findViewById(R.id.orderid);
            orderid.setText(item.orderid);
            TextView realName=(TextView)convertView.findViewById(R.id.name);
            realName.setText(item.realName);
            TextView account=(TextView)convertView.findViewById(R.id.account);
            account.setText(item.account);
            return convertView;
        }
    }


}
