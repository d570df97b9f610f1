/*
 * Two-outcome callback for a goods-list fetch, reporting success or failure without data.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface GetGoodsListCallback {
    void onResponse();

    void onFail();
}
