/*
 * Guesses whether the app runs in an emulator by matching Build fields against strings that
 * emulator images commonly report.
 */
package com.zaltalor.lelestreet.utils;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测: 看 Build 里模拟器常有的值
 */
public class CheckIsVir {

    public static boolean checkIsVir(Context context) {
        // Any single match returns true; the brand test counts only when the device name also
        // starts with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox");
    }
}
