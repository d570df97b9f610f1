/*
 * Builds one cached DeviceInfo for the process from the device model, OS release, app version
 * code, channel and an emulator check, plus phone identifiers when READ_PHONE_STATE is granted.
 * getDeviceInfo fills the static instance on its first call and returns that same object
 * afterwards. Earlier identifier and model values are looked up in info.dat through SPUtils and
 * kept as oldImei and oldUa. initHttpDeviceInfo calls getDeviceInfo, wraps the result with the
 * stored token and the app version in a JSON map, and posts it through HttpUtils, logging the
 * outcome from the callback's response code.
 */
package com.zaltalor.lelestreet.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zaltalor.lelestreet.application.SampleApplicationLike;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.CheckIsVir;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Tool;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * 用于生成设备信息的类
 */
public class DeviceInfo {
    /**
     * Set on the first getDeviceInfo call and returned unchanged by every later call.
     */
    private static DeviceInfo mDeviceInfo;
    //设备
    private String imsi;
    private String imei;
    /**
     * Identifier read back from the stored info record; it equals imei when no record was found.
     */
    private String oldImei;
    /**
     * String form of the CheckIsVir.checkIsVir result, taken at creation time.
     */
    private String isvir;
    //设备类型(各种型号)
    private String ua;
    /**
     * Model read back from the stored info record; it equals ua when no record or second part
     * exists.
     */
    private String oldUa;
    //安卓操作系统版本
    private String systemVersion;
    //应用平台
    private String platform;
    //渠道
    private String channel;
    //应用版本号
    private String version;

    private DeviceInfo(String imsi, String imei, String oldImei, String version, String ua, String oldUa, String platform, String channel, String systemVersion, String isvir) {
        this.imsi = imsi;
        this.imei = imei;
        this.oldImei = oldImei;
        this.version = version;
        this.ua = ua;
        this.oldUa = oldUa;
        this.platform = platform;
        this.channel = channel;
        this.systemVersion = systemVersion;
        this.isvir = isvir;
    }

    @SuppressLint("HardwareIds")
    public static DeviceInfo getDeviceInfo(Context mContext) {
        // Only the first call builds the object, so a different Context passed later has no
        // effect.
        if (mDeviceInfo == null) {
            String imsi = "";
            String imei = "";
            String ua = android.os.Build.MODEL;
            String platform = "Android";
            String version = "";
            String systemVersion = android.os.Build.VERSION.RELEASE;
            // Models longer than 16 characters keep only their first 16, so a 20-character model
            // drops its last 4.
            if (ua.length() > 16) {
                ua = ua.substring(0, 16);
            }
            String channel = SampleApplicationLike.CHANNEL;
            TelephonyManager telephonyManager;
            String info = null;
            //模拟器检测
            String isvir = CheckIsVir.checkIsVir(mContext) + "";
            try {
                // If the package lookup throws, version keeps the value it was initialised with.
                version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            PackageManager pm = mContext.getPackageManager();
            // Checked through PackageManager against this package's name; without the grant no
            // telephony identifiers are read and a random id is used.
            boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", mContext.getPackageName()));
            if (permission) {
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // A null service leaves imei and imsi at their initial values and info null.
                if (telephonyManager != null) {
                    imei = telephonyManager.getDeviceId();//DeviceId
                    imsi = telephonyManager.getSubscriberId();//sim ID
                    // With no device id, a random id is built from a UUID: 32 hex characters once
                    // dashes are removed, cut to 16. A non-null stored record then replaces it
                    // with the record's first '&'-separated part.
                    if (imei == null || imei.equals("")) {
                        imei = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                        // Looked up with the key imei&ua and the file name info.dat; the code
                        // treats a non-null result as '&'-separated text.
                        info = SPUtils.getInfo(mContext, imei + "&" + ua, "info.dat");
                        if (info != null) {
                            imei = info.split("&")[0];
                        }
                    } else {
                        // Ids longer than 16 characters are truncated. Here the stored record only
                        // feeds oldImei and oldUa, and the current id is kept.
                        if (imei.length() > 16) {
                            imei = imei.substring(0, 16);
                        }
                        info = SPUtils.getInfo(mContext, imei + "&" + ua, "info.dat");
                    }
                    // A null subscriber id becomes an empty string, and ids longer than 16
                    // characters are cut to 16.
                    if (imsi != null) {
                        if (imsi.length() > 16) {
                            imsi = imsi.substring(0, 16);
                        }
                    } else {
                        imsi = "";
                    }
                }
            } else {
                // Same random-id path as the empty device id case; imsi keeps its initial value.
                imei = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                info = SPUtils.getInfo(mContext, imei + "&" + ua, "info.dat");
                if (info != null) {
                    imei = info.split("&")[0];
                }
            }
            // The stored value is read as id&model: part 0 becomes oldImei and part 1 becomes
            // oldUa. A missing value or part falls back to the current imei or ua.
            String[] parts = info != null ? info.split("&") : new String[0];
            mDeviceInfo = new DeviceInfo(imsi, imei, parts.length > 0 ? parts[0] : imei, version, ua, parts.length > 1 ? parts[1] : ua, platform, channel, systemVersion, isvir);
        }
        // Logs on every call, not just on creation.
        Logger.i(mDeviceInfo.toString());

        return mDeviceInfo;
    }


    /**
     * Sets Tool.mActivity to the given context before anything else, gathers device info, calls
     * Tool.SendUserInfo, then posts token, version and the DeviceInfo object as JSON. The result
     * is reported only through the HttpCallback.
     */
    public static void initHttpDeviceInfo(final Context mContext) {
        Tool.mActivity = mContext;
        //设备信息采集
        final DeviceInfo deviceInfo = DeviceInfo.getDeviceInfo(mContext);
        Tool.SendUserInfo();
        String url = "https://m.shopapp.example/Rebate/Users!InitData.action";
        Map<String, Object> map = new HashMap<>();
        map.put("token", SPUtils.getString(mContext, "token"));
        map.put("version", Utils.getVersion(mContext));
        map.put("obj", deviceInfo);
        String json = SerializeUtils.object2Json(map);
        Logger.i("==========================================init");
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("设备信息提交失败");
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                Logger.i("设备信息提交返回：" + res);
                try {
                    Gson gson = new Gson();
                    // Only the code argument decides which message is logged; res is logged but
                    // not parsed.
                    if (code == 0) {
                        Logger.i("设备信息提交成功");
                    } else {
                        Logger.i("设备信息提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void sendBrowseType(Context mContext, Integer browseType, Integer subType, String newsId) {
    }

    public String getImsi() {
        return imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getVersion() {
        return version;
    }

    public String getUa() {
        return ua;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", oldImei='" + oldImei + '\'' +
                ", ua='" + ua + '\'' +
                ", oldUa='" + oldUa + '\'' +
                ", platform='" + platform + '\'' +
                ", channel='" + channel + '\'' +
                ", version='" + version + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                '}';
    }
}
