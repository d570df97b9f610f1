package com.zaltalor.lelestreet.activity;

import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.UploadInfo;

/**
 * Deal post editor ("爆料", type 5): the goods that BaoLiaoSubmitActivity recognised ("detail",
 * from the link "goodsSrc"), with a title and a reason. Also opens type-5 drafts ("objBean").
 */
public class PublishBaoLiaoActivity extends PublishActivity {

    @Override
    protected void initDraft(UploadInfo.ObjBean draft) {
        draft.setType(5);
        Shop_Goods_Detail detail = (Shop_Goods_Detail) getIntent().getSerializableExtra("detail");
        if (detail != null) {
            draft.setNum_iid(detail.getNum_iid() + "");
            draft.setTitle(detail.getTitle());
            draft.setImagepath(detail.getPict_url());
        }
    }

    @Override
    protected String screenTitle() {
        return "发布爆料";
    }

    @Override
    protected void showMedia() {
        super.showMedia();
        // The goods picture comes with the goods; no other picture is added.
        tv_addmedia.setVisibility(View.GONE);
        String goodsSrc = getIntent().getStringExtra("goodsSrc");
        if (goodsSrc != null) {
            TextView tv = new TextView(this);
            tv.setText(goodsSrc);
            ll_media.addView(tv);
        }
    }
}
