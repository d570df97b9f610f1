/*
 * Stores and reads string values in one private SharedPreferences file, fetching the Context from
 * the PDDSecureImpl singleton on every call rather than holding it. The public static methods
 * delegate to a single IKVStg instance, which keeps no state of its own. With no context, reads
 * return null even when a default is given, and writes are dropped after logging.
 */
package com.valdanor.pinduoduo.secure.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdanor.pinduoduo.secure.PDDSecureImpl;

/**
 * @description 本文件适用于Pdd.Secure SDK内部各部件实现KV存取 <br/>
 * 其中Key、Value均为String，用于部件代码中简单存取数据。数据保存形式为系统的SharedPreferences
 * @attention 需要PDDSecureImpl.getInstance()持有context才可以使用。否则取不到保存值，调用保存方法失败
 */
public class KVStorage {

    /**
     * 日志调用标签
     */
    public static final String TAG = "Pdd.KVStorage";

    /**
     * 保存路径名称
     */
    private static final String PDD_SECURE_NAME = "pdd_secure";

    /**
     * Sole implementation behind the static methods; each call goes back to the singleton's
     * current context, so storage works once that context is set, without reinitialising this
     * class.
     */
    private static IKVStg kvImp = new IKVStg() {
        @Override
        public String getString(String key, String defStr) {
            String rst;
            Context cxt = PDDSecureImpl.getInstance().getContext();
            if (cxt == null) {
                Logger.e(TAG, "getString key:%s, err: context has not init", key);
                // Returns null instead of defStr here, so a caller that passes a default must
                // still handle null.
                rst = null;
            } else {
                SharedPreferences sharedPreferences = cxt
                        .getSharedPreferences(PDD_SECURE_NAME, Context.MODE_PRIVATE);
                rst = sharedPreferences.getString(key, defStr);
            }
            return rst;
        }

        @Override
        public void saveString(String key, String value) {
            Context cxt = PDDSecureImpl.getInstance().getContext();
            if (cxt == null) {
                Logger.e(TAG, "saveString key:%s, err: context has not init", key);
            } else {
                SharedPreferences sharedPreferences = cxt
                        .getSharedPreferences(PDD_SECURE_NAME, Context.MODE_PRIVATE);
                // apply() updates memory at once and writes to disk asynchronously, so a read
                // straight after sees the value before it is persisted.
                sharedPreferences.edit().putString(key, value).apply();
            }
        }
    };

    /**
     * 获取SharedPreferences保存的数据值
     *
     * @param key    要获取的Key
     * @param defStr Key的默认值
     * @return 返回String，意义同SharedPreferences的作用
     */
    public static String getString(String key, String defStr) {
        return kvImp.getString(key, defStr);
    }

    /**
     * 保存Key对应的值到本地
     *
     * @param key   要保存值得Key
     * @param value 要保存的值
     */
    public static void saveString(String key, String value) {
        kvImp.saveString(key, value);
    }

    public interface IKVStg {
        String getString(String key, String str);

        void saveString(String key, String value);
    }
}
