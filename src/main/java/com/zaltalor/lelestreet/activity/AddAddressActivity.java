/*
 * Edits one shipping address and saves it to the server. onCreate fills the form from a serialized
 * ShopUserAddress when "type" is 1; otherwise it starts from a blank one. A save click copies the
 * trimmed fields back into that same object and checks the three required ones. saveAddr then
 * posts the object as JSON with the stored token and the app version. Only a reply code of 0 sets
 * result 1 and closes the screen, so the caller knows to reload its address list.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.ShopUserAddress;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 添加/修改地址：type 0 添加，1 修改(extra "address")；保存成功后结果码1
 */
public class AddAddressActivity extends SwipeBackActivity implements View.OnClickListener {
    private AddAddressActivity activity;
    /**
     * The object being edited. It is never null after onCreate, and its id is sent unchanged, so a
     * new address posts whatever id a fresh ShopUserAddress holds.
     */
    private ShopUserAddress address;
    private EditText et_contact, et_phone, et_province, et_city, et_area, et_address;
    private CheckBox cb_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.addaddress_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_area = (EditText) findViewById(R.id.et_area);
        et_address = (EditText) findViewById(R.id.et_address);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        iv_finish.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // An "address" extra is read only when type is exactly 1. A missing extra with type 1
        // gives null, and the blank-address branch below handles that.
        address = getIntent().getIntExtra("type", 0) == 1 ? (ShopUserAddress) getIntent().getSerializableExtra("address") : null;
        if (address == null) {
            address = new ShopUserAddress();
        } else {
            et_contact.setText(address.contact);
            et_phone.setText(address.phone);
            et_province.setText(address.province);
            et_city.setText(address.city);
            et_area.setText(address.area);
            et_address.setText(address.address);
            // Boolean.TRUE.equals makes a null isDefault show as unchecked instead of failing on
            // unboxing.
            cb_default.setChecked(Boolean.TRUE.equals(address.isDefault));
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
            case R.id.tv_save:
                // The fields are written into address before validation. A failed check therefore
                // leaves the trimmed input in the object, and the next save overwrites it.
                address.contact = et_contact.getText().toString().trim();
                address.phone = et_phone.getText().toString().trim();
                address.province = et_province.getText().toString().trim();
                address.city = et_city.getText().toString().trim();
                address.area = et_area.getText().toString().trim();
                address.address = et_address.getText().toString().trim();
                address.isDefault = cb_default.isChecked();
                // Province, city and area may be left empty. Because trim ran first, input made
                // only of spaces is already an empty string here.
                if (Utils.isEmpty(address.contact) || Utils.isEmpty(address.phone) || Utils.isEmpty(address.address)) {
                    MyToast.showToast(activity, "请填写收货人、手机号和详细地址");
                    return;
                }
                saveAddr();
                break;
        }
    }

    /**
     * Builds a body of {obj:{id, contact, phone, address, province, isDefault, city, area},
     * clientType, token, version} and posts it.
     */
    private void saveAddr() {
        String url = "https://m.shop.example/Rebate/Users!SaveUserAddress.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", address.id);
        obj.put("contact", address.contact);
        obj.put("phone", address.phone);
        obj.put("address", address.address);
        obj.put("province", address.province);
        obj.put("isDefault", address.isDefault);
        obj.put("city", address.city);
        obj.put("area", address.area);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks go through the inherited handler before they show a toast or
                // finish the screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "保存失败：网络异常");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 means saved: setResult(1) comes before finish() so the caller
                        // receives it. Code 4 is passed to SPUtils.responseCode. Any other code
                        // shows the reply text with its double quotes removed.
                        if (code == 0) {
                            MyToast.showToast(activity, "保存成功");
                            setResult(1);
                            finish();
                        } else if (code == 4) {
                            SPUtils.responseCode(activity, code);
                        } else {
                            MyToast.showToast(activity, "保存失败：" + res.replace("\"", ""));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent.onResume here and UmsAgent.onPause below are paired, so each visit to this
        // screen is reported as one session.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
