// Stand-in for the Alibaba Baichuan trade SDK: what to do when the native app cannot open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
