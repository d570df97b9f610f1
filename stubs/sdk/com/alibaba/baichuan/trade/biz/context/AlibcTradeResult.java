// Stand-in for the Alibaba Baichuan trade SDK: a trade result. The stand-in never makes one, so
// no payment is ever reported.
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcTradeResult {
    public PayResult payResult;

    public static class PayResult {
        public List<String> paySuccessOrders;
        public List<String> payFailedOrders;
    }
}
