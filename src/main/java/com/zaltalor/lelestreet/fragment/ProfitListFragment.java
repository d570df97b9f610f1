/*
 * Shows a settlement summary for one tab: it fetches the data once, when the view is first
 * created, and then fills the totals and one row per platform. The request sends the token, the
 * app version and currIndex as the settlement type. The response callback parses the result into
 * pageData and then posts initView through the handler, so all view work runs from that handler's
 * queue. Tapping a row opens either the message list or the platform detail screen, based on the
 * row's datatype.
 */
package com.zaltalor.lelestreet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.ProfitDetailActivity;
import com.zaltalor.lelestreet.activity.SystemMessageActivity;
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

public class ProfitListFragment extends Fragment implements View.OnClickListener {
    private View rootView;             //缓存Fragment view
    private FragmentActivity activity;
    private int page = 1;
    /**
     * The request reads this value once, in the first onCreateView, so callers must set it before
     * the view is created. The promotion screen also receives it as settleType.
     */
    public int currIndex = 0; //当前页卡编号
    /**
     * This stays null until a response with code 0 is parsed. initView reads it without a null
     * check, so initView runs only after a successful parse.
     */
    private responseModel.Settle pageData;
    Handler handler=new Handler();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached, so a later onCreateView on the same instance returns the
        // old tree without refetching. Because of this, rows are added only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.profitlist_fragement, container, false);
            // The code falls back to a newly constructed MainActivity when the fragment is not
            // attached.
            activity = getActivity() == null ? new MainActivity() : getActivity();
            findviewbyid();
            this.getSettleData();
        }

        return rootView;
    }

    private void findviewbyid() {

    }

    /**
     * Fills the three totals from pageData.data, then inflates one profitlist_item per entry in
     * pageData.list and appends it to the platforms container in list order. An empty list leaves
     * only the totals shown.
     */
    private void initView(){
        TextView ordernum = (TextView) rootView.findViewById(R.id.ordernum);
        ordernum.setText(pageData.data.orderNum+"");
        TextView cjcash = (TextView) rootView.findViewById(R.id.cjcash);
        cjcash.setText(Utils.getPriceLeft(pageData.data.preOrderPrice));
        TextView jxcash = (TextView) rootView.findViewById(R.id.jxcash);
        jxcash.setText(Utils.getPriceLeft(pageData.data.preSettlePrice));
        final LinearLayout platforms=rootView.findViewById(R.id.platforms);
        for (final responseModel.SettleData settleData:pageData.list){
            View view= LayoutInflater.from(activity).inflate(R.layout.profitlist_item,null);
            ImageView icon=view.findViewById(R.id.icon);
            TextView name=view.findViewById(R.id.name);
            TextView detailbtn= view.findViewById(R.id.detailbtn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 10 opens the message list with subType 4, the current tab and a fixed
                    // title. Every other type opens the detail screen, which receives only the
                    // datatype.
                    if(settleData.datatype==10){
                        Intent intent = new Intent(activity, SystemMessageActivity.class);
                        intent.putExtra("subType",4);
                        intent.putExtra("settleType",currIndex);
                        intent.putExtra("title","推广消息");
                        activity.startActivity(intent);
                    }else{
                        Intent intent = new Intent(activity, ProfitDetailActivity.class);
                        intent.putExtra("datatype",settleData.datatype);
                        activity.startActivity(intent);
                    }

                }
            });
            // The server-supplied name is the default. The switch below replaces it for known
            // types, so an unknown type keeps this name and gets no icon.
            name.setText(settleData.name);
            switch (settleData.datatype){//平台类型 1 淘宝 2 京东 3 拼多多 10 推广
                case 1:
                    icon.setBackgroundResource(R.drawable.shoptitle_taobao);
                    name.setText("淘宝收益");
                    break;
                case 2:
                    icon.setBackgroundResource(R.drawable.jdicon);
                    name.setText("京东收益");
                    break;
                case 3:
                    name.setText("拼多多收益");
                    icon.setBackgroundResource(R.drawable.pddicon);
                    break;
                case 10:
                    name.setText("推广收益");
                    icon.setBackgroundResource(R.drawable.promotionicon);
                    break;
            }
            TextView ordernum1 = (TextView) view.findViewById(R.id.ordernum);
            ordernum1.setText(settleData.orderNum+"");
            TextView cjcash1 = (TextView) view.findViewById(R.id.cjcash);
            cjcash1.setText(Utils.getPriceLeft(settleData.preOrderPrice));
            TextView jxcash1 = (TextView) view.findViewById(R.id.jxcash);
            jxcash1.setText(Utils.getPriceLeft(settleData.preSettlePrice));
            platforms.addView(view);
        }
    }

    /**
     * 获取结算数据
     */
    private void getSettleData() {
        // The body serializes to the shape {"token":..,"version":..,"obj":{"type":currIndex}}.
        // Filling obj after it is put into map still works because map holds a reference to it.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url="https://m.rebate.example/Rebate/Servers!getSettleDataEx.action";
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj",obj);
        obj.put("type",currIndex);
        //JSON转换
        String json=SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged. pageData stays null and the screen keeps its unfilled
                // layout.
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                // Code 0 means success. For any other code, res is shown as a toast with its
                // double quotes stripped, so a body of "\"error\"" is displayed as error.
                if (code == 0) {
                    pageData = gson.fromJson(res, responseModel.Settle.class);
                    // Parsing happens inside the callback, but initView is posted through the
                    // handler so that the views are touched from its thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });

                } else {
                    handler.post(new Runnable() {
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
        // Utils.isContinuity gates the click, and the method returns early when it is false. The
        // rows use their own listeners, not this one.
        if(!Utils.isContinuity()){
            return;
        }
    }
}
