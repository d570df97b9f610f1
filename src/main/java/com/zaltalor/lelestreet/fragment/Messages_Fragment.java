/*
 * Lists message categories with their unread counts, reloading them on every resume while the
 * login check returns 1. inithttp_data requests the first page of notice types, keeps only entries
 * whose type is 3 in list_data, and refreshes the inline BaseAdapter, which draws each row from
 * that list. The isnull text is toggled after every reply or failure to match whether list_data is
 * empty. Tapping a row opens SystemMessageActivity with that category's title and sub-type keys.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.SystemMessageActivity;
import com.zaltalor.lelestreet.bean.NoticeType;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 消息页：各类消息及未读条数，点开进入该类消息列表
 */
public class Messages_Fragment extends Fragment {
    private Activity activity;
    /**
     * Shared by the adapter and the network callback; it is only changed inside posted runnables,
     * so the adapter never sees a half-filled list.
     */
    private final List<NoticeType> list_data = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView isnull;
    private final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated anew on each call; list_data survives, so a recreated list shows
        // the last loaded rows at once.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.messages_fragment, container, false);
        isnull = (TextView) rootView.findViewById(R.id.isnull);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list_data.size();
            }

            @Override
            public Object getItem(int position) {
                return list_data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: convertView is inflated only when there is none to reuse, and
                // every field is then overwritten.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.messages_item, parent, false);
                }
                NoticeType item = list_data.get(position);
                ((TextView) convertView.findViewById(R.id.title)).setText(item.subTypeName);
                ((TextView) convertView.findViewById(R.id.content)).setText(
                        item.msgs == null || item.msgs.isEmpty() ? "" : item.msgs.get(0));
                // The unread badge is hidden at 0 or below; its text is still set, so a reused row
                // never keeps an old count.
                TextView num = (TextView) convertView.findViewById(R.id.num);
                num.setVisibility(item.noReadNum > 0 ? View.VISIBLE : View.GONE);
                num.setText("" + item.noReadNum);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped whenever Utils.isContinuity() returns false.
                if (!Utils.isContinuity())
                    return;
                NoticeType noticeType = list_data.get(position);
                Intent intent = new Intent(activity, SystemMessageActivity.class);
                intent.putExtra("title", noticeType.subTypeName);
                // subType and subType2 are passed through unchanged as the keys
                // SystemMessageActivity receives for this category.
                intent.putExtra("subType", noticeType.subType);
                intent.putExtra("subType2", noticeType.subType2);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens in onResume, so the counts refresh each time the page comes back; when
        // the check does not return 1 nothing is requested and the old list stays.
        if (UserFragment.checkLoginState(activity) == 1) {
            inithttp_data();
        }
    }

    private void inithttp_data() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<String, String>();
        String url = "https://m.shop.example/Rebate/Serverd!getNoticeType.action";
        // Only the first page is ever requested, and the page number is sent as the string "1".
        obj.put("page", "1");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the current list is kept; the empty-state text appears only
                        // if nothing has loaded yet.
                        isnull.setVisibility(list_data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseModel.NoticeTypeObj parsed;
                try {
                    // A body Gson cannot parse becomes null and is treated like a failed reply.
                    parsed = new Gson().fromJson(response.body().string(), responseModel.NoticeTypeObj.class);
                } catch (RuntimeException e) {
                    parsed = null;
                }
                final responseModel.NoticeTypeObj data = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any bad reply, non-zero code or missing list leaves list_data as it was.
                        if (data != null && data.getCode() == 0 && data.getObj() != null && data.getObj().list != null) {
                            list_data.clear();
                            for (NoticeType item : data.getObj().list) {
                                // Entries of any other type are skipped; e.g. a reply with types
                                // 1, 3, 3 shows two rows.
                                if (item.type == 3) {
                                    list_data.add(item);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        isnull.setVisibility(list_data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }
}
