/*
 * Gives one path lookup for crop output: the absolute path of the root that getExternalFilesDir
 * returns when passed no subfolder type.
 */
package com.renrovan.sdk.fileserver.profile.utils;

import android.content.Context;

public class FileUtil {

    /**
     * The app's own folder on external storage, where cropped pictures are written.
     */
    public static String getSDCardPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
