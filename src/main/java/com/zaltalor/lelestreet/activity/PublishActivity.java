/*
 * Edits a post and keeps it only as a local draft. onCreate takes a draft from the intent, or
 * makes a new one with a random id and type 1 and lets initDraft adjust it, then fills the views
 * from it. The media row and the tag and category labels are rebuilt from objBean and pic_list
 * after each change. Pictures, picture edits, tags and the category come back through
 * onActivityResult, keyed by the REQ_ codes. Saving calls fillDraft, then writes the draft to the
 * front of the JSON list under "uploadinfo" and to UploadInfo. Subclasses reshape the post by
 * overriding initDraft, screenTitle, showMedia, addMedia and fillDraft.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.UploadInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Photo post editor ("晒物", type 1): title, text, pictures (each can be edited in
 * ImageEditActivity), tags and category (AddTagActivity). Extras "objBean" (a draft to edit) and
 * "isxiugai". The post is kept as a draft in UploadInfo and the "uploadinfo" key; the tree names no
 * endpoint that sends it.
 */
public class PublishActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; a subclass that adds its own must pick other
     * numbers, as PublishArticleActivity does with 5.
     */
    protected static final int REQ_MEDIA = 1, REQ_EDIT = 2, REQ_TAG = 3, REQ_CAT = 4;
    protected Activity activity;
    protected UploadInfo.ObjBean objBean;
    protected boolean isxiugai;
    protected EditText et_title, et_content;
    protected TextView tv_title, tv_addmedia, tv_tags, tv_cat;
    protected LinearLayout ll_media;
    /**
     * Picture paths of a non-video draft, in order; they are joined with commas into the draft's
     * imagepath on save.
     */
    protected ArrayList<String> pic_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity);
        activity = this;
        Utils.makeStatusBarTransparent(this, true, findViewById(R.id.head_xian));
        objBean = (UploadInfo.ObjBean) getIntent().getSerializableExtra("objBean");
        isxiugai = getIntent().getBooleanExtra("isxiugai", false);
        // A draft from the intent keeps its own id and type. Only a new draft gets a fresh UUID,
        // type 1 and initDraft, so a subclass's initDraft runs before any view is looked up and
        // must not touch views.
        if (objBean == null) {
            objBean = new UploadInfo.ObjBean();
            objBean.setId(UUID.randomUUID().toString());
            objBean.setType(1);
            initDraft(objBean);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_addmedia = (TextView) findViewById(R.id.tv_addmedia);
        tv_tags = (TextView) findViewById(R.id.tv_tags);
        tv_cat = (TextView) findViewById(R.id.tv_cat);
        ll_media = (LinearLayout) findViewById(R.id.ll_media);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_addmedia.setOnClickListener(this);
        tv_tags.setOnClickListener(this);
        tv_cat.setOnClickListener(this);
        tv_title.setText(isxiugai ? "修改" : screenTitle());
        // The text is set before showMedia, so a subclass's showMedia can still clear it, as the
        // article editor does.
        et_title.setText(objBean.getTitle());
        et_content.setText(objBean.getContent());
        if (!TextUtils.isEmpty(objBean.getImagepath())) {
            // "a.jpg,b.jpg" becomes two entries; an empty or null imagepath leaves the list empty.
            pic_list.addAll(Arrays.asList(objBean.getImagepath().split(",")));
        }
        showTags();
        showMedia();
    }

    /**
     * Fills a new draft; the subclasses set their own type and fields.
     */
    protected void initDraft(UploadInfo.ObjBean draft) {
    }

    protected String screenTitle() {
        return isVideo() ? "发布视频" : "发布晒物";
    }

    protected boolean isVideo() {
        // Any non-null videopath, even an empty one, makes this a video draft, which picks and
        // shows one video instead of pictures.
        return objBean != null && objBean.getVideopath() != null;
    }

    /**
     * Picks a picture, or a video for a video post, from the phone.
     */
    protected void addMedia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(isVideo() ? "video/*" : "image/*");
        startActivityForResult(intent, REQ_MEDIA);
    }

    protected void showMedia() {
        // Rebuilt from scratch on every call, so it can be called after any change to pic_list or
        // the video path.
        ll_media.removeAllViews();
        tv_addmedia.setText(isVideo() ? "选择视频" : "添加图片");
        if (isVideo()) {
            TextView tv = new TextView(this);
            tv.setText(TextUtils.isEmpty(objBean.getVideopath()) ? "未选择视频" : objBean.getVideopath());
            ll_media.addView(tv);
            return;
        }
        for (int i = 0; i < pic_list.size(); i++) {
            ImageView iv = new ImageView(this);
            int size = Utils.dpToPx(80, getResources());
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(pic_list.get(i)).into(iv);
            // Each thumbnail keeps its own position. ImageEditActivity gets the whole list and
            // that index, and it returns the edited list.
            final int index = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageEditActivity.class);
                    intent.putExtra("pic_list", pic_list);
                    intent.putExtra("editIndex", index);
                    startActivityForResult(intent, REQ_EDIT);
                }
            });
            ll_media.addView(iv);
        }
    }

    protected void showTags() {
        StringBuilder sb = new StringBuilder();
        if (objBean.getTags() != null) {
            for (responseModel.tagObj tag : objBean.getTags()) {
                // Tags "a" and "b" show as "#a #b "; with no tags the prompt is shown.
                sb.append("#").append(tag.word).append(" ");
            }
        }
        tv_tags.setText(sb.length() == 0 ? "添加标签" : sb.toString());
        tv_cat.setText(objBean.getCatid() == null ? "选择分类" : objBean.getCatid().word);
    }

    /**
     * Takes what the screen shows into the draft before it is kept.
     */
    protected void fillDraft() {
        // The title and content are trimmed, so a title of only spaces counts as empty in
        // saveDraft.
        objBean.setTitle(et_title.getText().toString().trim());
        objBean.setContent(et_content.getText().toString().trim());
        if (!isVideo()) {
            // An empty picture list is stored as null, not ""; a video draft's imagepath is left
            // as it was.
            objBean.setImagepath(pic_list.isEmpty() ? null : TextUtils.join(",", pic_list));
        }
    }

    /**
     * Keeps the draft (state 0) in the "uploadinfo" list, replacing the entry with the same id,
     * and in UploadInfo.
     */
    protected void saveDraft() {
        fillDraft();
        // fillDraft has already run, so a refused save still leaves the screen's text in objBean.
        if (TextUtils.isEmpty(objBean.getTitle())) {
            MyToast.showToast(this, "请输入标题");
            return;
        }
        objBean.setState(0);
        objBean.setAddtime(System.currentTimeMillis());
        Gson gson = new Gson();
        String uploadstr = SPUtils.getString(this, "uploadinfo");
        List<UploadInfo.ObjBean> list = null;
        // With nothing stored the value reads as "" and parsing is skipped; a stored "null" parses
        // to null. Both cases end in an empty list.
        if (!uploadstr.equals("")) {
            list = gson.fromJson(uploadstr, new TypeToken<List<UploadInfo.ObjBean>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only the first entry with this id is removed, then the draft goes in at index 0, so
        // saving again moves it to the front instead of adding a second copy.
        for (int i = 0; i < list.size(); i++) {
            if (objBean.getId().equals(list.get(i).getId())) {
                list.remove(i);
                break;
            }
        }
        list.add(0, objBean);
        SPUtils.put(this, "uploadinfo", gson.toJson(list));
        UploadInfo.getInstance().setObj(list);
        MyToast.showToast(this, "已保存到草稿箱");
        // Result 171 tells the opener that a draft was saved.
        setResult(171);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_save:
                saveDraft();
                break;
            case R.id.tv_addmedia:
                addMedia();
                break;
            case R.id.tv_tags:
                intent = new Intent(this, AddTagActivity.class);
                intent.putExtra("type", 1);
                // The current tags go to AddTagActivity, or an empty list when there are none, so
                // its selection starts from them.
                intent.putExtra("mSelectTags", (Serializable) (objBean.getTags() == null ? new ArrayList<responseModel.tagObj>() : objBean.getTags()));
                startActivityForResult(intent, REQ_TAG);
                break;
            case R.id.tv_cat:
                intent = new Intent(this, AddTagActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQ_CAT);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an Intent, such as a cancelled pick, is ignored.
        if (data == null) {
            return;
        }
        // A pick counts only with RESULT_OK and a Uri; the Uri string is appended as a picture or
        // replaces the video.
        if (requestCode == REQ_MEDIA && resultCode == RESULT_OK && data.getData() != null) {
            if (isVideo()) {
                objBean.setVideopath(data.getData().toString());
            } else {
                pic_list.add(data.getData().toString());
            }
            showMedia();
        } else if (requestCode == REQ_EDIT && resultCode == RESULT_OK) {
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("pic_list");
            if (list != null) {
                pic_list = list;
                showMedia();
            }
        } else if (requestCode == REQ_TAG && resultCode == 1) {
            // Tag and category results count only with result code 1 from AddTagActivity, not
            // RESULT_OK.
            objBean.setTags((List<responseModel.tagObj>) data.getSerializableExtra("mSelectTags"));
            showTags();
        } else if (requestCode == REQ_CAT && resultCode == 1) {
            responseModel.tagObj cat = (responseModel.tagObj) data.getSerializableExtra("catTag");
            // A null category clears catid but leaves the earlier cid in place.
            objBean.setCatid(cat);
            if (cat != null) {
                objBean.setCid(cat.id);
            }
            showTags();
        }
    }
}
