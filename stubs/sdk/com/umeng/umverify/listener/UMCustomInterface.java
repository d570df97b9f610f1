// Stand-in for the Umeng UMVerify SDK: clicks on a view the app adds to the sign-in page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
