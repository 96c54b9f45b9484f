package com.sdk.comon.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for the sign-in SDK's device helpers.
 */
public class DeviceUtils {

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        resources.getConfiguration().setLocale(locale);
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
    }
}
