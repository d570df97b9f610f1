/*
 * Shows the signed-in user's membership page: the header takes the avatar and nickname stored in
 * SPUtils, and one getUserVip request fetches a responseModel.vipObj whose total profit and task
 * list fill the rest of the screen. onCreate logs an analytics event, binds views in findviewbyid
 * and only then starts the request. The response is posted back through h, stored in uservip, and
 * intView is called after that, because intView reads uservip. Each task becomes an inflated row
 * whose button either opens the share dialog or switches MainActivity to its first tab. The back
 * arrow and rule button both go through onClick.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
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
 * Implements View.OnClickListener so the back arrow and rule button set in findviewbyid share the
 * single onClick switch below.
 */
public class MenberActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private int page = 1;
    private MyAdapter myAdapter;
    List<Shop_Goods_Detail> list_data = new ArrayList<>();

    private CircleImageView headicon;
    private TextView nickname;
    /**
     * Stays null until getUserVip gets a code 0 response; intView dereferences it, so intView is
     * only called right after this is assigned.
     */
    responseModel.vipObj uservip;

    private LinearLayout llTaskList;
    private TextView totalmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so anonymous listeners and HTTP callbacks can pass the activity as a
        // Context and check isDestroyed on it.
        activity = this;
        setContentView(R.layout.member_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        // Event attributes for MobclickAgent: the page name, a fixed description, the stored
        // nickname and the CHANNEL meta-data value of the app.
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "MenberActivity");
        mobmap.put("type", "进入会员中心页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));

        MobclickAgent.onEventObject(this, "MenberActivity", mobmap);

        // Views must be bound before the request starts, since its callback writes into headicon,
        // nickname, totalmoney and llTaskList.
        findviewbyid();
        getUserVip();
    }


    private void findviewbyid() {
        TextView rulebtn = (TextView) findViewById(R.id.rule_btn);
        totalmoney = (TextView) findViewById(R.id.totalmoney);
        headicon = (CircleImageView) findViewById(R.id.headicon);
        nickname = (TextView) findViewById(R.id.nickname);
        llTaskList = (LinearLayout) findViewById(R.id.tasklist);

        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        rulebtn.setOnClickListener(this);
        // The image is made as wide as the screen and 1/1.19 as tall; for a 1080 px screen, 1080 /
        // 1.19 = 907.56, which the int cast cuts to 907.
        ImageView desc = (ImageView) findViewById(R.id.desc);
        // 设置图片的宽高比
        ViewGroup.LayoutParams layoutParams = desc.getLayoutParams();
        layoutParams.width = DisplayUtil.getMobileWidth(this);
        layoutParams.height = (int) (layoutParams.width / (1.19));
        desc.setLayoutParams(layoutParams);

    }

    private void intView() {
        String headImage = SPUtils.getString(activity, "headImage");
        String nickeName = SPUtils.getString(activity, "nickeName");
        Glide.with(activity).load(headImage).into(headicon);
        nickname.setText(nickeName);
        // totalProfit is formatted by Utils.getPriceLeft and the yuan sign is appended.
        totalmoney.setText(Utils.getPriceLeft(uservip.totalProfit) + "元");

        // One row is inflated per task, in list order, and appended to llTaskList; nothing already
        // in the container is removed first.
        for (int i = 0; i < uservip.list.size(); i++) {
            final responseModel.vipTaskObj taskObj = uservip.list.get(i);
            View subview = View.inflate(activity, R.layout.viptaskitem, null);
            ProgressBar progressBar = (ProgressBar) subview.findViewById(R.id.progressbar);
            // Both values are truncated by intValue, so fractional amounts lose their decimals on
            // the bar even where the text below shows them.
            progressBar.setMax(taskObj.maxValue.intValue());
            progressBar.setProgress(taskObj.currValue.intValue());
            TextView decribe = (TextView) subview.findViewById(R.id.tip);
            decribe.setText(taskObj.describe);
            View line = subview.findViewById(R.id.line);
            // The first row hides its divider and the last row gets the rounded-bottom background;
            // with a single task, i is 0 and the else-if is never reached, so that row keeps the
            // inflated background.
            if (i == 0) {
                line.setVisibility(View.GONE);
            } else if (i == uservip.list.size() - 1) {
                subview.setBackgroundResource(R.drawable.white_lrb_radus_bg);
            }

            TextView btn = (TextView) subview.findViewById(R.id.vipbtn);
            TextView progress = (TextView) subview.findViewById(R.id.progress);
            // Types 1 and 2 show a whole-number count such as 2/5; type 3 shows amounts through
            // getPriceLeft; any other type leaves the text and button as inflated, with no
            // listener.
            switch (taskObj.type){
                case 1:
                    progress.setText(taskObj.currValue.intValue() + "/" + taskObj.maxValue.intValue());
                    btn.setText("去邀请");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The share data is built when the button is clicked, so the head
                            // image is read from SPUtils at that moment, not when the row was
                            // created.
                            final responseModel.ShareObj obj = new responseModel.ShareObj();
                            obj.imgurl = SPUtils.getString(activity, "headImage");
                            obj.title = taskObj.tips;
                            obj.content = taskObj.tipsPoint;
                            obj.url = taskObj.shareLink;
                            obj.wxurl = taskObj.shareWxLink;
                            obj.shareMsg = taskObj.tips2;
                            HttpUtils.showShareDlg(activity, obj, true, false,false,null);
                        }
                    });
                    break;
                case 2:
                    progress.setText(taskObj.currValue.intValue() + "/" + taskObj.maxValue.intValue());
                    btn.setText("去提醒");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final responseModel.ShareObj obj = new responseModel.ShareObj();
                            obj.imgurl = SPUtils.getString(activity, "headImage");
                            obj.title = taskObj.tips;
                            obj.content = taskObj.tipsPoint;
                            obj.url = taskObj.shareLink;
                            obj.wxurl = taskObj.shareWxLink;
                            obj.shareMsg = taskObj.tips2;
                            HttpUtils.showShareDlg(activity, obj, true, false,false,null);
                        }
                    });
                    break;
                case 3:
                    progress.setText(Utils.getPriceLeft(taskObj.currValue.doubleValue()) + "/" + Utils.getPriceLeft(taskObj.maxValue.doubleValue()));
                    btn.setText("去购物");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checks the first tab of the static MainActivity.mainRg and sets
                            // MainActivity.id to 0 before starting MainActivity; mainRg must be
                            // non-null, or getChildAt throws.
                            RadioButton tabhome = (RadioButton) MainActivity.mainRg.getChildAt(0);
                            tabhome.setChecked(true);
                            MainActivity.id = 0;
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;

            }
            llTaskList.addView(subview);
        }

    }


    /**
     * 获取用户VIP信息
     */
    private void getUserVip() {
        // The request body has the form {"obj": {}, "clientType": "android", "token": stored
        // token}, serialised by SerializeUtils.
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.mall.example/Rebate/Servers!getUserVip.action";

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

                h.post(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i(res);
                Gson gson = new Gson();
                // The body is parsed with Gson on the callback thread; only the view work is
                // posted through h.
                if (code == 0) {
                    final responseModel.vipObj rsp = gson.fromJson(res, responseModel.vipObj.class);
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            // The response can arrive after the activity has been closed, so the
                            // runnable returns before touching any view.
                            if (activity.isDestroyed()) return;
                            if (code == 0) {
                                uservip = rsp;
                                intView();
                            } else {
                                SPUtils.responseCode(activity, code);
                            }
                        }
                    });
                } else {
                    // A non-zero code shows the response body as a toast with its double quotes
                    // removed, so a body of "msg" in quotes is shown as msg.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever Utils.isContinuity() returns false, before any navigation
        // happens.
        if (!Utils.isContinuity()) {
            return; ////判断是否重复点击
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            ///收益明细
            case R.id.detail:
                intent = new Intent(activity, IncomeDetailActivity.class);
                activity.startActivity(intent);
                break;
            ///会员说明
            case R.id.rule_btn:
                // RuleActivity receives a page title and a relative page path as extras.
                intent = new Intent(activity, RuleActivity.class);
                intent.putExtra("title", "会员规则");
                intent.putExtra("url", "about/huiyuanguize.html");
                activity.startActivity(intent);
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        //统计时长
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //统计时长
        UmsAgent.onPause(this);
    }
}
