package com.zaltalor.lelestreet.activity;

/**
 * 品牌搜索: the goods search screen over brand goods only (a keyword matches a goods title or its
 * brand's name). Opened without extras from TLJDeductActivity.
 */
public class SearchBrandActivity extends Search_Activity {

    public SearchBrandActivity() {
        url = "https://m.shop.example/Rebate/Serverd!SearchBrandGoods.action";
        from = "品牌搜索";
    }
}
