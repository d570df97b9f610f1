/*
 * Static helpers for app and device lookups, status-bar styling, a click throttle, price
 * formatting, and string work. The string helpers cut text between markers, strip HTML, decode
 * backslash-u escapes and HTML entities, and parse URL query strings. The only mutable state is
 * lastClickTime, which isContinuity reads and updates. getVersion, getAppMetaData and getTag
 * return an empty string rather than throwing or returning null.
 */
package com.zaltalor.lelestreet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * -1 means no click yet. The field is shared by every caller, so rapid taps on different views
     * also throttle each other.
     */
    private static long lastClickTime = -1;

    /** 版本名，随每个请求发送 */
    public static String getVersion(Context context) {
        try {
            // Any failure, such as the package not being found, yields "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.i(e.toString());
            return "";
        }
    }

    /** 金额文字：最多两位小数，去掉末尾的0 */
    public static String getPriceLeft(double price) {
        // String.valueOf avoids the double's binary expansion, so 12.345 rounds half-up to 12.35.
        // stripTrailingZeros with toPlainString turns 10.0 into "10" rather than "1E+1".
        return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** 防连点：距上次点击不足500毫秒时返回false */
    public static boolean isContinuity() {
        // elapsedRealtime is monotonic and ignores wall-clock changes. With clicks at 1000 and
        // 1300 ms, the second returns false and lastClickTime stays 1000, so a click at 1550 is
        // accepted: the gap is measured from the last accepted click.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static int dpToPx(float dp, Resources resources) {
        // The pixel value is truncated toward zero; 1.5 dp at density 1.5 gives 2.25, which
        // becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(dp, context.getResources());
    }

    /** 读取清单中的meta-data，如渠道CHANNEL */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Meta-data values of any type, numbers included, are turned into strings; a missing
            // key gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        return "";
    }

    /** 透明状态栏；bar为顶部占位视图，高度设为状态栏高度 */
    public static void makeStatusBarTransparent(Activity activity, boolean darkText, View bar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why bar is resized to
        // the bar's height below.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag, which gives dark icons, exists only from API 23.
        if (darkText && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (bar != null) {
            setStatusBarHeight(bar, activity);
        }
    }

    public static void makeStatusBarTransparent(Activity activity, View bar) {
        makeStatusBarTransparent(activity, false, bar);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        makeStatusBarTransparent(activity, false, null);
    }

    public static void setStatusBarHeight(View bar, Activity activity) {
        int height = 0;
        // Reads the platform's status_bar_height dimension; if it is absent, height stays 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = activity.getResources().getDimensionPixelSize(resId);
        }
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // A view without layout params, such as one not yet added to a parent, is left unchanged.
        if (params != null) {
            params.height = height;
            bar.setLayoutParams(params);
        }
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        try {
            // Only NameNotFoundException maps to false; other exceptions propagate.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 页面访问统计 */
    public static void sendUserVisitInfo(Context context, int page, String info) {
        // Only writes "page:info" to the log under the tag "visit".
        Logger.i("visit", page + ":" + info);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 用淘宝打开taobao:链接 */
    public static void gotoShop(Activity activity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The uri goes to whatever app handles ACTION_VIEW for it; startActivity throws
        // ActivityNotFoundException when no app does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static Object isSimulator(Context context) {
        // Returns the boxed Boolean from CheckIsVir.checkIsVir.
        return CheckIsVir.checkIsVir(context);
    }

    /** 设备标识，作为imei上传 */
    public static String getTag(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // null is mapped to "", so callers always get a string.
        return id == null ? "" : id;
    }

    /** 退出淘宝授权登录 */
    public static void taoBaoLoginOut() {
        // The callback only logs success or failure; callers are not told the outcome.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String nick, String userId) {
                Logger.i("淘宝退出登录成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.i("淘宝退出登录失败：" + msg);
            }
        });
    }

    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        // Only the first open is used, and close is searched for after it: ("a[b]c[d]", "[", "]")
        // gives "b". The result is null when either marker is missing.
        int start = str.indexOf(open);
        if (start != -1) {
            int end = str.indexOf(close, start + open.length());
            if (end != -1) {
                return str.substring(start + open.length(), end);
            }
        }
        return null;
    }

    public static String[] substringsBetween(String str, String open, String close) {
        List<String> list = new ArrayList<>();
        if (str != null) {
            int pos = 0;
            while (true) {
                // Non-overlapping scan: after each hit the search resumes past the close marker,
                // so the same input gives {"b", "d"}; an unclosed open ends the scan.
                int start = str.indexOf(open, pos);
                if (start < 0) {
                    break;
                }
                int end = str.indexOf(close, start + open.length());
                if (end < 0) {
                    break;
                }
                list.add(str.substring(start + open.length(), end));
                pos = end + close.length();
            }
        }
        return list.toArray(new String[0]);
    }

    /** 清空每一处open与close之间的内容，保留open和close */
    public static String substringBetweenAll(String str, String open, String close) {
        // (?s) lets . span newlines and .*? stops at the nearest close, so "x<a>1</a>y<a>2</a>"
        // with "<a>" and "</a>" becomes "x<a></a>y<a></a>". Pattern.quote reads the markers
        // literally, and quoteReplacement keeps any $ or \ in them literal.
        return str.replaceAll("(?s)" + Pattern.quote(open) + ".*?" + Pattern.quote(close),
                Matcher.quoteReplacement(open + close));
    }

    /** 删除每一处从open到close的内容 */
    public static String substringDeleteAll(String str, String open, String close) {
        // Uses the same lazy match as above, but removes the markers along with the text between
        // them.
        return str.replaceAll("(?s)" + Pattern.quote(open) + ".*?" + Pattern.quote(close), "");
    }

    /** 去掉脚本块、样式块、注释和所有HTML标签 */
    public static String delHTMLTag(String html) {
        // Script and style blocks go first with their contents, because the final tag pattern
        // would remove only their tags and leave the code as text. (?i) also matches <SCRIPT>.
        // Entities are left encoded.
        return html.replaceAll("(?is)<script[^>]*?>.*?</script>", "").replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("(?s)<!--.*?-->", "").replaceAll("<[^>]+>", "").trim();
    }

    /** 把\\uXXXX转义还原为字符 */
    public static String unidecode(String str) {
        // Matches a literal backslash, then u, then four hex digits; backslash-u-0041 becomes A,
        // and appendTail copies the remaining text unchanged.
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is needed because a decoded $ or \ would otherwise be read as a
            // group reference or an escape.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** HTML实体还原 */
    public static String htmlTranslation(String str) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<"; only these six
        // entities are handled.
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> map = new HashMap<>();
        int index = url.indexOf('?');
        if (index < 0) {
            return map;
        }
        // Pairs without '=' or with an empty name are skipped, a repeated name keeps its last
        // value, and only values are percent-decoded: "p?a=1&b=%20x" gives a="1" and b=" x".
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /** HttpUtils.edcode的逆运算 */
    public static String edcode(String data) {
        // The decoded bytes become a string in the platform default charset, which on Android is
        // UTF-8.
        return new String(Base64.decode(data, Base64.NO_WRAP));
    }
}
