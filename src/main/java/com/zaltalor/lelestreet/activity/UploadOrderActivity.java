/*
 * Lets a signed-in user submit an order number for rebate tracking and view their submitted
 * orders, with two tabs (submit and history) in one screen. Clicks go to onClick, which switches
 * tabs through changeStateByIndex or calls uploadOrder. uploadOrder posts the order and, on
 * success, opens an OrderSubmitDialog whose buttons also report back to onClick, then reloads the
 * history. getUploadHistory loads the history a page at a time into mList, which MyAdapter shows.
 * The page, curIndex and mList fields are shared by the network callbacks, the list listeners and
 * the adapter.
 */
package com.zaltalor.lelestreet.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.UserDataInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.OrderSubmitDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UploadOrderActivity extends SwipeBackActivity implements View.OnClickListener {


    /**
     * Holds this activity itself, so the anonymous listeners and callbacks can use it as a
     * Context.
     */
    private FragmentActivity activity;
    private View historyinfo;
    private View uploadinfo;
    EditText mEditText;
    private TextView tv_upload;
    private TextView tv_history;
    /**
     * Stays null until the first successful upload creates it, so the closebtn and continuebtn
     * cases in onClick only make sense after that.
     */
    private OrderSubmitDialog dialog;
    private View ll_history_xian;
    private View ll_upload_xian;
    private View ll_history;
    private View ll_upload;
    /**
     * 0 means the submit tab and 1 the history tab; it starts at 0 without a call to
     * changeStateByIndex, so the first tab shown depends on the layout.
     */
    private int curIndex = 0;

    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    /**
     * The 1-based history page that will be requested next. Refresh resets it to 1, load-more adds
     * one, and a failed load-more steps it back.
     */
    private int page = 1;
    private MyAdapter myAdapter;
    /**
     * Replaced on a first-page load and appended to on later pages; MyAdapter reads it directly.
     */
    private List<responseModel.orderListBean> mList = new ArrayList<>();
    /**
     * Taken from the launching Intent, with a default of 1 when the extra is missing, and sent
     * unchanged with each upload.
     */
    private int orderType;
    /**
     * Null when the Intent has no rollId extra; it is still put into the upload body.
     */
    private String rollId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadorder_activity);
        View xian =findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, Boolean.valueOf(true), xian);

        // Sends an analytics event for opening the page, tagged with the stored nickname and the
        // CHANNEL meta-data value.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title","UploadOrderActivity");
        mobmap.put("type", "进入上传订单页面");
        mobmap.put("name", SPUtils.getString(this,"nickeName"));
        mobmap.put("channel",Utils.getAppMetaData(this,"CHANNEL"));
        MobclickAgent.onEventObject(this,"UploadOrderActivity",mobmap);

        activity = this;
        orderType = getIntent().getIntExtra("orderType", 1);
        rollId = getIntent().getStringExtra("rollId");

        // Views and listeners must exist before getUploadHistory runs, because its callbacks touch
        // the list views and the adapter.
        findviewbyid();
        getUploadHistory();

    }

    private void findviewbyid() {


        ll_upload = findViewById(R.id.ll_upload);
        ll_history = findViewById(R.id.ll_history);
        ll_upload.setOnClickListener(this);
        ll_history.setOnClickListener(this);


        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_history = (TextView) findViewById(R.id.tv_history);
        ll_upload_xian = findViewById(R.id.ll_upload_xian);
        ll_history_xian = findViewById(R.id.ll_history_xian);
        uploadinfo =findViewById(R.id.uploadinfo);
        historyinfo =findViewById(R.id.historyinfo);


        //入账订单
        mLoadMoreListView= (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView  = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        // Turns off the pull gesture. The history list still gets more pages through the load-more
        // listener.
        mRefreshAndLoadMoreView.setEnablePull(false);
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Links the refresh container and the list in both directions so each can update the
        // other's loading state.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getUploadHistory();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                getUploadHistory();
            }
        });
        mEditText =(EditText)findViewById(R.id.tv_content);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        Button uploadbtn = (Button)findViewById(R.id.uploadbtn);
        uploadbtn.setOnClickListener(this);
        Button deletebtn = (Button)findViewById(R.id.deletebtn);
        deletebtn.setOnClickListener(this);

        //提示图片的高度设为屏幕宽度的0.8倍
        ImageView tipimg = (ImageView)findViewById(R.id.tipimg);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipimg.getLayoutParams();
        // The cast truncates toward zero: a 1080 px wide screen gives 864, and a 720 px one gives
        // 576.
        params.height = (int)(ScreenUtils.getScreenWidth(this) * 0.8);
        tipimg.setLayoutParams(params);

    }

    @Override
    public void onClick(View view) {
        // When Utils.isContinuity() returns false, the click is dropped entirely, whichever view
        // sent it.
        if(!Utils.isContinuity()){
            return;
        }
        switch (view.getId()){
            case R.id.iv_finish:
                activity.finish();
                break;
            case R.id.deletebtn:
                mEditText.setText("");
                break;
            case R.id.ll_history:
                if(curIndex!=1){
                    changeStateByIndex(1);
                }
                break;
            case R.id.ll_upload:
                if(curIndex!=0){
                    changeStateByIndex(0);
                }
                break;
            case R.id.uploadbtn:
                // An input of only spaces trims to length zero, so it is rejected with a toast and
                // nothing is sent.
                if (mEditText.getText().toString().trim().length() == 0) {
                    MyToast.showToast(activity,"亲~ 请输入正确的订单号");
                    return;
                } else {
                    uploadOrder();
                }
                break;
            // This ID and continuebtn belong to the OrderSubmitDialog, which has this activity as
            // its click listener. Close clears the input and jumps to the history tab, while
            // continue stays on the submit tab.
            case R.id.closebtn:
                dialog.dismiss();
                mEditText.setText("");
                changeStateByIndex(1);
                break;

            case R.id.continuebtn:
                mEditText.setText("");
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Shows one tab's panel and hides the other, colours the active tab title red and the other
     * grey, and shows only the active tab's underline. An index other than 0 or 1 updates curIndex
     * but changes no views.
     */
    private void changeStateByIndex(int index){
        curIndex=index;
        curIndex=index;
        switch (index) {
            case 0:
               uploadinfo.setVisibility(View.VISIBLE);
               historyinfo.setVisibility(View.GONE);
                tv_upload.setTextColor(Color.RED);
                tv_history.setTextColor(Color.GRAY);
                ll_upload_xian.setVisibility(View.VISIBLE);
                ll_history_xian.setVisibility(View.GONE);
                break;
            case 1:
                uploadinfo.setVisibility(View.GONE);
                historyinfo.setVisibility(View.VISIBLE);
                tv_upload.setTextColor(Color.GRAY);
                tv_history.setTextColor(Color.RED);
                ll_upload_xian.setVisibility(View.GONE);
                ll_history_xian.setVisibility(View.VISIBLE);
                break;

        }

    }

    //上传订单
    private void uploadOrder() {
        // Builds the body {"obj":{"orderId","orderType","rollId"},"token","version"}. The order ID
        // is trimmed the same way as in onClick's empty check.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("orderId", mEditText.getText().toString().trim());
        obj.put("orderType", orderType);
        obj.put("rollId", rollId);
        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.
                object2Json(map);
        String url =  "https://m.shopapp.example/Rebate/Servers!userSubmitOrder.action";

        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title","UploadOrderActivity");
        // The analytics event carries the same obj JSON that goes in the request body.
        mobmap.put("type", "调用上传订单接口: "+SerializeUtils.object2Json(obj) );
        mobmap.put("name", SPUtils.getString(this,"nickeName"));
        mobmap.put("channel",Utils.getAppMetaData(this,"CHANNEL"));
        MobclickAgent.onEventObject(this,"UploadOrderActivity",mobmap);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // All UI work in these callbacks is wrapped in a Runnable and posted through h
                // rather than run in the callback directly.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity,"网络异常，请检查您的网络。");
                    }
                });
            }
            @Override
            public void onResponse(int code, final String res) throws IOException {
                Log.i("test UserFragment", res);
                Gson gson = new Gson();
                // A code of 0 counts as success. Any other code shows the response text as the
                // message.
                if (code == 0) {
                    // 获取服务器返回的数据
                    gson.fromJson(res, UserDataInfo.ObjBean.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setText("");
                            MyToast.showToast(activity,"上传成功");
                            dialog = new OrderSubmitDialog(activity);
                            dialog.setOnClickListener(UploadOrderActivity.this);
                            dialog.show();
                            // Going back to page 1 makes the success reload in getUploadHistory
                            // replace the list rather than append to it.
                            page = 1;
                            getUploadHistory();
                            // Also refreshes the user screen when UserFragment.getInstance()
                            // returns a non-null instance.
                            if(UserFragment.getInstance()!=null){
                                UserFragment.getInstance().refreshDate();
                            }
                            // Clears the clipboard text after a successful submit. Any exception
                            // from the clipboard calls is ignored, so it cannot stop the rest of
                            // this Runnable.
                            try {
                                ClipboardManager clipboard=(ClipboardManager)activity.getSystemService(CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                                clipboard.setText(null);
                            }catch (Exception e){}
                        }
                    });

                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Double quotes are stripped from the server text before it is shown,
                            // so a body of "abc" with its quotes is shown as abc.
                            MyToast.showToast(activity,res.replace("\"",""));
                        }
                    });
                }
            }
        });
    }

    //上传历史记录
    private void getUploadHistory() {
        String url = "https://m.shopapp.example/Rebate/Servers!getUserAllOrder.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> objmap = new HashMap<String, Object>();
        final String token = SPUtils.getString(activity,"token");
        // With no stored token, no request is made and the list views keep their current state.
        if (token == null || token.length() == 0) {
            return;
        }
        // The page is captured here because page can change before the response arrives, for
        // example when a refresh resets it to 1 while a load-more is in flight.
        final int reqPage = page;
        objmap.put("page", reqPage);
        map.put("obj", objmap);
        map.put("token", token);
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back a failed load-more so the next one asks for the same page
                        // again. If page 3 fails, page returns to 2 and the next load-more asks
                        // for 3 again. This does not happen if a refresh has changed page in the
                        // meantime.
                        if (reqPage > 1 && page == reqPage) {
                            page = reqPage - 1;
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
                    // The response body is parsed as a JSON array of order rows.
                    final List<responseModel.orderListBean> responseCode = JSON.parseArray(res, responseModel.orderListBean.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the whole list, so a refresh or a new upload never
                            // leaves duplicate rows. Later pages are appended in order.
                            if (reqPage == 1) {
                                mList = responseCode;
                            } else {
                                mList.addAll(responseCode);
                            }

                            // Any page with fewer than 10 rows is treated as the last one. A reply
                            // with 7 rows stops load-more, while a reply with exactly 10 allows
                            // one more request.
                            if (responseCode.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false);
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            // notifyDataSetChanged is called after mList is updated, so the
                            // adapter's count matches the data.
                            myAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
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


    /**
     * Shows one row per entry in mList, with the order ID, the date it was added, the order status
     * and the repayment status.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is passed in and inflates a new row only
            // otherwise. The child views are looked up again on each call.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.history_order_item, null);
            }
            responseModel.orderListBean item = mList.get(position);

            TextView orderid = (TextView)convertView.findViewById(R.id.orderid);
            orderid.setText(item.orderid);

            TextView date = (TextView)convertView.findViewById(R.id.date);
            SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd");
            // Shows only the date part, yyyy-MM-dd, with no time. item.addtime is passed to
            // SimpleDateFormat as it is.
            String dateString = formatter.format(item.addtime);

            date.setText(dateString);

            TextView state = (TextView)convertView.findViewById(R.id.state);
            TextView rebackstate = (TextView)convertView.findViewById(R.id.rebackstate);
            state.setText(item.status);
            rebackstate.setText(item.repayStatus);

            return convertView;
        }



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 11 selects the first radio button in MainActivity.mainRg and sets
        // MainActivity.id to 0. Result code 99 only logs. Other codes are ignored.
        if (resultCode == 11) {
            RadioButton rb = (RadioButton) MainActivity.mainRg.getChildAt(0);
            rb.setChecked(true);
            MainActivity.id = 0;
        }
        if (resultCode == 99) {
            Logger.i("wsingle", "返回");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with UmsAgent.onPause in onPause, so each visible period of the
        // screen is reported to that analytics agent.
        UmsAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
