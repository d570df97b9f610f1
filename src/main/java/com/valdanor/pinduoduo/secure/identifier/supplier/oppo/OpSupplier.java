/*
 * Reads the device identifier by calling getOAID reflectively on a system provider class, and
 * keeps the result in the inherited oaid field that getOAID returns.
 */
package com.valdanor.pinduoduo.secure.identifier.supplier.oppo;

import android.content.Context;

import com.valdanor.pinduoduo.secure.identifier.supplier.BaseSupplier;
import com.valdanor.pinduoduo.secure.util.Logger;

import java.lang.reflect.Method;

public class OpSupplier extends BaseSupplier {

    public OpSupplier() {
    }

    @Override
    public void init() {
        try {
            Class<?> clz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object instance = clz.newInstance();
            Method method = clz.getMethod("getOAID", Context.class);
            oaid = (String) method.invoke(instance, context);
            Logger.d("Identifier", "oaid is: " + oaid);
        } catch (Throwable t) {
            // ignore
        }
        // Reached after success or after any Throwable, so complete marks a finished attempt, not
        // a non-null oaid.
        complete = true;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

}
