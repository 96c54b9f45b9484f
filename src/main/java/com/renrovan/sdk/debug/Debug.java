/*
 * Thin static wrappers that pass a tag and message straight to Log.d and Log.e.
 */
package com.renrovan.sdk.debug;

import android.util.Log;

/**
 * Log helper used across the SDK.
 */
public class Debug {

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
