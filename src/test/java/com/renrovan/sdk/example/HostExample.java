/*
 * Plays a host once, printing instead of asserting: the proxy prints every FunTapV2Interface
 * callback, then come two logins, saveCharacter with logs routed to standard output, and logout.
 * The crop part runs only when the picture property names a file; the type and size properties
 * pick the layout and the size limit. It presses OK and prints the result URI, byte length and
 * pixel size, or the error code and message.
 */
package com.renrovan.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renrovan.sdk.android.R;
import com.renrovan.sdk.auth.funtapv2.FunTapV2Interface;
import com.renrovan.sdk.auth.funtapv2.FunTapV2Login;
import com.renrovan.sdk.fileserver.profile.ClipImageActivity;
import com.renrovan.sdk.fileserver.profile.ProfileTailorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Plays the host's part and prints each result; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FunTapV2Login.initSDK(game, "client", "secret", "app", (FunTapV2Interface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {FunTapV2Interface.class},
                (proxy, method, args) -> {
                    System.out.println(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        FunTapV2Login.login(game);
        FunTapV2Login.login(game);
        // Log output is echoed to standard output only for this call; null stops the echo.
        ShadowLog.stream = System.out;
        FunTapV2Login.saveCharacter(game, "user-1", "world-1");
        ShadowLog.stream = null;
        FunTapV2Login.logout(game);

        String picture = System.getProperty("picture");
        if (picture == null) {
            return;
        }
        // Without a type property the QQ layout is used.
        Intent intent = new Intent(game, ClipImageActivity.class).setData(Uri.fromFile(new File(picture)))
                .putExtra("type", Integer.getInteger("type", ClipImageActivity.TYPE_QQ));
        if (System.getProperty("size") != null) {
            // An absent size leaves the extra unset, so the activity applies its own default
            // limit.
            intent.putExtra("tailor_config", new ProfileTailorConfig(Long.getLong("size")));
        }
        ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.bt_ok).performClick();
        int code = Shadows.shadowOf(crop).getResultCode();
        Intent data = Shadows.shadowOf(crop).getResultIntent();
        if (code == Activity.RESULT_OK) {
            // The result Uri is a file Uri whose path is the saved JPEG.
            File file = new File(data.getData().getPath());
            Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
            System.out.println("crop " + code + " " + data.getData() + " " + file.length() + " bytes " + jpeg.getWidth() + "x" + jpeg.getHeight());
        } else {
            System.out.println("crop " + code + " " + data.getStringExtra(ClipImageActivity.EXTRA_ERROR_CROP_PHOTO_KEY));
        }
    }
}
