package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.CarLifeMenu;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.Tag;
import com.zaltalor.lelestreet.view.TagListView;
import com.zaltalor.lelestreet.view.TagView;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Lets the user pick tags in one of two modes set by the "type" intent extra. In mode 1 it takes a
 * selected-tag list from the intent, lets the user delete entries or add hot tags fetched from the
 * server, and returns the whole list on "done". In every other mode it loads category tags and
 * returns the single tapped tag as "catTag". Both modes finish with result code 1. Server replies
 * are parsed with fastjson, and UI changes are handed to h.post; mSelectTags is the state shared
 * by the refresh, delete, hot-tag and done paths.
 */
public class AddTagActivity extends SwipeBackActivity implements View.OnClickListener {

    private TagListView mSelectedTagListView;
    private TagListView mCatTagListView;
    private TagListView mHotTagListView;
    private Activity activity;
    /**
     * Replaced by the caller's list when one is passed; index 0 holds the most recently added hot
     * tag.
     */
    private List<responseModel.tagObj> mSelectTags = new ArrayList<>();
    // 1: 编辑已选标签并从热门标签添加, 其它: 选择分类标签
    private int mType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtag_activity);

        //设置标题栏透明
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        // Reports entry to this page to MobclickAgent, with the stored nickname and the CHANNEL
        // metadata value.
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "RuleActivity");
        mobmap.put("type", "进入标签添加页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "RuleActivity", mobmap);
        // Unchecked cast: the extra must be a List of tagObj; without it the empty list above is
        // kept.
        List<responseModel.tagObj> list = (List<responseModel.tagObj>) getIntent().getSerializableExtra("mSelectTags");
        if (list != null) {
            mSelectTags = list;
        }
        mType = getIntent().getIntExtra("type", 0);

        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        activity = this;
        // Must run after mType is read, since it hides sections by mode, and before the fetches
        // and refresh, which use the view fields it sets.
        initView();
        if (mType == 1) {
            refreshSelectTag();
            getHotTagData();
        } else {
            getCatTagData();
        }
    }

    private void initView() {
        mSelectedTagListView = (TagListView) findViewById(R.id.selected_tagview);

        mCatTagListView = (TagListView) findViewById(R.id.cattagview);
        mHotTagListView = (TagListView) findViewById(R.id.hottagview);

        TextView done = (TextView) findViewById(R.id.done);
        // Mode 1 hides the category section and wires "done"; otherwise selected, hot and "done"
        // are hidden so only category tags show.
        if (mType == 1) {
            View ll_cattag = findViewById(R.id.ll_cattag);
            ll_cattag.setVisibility(View.GONE);
            mCatTagListView.setVisibility(View.GONE);
            done.setOnClickListener(this);
        } else {
            View ll_selected = findViewById(R.id.ll_selected);
            View ll_hottag = findViewById(R.id.ll_hottag);
            ll_hottag.setVisibility(View.GONE);
            ll_selected.setVisibility(View.GONE);

            mSelectedTagListView.setVisibility(View.GONE);
            mHotTagListView.setVisibility(View.GONE);
            done.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a JSON body of token, version and obj {type: 1}, then fills mCatTagListView from the
     * reply.
     */
    private void getCatTagData() {
        String url = "https://api.tagservice.example/Rebate/Articles!getMenuData.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("type", 1);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", obj);
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast is posted with an 800 ms delay.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                // Parsing happens on the callback thread before the code check; the list is only
                // read when code is 0.
                final List<CarLifeMenu.ObjEntity> mycode = JSON.parseArray(res, CarLifeMenu.ObjEntity.class);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            for (CarLifeMenu.ObjEntity item : mycode) {
                                // Entries with subType 100 are never shown as categories.
                                if (item.subType == 100) {
                                    continue;
                                }
                                Tag tag = new Tag();
                                tag.setTitle(item.typeName);
                                tag.setId(item.subType);
                                tag.setShowDel(false);
                                mCatTagListView.addTag(tag);
                            }
                            mCatTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
                                @Override
                                public void onTagClick(TagView tagView, Tag tag) {

                                    // A category pick becomes a type 2 tagObj with the tag's id
                                    // and title, returned at once without a "done" step.
                                    responseModel.tagObj tagObj1 = new responseModel.tagObj();
                                    tagObj1.type = 2;
                                    tagObj1.id = tag.getId();
                                    tagObj1.word = tag.getTitle();
                                    Intent intent = new Intent();
                                    intent.putExtra("catTag", tagObj1);
                                    ((AddTagActivity) activity).setResult(1, intent);
                                    ((AddTagActivity) activity).activity.finish();
                                }
                            });

                        } else {
                            // Nonzero codes are passed to SPUtils.responseCode instead of building
                            // tags.
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the selected view from scratch from mSelectTags, so the view always mirrors the
     * list after each change.
     */
    private void refreshSelectTag() {
        mSelectedTagListView.removeAllViews();
        // Walks from the last element to the first, so index 0 is added to the view last; for [c,
        // b, a] the add order is a, b, c.
        for (int i = mSelectTags.size() - 1; i >= 0; i--) {
            Tag stag = new Tag();
            stag.setTitle(mSelectTags.get(i).word);
            stag.setId(mSelectTags.get(i).id);
            stag.setShowDel(true);
            mSelectedTagListView.addTag(stag);
            // Each pass installs an equivalent listener; the one set last handles every delete.
            mSelectedTagListView.setOnDelClickListener(new TagListView.OnDelClickListener() {
                @Override
                public void onDelClick(TextView view, Tag tag) {
                    // Removes only the first entry with a matching id; the break stops the loop
                    // right after the removal, before the iterator would be used on the changed
                    // list.
                    for (responseModel.tagObj tagObj1 : mSelectTags) {
                        if (tagObj1.id == tag.getId()) {
                            mSelectTags.remove(tagObj1);
                            break;
                        }
                    }
                    mSelectedTagListView.removeTag(tag);
                    // Re-rendering after removal keeps the view and list in step.
                    refreshSelectTag();
                }
            });
        }
    }

    /**
     * Same request shape as the category call, with obj {type: 1, oftentype: 2}.
     */
    private void getHotTagData() {
        String url = "https://api.tagservice.example/Rebate/Articles!LoadOftenWord.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("type", 1);
        obj.put("oftentype", 2);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", obj);
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                final List<responseModel.tagObj> mycode = JSON.parseArray(res, responseModel.tagObj.class);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            for (responseModel.tagObj item : mycode) {
                                Tag tag = new Tag();
                                tag.setTitle(item.word);
                                tag.setId(item.id);
                                tag.setShowDel(false);
                                mHotTagListView.addTag(tag);
                            }
                            mHotTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
                                @Override
                                public void onTagClick(TagView tagView, Tag tag) {
                                    // Matching entries are gathered first and removed after the
                                    // loop, so mSelectTags is not changed while it is being
                                    // iterated.
                                    List<responseModel.tagObj> deletelist = new ArrayList<responseModel.tagObj>();
                                    for (responseModel.tagObj item : mSelectTags) {
                                        // Matches by word, not id, so a hot tag never appears
                                        // twice by title: with [x, y] selected, tapping y gives
                                        // [y, x].
                                        if (item.word.equals(tag.getTitle())) {
                                            deletelist.add(item);
                                        }
                                    }
                                    for (responseModel.tagObj item : deletelist) {
                                        mSelectTags.remove(item);
                                    }

                                    responseModel.tagObj tagObj1 = new responseModel.tagObj();
                                    tagObj1.type = 2;
                                    tagObj1.id = tag.getId();
                                    tagObj1.word = tag.getTitle();
                                    // Inserted at the front so the newest pick is index 0.
                                    mSelectTags.add(0, tagObj1);
                                    refreshSelectTag();
                                }
                            });

                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;

            case R.id.done:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole edited list, deletions and hot-tag additions included, is returned
                // under "mSelectTags" with result code 1.
                bundle.putSerializable("mSelectTags", (Serializable) mSelectTags);
                intent.putExtras(bundle);
                this.setResult(1, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent is told of every resume here and every pause in onPause, keeping the two calls
        // paired.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
