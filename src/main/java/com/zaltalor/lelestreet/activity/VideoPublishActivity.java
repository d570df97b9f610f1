package com.zaltalor.lelestreet.activity;

import com.zaltalor.lelestreet.bean.UploadInfo;

/**
 * Video post editor: a type-1 draft that holds a video instead of pictures.
 */
public class VideoPublishActivity extends PublishActivity {

    @Override
    protected void initDraft(UploadInfo.ObjBean draft) {
        draft.setVideopath("");
    }
}
