/*
 * Shows the signed-in user's saved shipping addresses and lets them make one the default, delete
 * one, or open AddAddressActivity to add or edit an entry. Every server call is a JSON POST with
 * the same envelope: an "obj" map of parameters plus clientType, the token kept in shared
 * preferences and the app version, sent through HttpUtils. Callback results are handed to the
 * inherited handler before any views are touched. After a successful save or delete, and after the
 * add/edit screen returns result code 1, inithttp_data reloads the list and rebuilds every row
 * from scratch.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.ShopUserAddress;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 地址管理
public class AddressActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Holds this instance so the anonymous callbacks and click listeners can use it as a Context
     * and start activities from it.
     */
    private FragmentActivity activity;
    private int resultCode = 61;
    /**
     * Replaced as a whole on each successful load; the row listeners capture elements of this list
     * and change their isDefault flag in place.
     */
    List<ShopUserAddress> list_data = new ArrayList<ShopUserAddress>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.addressactivity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        findviewbyid();
        // Loading starts as soon as the layout and buttons are ready, and the list stays empty
        // until the first response is posted back.
        inithttp_data();
    }

    private void findviewbyid() {
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        TextView addbtn = (TextView) findViewById(R.id.addbtn);
        addbtn.setOnClickListener(this);
    }

    /**
     * Sends the full address record, id included, so the existing entry is updated rather than a
     * new one added. Both callers set isDefault to true first, so in practice this is how an
     * address becomes the default.
     */
    private void saveAddr(final ShopUserAddress item) {
        String url = "https://m.shop.example/Rebate/Users!SaveUserAddress.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", item.id);
        obj.put("contact", item.contact);
        obj.put("phone", item.phone);
        obj.put("address", item.address);
        obj.put("province", item.province);
        obj.put("isDefault", item.isDefault);
        obj.put("city", item.city);
        obj.put("area", item.area);
        map.put("obj", obj);
        map.put("clientType", "android");
        // Each request in this file sends the same clientType, token and version alongside its own
        // obj map.
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // The toast is posted through the handler, not shown directly from the HTTP
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "保存失败：网络异常");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                if (code == 0) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "设置成功");
                            // Reloading instead of patching the row lets the server's answer
                            // decide which row shows the default marker.
                            inithttp_data();
                        }
                    });
                } else {
                    // Quotes are stripped from the server's reply, so a body of "\"bad id\"" is
                    // shown as bad id.
                    MyToast.showToast(activity, "设置失败：" + res.replace("\"", ""));
                }
            }
        });

    }

    /**
     * Requests every address with an empty obj. On code 0 it parses the body with fastjson as a
     * JSON array of ShopUserAddress and rebuilds the addresslist container on the handler.
     * Non-zero codes and network failures leave the rows already on screen in place.
     */
    private void inithttp_data() {
        String url = "https://m.shop.example/Rebate/Users!LoadUserAddress.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "加载失败：网络异常");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                if (code == 0) {
                    // Parsing is done before posting, so only the finished list is passed to the
                    // handler.
                    final List<ShopUserAddress> data = JSON.parseArray(res, ShopUserAddress.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            list_data = data;
                            LinearLayout addresslist = (LinearLayout) activity.findViewById(R.id.addresslist);
                            // Clearing first keeps repeated reloads from stacking duplicate rows.
                            addresslist.removeAllViews();
                            // One row is inflated per address, and item is final so that each
                            // row's buttons act on their own address.
                            for (final ShopUserAddress item : list_data) {
                                View convertView = View.inflate(activity, R.layout.address_item, null);
                                TextView contact = (TextView) convertView.findViewById(R.id.contact);
                                TextView phone = (TextView) convertView.findViewById(R.id.phone);
                                TextView address = (TextView) convertView.findViewById(R.id.address);
                                contact.setText(item.contact);
                                phone.setText(item.phone);
                                // Joins the parts with single spaces; for example, province A,
                                // city B, area C and address No. 5 give "A B C No. 5".
                                address.setText(item.province + " " + item.city + " " + item.area + " " + item.address);
                                ImageView selectsign = (ImageView) convertView.findViewById(R.id.selectsign);
                                TextView defaulttxt = (TextView) convertView.findViewById(R.id.defaulttxt);
                                // Tapping either the check icon or the "default" label does the
                                // same thing. The flag is set locally first because saveAddr sends
                                // item.isDefault.
                                selectsign.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        item.isDefault = true;
                                        saveAddr(item);
                                    }
                                });
                                defaulttxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        item.isDefault = true;
                                        saveAddr(item);
                                    }
                                });
                                // A default address gets the selected icon and red label, and
                                // every other row gets the plain icon and grey label. If the
                                // server marks several addresses as default, each of them is drawn
                                // this way.
                                if (item.isDefault == true) {
                                    selectsign.setBackgroundResource(R.drawable.selectedbtn);
                                    defaulttxt.setTextColor(Color.RED);
                                } else {
                                    selectsign.setBackgroundResource(R.drawable.selectbtn);
                                    defaulttxt.setTextColor(Color.GRAY);
                                }
                                TextView deletebtn = (TextView) convertView.findViewById(R.id.deletebtn);
                                TextView editbtn = (TextView) convertView.findViewById(R.id.editbtn);
                                deletebtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deletes by id only; the row is not removed here but
                                        // disappears when the reload after success rebuilds the
                                        // list.
                                        delAddr(item.id);
                                    }
                                });
                                editbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Edit mode is type 1 and carries the address object,
                                        // while add uses type 0 with no address. Both use request
                                        // code 1, and onActivityResult does not tell them apart.
                                        Intent intent = new Intent(activity, AddAddressActivity.class);
                                        intent.putExtra("title", "修改地址");
                                        intent.putExtra("type", 1);
                                        intent.putExtra("address", item);
                                        activity.startActivityForResult(intent, 1);
                                    }
                                });
                                addresslist.addView(convertView);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only the id is sent in obj; on code 0 the list is reloaded.
     */
    private void delAddr(int id) {
        String url = "https://m.shop.example/Rebate/Users!DelUserAddress.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", id);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "删除失败:网络异常");

                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "删除成功");
                            inithttp_data();
                        }

                    });
                } else {
                    MyToast.showToast(activity, "删除失败:" + res.replace("\"", ""));
                }
            }

        });

    }

    /**
     * The resultCode parameter shadows the field of the same name, so the check uses the value
     * returned by the finished screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload. Any other result, such as a plain back press,
        // leaves the list as it is.
        if (resultCode == 1) {

            inithttp_data();

        }
    }

    @Override
    public void onClick(View v) {
        // 防止连续点击
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.addbtn:
                // Add mode passes type 0 and no address extra. The result comes back through
                // onActivityResult under request code 1.
                Intent intent = new Intent(activity, AddAddressActivity.class);
                intent.putExtra("title", "添加地址");
                intent.putExtra("type", 0);
                activity.startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent resume and pause calls are paired across onResume and onPause.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

}
