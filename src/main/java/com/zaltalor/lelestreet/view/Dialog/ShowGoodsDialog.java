/*
 * Shows one product as a modal card and turns its buttons into buy and share flows for the product
 * kind held in Shop_Goods_Detail.getUser_type(). The constructor inflates the layout and sizes the
 * window; setGoodsDetail must then be called before show, because it fills every view and attaches
 * the click listeners that read mShop_Goods_Detail. Buying goes through gotoBuy to gotoTaoBao
 * (AlibcTrade), goToJD (Kepler) or getPromotionUrl (JinbaoUtil), and the subsidy button goes
 * through tljBuy and tljBuyEx; sharing goes through getTaoBaoKL. Each HTTP or login callback posts
 * its UI work through the Handler h.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.GoodsShareActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.GlideRoundTransform;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.luck.picture.lib.tools.ScreenUtils;
import com.valdanor.duoduojinbao.JinbaoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Dialog with no cancel-on-outside-touch and no back-key cancel, so it closes through its close
 * button or a dismiss call from code.
 */
public class ShowGoodsDialog extends Dialog {

    /**
     * Context used for Glide, toasts, preferences and the Baichuan trade call; gotoTaoBao casts it
     * to Activity, so the dialog must be built with an Activity context.
     */
    private Context           mContext;
    /**
     * Product currently shown, set by setGoodsDetail; every click handler and request builder
     * reads it later, so it must be non-null before any button is pressed.
     */
    private Shop_Goods_Detail mShop_Goods_Detail;
    /**
     * Same object as mContext, used for starting activities, package checks and most toasts.
     */
    private Context           activity;
    /**
     * Created on the constructing thread, so its posts run on that thread's looper; network and
     * login callbacks use it to get back there before touching views.
     */
    public  Handler           h = new Handler();

    /**
     * Builds the dialog with the MyDialog style and layout; product data is filled in later by
     * setGoodsDetail.
     */
    public ShowGoodsDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        activity = context;
        setContentView(R.layout.showgoodsdialog);
        // Outside touches are ignored; together with dispatchKeyEvent this leaves the close button
        // as the dialog's own way to close.
        setCanceledOnTouchOutside(false);
        Button closebtn = (Button) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //适配图片宽度

        ImageView bg = (ImageView) findViewById(R.id.image);
        // Initial image width of 80% of the screen, e.g. 864 px on a 1080 px wide screen;
        // setGoodsDetail later replaces these params with its own size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
        bg.setLayoutParams(params);

        // getWindow can return null, so the window width is only changed when a window exists.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Window width matches the image's initial width, e.g. 864 px on a 1080 px screen, so
            // the card is narrower than the screen.
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
            window.setAttributes(lp);
        }


    }

    /**
     * Stores the product, fills the card's views from it and attaches the title, image, share, buy
     * and subsidy click handlers; calling it again rebinds the same views to the new product.
     */
    public void setGoodsDetail(Shop_Goods_Detail mShop_Goods_Detail) {
        this.mShop_Goods_Detail = mShop_Goods_Detail;

        ImageView image      = (ImageView) findViewById(R.id.image);
        TextView  title      = (TextView) findViewById(R.id.title);
        LinearLayout  couponinfo      = (LinearLayout) findViewById(R.id.couponinfo);
        TextView price       = (TextView) findViewById(R.id.price);
        TextView couponamount= (TextView) findViewById(R.id.couponamount);
        ImageView shoptype   = (ImageView) findViewById(R.id.shoptype);
        TextView  volume     = (TextView) findViewById(R.id.volume);
        TextView  maxreplay  = (TextView) findViewById(R.id.maxrepay);
        TextView  oldprice   = (TextView) findViewById(R.id.oldprice);
        TextView  quantext   = (TextView) findViewById(R.id.quantext);
        TextView  tag   = (TextView) findViewById(R.id.tag);

        // Width comes from DisplayUtil here rather than ScreenUtils as in the constructor; on a
        // 1080 px screen the image becomes 972 by 810 px.
        int screenWidth = DisplayUtil.getMobileWidth(activity);
        ViewGroup.LayoutParams lpbkhead = image.getLayoutParams();
        lpbkhead.width = (int) (screenWidth * 0.9);
        lpbkhead.height = (int) (screenWidth * 0.75);
        image.setLayoutParams(lpbkhead);

        String imgurl = mShop_Goods_Detail.getPict_url();
        if (imgurl != null && !imgurl.contains("http")) {
            imgurl = "https:" + imgurl;
        }

        if (imgurl != null && imgurl.contains(",")) {
            imgurl = imgurl.split(",")[0];
        }


        final Shop_Goods_Detail item      = mShop_Goods_Detail;
        RequestOptions          options   = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override((int) (screenWidth * 0.8), (int) (screenWidth * 0.8)).fitCenter().dontAnimate();
        // Glide loads at 90% of screen width squared, center-cropped with rounded corners from
        // GlideRoundTransform(10.0f); a null imgurl is passed on to Glide as is.
        RequestBuilder<Drawable> builder = Glide.with(mContext)
                .load(imgurl);
        builder.apply(new RequestOptions().dontAnimate().override((int) (screenWidth * 0.9), (int) (screenWidth * 0.9)).optionalCenterCrop().transform(new GlideRoundTransform(10.0f))).into(image);
        title.setText("     " + item.getTitle());

        // Title and image both open GoodsDetailActivity with the product as the "detail" extra and
        // the "精准搜索" origin tag.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("detail", mShop_Goods_Detail);
                intent.putExtra("from", "精准搜索");
                activity.startActivity(intent);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("detail", mShop_Goods_Detail);
                intent.putExtra("from", "精准搜索");
                activity.startActivity(intent);
            }
        });
        // Base for the amount on the buy button: the repay price, or 0 when it is null; a coupon
        // is added to it below.
        double repayprice   = item.getCurrRepayPrice() != null ? item.getCurrRepayPrice() : 0;

        // The coupon branch needs a non-null amount above zero; it shows the coupon row, the final
        // price and the struck-through original price.
        if (item.getCoupon_amount() !=null&&item.getCoupon_amount() > 0) {
            couponinfo.setVisibility(View.VISIBLE);
            couponamount.setText(item.getCoupon_amount() + "元券");
            quantext.setVisibility(View.VISIBLE);
            price.setText(Utils.getPriceLeft(item.getFinalPrice()));
            oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
            oldprice.setVisibility(View.VISIBLE);
            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Adds the coupon value, e.g. repay 3.5 with a 10 coupon gives 13.5, which buy_text2
            // later shows through Utils.getPriceLeft.
            repayprice += item.getCoupon_amount();
        } else {
            // Without a coupon the original price is hidden and only the final price is shown.
            couponinfo.setVisibility(View.GONE);
            price.setText(Utils.getPriceLeft(item.getFinalPrice()));
            oldprice.setVisibility(View.GONE);
        }



        // Icon by product kind: 0 and 1 get the ic_tb_svg and ic_tm_svg images, 2 gets ic_jd_svg
        // and hides the tag, and any other value sets ic_pinduoduo_icon as background.
        if (item.getUser_type() == 0) {
            shoptype.setImageResource(R.drawable.ic_tb_svg);
        } else if (item.getUser_type() == 1) {
            shoptype.setImageResource(R.drawable.ic_tm_svg);
        } else if (item.getUser_type() == 2){
            tag.setVisibility(View.GONE);
            shoptype.setImageResource(R.drawable.ic_jd_svg);
        }else {
            shoptype.setBackgroundResource(R.drawable.ic_pinduoduo_icon);
        }

        // Monthly sales text; a null volume is shown as the text "null" by string concatenation.
        volume.setText("月售:" + item.getVolume());


        // The repay amount and its sign icon show only when the repay price is non-null and not
        // zero.
        if (item.getCurrRepayPrice() != null && item.getCurrRepayPrice() != 0) {
            maxreplay.setVisibility(View.VISIBLE);
            maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice()) + "元");
        } else {
            maxreplay.setVisibility(View.GONE);
            ImageView repaysign = (ImageView) findViewById(R.id.repaysign);
            repaysign.setVisibility(View.GONE);
        }


        // When the kind is below 2 and Main_ViewPager.isShare is on, the share button shows the
        // relation price; otherwise it shows a plain label and hides the price and tag.
        // getTaoBaoKL repeats this check to pick its share path.
        RelativeLayout share       = (RelativeLayout) findViewById(R.id.share);
        TextView       share_text2 = (TextView) findViewById(R.id.share_text2);
        TextView       share_text1 = (TextView) findViewById(R.id.share_text1);
        TextView       share_tag   = (TextView) findViewById(R.id.share_tag);
        if (mShop_Goods_Detail.getUser_type()<2 && Main_ViewPager.isShare) {
            share_text2.setText("" + Utils.getPriceLeft(item.getRelationPrice()));
        } else {
            share_text1.setText("分享");
            share_text2.setVisibility(View.GONE);
            share_tag.setVisibility(View.GONE);
        }
        // Share asks for a login only when checkLoginState returns 0; any other state goes
        // straight to getTaoBaoKL.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserFragment.checkLoginState(mContext) == 0) {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            // Login failure is posted through h before showing a toast, since the
                            // callback thread is not assumed to be the UI thread.
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyToast.showToast(mContext, "登录失败！");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String token) {
                            getTaoBaoKL();
                        }
                    }, mContext);
                } else {
                    getTaoBaoKL();
                }
            }
        });

        RelativeLayout buybtn    = (RelativeLayout) findViewById(R.id.buybtn);
        TextView       buy_text2 = (TextView) findViewById(R.id.buy_text2);
        // Shows the value worked out above, repay price plus any coupon.
        buy_text2.setText("" + Utils.getPriceLeft(repayprice));

        buybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying proceeds only when checkLoginState returns 1; every other state first
                // runs getLogin, and a successful login goes on to gotoBuy.
                if (UserFragment.checkLoginState(activity) == 1) {
                    gotoBuy();
                } else {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            // Double quotes are removed from the error text before it is shown;
                            // unlike the share path, this toast is not posted through h.
                            MyToast.showToast(activity, "授权失败:" + err.replace("\"", ""));
                        }

                        @Override
                        public void onSuccess(String token) {
                            gotoBuy();
                        }
                    }, activity);
                }
            }
        });

        // A subsidy above zero shows the subsidy label and the tlj_buy button and hides the normal
        // btninfo and repayinfo rows, so tlj_buy becomes the purchase entry.
        if (mShop_Goods_Detail.getTlj_subsidy() !=null && mShop_Goods_Detail.getTlj_subsidy() > 0) {
            TextView repaysidy = (TextView) findViewById(R.id.repaysidy);
            repaysidy.setVisibility(View.VISIBLE);
            repaysidy.setText("补贴" + Utils.getPriceLeft(item.getTlj_subsidy()) + "元");

            TextView tlj_buy = (TextView) findViewById(R.id.tlj_buy);
            tlj_buy.setVisibility(View.VISIBLE);
            tlj_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login gate as the buy button, but a logged-in user goes on to tljBuy.
                    if (UserFragment.checkLoginState(activity) == 1) {
                        tljBuy();
                    } else {
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onFailure(String err) {
                                MyToast.showToast(activity, "授权失败:" + err.replace("\"", ""));
                            }

                            @Override
                            public void onSuccess(String token) {
                                tljBuy();
                            }
                        }, activity);
                    }
                }
            });

            LinearLayout  btninfo      = findViewById(R.id.btninfo);
            btninfo.setVisibility(View.GONE);
            LinearLayout  repayinfo      = findViewById(R.id.repayinfo);
            repayinfo.setVisibility(View.GONE);

        }
    }



    /**
     * Requires the "istid" preference to equal "true" before requesting the subsidy; otherwise it
     * runs loginByTaobaoBind with mode 0 and continues in tljBuyEx once that succeeds.
     */
    private void tljBuy() {

        String istid = SPUtils.getString(activity, "istid");
        if (istid.equals("true")) {
            tljBuyEx();
        } else {
            UserFragment.loginByTaobaoBind(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "绑定失败:" + err.replace("\"", ""));
                        }
                    });
                }

                @Override
                public void onSuccess(String token) {
                    tljBuyEx();
                }
            }, activity, 0);
        }
    }

    /**
     * Asks the server for a subsidy link and opens it with gotoTaoBao(url, 1); when no link comes
     * back it shows a fallback dialog instead.
     */
    private void tljBuyEx() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String              url = "https://m.shopapp.example/Rebate/Servers!createTLJSubsidy.action";

        // Request body is {"obj":{"type":4,"datatype":kind,"num_iid":id as
        // string},"clientType":"android","token":stored token}, serialized by SerializeUtils.
        obj.put("type", 4);
        obj.put("datatype", mShop_Goods_Detail.getUser_type());
        obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        final String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only shows a network toast; no fallback dialog is shown in
                // this case.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络连接失败，请检查网络");
                    }
                });

            }


            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);

                // All response handling, including Gson parsing and dialog creation, runs on h's
                // thread because it builds dialogs.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            final Gson           gson = new Gson();
                            // Parsed only when code is 0; a null obj.url means the server gave no
                            // subsidy link.
                            final responseModel.tljObj obj  = gson.fromJson(res, responseModel.tljObj.class);
                            if (obj.url == null) {
                                // With no link, a non-null getTlj_amount chooses
                                // TLJNotEnoughDialog; a null one chooses TljDialog, which offers a
                                // normal purchase.
                                if (mShop_Goods_Detail.getTlj_amount() != null && mShop_Goods_Detail.getTlj_amount() != null) {
                                    TLJNotEnoughDialog dlg = new TLJNotEnoughDialog(activity);
                                    dlg.setCanceledOnTouchOutside(true);
                                    dlg.show();
                                } else {
                                    // TljDialog's button falls back to gotoTaoBao(null, 0), the
                                    // normal product or coupon link, and its tip shows the plain
                                    // repay price.
                                    TljDialog tljDialog = new TljDialog(activity);
                                    tljDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoTaoBao(null, 0);
                                        }
                                    });
                                    tljDialog.setCanceledOnTouchOutside(true);
                                    tljDialog.setTip("直接购买返" + Utils.getPriceLeft(mShop_Goods_Detail.getCurrRepayPrice()) + "元");
                                    tljDialog.show();
                                }
                            } else {

                                // istlj 1 tells gotoTaoBao to use this URL as given instead of the
                                // product's own link.
                                gotoTaoBao(obj.url, 1);
                            }
                        } else {
                            // A non-zero code gets the same two fallback dialogs as a missing
                            // link, chosen by the same getTlj_amount check.
                            if (mShop_Goods_Detail.getTlj_amount() != null && mShop_Goods_Detail.getTlj_amount() != null) {
                                TLJNotEnoughDialog dlg = new TLJNotEnoughDialog(activity);
                                dlg.setCanceledOnTouchOutside(true);
                                dlg.show();
                            } else {
                                TljDialog tljDialog = new TljDialog(activity);
                                tljDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoTaoBao(null, 0);
                                    }
                                });
                                tljDialog.setCanceledOnTouchOutside(true);
                                tljDialog.setTip("直接购买返" + Utils.getPriceLeft(mShop_Goods_Detail.getCurrRepayPrice()) + "元");
                                tljDialog.show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a link through the Baichuan trade SDK; url is only read when istlj is not 0, and with
     * istlj 0 it is replaced by the product link.
     */
    private void gotoTaoBao(String url, int istlj) {
        // Stops with a toast when the package com.taobao.taobao is not installed, before any link
        // is built or logged.
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
            MyToast.showToast(activity, "请下载安装淘宝！");
            return;
        }


        // Normal purchase: the coupon share URL replaces the plain URL when the coupon amount is
        // above zero.
        if (istlj == 0) {
            url = mShop_Goods_Detail.getUrl();
            if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount() > 0) {
                url = mShop_Goods_Detail.getCoupon_share_url();
            }
            AlibcLogin.getInstance();
        }


        if (!url.contains("http")) {
            url = "https:" + url;
        }

        Logger.i(url);

        // Records the visit with code 6 and a label of the product id and the istlj flag, e.g. id
        // 123 with flag 1 gives the suffix "_123_1".
        Utils.sendUserVisitInfo(activity,6, "自定义口令_" + mShop_Goods_Detail.getNum_iid() + "_" + istlj);

        final Map<String, String> exParams = new HashMap<>();

        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);


        Logger.i("商品链接：" + url);
        // The cast needs mContext to be an Activity, otherwise it throws ClassCastException.
        AlibcTrade.openByUrl((Activity) mContext,
                "open",
                url,
                null,
                null,
                null, showParams, null, null, new AlibcTradeCallback() {
                    // Trade results are only logged: the first paid and first failed order are
                    // printed when those lists are non-empty.
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        Logger.i("========购买成功:" + tradeResult.toString());
                        if (tradeResult.payResult != null && tradeResult.payResult.paySuccessOrders != null && !tradeResult.payResult.paySuccessOrders.isEmpty()) {
                            Logger.i("==============购买成功:" + tradeResult.payResult.paySuccessOrders.get(0));
                        }
                        if (tradeResult.payResult != null && tradeResult.payResult.payFailedOrders != null && !tradeResult.payResult.payFailedOrders.isEmpty()) {
                            Logger.i("============购买失败订单:" + tradeResult.payResult.payFailedOrders.get(0));

                        }

                    }

                    // Failures are only logged; the user gets no toast from this callback.
                    @Override
                    public void onFailure(int code, String msg) {
                        Logger.i("===================购买失败：" + msg);
                    }
                });
    }

    /**
     * Opens the product's URL through the Kepler web view service after checking that the package
     * com.jingdong.app.mall is installed; getPromotionUrl stores the server link in the product
     * first.
     */
    public void goToJD() {
        try {
            if (!Utils.isPkgInstalled(activity, "com.jingdong.app.mall")) {
                MyToast.showToast(activity, "请下载安装京东APP！");
                return;
            }

            // Logs the visit with code 6 and a label made from the product id.
            Utils.sendUserVisitInfo(activity,6, "精确搜索_J" + mShop_Goods_Detail.getNum_iid());

            String               url          = mShop_Goods_Detail.getUrl();
            KeplerAttachParameter mKelpAttachParameter     = new KeplerAttachParameter();
            // Status callback whose posted runnable does nothing, so the open status has no effect
            // on the dialog.
            OpenAppAction        mDefaultKeplerOpenActoin = new OpenAppAction() {
                @Override
                public void onStatus(final int status) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // the open status is not handled
                        }
                    });

                }
            };
            // Passes the product URL, an empty attach parameter, the context, the status callback
            // and the value 15 to openJDUrlPage.
            KeplerApiManager.getWebViewService().openJDUrlPage(url, mKelpAttachParameter, activity, mDefaultKeplerOpenActoin, 15);
        } catch (Exception e) {
            // Any exception from the package check or the Kepler call is printed and not shown to
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * Fetches a promotion link for kinds 2 and 3 and opens it: kind 2 goes through goToJD, every
     * other kind through JinbaoUtil.openPdd.
     */
    private void getPromotionUrl() {
        String url = "https://m.shopapp.example/Rebate/Servers!getPromotionUrl.action";

        Map<String, Object> map  = new HashMap<>();
        Map<String, String> obj  = new HashMap<>();
        // dataType is the kind as a string; kind 3 sends a "p"-prefixed id plus search_id and
        // goods_sign, while other kinds send a "j"-prefixed id and the item URL.
        obj.put("dataType", mShop_Goods_Detail.getUser_type() + "");
        if (mShop_Goods_Detail.getUser_type() == 3) {
            obj.put("num_iid", "p" + mShop_Goods_Detail.getNum_iid());
            obj.put("search_id", mShop_Goods_Detail.getSearch_id());
            obj.put("goods_sign", mShop_Goods_Detail.getGoods_sign());
        } else {
            obj.put("num_iid", "j" + mShop_Goods_Detail.getNum_iid());
            // The empty-string concatenation turns a null item URL into the text "null".
            obj.put("item_url", mShop_Goods_Detail.getItem_url() + "");
            // coupon_share_url is sent only when it is non-null.
            if (mShop_Goods_Detail.getCoupon_share_url() != null) {
                obj.put("coupon_share_url", mShop_Goods_Detail.getCoupon_share_url() + "");
            }
        }

        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        // This request also carries the app version from Utils.getVersion.
        map.put("version", Utils.getVersion(activity));

        final String json = SerializeUtils.object2Json(map);


        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This failure toast is shown straight from the HTTP callback, without going
                // through h.
                MyToast.showToast(activity, "操作失败");

            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("结果:" + res);

                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // For kind 2 the link overwrites both the product URL and the coupon
                            // share URL, because goToJD reads getUrl.
                            if (mShop_Goods_Detail.getUser_type() == 2) {
                                mShop_Goods_Detail.setUrl(res.replace("\"", ""));
                                mShop_Goods_Detail.setCoupon_share_url(res.replace("\"", ""));
                                goToJD();
                            } else {
                                JinbaoUtil.openPdd(res.replace("\"", ""));
                            }
                        } else {
                            // Non-zero codes are passed to SPUtils.responseCode.
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Routes by kind: 2 gets a promotion link directly, 3 needs the package com.valdanor.pinduoduo
     * installed first, and every other kind takes the gotoTaoBao path.
     */
    private void gotoBuy() {
        if (mShop_Goods_Detail.getUser_type() == 2) {
            getPromotionUrl();
        } else if (mShop_Goods_Detail.getUser_type() == 3) {
            if (Utils.isPkgInstalled(activity, "com.valdanor.pinduoduo")) {
                getPromotionUrl();
            } else {
                MyToast.showToast(activity, "请先下载安装拼多多软件！");
            }
        } else { //淘宝

            mShop_Goods_Detail.getUrl();

            // The Baichuan path needs the "istid" preference to equal "true"; otherwise
            // loginByTaobaoBind with mode 0 must succeed first, and a failure only shows a posted
            // toast.
            String istid = SPUtils.getString(activity, "istid");
            if (istid.equals("true")) {//有淘宝id
                gotoTaoBao(null, 0);
            } else {
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {

                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, "绑定失败:" + err.replace("\"", ""));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        gotoTaoBao(null, 0);
                    }
                }, activity, 0);
            }
        }
    }


    /**
     * Requests share data for the product and picks the share path with the same kind-below-2 and
     * Main_ViewPager.isShare check used for the share label.
     */
    private void getTaoBaoKL() {
        String url = "https://m.shopapp.example/Rebate/Servers!generateTklEx.action";

        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        // obj is already placed in map here; filling it afterwards still works because map holds
        // the same HashMap, which is only serialized later.
        map.put("obj", obj);
        obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(mContext, "token"));

        final String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // On network failure the GoodsShareActivity path only shows a toast, while the
                // other path still opens a share dialog built from local product data.
                if (mShop_Goods_Detail.getUser_type()<2 && Main_ViewPager.isShare) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(mContext, "网络连接失败");
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Fallback share data: the picture URL gets "https:" when it lacks
                            // "http", title, content and share message are all the product title,
                            // and the link is the product URL.
                            responseModel.ShareObj obj = new responseModel.ShareObj();
                            if (mShop_Goods_Detail.getPict_url() != null && !mShop_Goods_Detail.getPict_url().contains("http")) {
                                obj.imgurl = "https:" + mShop_Goods_Detail.getPict_url();
                            } else {
                                obj.imgurl = mShop_Goods_Detail.getPict_url();
                            }
                            obj.title = mShop_Goods_Detail.getTitle();
                            obj.content = mShop_Goods_Detail.getTitle();
                            obj.url = mShop_Goods_Detail.getUrl();
                            obj.shareMsg = mShop_Goods_Detail.getTitle();

                            HttpUtils.showShareDlg(mContext, obj, false, true, false, null);
                        }
                    });
                }
            }


            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // Code 0 parses res as sharePar; code 101 asks for a bind and retries; any other
                // code shows res with quotes removed.
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson                   gson = new Gson();
                            responseModel.sharePar data = gson.fromJson(res, responseModel.sharePar.class);


                            // Kind below 2 with sharing enabled opens GoodsShareActivity with the
                            // small images, the product and the tkl, shareTips2 and shareLink
                            // values from the server.
                            if (mShop_Goods_Detail.getUser_type()<2 && Main_ViewPager.isShare) {
                                Intent intent = new Intent(mContext, GoodsShareActivity.class);
                                intent.putExtra("imageList", mShop_Goods_Detail.getSmallImages());
                                intent.putExtra("detail", mShop_Goods_Detail);
                                intent.putExtra("tkl", data.tkl);
                                intent.putExtra("shareTips2", data.shareTips2);
                                intent.putExtra("shareLink", data.shareLink);

                                mContext.startActivity(intent);

                            } else {

                                // Otherwise a share dialog is built; unlike the failure fallback,
                                // its message is the server's shareTips2 and its content is a
                                // fixed call-to-action text.
                                responseModel.ShareObj obj = new responseModel.ShareObj();
                                if (mShop_Goods_Detail.getPict_url() != null && !mShop_Goods_Detail.getPict_url().contains("http")) {
                                    obj.imgurl = "https:" + mShop_Goods_Detail.getPict_url();
                                } else {
                                    obj.imgurl = mShop_Goods_Detail.getPict_url();
                                }
                                obj.title = mShop_Goods_Detail.getTitle();
                                obj.content = "戳我去购买>";
                                obj.url = mShop_Goods_Detail.getUrl();
                                obj.shareMsg = data.shareTips2;

                                // The flag arguments here differ from the failure fallback only in
                                // the second one, true here and false there.
                                HttpUtils.showShareDlg(mContext, obj, true, true, false, null);

                            }
                        }
                    });
                } else if (code == 101) {//需要绑定TBopenId
                    // Code 101 runs loginByTaobaoBind with mode 1 on h's thread; each successful
                    // bind sends getTaoBaoKL again.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                @Override
                                public void onFailure(final String errmsg) {
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.showToast(mContext, "授权绑定失败:" + errmsg.replace("\"", ""));
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(String token) {
                                    getTaoBaoKL();
                                }
                            }, mContext, 1);
                        }
                    });

                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Server error text has its double quotes removed before it is shown.
                            MyToast.showToast(mContext, "获取推广信息失败：" + res.replace("\"", ""));
                        }
                    });
                }

            }
        });
    }

    /**
     * Back presses return false without reaching Dialog's handling, so the back key never cancels
     * this dialog.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Every other key goes through the normal Dialog dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }
}
