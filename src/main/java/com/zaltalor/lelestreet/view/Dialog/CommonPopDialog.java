/*
 * Shows a promotional popup whose picture, size and click action all come from one popup record,
 * and carries out that action when the user taps it. The constructor inflates the layout and wires
 * the close button. setObj must then store the record, size the picture and window, and attach the
 * tap handler. A tap runs clickHandle, which uses the record's type to open a screen, fetch goods
 * data over HTTP, or open an external link through the Alibc or Kepler SDK after login and binding
 * checks. The context, the record and a Handler are shared by all these paths, and the Handler
 * brings network and SDK callbacks back to its thread.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.BKListActivity;
import com.zaltalor.lelestreet.activity.BrandListActivity;
import com.zaltalor.lelestreet.activity.CouponActivity;
import com.zaltalor.lelestreet.activity.CreditSystemActivity;
import com.zaltalor.lelestreet.activity.ElmTipActivity;
import com.zaltalor.lelestreet.activity.Fankui;
import com.zaltalor.lelestreet.activity.FullScrWebActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MeterialActivity;
import com.zaltalor.lelestreet.activity.MultiMeterialActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.activity.SecKillActivity;
import com.zaltalor.lelestreet.activity.UploadOrderActivity;
import com.zaltalor.lelestreet.activity.WelfareListActivity;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.activity.TenActivity;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CommonPopDialog extends Dialog {

    /**
     * Used for every view lookup, Intent, toast and SDK call, so it must stay valid while the
     * dialog is in use.
     */
    private Context mContext;
    /**
     * Stays null until setObj runs, and clickHandle reads it, so no tap action works before
     * setObj.
     */
    private responseModel.popuInfoObj popuInfoObj;

    /**
     * The content view is set here so that setObj can find the bg, confirmbtn and other child
     * views by id.
     */
    public CommonPopDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.commonpopdialog);
        Button closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Must be called after construction and before any tap, because it stores the record that
     * clickHandle reads later. It sizes the picture and the window to the same width, loads the
     * picture with Glide and attaches the tap action.
     */
    public void setObj(responseModel.popuInfoObj obj) {
        this.popuInfoObj = obj;
        ImageView bg = findViewById(R.id.bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The width is 80% of the screen and the height is width / hw_ratio. On a 1080 px screen
        // this gives 864 px, and with hw_ratio 1.2 the height is 720 px.
        lp.width = (int) ((double) ScreenUtils.getScreenWidth(mContext) * 0.8);
        lp.height = (int) (lp.width / popuInfoObj.hw_ratio);
        bg.setLayoutParams(lp);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams para = window.getAttributes();
            // The window is given the same 80% width as the picture, so the dialog wraps the
            // picture with no extra side space.
            para.width = (int) ((double) ScreenUtils.getScreenWidth(mContext) * 0.8);
            window.setAttributes(para);
        }
        Glide.with(mContext).load(popuInfoObj.bg_url).into(bg);
        // A btn_num of 0 makes the whole picture the tap target; any other value puts the action
        // on confirmbtn only. Either way the dialog is dismissed right after the action starts.
        if (popuInfoObj.btn_num == 0) {
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickHandle();
                    dismiss();
                }
            });
        } else {
            ImageView confirmbtn = findViewById(R.id.confirmbtn);
            confirmbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickHandle();
                    dismiss();
                }
            });
        }
    }

    /**
     * Each known type value maps to one destination, and unknown types do nothing. Types 1, 3 and
     * 18 hand off to helpers that may finish later, after the dialog has been dismissed.
     */
    private void clickHandle() {
        switch (popuInfoObj.type) {
            case 0://文本详情
                Intent ruleintent = new Intent(mContext, RuleActivity.class);
                String url = popuInfoObj.click_url;
                ruleintent.putExtra("title", popuInfoObj.title);
                ruleintent.putExtra("url", url);
                mContext.startActivity(ruleintent);
                break;
            case 1://淘宝
                checkAndOpenUrl(popuInfoObj.click_url);
                break;
            case 2://饿了么
                Intent elmintent = new Intent(mContext, ElmTipActivity.class);
                elmintent.putExtra("url", popuInfoObj.click_url);
                mContext.startActivity(elmintent);
                break;
            case 3://京东
                openJDHomeApp(popuInfoObj.click_url);
                break;
            case 4://H5
                Intent ruleintent1 = new Intent(mContext, RuleActivity.class);
                String url1 = popuInfoObj.click_url;
                // Adds the saved token as a query parameter. "page" becomes "page?token=abc", and
                // "page?a=1" becomes "page?a=1&token=abc".
                if (url1.contains("?")) {
                    url1 = url1 + "&token=" + SPUtils.getString(mContext, "token");
                } else {
                    url1 = url1 + "?token=" + SPUtils.getString(mContext, "token");
                }
                ruleintent1.putExtra("title", popuInfoObj.title);
                ruleintent1.putExtra("url", url1);
                mContext.startActivity(ruleintent1);
                break;
            case 5://跳转素材分组
                Intent multimeterialintent = new Intent(mContext, MultiMeterialActivity.class);
                multimeterialintent.putExtra("name", popuInfoObj.title);
                // The same meterialid field is also used by type 6 and, as a goods id, by type 18.
                multimeterialintent.putExtra("material_type",  popuInfoObj.meterialid);
                mContext.startActivity(multimeterialintent);
                break;
            case 6://跳转素材
                Intent meterialintent = new Intent(mContext, MeterialActivity.class);
                meterialintent.putExtra("material_type", popuInfoObj.meterialid);
                mContext.startActivity(meterialintent);
                break;
            case 7://上传订单
                // A login state of 0 leads to a login first, and the upload screen opens only when
                // it succeeds; a failed login shows a toast. Type 14 follows the same pattern for
                // the feedback screen.
                if (UserFragment.checkLoginState(mContext) == 0) {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(mContext, "登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            Intent intent = new Intent(mContext, UploadOrderActivity.class);
                            mContext.startActivity(intent);
                        }
                    }, mContext);
                } else {
                    Intent intent = new Intent(mContext, UploadOrderActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case 8://查看等级
                Intent level = new Intent(mContext, CreditSystemActivity.class);
                level.putExtra("type", 0);
                mContext.startActivity(level);
                break;
            case 9://爆款汇
                Intent bkintent = new Intent(mContext, BKListActivity.class);
                mContext.startActivity(bkintent);
                break;
            case 10://品牌汇
                Intent brandintent = new Intent(mContext, BrandListActivity.class);
                mContext.startActivity(brandintent);
                break;
            case 11://秒杀
                Intent seckillintent = new Intent(mContext, SecKillActivity.class);
                mContext.startActivity(seckillintent);
                break;
            case 12://领取优惠券
                Intent couponintent = new Intent(mContext, CouponActivity.class);
                mContext.startActivity(couponintent);
                break;
            case 13://福利
                Intent welfareintent = new Intent(mContext, WelfareListActivity.class);
                mContext.startActivity(welfareintent);
                break;
            case 14://意见反馈
                if (UserFragment.checkLoginState(mContext) == 0) {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(mContext, "登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            Intent intent = new Intent(mContext, Fankui.class);
                            mContext.startActivity(intent);
                        }
                    }, mContext);
                } else {
                    Intent intent = new Intent(mContext, Fankui.class);
                    mContext.startActivity(intent);
                }
                break;
            case 17://十元专区
                Intent tenzone = new Intent(mContext, TenActivity.class);
                mContext.startActivity(tenzone);
                break;
            case 18://商品详情
                getGoodInfoById(popuInfoObj.meterialid);
                break;
            case 19://帮砍商品
                Intent helpprice = new Intent(mContext, FullScrWebActivity.class);
                String url2 = "https://m.shopping.example/appResource/cut/tljdeduct/index.html";

                // The token and istid parameters are added only when the login state is exactly 1.
                // Otherwise the page opens without them.
                if (UserFragment.checkLoginState(mContext) == 1) {//登陆
                    url2 = HttpUtils.replaceUrlParam(url2, "token", SPUtils.getString(mContext, "token"));
                    url2 = HttpUtils.replaceUrlParam(url2, "istid", SPUtils.getString(mContext, "istid"));
                }
                // This parameter is set whether or not the user is logged in, through the same
                // helper that sets the token and istid.
                url2 = HttpUtils.replaceUrlParam(url2, "statusH", "24");
                helpprice.putExtra("url", url2);
                mContext.startActivity(helpprice);
            default:
                break;
        }
    }

    /**
     * Created with the Looper of the thread that builds the dialog. The HTTP and SDK callbacks
     * post through it so that their toasts and screen launches run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Sends a JSON body shaped as {obj:{num_iid}, clientType:"android", token} and opens the goods
     * detail screen from the reply. Nothing happens in the caller until the request returns.
     */
    private void getGoodInfoById(String num_iid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shopping.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(mContext, "token"));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json , new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request shows its toast only after an 800 ms delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(mContext, "获取商品信息失败");
                    }
                }, 800);
            }
            @Override
            public void onResponse(int code, String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 is handled; any other code produces no screen and no
                        // message.
                        if (code == 0) {
                            Gson gson = new Gson();
                            responseModel.goodsDetailObj info = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            // If the parsed reply has no data, nothing opens, so an unknown id
                            // fails without a message.
                            if(info.data==null) return;
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("detail", info.data);
                            intent.putExtra("from", "商品推广弹出框");
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a goods link through the Alibc trade SDK. The dialog's context must be an Activity, or
     * the cast below throws.
     */
    private void gotoTaobaoByBC(String alibcurl) {

        if (!alibcurl.contains("http")) {
            alibcurl = "https:" + alibcurl;
        }


        Map<String, String> exParams = new HashMap<String, String>();
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setBackUrl("alisdk://");
        // Native opening is tried first, and if it fails the SDK falls back to an H5 page.
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接：" + alibcurl);
        AlibcTrade.openByUrl((Activity) mContext, "open", alibcurl, null,
                null, null, alibcShowParams, null, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
    }

    /**
     * Opens the link only after three checks in order: the required package is installed, the user
     * is logged in (logging in if needed), and istid reads "true" (binding if needed). A failure
     * at any step shows a toast and stops.
     */
    private void checkAndOpenUrl(String alibcurl) {
        if (!Utils.isPkgInstalled(mContext, "com.taobao.taobao")) {
            MyToast.showToast(mContext, "请下载安装淘宝！");
            return;
        }
        // When logged out, the login success path repeats the istid check from the logged-in
        // branch below.
        if (UserFragment.checkLoginState(mContext) == 0) {
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(mContext, "登录失败");
                }

                @Override
                public void onSuccess(String token) {
                    // istid is read only after login succeeds, so a value written by the login
                    // flow is seen here.
                    if (SPUtils.getString(mContext, "istid").equals("true")) {
                        gotoTaobaoByBC(alibcurl);
                    } else {
                        // The binding call is posted to the handler so that it starts on the
                        // handler's thread rather than in the login callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(String err) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Double quotes are removed from the error text
                                                // before it is shown.
                                                MyToast.showToast(mContext, "绑定失败:" + err.replace("\"", ""));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String token) {
                                        gotoTaobaoByBC(alibcurl);
                                    }
                                }, mContext, 0);
                            }
                        });
                    }
                }
            }, mContext);
        } else {
            if (SPUtils.getString(mContext, "istid").equals("true")) {
                gotoTaobaoByBC(alibcurl);
            } else {
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(mContext, "绑定失败:" + err);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        gotoTaobaoByBC(alibcurl);
                    }
                }, mContext, 0);
            }
        }
    }


    private KelperTask mKelperTask = null;

    /**
     * Checks that the required package is installed, then asks the Kepler SDK to open the url and
     * keeps the returned task. Any exception here is caught and only printed, so the caller gets
     * no signal.
     */
    public void openJDHomeApp(String url) {
        try {
            if (!Utils.isPkgInstalled(mContext, "com.jingdong.app.mall")) {
                MyToast.showToast(mContext, "请下载安装京东APP！");
                return;
            }
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(//调用第三方App里的链接地址
                    url, new KeplerAttachParameter(), mContext, new OpenAppAction() {
                        @Override
                        public void onStatus(final int status) {
                            // Status callbacks are handled on the handler's thread, and any status
                            // other than 1 clears the stored task.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (status != 1) {//启动商品详情页面失败
                                        mKelperTask = null;
                                    }
                                }
                            });
                        }
                    }, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int mRequestCode = 111;

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Returning false before the superclass runs keeps the back key from reaching the dialog's
        // own back handling, so back cannot close it; only closebtn or a tap can.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void show() {
        super.show();
    }
}
