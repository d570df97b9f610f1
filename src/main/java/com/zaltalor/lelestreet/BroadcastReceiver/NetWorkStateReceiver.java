/*
 * Watches connectivity broadcasts and calls the registered NetWorkListener when the device gets a
 * connection back after losing one. Below API 21 onReceive checks the Wi‑Fi and mobile network
 * types; from API 21 up it scans every network. Both branches share the isSend flag: a
 * disconnected report sets it, and the next connected report calls isConn once and clears it. Any
 * exception raised during the check is caught inside onReceive.
 */
package com.zaltalor.lelestreet.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * True only between a disconnected report and the next connected one, so a connected report
     * with no disconnect before it never calls the listener.
     */
    public boolean isSend = false;

    public NetWorkListener netWorkListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            System.out.println("网络状态发生变化");


            //检测API是不是小于21
            if (Build.VERSION.SDK_INT < 21) {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                //获取WIFI网络连接状态
                NetworkInfo wifiNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                //获取移动数据连接的信息
                NetworkInfo dataNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // A null NetworkInfo, for a network type the device lacks, counts as not
                // connected; either type being connected is enough.
                if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                        || (dataNetworkInfo != null && dataNetworkInfo.isConnected())) {
                    // Example: connected (isSend false, no call), disconnected (isSend true),
                    // connected again (isConn called, isSend back to false).
                    if (netWorkListener != null && isSend) {
                        netWorkListener.isConn();
                    }
                    isSend = false;
                    Logger.i("网络连接", "网络连接: 连接");
                } else {
                    isSend = true;
                    Logger.i("网络连接", "网络连接: 断开");
                }
            } else {//API 21及以上时使用下面的方式进行网络监听
                System.out.println("API level 大于23");
                //获得ConnectivityManager对象
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取所有网络连接的信息

                Network[] networks = connMgr.getAllNetworks();

                StringBuilder sb = new StringBuilder();
                boolean isConn = false;
                //通过循环将网络信息逐个取出来
                for (int i = 0; i < networks.length; i++) {
                    //获取ConnectivityManager对象对应的NetworkInfo对象
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
                    // Accumulates over all networks; an empty array leaves isConn false, which is
                    // handled as a disconnect.
                    isConn = isConn || (networkInfo != null && networkInfo.isConnected());
                }

                if (isConn) {
                    if (netWorkListener != null && isSend) {
                        netWorkListener.isConn();
                    }
                    isSend = false;
                    Logger.i("网络连接 大于23", "网络连接: 连接");
                } else {
                    isSend = true;
                    Logger.i("网络连接 大于23", "网络连接: 断开");
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 重新连接监听
     */
    public void setNetWorkListener(NetWorkListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        netWorkListener = listener;
    }
}
