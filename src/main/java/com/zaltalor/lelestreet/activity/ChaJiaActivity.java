/*
 * Lets the user paste a goods link and asks the server for that item's price history. onClick
 * checks the entered text, then getHistoryPrice logs an analytics event and posts the link inside
 * the usual request envelope. A successful response is parsed with Gson on the callback, and the
 * list work runs on handler. There, the entries are reversed, a final entry is appended for the
 * update time when needed, and days missing between entries are filled with copies in newList.
 * Network failures and non-zero codes show a toast through toastHandler.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChaJiaActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    /**
     * Created during activity construction on the main thread, so runnables that the network
     * callbacks post to it run on that thread.
     */
    Handler handler = new Handler();
    private EditText mEditText;
    private int resultCode = 61;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.chajia_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        //成功进入页面进行的统计
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title","ChaJiaActivity");
        mobmap.put("type","进入价格查询页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this,"ChaJiaActivity",mobmap);

        findviewbyid();
    }

    private void findviewbyid() {
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        Button chajiabtn = (Button) findViewById(R.id.chajiabtn);
        chajiabtn.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.tv_content);




        // Slides along x from half the parent's width to the view's own position over 3.5 s at
        // constant speed; the y offset stays at zero throughout.
        TranslateAnimation  translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f);
        translateAnimation.setDuration(3500);//设置动画时间
        translateAnimation.setInterpolator(new LinearInterpolator());

    }


    private void getHistoryPrice(String goodsurl) {
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title","ChaJiaActivity");
        mobmap.put("type","调用价格查询接口");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this,"ChaJiaActivity",mobmap);

        String url = "https://m.rebate-shop.example/Rebate/Servers!LoadHistoryPrice.action";

        Map<String, Object> map = new HashMap<>();

        // obj carries only the user's link; the outer map adds client type, stored token and app
        // version.
        Map<String, String> obj = new HashMap<>();
        obj.put("url", goodsurl);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity,"网络请求失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                // Parsing happens on the callback before posting, so only the parsed object is
                // handed across to handler.
                Gson gson = new Gson();
                if (code == 0) {
                    final responseModel.historyObj data = gson.fromJson(res,  responseModel.historyObj.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null parse result and an empty list both fall through to the
                            // not-found toast in the else branch.
                            if (data != null && data.list.size() > 0) {
                                String lastdate = data.updatetime;
                                List<responseModel.historyBean> historylist = data.list;
                                // Reverses data.list in place; from here on, the last element is
                                // treated as the most recent entry.
                                Collections.reverse(historylist);
                                // Example: if the entries end on day D and updatetime is D+3, a
                                // copy of the last entry dated D+3 is appended here, and the gap
                                // filling below then inserts D+1 and D+2.
                                if(!lastdate.equals(historylist.get(historylist.size()-1).addtime)){
                                    responseModel.historyBean last = historylist.get(historylist.size()-1);
                                    responseModel resp = new responseModel();
                                    // historyBean is a non-static inner class, so every new bean
                                    // needs an enclosing responseModel instance.
                                    responseModel.historyBean newre = resp.new historyBean();
                                    newre.addtime = lastdate;
                                    newre.zk_final_price = last.zk_final_price;
                                    newre.coupon_amount = last.coupon_amount;
                                    newre.coupon_info = last.coupon_info;
                                    newre.coupon_start_fee = last.coupon_start_fee;
                                    newre.num_iid = last.num_iid;
                                    historylist.add(newre);
                                }
                                List<responseModel.historyBean> newList = new ArrayList<>();
                                //遍历数组，查看是否漏日期
                                for(int i = 0; i < historylist.size(); i++){
                                    // Each original entry goes in first, followed by any fillers
                                    // for the days before the next entry, which keeps newList in
                                    // date order; the last entry has no successor and gets no
                                    // fillers.
                                    newList.add(historylist.get(i));
                                    if(i < historylist.size()-1){
                                        try{
                                            // Dates are parsed as yyyy-MM-dd; if either addtime
                                            // fails to parse, the exception is caught and that gap
                                            // stays unfilled, while entry i is already in newList.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                            Date date0 = simpleDateFormat.parse( historylist.get(i).addtime);
                                            Date date1 = simpleDateFormat.parse(historylist.get(i+1).addtime);
                                            int days = TimeUtil.differentDays(date0, date1);
                                            // Example: days = 2 adds one entry dated date0 + 1 day,
                                            // copying entry i. A days value of 1 or less adds
                                            // nothing.
                                            for(int j = 0; j < days - 1; j++){
                                                Calendar calendar = new GregorianCalendar();
                                                calendar.setTime(date0);
                                                calendar.add(calendar.DATE, j + 1);//把日期往后推 j+1 天
                                                // Fillers copy prices and coupon fields from entry
                                                // i, the day before the gap, not from the entry that
                                                // follows it.
                                                responseModel.historyBean last = historylist.get(i);
                                                responseModel resp = new responseModel();
                                                responseModel.historyBean newre = resp.new historyBean();
                                                SimpleDateFormat formatter  =   new  SimpleDateFormat( "yyyy-MM-dd" );
                                                String dateString  =   formatter.format(calendar.getTime());
                                                newre.addtime = dateString;
                                                newre.zk_final_price = last.zk_final_price;
                                                newre.coupon_amount = last.coupon_amount;
                                                newre.coupon_info = last.coupon_info;
                                                newre.coupon_start_fee = last.coupon_start_fee;
                                                newre.num_iid = last.num_iid;
                                                newList.add(newre);
                                            }
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else{
                                MyToast.showToast(activity,"未找到商品价格信息");
                            }

                        }
                    });
                }else{
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Non-zero codes show the response text itself as the message with
                            // every double quote removed, so a quoted JSON string body is shown
                            // without its quotes.
                            MyToast.showToast(activity,res.replace("\"",""));

                        }
                    });

                }
            }
        });
    }
    Handler toastHandler = new Handler();
    @Override
    public void onClick(View v) {
        // When Utils.isContinuity() returns false, the click is dropped entirely, for both the
        // back button and the query button.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.chajiabtn:
                String addr = mEditText.getText().toString().trim();
                // This only checks that the text contains http somewhere: text such as "see http
                // link" passes and is sent as it stands, while a bare domain without the scheme is
                // rejected.
                if(addr == null || !addr.contains("http")){
                    MyToast.showToast(activity,"请输入有效网址!");
                }else{
                    getHistoryPrice(addr);
                }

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
}
