/*
 * Shows earnings totals for one platform type taken from the "datatype" intent extra, with 1 as
 * the default. findviewbyid sets the title from that type. getSettleData posts the type with the
 * stored token and version, parses the reply into pageData, and hands control to initView on the
 * main thread. initView fills the overall totals and appends one inflated row for each entry in
 * pageData.list.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ProfitDetailActivity extends Activity implements View.OnClickListener {

    private Activity activity;
    /**
     * Null until a successful response; only initView reads it.
     */
    private responseModel.Settle pageData;

    private int page = 1;
    public int currIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profitdetail_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        // Must be read before findviewbyid and getSettleData, since both use currIndex.
        currIndex = getIntent().getIntExtra("datatype", 1);
        activity = this;
        findviewbyid();
        getSettleData();
    }

    private void findviewbyid() {
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        // Only types 1, 2, 3 and 10 set a title; any other value leaves the layout's default text.
        switch (currIndex) {
            case 1:
                title.setText("淘宝收益");
                break;
            case 2:
                title.setText("京东收益");
                break;
            case 3:
                title.setText("拼多多收益");
                break;
            case 10:
                title.setText("推广收益");
                break;
        }
    }


    /**
     * Created on the main thread with the activity, so posted runnables may touch views.
     */
    Handler h = new Handler();

    /**
     * Needs pageData with a non-null data and list; rows are appended, so a second call would
     * duplicate them.
     */
    private void initView() {
        TextView ordernum = (TextView) findViewById(R.id.ordernum);
        // Concatenating with an empty string makes the count text, so it is not taken as a
        // resource id by the setText(int) overload.
        ordernum.setText("" + pageData.data.orderNum);
        TextView cjcash = (TextView) findViewById(R.id.cjcash);
        cjcash.setText("¥" + Utils.getPriceLeft(pageData.data.preOrderPrice));
        TextView jxcash = (TextView) findViewById(R.id.jxcash);
        jxcash.setText("¥" + Utils.getPriceLeft(pageData.data.preSettlePrice));
        LinearLayout platforms = (LinearLayout) findViewById(R.id.platforms);
        for (final responseModel.SettleData settleData : pageData.list) {
            View view = LayoutInflater.from(activity).inflate(R.layout.profitlist_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.name);
            // Types 1 to 4 pick the period icon and label; other types keep the row layout's
            // defaults.
            switch (settleData.type) {
                case 1:
                    icon.setBackgroundResource(R.drawable.today);
                    name.setText("今日");
                    break;
                case 2:
                    icon.setBackgroundResource(R.drawable.yestoday);
                    name.setText("昨日");
                    break;
                case 3:
                    name.setText("本月");
                    icon.setBackgroundResource(R.drawable.curmoth);
                    break;
                case 4:
                    name.setText("上月");
                    icon.setBackgroundResource(R.drawable.premoth);
                    break;
            }
            TextView ordernum1 = (TextView) view.findViewById(R.id.ordernum);
            ordernum1.setText("" + settleData.orderNum);
            TextView cjcash1 = (TextView) view.findViewById(R.id.cjcash);
            cjcash1.setText("¥" + Utils.getPriceLeft(settleData.preOrderPrice));
            TextView jxcash1 = (TextView) view.findViewById(R.id.jxcash);
            jxcash1.setText("¥" + Utils.getPriceLeft(settleData.preSettlePrice));
            platforms.addView(view);
            View detailbtn = view.findViewById(R.id.detailbtn);
            // The button is hidden, so its click handler below cannot be reached while it stays
            // hidden.
            detailbtn.setVisibility(View.GONE);
            detailbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    // Passes the entry's own datatype and its period type as separate extras.
                    intent.putExtra("datatype", settleData.datatype);
                    intent.putExtra("datetype", settleData.type);
                    activity.startActivity(intent);
                }
            });
        }

    }

    private void getSettleData() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Servers!getSettleDataType.action";
        map.put("token", SPUtils.getString(activity, "token"));
        // obj is put into map before it is filled; the map holds the reference, so the datatype
        // added below is still serialized, e.g. {token, obj:{datatype:2}, version}.
        map.put("obj", obj);
        map.put("version", Utils.getVersion(activity));
        obj.put("datatype", currIndex);
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; pageData stays null and the screen keeps its layout defaults.
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                // Code 0 means success; otherwise res is treated as an error message.
                if (code == 0) {
                    pageData = gson.fromJson(res, responseModel.Settle.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });

                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Double quotes are stripped from the message before it is shown.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(!Utils.isContinuity())
            return;
    }

}
