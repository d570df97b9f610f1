// Stand-in for the JD Kepler SDK, which no registry serves: a plain page opener and sign-in
// stand-in, not a rebuilt JD service. Pages open with an ACTION_VIEW intent; the callback then
// reports whether the page opened (1) or not (0). No order or payment is ever reported.
package com.kepler.jd.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import org.json.JSONException;

public class KeplerApiManager {
    private static final KeplerApiManager webViewService = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return webViewService;
    }

    public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                                    OpenAppAction action, int timeout) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int status = 1;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            status = 0;
        }
        if (action != null) {
            action.onStatus(status);
        }
        return new KelperTask();
    }

    /** skuOrUrl is a goods id or the goods page's URL. */
    public KelperTask openItemDetailsPage(String skuOrUrl, KeplerAttachParameter parameter, Context context,
                                          OpenAppAction action, int timeout) throws JSONException {
        String url = skuOrUrl.contains("://") ? skuOrUrl : "https://item.jd.com/" + skuOrUrl + ".html";
        return openJDUrlPage(url, parameter, context, action, timeout);
    }

    /** Reports the fixed test account as signed in. */
    public void checkLoginState(ActionCallBck callback) {
        callback.onDateCall(0, "test");
    }
}
