/*
 * Looks up the device identifier through a reflective call to getOAID on a system provider class,
 * and keeps it in the inherited oaid field, which getOAID returns.
 */
package com.valdanor.pinduoduo.secure.identifier.supplier.xiaomi;

import android.content.Context;

import com.valdanor.pinduoduo.secure.identifier.supplier.BaseSupplier;
import com.valdanor.pinduoduo.secure.util.Logger;

import java.lang.reflect.Method;

public class XmSupplier extends BaseSupplier {

    private static final String TAG = "Identifier";

    public XmSupplier() {
    }

    @Override
    public void init() {
        try {
            Class<?> clz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object instance = clz.newInstance();
            Method method = clz.getMethod("getOAID", Context.class);
            oaid = (String) method.invoke(instance, context);
            Logger.d(TAG, oaid);
        } catch (Exception e) {
        }
        // Set after success or after any Exception; an Error thrown by the lookup propagates and
        // leaves complete unset.
        complete = true;
    }


    @Override
    public String getOAID() {
        return oaid;
    }
}
