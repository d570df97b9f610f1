/*
 * Handles WeChat SDK callbacks on top of WXCallbackActivity: requests are ignored, and every
 * response finishes the activity, with the static share callback fired only on ERR_OK. A
 * launch-mini-program response is then cast so that its extra message can be read, and the base
 * class still receives each response.
 */
package com.zaltalor.lelestreet.wxapi;

import android.content.Context;

import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    public static int type = 0;
    private Context mContext;
    /**
     * Static and set from outside; it is invoked on ERR_OK and never reset by this class, so it
     * stays set for later responses.
     */
    public static HttpUtils.ShareCallBack mShareCallback = null;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i("baseResp.errCode:" + baseResp.errCode);//0 成功，-1失败，-2用户取消
        switch (baseResp.errCode) {
            case ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                finish();
                break;
            case ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case ErrCode.ERR_OK:
                if (mShareCallback != null) {
                    mShareCallback.success();
                }
                this.finish();
                break;
            default:
                finish();
                break;
        }
        // 19: response to launching a WeChat mini program
        if (baseResp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp)baseResp;
            String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性

        }
        // Runs after finish(), so the base class still handles the response while the activity is
        // closing.
        super.onResp(baseResp);
    }

}
