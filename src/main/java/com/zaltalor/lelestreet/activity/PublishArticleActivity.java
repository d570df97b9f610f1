/*
 * Reuses the post editor for an article made of paragraphs and headings. The rows live in
 * artPublisObj. The first showMedia call parses it from the draft's content JSON and hides the
 * plain content field. Adding or tapping a row opens EditTextActivity with editIndex remembered,
 * and its result changes the list before the rows are rebuilt. On save, fillDraft writes the whole
 * object, with title, type 2 and tags, back into the content as JSON.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltalor.lelestreet.bean.ArtPublisObj;
import com.zaltalor.lelestreet.bean.UploadInfo;

/**
 * Article editor ("攻略", type 2): a title and paragraphs and headings written in
 * EditTextActivity. The paragraphs are kept in the draft's content as an ArtPublisObj.
 */
public class PublishArticleActivity extends PublishActivity {
    /**
     * Follows the parent's request codes 1 to 4.
     */
    private static final int REQ_TEXT = 5;
    private ArtPublisObj artPublisObj;
    /**
     * The paragraph being edited, or -1 for a new one.
     */
    private int editIndex = -1;

    @Override
    protected void initDraft(UploadInfo.ObjBean draft) {
        draft.setType(2);
    }

    @Override
    protected String screenTitle() {
        return "发布攻略";
    }

    @Override
    protected void showMedia() {
        if (artPublisObj == null) {
            String content = objBean.getContent();
            // Only content beginning with "{" is parsed; plain text or null starts an empty
            // article.
            artPublisObj = content != null && content.startsWith("{") ? new Gson().fromJson(content, ArtPublisObj.class) : new ArtPublisObj();
            // Cleared as well as hidden, because the parent's fillDraft still copies this field
            // into the content before it is overwritten.
            et_content.setText("");
            et_content.setVisibility(View.GONE);
            View tv_addhead = findViewById(com.zaltalor.lelestreet.R.id.tv_addhead);
            tv_addhead.setVisibility(View.VISIBLE);
            tv_addhead.setOnClickListener(this);
        }
        tv_addmedia.setText("添加段落");
        ll_media.removeAllViews();
        for (int i = 0; i < artPublisObj.list.size(); i++) {
            ArtPublisObj.ArtPublisListObj item = artPublisObj.list.get(i);
            TextView tv = new TextView(this);
            tv.setText(item.content);
            // Section type 1 is a heading and shows in bold; any other type is a paragraph.
            if (item.sectionType == 1) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditText(index, artPublisObj.list.get(index).sectionType);
                }
            });
            ll_media.addView(tv);
        }
    }

    private void openEditText(int index, int type) {
        editIndex = index;
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("type", type);
        if (index >= 0) {
            intent.putExtra("text", artPublisObj.list.get(index).content);
        }
        startActivityForResult(intent, REQ_TEXT);
    }

    @Override
    protected void addMedia() {
        // The add button makes a new paragraph (type 0); tv_addhead makes a new heading (type 1).
        openEditText(-1, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zaltalor.lelestreet.R.id.tv_addhead) {
            openEditText(-1, 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void fillDraft() {
        super.fillDraft();
        // super.fillDraft first sets the trimmed title and an empty content; the JSON then
        // replaces that content.
        artPublisObj.title = objBean.getTitle();
        artPublisObj.type = 2;
        artPublisObj.tags = objBean.getTags();
        objBean.setContent(new Gson().toJson(artPublisObj));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_TEXT) {
            if (resultCode == 1 && data != null) {
                String text = data.getStringExtra("text");
                // An existing row emptied in the editor is removed. An edited row keeps its
                // section type and takes the new text. A new row is added only when it has text,
                // with its type taken from the result's "type".
                if (editIndex >= 0 && TextUtils.isEmpty(text)) {
                    artPublisObj.list.remove(editIndex);
                } else if (editIndex >= 0) {
                    artPublisObj.list.get(editIndex).content = text;
                } else if (!TextUtils.isEmpty(text)) {
                    ArtPublisObj.ArtPublisListObj item = new ArtPublisObj.ArtPublisListObj();
                    item.sectionType = data.getIntExtra("type", 0) == 1 ? 1 : 0;
                    item.content = text;
                    artPublisObj.list.add(item);
                }
                showMedia();
            }
            // This request code never reaches the parent; other codes go to it.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
