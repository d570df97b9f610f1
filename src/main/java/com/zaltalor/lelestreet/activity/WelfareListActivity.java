/*
 * Shows a paged list of zero-cost welfare goods loaded from a server endpoint, with
 * pull-to-refresh and load-more, and starts a buy flow when a row or its button is tapped.
 * onCreate records an analytics event, wires the views and requests page 1. Refresh resets page to
 * 1 and load-more increments it, then both call inithttp_data, whose callbacks pass UI work to
 * h.post and use a captured page number to drop stale replies. A tap checks login state, then
 * rushBuy asks the server whether the user may buy. On success it opens GoodsDetailActivity for a
 * result, and onActivityResult writes the returned item back into list_data at the same position.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail_Simple;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.GotDialog;
import com.zaltalor.lelestreet.view.Dialog.OldUserTipDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class WelfareListActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    private int resultCode = 61;
    /**
     * One-based page to request next. It is raised before a load-more request and lowered again
     * only when that same request fails.
     */
    private int page = 1;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private View headView;
    private MyAdapter myAdapter;
    /**
     * Adapter rows. The page-1 reply replaces this reference and later pages append to it, so the
     * adapter must always read the field and never keep a copy.
     */
    List<Shop_Goods_Detail_Simple> list_data = new ArrayList<>();
    /**
     * Last obj.msg from the list reply, shown in the header and passed on to the detail screen.
     */
    private String dateInfo;
    private View ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.welfare_list_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, xian);

        // Analytics payload: screen title, event text, stored nickname and the channel read from
        // the manifest meta-data.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "RollListActivity");
        mobmap.put("type", "进入0元免费福利页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "RollListActivity", mobmap);

        // Order matters: findviewbyid adds the header and links the views, intView then sets the
        // adapter, and only then is page 1 requested.
        findviewbyid();
        intView();
        inithttp_data();
    }

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        headView = View.inflate(activity, R.layout.welfare_list_head, null);
        mLoadMoreListView.addHeaderView(headView);
        // The footer hint is looked up through the list view, and its text is turned white.
        TextView more = (TextView) mLoadMoreListView.findViewById(R.id.footer_hint_textview);
        more.setTextColor(Color.parseColor("#ffffffff"));
        ll_title = findViewById(R.id.ll_title);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        Button rule_btn = (Button) findViewById(R.id.rule_btn);
        rule_btn.setOnClickListener(this);

        // Links the refresh layout and the list view in both directions so each can reach the
        // other.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 and re-enables load-more, because an earlier
                // short page may have turned it off.
                page = 1;
                mLoadMoreListView.setHaveMoreData(true);
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request, so a failed load-more must lower it again
                // in the callbacks.
                page++;
                inithttp_data();
            }
        });
    }

    private void intView() {
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
    }

    /**
     * Posts {obj:{page:"N"}, clientType, token, version} as JSON, with page sent as a string.
     * reqPage freezes the page this request is for, so callbacks can tell whether a newer refresh
     * or load-more has replaced it.
     */
    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        final String url = "https://m.rebate-mall.example/Rebate/Serverd!getNewbieWelfare.action";
        obj.put("page", page + "");
        final int reqPage = page;
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back only a failed load-more that is still the latest request. For
                        // example, page 2 fails and page returns to 1, so the next load-more asks
                        // for 2 again. Page 1 is never lowered to 0.
                        if (reqPage > 1 && page == reqPage) {
                            page--;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed before posting. Malformed JSON becomes null and
                // takes the same path as a non-zero code.
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.welfareKillListModel parsed;
                try {
                    parsed = gson.fromJson(res, responseModel.welfareKillListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.welfareKillListModel data = parsed;
                // A code of 0 means success. Any other code, or a parse failure, only rolls back
                // the page and stops the indicators.
                if (data != null && data.code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // Drops a reply that no longer matches the current page. For example,
                            // load-more asks for page 3, the user refreshes (page = 1), and the
                            // late page-3 reply is ignored.
                            if (reqPage != page) {
                                return;
                            }
                            // Page 1 replaces the whole list, and later pages are appended.
                            if (page == 1) {
                                list_data = data.obj.list;
                            } else {
                                list_data.addAll(data.obj.list);
                            }
                            // A page with fewer than 10 items counts as the last one. For example,
                            // 7 items turns load-more off until the next refresh.
                            if (data.obj.list.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false);
                            }

                            // The header's date line shows obj.msg, and the same text is kept in
                            // dateInfo for the detail screen.
                            TextView date = (TextView) headView.findViewById(R.id.date);
                            date.setText(data.obj.msg);
                            dateInfo = data.obj.msg;

                            // Both the footer spinner and the pull-to-refresh spinner are stopped
                            // before the rows are redrawn.
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);

                            myAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (reqPage > 1 && page == reqPage) {
                                page--;
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a dialog the user cannot dismiss by tapping outside, then after 3000 ms opens the item
     * in the Taobao app. If the item has a coupon above 0 it uses the coupon share URL, otherwise
     * the plain item URL, and adds the "taobao:" prefix. The Timer fires on its own thread, and
     * the UI work goes through h.post.
     */
    private void showGotDialog(final Shop_Goods_Detail_Simple item) {
        final GotDialog gotDialog = new GotDialog(activity);
        gotDialog.setCanceledOnTouchOutside(false);
        gotDialog.show();

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = item.getUrl();
                        if (item.getCoupon_amount() != null && item.getCoupon_amount() > 0) {
                            url = item.getCoupon_share_url();
                        }
                        url = "taobao:" + url;
                        // If the Taobao package is missing, the user gets a toast instead and the
                        // dialog is still dismissed.
                        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
                            MyToast.showToast(activity, "请下载安装淘宝！");
                            gotDialog.dismiss();
                            return;
                        } else {
                            Utils.gotoShop(activity, url);
                            gotDialog.dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Asks the server whether this user may take the item, sending the item's time slot as hour
     * and num_iid as a string. The position goes along to the detail screen so its result can
     * replace the right row.
     */
    private void rushBuy(final Shop_Goods_Detail_Simple item, final int position) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        final String url = "https://m.rebate-mall.example/Rebate/Servers!rushBuy.action";
        obj.put("hour", item.getTimepart());
        obj.put("num_iid", item.getNum_iid() + "");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                // A code of 0 carries an isnewBieObj JSON body. Any other code carries a message
                // that is shown as a toast.
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            final responseModel.isnewBieObj result = gson.fromJson(res, responseModel.isnewBieObj.class);
                            // Allowed: the detail screen opens for a result with request code 1,
                            // carrying the item, its position and dateInfo.
                            if (result.status) {
                                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                                intent.putExtra("isWelfare", true);
                                intent.putExtra("position", position);
                                intent.putExtra("detail", item);
                                intent.putExtra("dateInfo", dateInfo);
                                intent.putExtra("from", "0元福利");
                                activity.startActivityForResult(intent, 1);
                            } else {
                                // Not allowed: a tip dialog shows tipsMsg and offers a share
                                // button or a plain entry into the detail screen.
                                final OldUserTipDialog oldUserTipDialog = new OldUserTipDialog(activity);
                                oldUserTipDialog.setTip(result.tipsMsg);
                                oldUserTipDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.sharebtn:
                                                // The share card uses the stored head image and the
                                                // share texts and link from the reply.
                                                responseModel.ShareObj obj = new responseModel.ShareObj();
                                                obj.imgurl = SPUtils.getString(activity, "headImage");
                                                obj.title = result.shareMsg;
                                                obj.content = result.shareMsgPoint;
                                                obj.url = result.shareLink;
                                                obj.shareMsg = result.shareMsg2;
                                                HttpUtils.showShareDlg(activity, obj, true, false, false, null);
                                                break;
                                            case R.id.enterbtn:
                                                // This entry uses startActivity without isWelfare or
                                                // position, so no result comes back to update the
                                                // list.
                                                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                                                intent.putExtra("detail", item);
                                                intent.putExtra("from", "0元福利");
                                                activity.startActivity(intent);
                                                break;
                                        }
                                    }
                                });
                                oldUserTipDialog.setCanceledOnTouchOutside(true);
                                oldUserTipDialog.show();
                            }
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes double quotes from the raw reply, so a body of "\"msg\"" is
                            // shown as msg.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });

    }

    /**
     * The resultCode parameter shadows the field of the same name. A result code of 1 carries the
     * updated item and its row position, which replace the list entry in place. The requestCode is
     * not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            Shop_Goods_Detail_Simple detail = (Shop_Goods_Detail_Simple) data.getSerializableExtra("detail");
            int position = data.getIntExtra("position", 0);
            list_data.set(position, detail);
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is ignored whenever Utils.isContinuity() returns false.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rule_btn:
                Intent intent = new Intent(activity, RuleActivity.class);
                intent.putExtra("title", "福利规则");
                intent.putExtra("url", "about/xinren0yuanshoudan.html");
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Reads list_data directly on every call, so a replaced list is picked up at the next
     * notifyDataSetChanged. Each row's id is its position.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is set on each bind. The coupon
            // label, for instance, is shown or hidden in both branches.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.welfare_list_item, null);
            }

            final Shop_Goods_Detail_Simple item = list_data.get(position);
            String url = item.getPict_url();
            if (!url.contains("http")) {
                url = "https:" + url;
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            // Rounds the corners with a radius of 30 and falls back to defaultbg when loading
            // fails.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30)).error(R.drawable.defaultbg);
            Glide.with(activity).load(url).apply(options).into(image);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getTitle());
            TextView coupon = (TextView) convertView.findViewById(R.id.coupon);
            if (item.getCoupon_amount() != null && item.getCoupon_amount() > 0) {
                coupon.setText(item.getCoupon_amount() + "元券");
                coupon.setVisibility(View.VISIBLE);
            } else {
                coupon.setVisibility(View.GONE);
            }
            TextView subsidy = (TextView) convertView.findViewById(R.id.subsidy);
            subsidy.setText("补贴" + item.getRepayPrice() + "元");
            TextView price = (TextView) convertView.findViewById(R.id.price);
            price.setText("¥" + item.getZk_final_price());
            // The final price is struck through, and the anti-alias flag is kept because setFlags
            // replaces every paint flag.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            Button buybtn = (Button) convertView.findViewById(R.id.buybtn);
            // The button shows the repay price twice, as the amount spent and the amount returned.
            buybtn.setText("花" + item.getRepayPrice() + "元返" + item.getRepayPrice());
            // The position is stored in the tag, and the click reads it back by parsing the tag's
            // string form.
            buybtn.setTag(position);
            buybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (UserFragment.checkLoginState(activity) == 0) {    //没有登录
                        // After a successful login the buy flow runs for the item that is at this
                        // position at that moment.
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onFailure(String err) {
                                h.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.showToast(activity, "登录失败！");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String token) {
                                rushBuy(list_data.get(position), position);
                            }
                        }, activity);
                        return;
                    } else {
                        rushBuy(list_data.get(position), position);
                    }
                }
            });

            // A row tap follows the same login-then-rushBuy path as the button, but uses the
            // captured position and runs only when Utils.isContinuity() returns true.
            convertView.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isContinuity()) {
                        if (UserFragment.checkLoginState(activity) == 0) {    //没有登录
                            UserFragment.getLogin(new LoginCallBack() {
                                @Override
                                public void onFailure(String err) {
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.showToast(activity, "登录失败！");
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(String token) {
                                    rushBuy(list_data.get(position), position);
                                }
                            }, activity);
                            return;
                        } else {
                            rushBuy(list_data.get(position), position);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent is told of each resume here and each pause in onPause, so the two calls stay
        // paired.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
