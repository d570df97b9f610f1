// Stand-in for the Alibaba Baichuan trade SDK: how a page is to be shown. The stand-in opener
// keeps the values and always opens the page the same way.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    private OpenType openType;
    private AlibcFailModeType nativeOpenFailedMode;
    private String backUrl;

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType mode) {
        this.nativeOpenFailedMode = mode;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
