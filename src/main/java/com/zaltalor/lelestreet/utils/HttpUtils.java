package com.zaltalor.lelestreet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.NoticeType;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.Message_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST JSON，返回 {code, obj}
 */
public class HttpUtils {
    /** 设置项：其值(如 http://127.0.0.1:8080)替换每个请求的协议、主机和端口，路径不变；未设置时请求原地址 */
    public static final String BACKEND_SETTING = "lelestreet.backend";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public interface ShareCallBack {
        void success();

        void fail(String msg);
    }

    /** 按设置项改写请求地址 */
    public static String toBackend(String url) {
        String backend = System.getProperty(BACKEND_SETTING);
        if (url == null || backend == null || backend.length() == 0) {
            return url;
        }
        Matcher matcher = Pattern.compile("^([a-zA-Z]+:)?//[^/?#]+").matcher(url);
        if (!matcher.find()) {
            return url;
        }
        // 查询串中的 { } 按百分号编码：OkHttp 原样发出，本机服务器的 HttpServer 拒收(400)
        String rest = url.substring(matcher.end());
        int query = rest.indexOf('?');
        return backend + (query < 0 ? rest : rest.substring(0, query) + rest.substring(query).replace("{", "%7B").replace("}", "%7D"));
    }

    /** 设置项生效时，图片(Glide)也按设置项改写地址，包括以//开头的地址 */
    public static void routeImages(Context context) {
        Glide.get(context).getRegistry().prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                final ModelLoader<GlideUrl, InputStream> http = factory.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                        return http.buildLoadData(new GlideUrl(toBackend(model)), width, height, options);
                    }

                    @Override
                    public boolean handles(String model) {
                        return System.getProperty(BACKEND_SETTING) != null && (model.startsWith("http") || model.startsWith("//"));
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static Call post(String url, String json) {
        Request request = new Request.Builder().url(toBackend(url)).post(RequestBody.create(JSON, json)).build();
        return client.newCall(request);
    }

    /**
     * 回调在网络线程中执行：code 为返回体的 code，response 为 obj 部分的JSON文本
     */
    public static void inithttp_data(String url, String json, final HttpCallback callback) {
        post(url, json).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code;
                String obj;
                try {
                    JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    code = body.get("code").getAsInt();
                    JsonElement element = body.get("obj");
                    obj = element == null ? "null" : element.toString();
                } catch (Exception e) {
                    callback.onFailure(call, new IOException("bad response from " + call.request().url(), e));
                    return;
                }
                try {
                    callback.onResponse(code, obj);
                } catch (Exception e) {
                    Logger.e("HttpUtils", e.toString());
                }
            }
        });
    }

    /** 回调拿到原始返回体 */
    public static void inithttp_no_data(String url, String json, Callback callback) {
        post(url, json).enqueue(callback);
    }

    /** 替换或追加地址中的参数 */
    public static String replaceUrlParam(String url, String name, String value) {
        Matcher matcher = Pattern.compile("([?&])" + Pattern.quote(name) + "=[^&#]*").matcher(url);
        if (matcher.find()) {
            return url.substring(0, matcher.start()) + matcher.group(1) + name + "=" + value + url.substring(matcher.end());
        }
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }

    private static String get(String url) throws IOException {
        Request request = new Request.Builder().url(toBackend(url)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** 同步GET，失败时返回空串 */
    public static String sendGetDetail(String url) {
        try {
            return get(url);
        } catch (Exception e) {
            Logger.e("HttpUtils", e.toString());
            return "";
        }
    }

    /** 同步GET，失败时返回"请求超时" */
    public static String sendGet2(String url) {
        try {
            return get(url);
        } catch (Exception e) {
            Logger.e("HttpUtils", e.toString());
            return "请求超时";
        }
    }

    /** 按key异或后Base64编码，Utils.edcode为其逆运算(key为空时) */
    public static String edcode(byte[] data, String key) {
        byte[] out = data.clone();
        byte[] k = key.getBytes();
        for (int i = 0; k.length > 0 && i < out.length; i++) {
            out[i] = (byte) (out[i] ^ k[i % k.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 分享弹框(底部)：微信、朋友圈、QQ、QQ空间、微博，经友盟ShareAction分享文案(shareMsg)和链接卡片
     * (url，微信/朋友圈有wxurl时用wxurl；标题title、描述content、缩略图imgurl)。
     * copyText 显示"复制文案"(复制shareMsg)，copyLink 显示"复制链接"(复制url)，sms 显示"短信"(发送文案和链接)。
     * 分享结果交给 callBack(可为null)。
     */
    public static void showShareDlg(final Context context, final responseModel.ShareObj obj, boolean copyText,
                                    boolean copyLink, boolean sms, final ShareCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(R.layout.share_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.share_copytext).setVisibility(copyText ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.share_copylink).setVisibility(copyLink ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.share_sms).setVisibility(sms ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.share_more).setVisibility(copyText || copyLink || sms ? View.VISIBLE : View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.share_wx:
                        share(context, obj, SHARE_MEDIA.WEIXIN, callBack);
                        break;
                    case R.id.share_wxcircle:
                        share(context, obj, SHARE_MEDIA.WEIXIN_CIRCLE, callBack);
                        break;
                    case R.id.share_qq:
                        share(context, obj, SHARE_MEDIA.QQ, callBack);
                        break;
                    case R.id.share_qzone:
                        share(context, obj, SHARE_MEDIA.QZONE, callBack);
                        break;
                    case R.id.share_sina:
                        share(context, obj, SHARE_MEDIA.SINA, callBack);
                        break;
                    case R.id.share_copytext:
                        copy(context, obj.shareMsg);
                        break;
                    case R.id.share_copylink:
                        copy(context, obj.url);
                        break;
                    case R.id.share_sms:
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        intent.putExtra("sms_body", join(obj.shareMsg, obj.url));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            MyToast.showToast(context, "未找到短信应用");
                        }
                        break;
                }
            }
        };
        int[] ids = {R.id.share_wx, R.id.share_wxcircle, R.id.share_qq, R.id.share_qzone, R.id.share_sina,
                R.id.share_copytext, R.id.share_copylink, R.id.share_sms, R.id.share_cancel};
        for (int id : ids) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
        dialog.show();
    }

    private static void share(Context context, responseModel.ShareObj obj, SHARE_MEDIA media, final ShareCallBack callBack) {
        ShareAction action = new ShareAction((Activity) context).setPlatform(media).withText(obj.shareMsg);
        boolean wx = media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE;
        String url = wx && !Utils.isEmpty(obj.wxurl) ? obj.wxurl : obj.url;
        if (!Utils.isEmpty(url)) {
            UMWeb web = new UMWeb(url);
            web.setTitle(obj.title);
            web.setDescription(obj.content);
            if (!Utils.isEmpty(obj.imgurl)) {
                web.setThumb(new UMImage(context, obj.imgurl));
            }
            action.withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (callBack != null) {
                    callBack.fail("分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (callBack != null) {
                    callBack.fail("取消分享");
                }
            }
        }).share();
    }

    private static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("share", text == null ? "" : text));
        MyToast.showToast(context, "复制成功");
    }

    private static String join(String text, String url) {
        if (Utils.isEmpty(url) || (text != null && text.contains(url))) {
            return text == null ? "" : text;
        }
        return Utils.isEmpty(text) ? url : text + "\n" + url;
    }

    /**
     * 刷新未读角标：首页消息图标、主界面"我的"标签、我的页消息与反馈数、消息页各标签。
     * 可在任意线程调用，界面在主线程更新；未登录或失败时角标隐藏
     */
    public static void loadNoReadNum(Activity activity) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<String, String>();
        obj.put("page", "1");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String url = "https://m.shop.example/Rebate/Serverd!getNoticeType.action";
        inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                // 下标为消息的type：1订阅 2活动 3消息
                final int[] typeNum = new int[4];
                int feedBack = 0;
                if (code == 0) {
                    responseModel.NoticeTypeNumList data = new Gson().fromJson(res, responseModel.NoticeTypeNumList.class);
                    for (responseModel.NoticeTypeNum item : data.list) {
                        // 有子分类的项按子分类计数
                        int num = 0;
                        if (item.list != null && item.list.size() > 0) {
                            for (NoticeType sub : item.list) {
                                num += sub.noReadNum;
                            }
                        } else {
                            num = item.noReadNum;
                        }
                        if (item.type > 0 && item.type < typeNum.length) {
                            typeNum[item.type] += num;
                        }
                    }
                    feedBack = data.feedBackNum == null ? 0 : data.feedBackNum;
                }
                final int total = typeNum[1] + typeNum[2] + typeNum[3];
                final int feedBackNum = feedBack;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNum(Main_ViewPager.noReadNum, total);
                        showNum(UserFragment.noReadNum, total);
                        showNum(UserFragment.mFeedBackNum, feedBackNum);
                        if (MainActivity.msgTag != null) {
                            MainActivity.msgTag.setVisibility(total + feedBackNum > 0 ? View.VISIBLE : View.GONE);
                        }
                        // 消息页标签依次为[订阅]、活动、消息
                        int first = Main_ViewPager.isShowDinYei ? 1 : 2;
                        for (TextView tv : Message_ViewPager.noreadList) {
                            int type = (Integer) tv.getTag() + first;
                            showNum(tv, type < typeNum.length ? typeNum[type] : 0);
                        }
                    }
                });
            }
        });
    }

    private static void showNum(TextView view, int num) {
        if (view == null) {
            return;
        }
        view.setText(num > 99 ? "99+" : "" + num);
        view.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }
}
