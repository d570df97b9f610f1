/*
 * Takes a goods link, typed by the user or pasted from the clipboard, and posts it to the
 * clipboardCheckEx endpoint. When the reply has type 2, it opens PublishBaoLiaoActivity with the
 * returned goods and the link. A wait dialog is shown before each request, and isSubmit blocks a
 * second request until the first one answers. The screen also drives
 * SampleApplicationLike.isShowDialog: false on creation, cleared again 500 ms after each resume,
 * and true once the screen is destroyed.
 */
package com.zaltalor.lelestreet.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.application.SampleApplicationLike;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.WaitDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BaoLiaoSubmitActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    WaitDialog waitDialog;
    private EditText goods_url;

    /**
     * Resets the shared flag. onResume posts it with a 500 ms delay, so the flag is false again
     * half a second after each return to this screen.
     */
    private final Runnable clearDialogFlag = new Runnable() {
        @Override
        public void run() {

            SampleApplicationLike.isShowDialog = false;
            Logger.i("测试", "-----false");

        }
    };


    @Override
    protected void onDestroy() {
        // The pending reset is withdrawn first. Otherwise a clearDialogFlag posted by a resume
        // less than 500 ms ago could still run after the flag is set to true below and undo it.
        h.removeCallbacks(clearDialogFlag);
        super.onDestroy();
        SampleApplicationLike.isShowDialog = true;
        Logger.i("测试", "-----true");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.baoliaosubmit_activity);

        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);

        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "BaoLiaoSubmitActivity");
        mobmap.put("type", "进入提交爆料链接页面");//事件类型
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "BaoLiaoSubmitActivity", mobmap);

        // Set at once on creation; onResume repeats the reset later through clearDialogFlag.
        SampleApplicationLike.isShowDialog = false;
        Logger.i("测试", "-----false");
        findviewbyid();
    }

    private void findviewbyid() {
        goods_url = (EditText) findViewById(R.id.goods_url);
        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        btn_submit.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
    }

    /**
     * True while a clipboardCheckEx request is in flight. It is set before sending and cleared in
     * both the failure and the response callbacks.
     */
    private Boolean isSubmit = false;

    /**
     * 粘贴板解析请求服务
     * token:	  token
     * clientType:	android/ios
     * version:	  当前客户端版本号
     * obj:{
     * data:	 商品内容分享链接}
     */
    private void clipboardCheckEx() {
        // A second tap while a request is pending returns here without sending.
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        String url = "https://m.shop.example/Rebate/Servers!clipboardCheckEx.action";

        // Request body: {"obj":{"data":<field
        // text>},"token":…,"version":…,"clientType":"android"}. map_obj is filled after being put
        // into map, which works because map holds the same object until object2Json serializes it.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map.put("obj", map_obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("clientType", "android");
        map_obj.put("data", goods_url.getText().toString());
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        isSubmit = false;
                        waitDialog.dismiss();

                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                waitDialog.dismiss();
                // code is the status HttpCallback hands over. Only 0 leads on to parsing res; any
                // other value shows the not-found toast.
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {

                            if (res != null) {
                                if (res != null) {
                                    Gson gson = new Gson();
                                    // The reply's type decides the outcome. Type 2 carries a goods
                                    // object, which is sent on as "detail" along with the
                                    // submitted text as "goodsSrc"; every other type shows the
                                    // same not-found toast.
                                    responseModel.clipboardCheckObj mycode = gson.fromJson(res, responseModel.clipboardCheckObj.class);
                                    if (mycode.type == 2) {
                                        Shop_Goods_Detail goods = mycode.goods;
                                        Intent intent = new Intent(activity, PublishBaoLiaoActivity.class);
                                        intent.putExtra("detail", goods);
                                        intent.putExtra("goodsSrc", goods_url.getText().toString());
                                        activity.startActivity(intent);
                                    } else {
                                        MyToast.showToast(activity, "暂未检测到商品信息");
                                    }


                                }

                            } else {
                                MyToast.showToast(activity, "暂未检测到商品信息");
                            }
                        }
                    });

                } else {
                    MyToast.showToast(activity, "暂未检测到商品信息");

                }
                // The guard is lifted as soon as the response arrives, before the posted parsing
                // has run.
                isSubmit = false;

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_submit:
                // An empty field is filled from the text of the first clipboard item. A missing
                // clipboard, an empty clip or an item with no text leaves it empty and falls
                // through to the prompt toast below.
                if (Utils.isEmpty(goods_url.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clipData = clipboard.getPrimaryClip();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            CharSequence text = clipData.getItemAt(0).getText();
                            if (null != text) {
                                goods_url.setText(text.toString());
                            }

                        }
                    }
                }
                if (!Utils.isEmpty(goods_url.getText().toString())) {
                    // A new wait dialog is created and shown before the request because both
                    // request callbacks dismiss waitDialog.
                    waitDialog = new WaitDialog(activity);
                    waitDialog.setContent("正在查询");
                    waitDialog.setCanceledOnTouchOutside(false);
                    waitDialog.show();
                    clipboardCheckEx();
                } else {
                    MyToast.showToast(activity, "请输入或复制商品链接");
                }
                break;
            case R.id.iv_finish:
                finish();
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Scheduled on every resume, including the first, so the flag set false in onCreate is set
        // false again 500 ms later.
        h.postDelayed(clearDialogFlag, 500);
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

}
