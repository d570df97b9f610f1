/*
 * Searches goods by keyword and pages through the results, offering suggestions while the user
 * types. search() fixes the keyword, resets to page 1 and calls inithttp_search; pull-to-refresh
 * and load-more reuse it with the page reset or raised. Each request captures its page and
 * keyword. Its reply, posted through h, is dropped when the keyword has changed meanwhile, so an
 * older search cannot overwrite a newer one. The text watcher asks inithttp_tip for suggestions
 * whenever the field differs from the searched keyword, and picking a suggestion runs search. The
 * endpoints and the from label are fields that a subclass sets in its constructor, as
 * SearchBrandActivity does.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 搜索商品: a keyword field with suggestions and a paged result list. Extras: "text" (keyword to
 * search at once, may be absent) and "datatype" (platform: 0 淘宝/天猫, 2 京东, 3 拼多多).
 */
public class Search_Activity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Set before onCreate by a subclass constructor; url serves the paged search and tipUrl the
     * suggestions.
     */
    protected String url = "https://m.shop.example/Rebate/Serverd!SearchGoods.action";
    protected String tipUrl = "https://m.shop.example/Rebate/Serverd!SearchTip.action";
    /**
     * Passed on to GoodsDetailActivity as "from" with each opened item.
     */
    protected String from = "搜索";

    private FragmentActivity activity;
    private EditText searchedit;
    private ListView tiplist;
    private TextView isnull;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    private ArrayAdapter<String> tipAdapter;
    private List<String> tip_data = new ArrayList<String>();
    private List<Shop_Goods_Detail> list_data = new ArrayList<Shop_Goods_Detail>();
    /**
     * The keyword the current results belong to, which is not necessarily the text now in the
     * field; it is "" until the first search.
     */
    private String keyword = "";
    private int datatype;
    /**
     * Page of the latest request, starting at 1; raised before a load-more and lowered again if
     * that load fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.search_activity);
        Utils.makeStatusBarTransparent(activity, true, findViewById(R.id.head_xian));

        // A missing datatype means 0.
        datatype = getIntent().getIntExtra("datatype", 0);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.searchbtn).setOnClickListener(this);
        searchedit = (EditText) findViewById(R.id.searchedit);
        tiplist = (ListView) findViewById(R.id.tiplist);
        isnull = (TextView) findViewById(R.id.isnull);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);

        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                inithttp_search();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised first, so inithttp_search asks for the next one and onFailure
                // can undo it.
                page++;
                inithttp_search();
            }
        });
        myAdapter = new MyAdapter(list_data, activity);
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions past list_data, such as an extra row at the end of the list, are
                // ignored.
                if (!Utils.isContinuity() || i >= list_data.size()) {
                    return;
                }
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("detail", list_data.get(i));
                intent.putExtra("from", from);
                activity.startActivity(intent);
            }
        });

        tipAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, tip_data);
        tiplist.setAdapter(tipAdapter);
        tiplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                search(tip_data.get(i));
            }
        });
        searchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchedit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // The first search runs before the text watcher is added, so putting that text into the
        // field asks for no suggestions.
        String text = getIntent().getStringExtra("text");
        if (!Utils.isEmpty(text)) {
            search(text);
        }
        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed word that differs from the one searched asks for suggestions.
                if (!s.toString().trim().equals(keyword)) {
                    inithttp_tip(s.toString().trim());
                }
            }
        });
    }

    /**
     * 搜索关键词 from page 1; an empty word is refused.
     */
    private void search(String word) {
        word = word.trim();
        if (word.equals("")) {
            MyToast.showToast(activity, "请输入搜索内容");
            return;
        }
        // keyword is set before the field is changed, so the watcher sees text equal to keyword
        // and asks for no suggestions.
        keyword = word;
        if (!searchedit.getText().toString().trim().equals(word)) {
            searchedit.setText(word);
            searchedit.setSelection(searchedit.getText().length());
        }
        // Suggestions are hidden and paging restarts; the refresh indicator stays on until the
        // reply or a failure turns it off.
        tiplist.setVisibility(View.GONE);
        page = 1;
        mRefreshAndLoadMoreView.setRefreshing(true);
        inithttp_search();
    }

    private void inithttp_search() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("keyword", keyword);
        obj.put("datatype", datatype);
        obj.put("page", page);
        // pageSize is sent as the string "20"; the 20 used in onResponse must match it.
        obj.put("pageSize", "20");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        // Copies for the callbacks, which compare them with the fields as they stand when the
        // answer arrives.
        final int reqPage = page;
        final String reqKeyword = keyword;
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failed load-more for the current page and keyword steps the page
                        // back, so the next load-more asks for it again. For example, if page 3
                        // fails, page becomes 2, and the next onLoadMore asks for 3.
                        if (reqPage > 1 && page == reqPage && reqKeyword.equals(keyword)) {
                            page--;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        MyToast.showToast(activity, "网络异常，请稍后再试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed in the callback, before posting; a malformed reply
                // becomes null.
                final String res = response.body().string();
                responseModel.searchListModel parsed;
                try {
                    parsed = new Gson().fromJson(res, responseModel.searchListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.searchListModel data = parsed;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for an older keyword changes nothing, not even the refresh
                        // indicator, which is left for the newer request's reply.
                        if (!reqKeyword.equals(keyword)) {
                            return;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        // A reply that could not be parsed just stops the indicators and keeps the
                        // old list.
                        if (data == null) {
                            return;
                        }
                        if (data.getCode() != 0) {
                            // Non-zero codes are handed to SPUtils.responseCode, and the list is
                            // left as it was.
                            SPUtils.responseCode(activity, data.getCode());
                            return;
                        }
                        // Page 1 replaces the list; later pages append to it.
                        if (reqPage == 1) {
                            list_data.clear();
                        }
                        list_data.addAll(data.getObj().list);
                        // A full page means there may be more: 20 items keep load-more on, and 7
                        // turn it off.
                        mLoadMoreListView.setHaveMoreData(data.getObj().list.size() >= 20);
                        myAdapter.notifyDataSetChanged();
                        // The empty notice shows only when no goods are held at all, so an empty
                        // later page keeps it hidden.
                        isnull.setVisibility(list_data.isEmpty() ? View.VISIBLE : View.GONE);
                        // A non-empty task message from the server is shown as a toast.
                        if (data.getObj().taskMsg != null && !Utils.isEmpty(data.getObj().taskMsg.describe)) {
                            MyToast.showToast(activity, data.getObj().taskMsg.describe);
                        }
                    }
                });
            }
        });
    }

    /**
     * 搜索联想词 for the typed word; an empty word hides the suggestions.
     */
    private void inithttp_tip(final String word) {
        if (word.equals("")) {
            tiplist.setVisibility(View.GONE);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("keyword", word);
        obj.put("datatype", datatype);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(tipUrl, json, new Callback() {
            // Failures are ignored, and the old suggestions stay as they were.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed in the callback; bad JSON becomes null and is
                // dropped.
                responseModel.tipListModel parsed;
                try {
                    parsed = new Gson().fromJson(response.body().string(), responseModel.tipListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.tipListModel data = parsed;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for a word no longer in the field is dropped.
                        if (data == null || data.getCode() != 0 || data.getObj() == null
                                || !word.equals(searchedit.getText().toString().trim())) {
                            return;
                        }
                        // The new suggestions replace the old ones; an empty list hides the view.
                        tip_data.clear();
                        tip_data.addAll(data.getObj());
                        tipAdapter.notifyDataSetChanged();
                        tiplist.setVisibility(tip_data.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks are dropped when Utils.isContinuity returns false.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.searchbtn:
                search(searchedit.getText().toString());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to UmsAgent in pairs.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
