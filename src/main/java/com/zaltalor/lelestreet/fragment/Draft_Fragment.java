/*
 * Lists the drafts stored via SPUtils and lets the user reopen or delete them. initData parses the
 * JSON array under "uploadinfo", keeps the entries with state 0 in the static list_data, and
 * MyAdapter draws each one as a one-image or three-image row, chosen by how many comma-separated
 * paths it has. Reloads are posted to handler on view creation, on becoming visible and on being
 * unhidden. A row tap opens an editor chosen by type. The delete icon asks for confirmation, then
 * removes the draft from storage, the UploadInfo singleton and list_data.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.PublishActivity;
import com.zaltalor.lelestreet.activity.PublishArticleActivity;
import com.zaltalor.lelestreet.activity.PublishBaoLiaoActivity;
import com.zaltalor.lelestreet.bean.UploadInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.view.Dialog.SweetAlertDialog;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Draft_Fragment extends Fragment {
    /**
     * Static, so it is shared by every instance and survives view rebuilds; the adapter reads it
     * directly, initData clears and refills it, and deletions remove from it by id.
     */
    public static List<UploadInfo.ObjBean> list_data = new ArrayList<>();
    private int page = 1;
    private ListView mListView;
    private MyAdapter myAdapter;
    private View rootView;
    private PopupWindow window;
    private LinearLayout mainview;
    private TextView tv_hi;
    /**
     * Context for inflating rows, Glide loads, SPUtils access, dialogs and intents; assigned once,
     * together with rootView, in onCreateView.
     */
    private Activity activity;
    public static boolean ischange = false;
    /**
     * Holds the instance whose view was created last, reachable statically; cleared in onDestroy.
     */
    public static Draft_Fragment mDraft_Fragment = null;


    /**
     * Only reloads after onCreateView has built the adapter; if the hint arrives earlier,
     * onCreateView performs the first load itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (myAdapter != null) {
                initData();
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Logger.i("visible", "onHiddenChangedFragment不可见");
        } else {
            Logger.i("visible", "onHiddenChangedFragment已经可见");
            // Storage is re-read each time the fragment is shown again, so drafts saved or removed
            // while it was hidden are reflected.
            initData();
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views and the adapter are built only on the first call; later calls reuse the cached
        // rootView and only reload data below.
        if (rootView == null) {
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.draft, container, false);
            findviewbyid();
            intView();
        }
        // Reassigned on every call, so the static reference follows the instance that most
        // recently created its view.
        mDraft_Fragment = this;
        initData();
        return rootView;
    }

    private void findviewbyid() {
        mListView = (ListView) rootView.findViewById(R.id.lv_list);
        tv_hi = (TextView) rootView.findViewById(R.id.tv_hi);
    }

    private void intView() {
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ignore repeated taps within 500 ms
                if (isenter != true) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);

                    // The target screen is chosen by draft type: 2 opens the article editor, 5
                    // the deal editor, and any other type the general editor. Each is passed
                    // isxiugai false.
                    UploadInfo.ObjBean objBean = list_data.get(position);
                    if (objBean.getType() == 2) {
                        Intent intent = new Intent(activity, PublishArticleActivity.class);
                        intent.putExtra("objBean", objBean);
                        intent.putExtra("isxiugai", false);
                        startActivity(intent);
                    } else if (objBean.getType() == 5) {
                        Intent intent = new Intent(activity, PublishBaoLiaoActivity.class);
                        intent.putExtra("objBean", objBean);
                        intent.putExtra("isxiugai", false);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, PublishActivity.class);
                        intent.putExtra("objBean", objBean);
                        intent.putExtra("isxiugai", false);
                        startActivity(intent);
                    }


                }
            }
        });
    }

    /**
     * Created with the Looper of the thread that constructs the fragment; it runs the debounce
     * reset, every initData reload and the deletions, so these list updates happen in order on
     * that thread.
     */
    Handler handler = new Handler();

    /**
     * The work is posted rather than run inline, so the list changes on the handler's thread after
     * the current callback returns. It first shows the empty hint and clears list_data, then hides
     * the hint as soon as one state-0 draft is added; with an empty stored string the list stays
     * empty and the hint stays visible.
     */
    public void initData() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                String uploadstr = SPUtils.getString(activity, "uploadinfo");
                tv_hi.setVisibility(View.VISIBLE);
                list_data.clear();
                if (!uploadstr.equals("") && uploadstr != "") {
                    Gson gson = new Gson();
                    List<UploadInfo.ObjBean> list = gson.fromJson(uploadstr, new TypeToken<List<UploadInfo.ObjBean>>() {
                    }.getType());
                    for (UploadInfo.ObjBean obj : list) {
                        // Example: stored states 0, 1, 0 give two rows, in stored order, and the
                        // hint is hidden.
                        if (obj.getState() == 0) {
                            list_data.add(obj);
                            tv_hi.setVisibility(View.GONE);

                        }
                    }
                }
                // Needed because list_data is changed in place and the ListView only re-reads it
                // when notified.
                myAdapter.notifyDataSetChanged();
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Child views of a three-image row, looked up once at inflation and kept as the row's tag.
     */
    private class ViewHolder2 {
        private TextView shuoshuo, nickname, tv_time, tv_ping_num, type;
        private ImageView iv1, iv2, iv3, iv_delete;
        private LinearLayout ll_iv;
    }

    /**
     * Child views of a single-image row, including the video marker, looked up once at inflation
     * and kept as the row's tag.
     */
    private class ViewHolder4 {
        private TextView shuoshuo, nickname, tv_time, tv_ping_num, type;
        private ImageView iv;
        private ImageView isVideo;
        private ImageView iv_delete;
        private LinearLayout ll_iv;
    }

    /**
     * Reads list_data directly with no copy, so each change to that list must be followed by
     * notifyDataSetChanged for the ListView to stay consistent.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Besides returning the size, this keeps the empty hint in step: it is hidden whenever
            // there is at least one row and shown at zero, for example right after the last draft
            // is deleted.
            if (list_data.size() > 0) {
                tv_hi.setVisibility(View.GONE);
            } else {
                tv_hi.setVisibility(View.VISIBLE);
            }
            return list_data.size();
        }


        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an earlier draft is deleted; deletion
            // matches drafts by getId instead.
            return position;
        }


        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, 0 and 1.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder4 holderTime4;
            ViewHolder2 holderTime2;

            // ListView recycles views per view type, so a non-null convertView was built for this
            // same type and its tag casts to the matching holder below.
            final int rand = getItemViewType(position);
            // New rows are inflated and their holder filled here; binding for both new and
            // recycled rows happens in the second switch.
            if (convertView == null) {
                switch (rand) {
                    case 0:
                        holderTime4 = new ViewHolder4();
                        convertView = View.inflate(activity, R.layout.item5_zixun, null);
                        holderTime4.shuoshuo = (TextView) convertView.findViewById(R.id.shuoshuo);
                        holderTime4.nickname = (TextView) convertView.findViewById(R.id.nickname);
                        holderTime4.tv_ping_num = (TextView) convertView.findViewById(R.id.tv_ping_num);
                        holderTime4.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                        holderTime4.iv = (ImageView) convertView.findViewById(R.id.iv_image);
                        holderTime4.ll_iv = (LinearLayout) convertView.findViewById(R.id.ll_iv);
                        holderTime4.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                        holderTime4.isVideo = (ImageView) convertView.findViewById(R.id.video);
                        holderTime4.type = (TextView) convertView.findViewById(R.id.type);
                        convertView.setTag(holderTime4);
                        break;

                    case 1:

                        holderTime2 = new ViewHolder2();
                        convertView = View.inflate(activity, R.layout.item2_zixun, null);
                        holderTime2.shuoshuo = (TextView) convertView.findViewById(R.id.shuoshuo);
                        holderTime2.nickname = (TextView) convertView.findViewById(R.id.nickname);
                        holderTime2.tv_ping_num = (TextView) convertView.findViewById(R.id.tv_ping_num);
                        holderTime2.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                        holderTime2.iv1 = (ImageView) convertView.findViewById(R.id.iv_image1);
                        holderTime2.iv2 = (ImageView) convertView.findViewById(R.id.iv_image2);
                        holderTime2.iv3 = (ImageView) convertView.findViewById(R.id.iv_image3);
                        holderTime2.ll_iv = (LinearLayout) convertView.findViewById(R.id.ll_iv);
                        holderTime2.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                        holderTime2.type = (TextView) convertView.findViewById(R.id.type);
                        convertView.setTag(holderTime2);
                        break;


                }

            }


            switch (rand) {
                case 0:
                    holderTime4 = (ViewHolder4) convertView.getTag();
                    holderTime4.shuoshuo.setText(list_data.get(position).getTitle());
                    holderTime4.nickname.setVisibility(View.GONE);
                    holderTime4.tv_ping_num.setVisibility(View.GONE);
                    holderTime4.tv_time.setText(TimeUtil.getDateTimeFromMillisecon4(list_data.get(position).getAddtime()));


                    // Only the first comma-separated path is shown in this layout; for
                    // "a.jpg,b.jpg" just a.jpg is loaded.
                    if (list_data.get(position).getImagepath() != null) {
                        String[] urls = list_data.get(position).getImagepath().split(",");
                        String pictureurl = urls[0];


                        if (urls.length > 0) {
                            Glide.with(activity).load(pictureurl).into(holderTime4.iv);
                        }

                    } else {
                        // Clearing is needed because a recycled row may still show the image of
                        // the draft it was last bound to.
                        holderTime4.iv.setImageDrawable(null);
                    }

                    ViewGroup.LayoutParams vParam4s = holderTime4.ll_iv.getLayoutParams();
                    // The image strip is 13% of the height from DisplayUtil.getMobileHeight,
                    // truncated to int; for 1920 that is 249.6, set as 249.
                    vParam4s.height = (int) (DisplayUtil.getMobileHeight(activity) * 0.13);
                    holderTime4.ll_iv.setLayoutParams(vParam4s);

                    // The video marker appears only for type 1 drafts and is hidden otherwise,
                    // again because rows are recycled.
                    if (list_data.get(position).getType() == 1) {
                        holderTime4.isVideo.setVisibility(View.VISIBLE);
                    } else {
                        holderTime4.isVideo.setVisibility(View.GONE);
                    }

                    // The listener is set again on every bind because recycled views are reused
                    // for other positions. The item is captured at bind time.
                    final UploadInfo.ObjBean item = list_data.get(position);
                    holderTime4.iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                    .setTitleText("确定删除此草稿？")
                                    .setCustomImage(R.drawable.dialog)
                                    .showCancelButton(true)
                                    .setCancelText("取消")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The entry is removed from storage and the
                                                    // UploadInfo singleton by id, and only then from
                                                    // list_data by id as well.
                                                    deleteOne(item);
                                                    for (int i = 0; i < list_data.size(); i++) {
                                                        if (list_data.get(i).getId().equals(item.getId())) {
                                                            list_data.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    myAdapter.notifyDataSetChanged();
                                                    MyToast.showToast(activity, "成功删除");
                                                }
                                            });

                                        }
                                    }).show();


                        }
                    });

                    // Labels are set for types 1, 2 and 5 only.
                    if (list_data.get(position).getType() == 1) {
                        holderTime4.type.setText("晒物");
                    } else if (list_data.get(position).getType() == 2) {
                        holderTime4.type.setText("攻略");
                    } else if (list_data.get(position).getType() == 5) {
                        holderTime4.type.setText("爆料");
                    }
                    break;


                case 1:
                    holderTime2 = (ViewHolder2) convertView.getTag();
                    holderTime2.shuoshuo.setText(list_data.get(position).getTitle());
                    holderTime2.nickname.setVisibility(View.GONE);
                    holderTime2.tv_ping_num.setVisibility(View.GONE);
                    holderTime2.tv_time.setText(TimeUtil.getDateTimeFromMillisecon4(list_data.get(position).getAddtime()));

                    // View type 1 is only returned for a non-null imagepath with three or more
                    // parts, so the split here cannot see null and the first three paths fill the
                    // three images; any beyond the third are not shown.
                    String[] urls = list_data.get(position).getImagepath().split(",");
                    if (urls.length > 2) {
                        Glide.with(activity).load(urls[0]).into(holderTime2.iv1);
                        Glide.with(activity).load(urls[1]).into(holderTime2.iv2);
                        Glide.with(activity).load(urls[2]).into(holderTime2.iv3);
                    }

                    ViewGroup.LayoutParams vParam2s = holderTime2.ll_iv.getLayoutParams();
                    vParam2s.height = (int) (DisplayUtil.getMobileHeight(activity) * 0.13);
                    holderTime2.ll_iv.setLayoutParams(vParam2s);

                    final UploadInfo.ObjBean deleted = list_data.get(position);
                    holderTime2.iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                    .setTitleText("确定删除此草稿？")
                                    .setCustomImage(R.drawable.dialog)
                                    .showCancelButton(true)
                                    .setCancelText("取消")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    deleteOne(deleted);
                                                    for (int i = 0; i < list_data.size(); i++) {
                                                        if (list_data.get(i).getId().equals(deleted.getId())) {
                                                            list_data.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    for (UploadInfo.ObjBean objBean : UploadInfo.getInstance().getObj()) {
                                                        if (objBean.getId().equals(deleted.getId())) {
                                                            UploadInfo.getInstance().getObj().remove(objBean);
                                                            break;
                                                        }
                                                    }

                                                    myAdapter.notifyDataSetChanged();
                                                    MyToast.showToast(activity, "成功删除");
                                                }
                                            });

                                        }
                                    }).show();

                        }
                    });
                    if (list_data.get(position).getType() == 1) {
                        holderTime2.type.setText("晒物");
                    } else if (list_data.get(position).getType() == 2) {
                        holderTime2.type.setText("攻略");
                    } else if (list_data.get(position).getType() == 5) {
                        holderTime2.type.setText("爆料");
                    }
                    break;

            }

            return convertView;
        }


        @Override
        public int getItemViewType(int position) {
            // Chooses the layout by path count: null, or fewer than three comma-separated parts,
            // gives 0; three or more gives 1. For "a,b" the split has 2 parts and gives 0; for
            // "a,b,c,d" it has 4 and gives 1; an empty string splits into one part and gives 0.
            if (list_data.get(position).getImagepath() != null) {
                String[] split = list_data.get(position).getImagepath().split(",");
                if (split.length < 3) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }

        }
    }


    /**
     * Removes the draft with info's id from the JSON list stored under "uploadinfo", writing the
     * remaining list back, and then from the UploadInfo singleton's list. If the stored string is
     * empty or no entry matches, storage is left as is and only the singleton is searched.
     */
    private void deleteOne(UploadInfo.ObjBean info) {
        String uploadstr = SPUtils.getString(activity, "uploadinfo");
        if (!uploadstr.equals("") && uploadstr != "") {
            Gson gson = new Gson();
            List<UploadInfo.ObjBean> list = gson.fromJson(uploadstr, new TypeToken<List<UploadInfo.ObjBean>>() {
            }.getType());
            for (UploadInfo.ObjBean obj : list) {
                if (obj.getId().equals(info.getId())) {
                    obj.setState(info.getState());
                    obj.setAddtime(System.currentTimeMillis());
                    // Breaking right after the removal ends the for-each before its iterator
                    // advances again, which avoids a ConcurrentModificationException; the
                    // singleton loop below relies on the same break.
                    list.remove(obj);
                    String str = gson.toJson(list);
                    SPUtils.put(activity, "uploadinfo", str);
                    break;
                }
            }
        }
        for (UploadInfo.ObjBean objBean : UploadInfo.getInstance().getObj()) {
            if (objBean.getId().equals(info.getId())) {
                UploadInfo.getInstance().getObj().remove(objBean);
                break;
            }
        }
    }


    /**
     * Set on a row tap and cleared by handler 500 ms later; taps while it is true are ignored.
     */
    private boolean isenter = false;

    /**
     * Smoothly scrolls the list so the first row sits at the top with zero offset.
     */
    public void scoll() {
        mListView.smoothScrollToPositionFromTop(0, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen launched with request code 170 returns result 171, the same result is
        // passed to the host activity, which then finishes.
        if (requestCode == 170 && resultCode == 171) {
            getActivity().setResult(171);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps callers from reaching a destroyed fragment through
        // mDraft_Fragment.
        mDraft_Fragment = null;
    }
}
