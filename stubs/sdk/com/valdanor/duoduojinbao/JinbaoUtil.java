// Stand-in for the Pinduoduo "duoduo jinbao" SDK, which no registry serves: a plain opener, not a
// rebuilt service. openPdd opens the promotion URL with an ACTION_VIEW intent.
package com.valdanor.duoduojinbao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class JinbaoUtil {

    public static void openPdd(String url) {
        try {
            // The SDK is handed no context, so the running application's is used.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("JinbaoUtil", "no app opens " + url);
        } catch (ReflectiveOperationException e) {
            Log.e("JinbaoUtil", "no application", e);
        }
    }
}
