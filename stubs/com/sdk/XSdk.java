package com.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.sdk.comon.config.AuthenConfigs;
import com.sdk.comon.config.GameConfigs;
import com.sdk.comon.listener.ILoginListener;

import java.util.UUID;

/**
 * Stand-in for the outside sign-in SDK, which no registry serves. Its sign-in screen is played by
 * the system property "xsdk.account": the account the user signs in with, or unset when the user
 * closes the screen.
 */
public class XSdk {
    private static final String TAG = "XSdk";
    private static final XSdk INSTANCE = new XSdk();

    public static XSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String clientId, String clientSecret) {
        Log.i(TAG, "init clientId=" + clientId);
    }

    public void initSdkOneSignal(Activity activity, String appId) {
        Log.i(TAG, "initSdkOneSignal appId=" + appId);
    }

    public void login(Activity activity, ILoginListener listener) {
        String account = System.getProperty("xsdk.account");
        if (account != null) {
            GameConfigs.getInstance().setUser(new GameConfigs.User(new GameConfigs.Account(account)));
            AuthenConfigs.getInstance().setAccessToken(UUID.randomUUID().toString());
            listener.onLoginSuccess();
        }
        listener.onClose();
    }

    public void logOut(Activity activity, Runnable callback) {
        GameConfigs.getInstance().setUser(null);
        AuthenConfigs.getInstance().setAccessToken(null);
        callback.run();
    }

    public void saveCharacter(Activity activity, String userId, String worldId, Runnable callback) {
        GameConfigs.User user = GameConfigs.getInstance().getUser();
        Log.i(TAG, "saveCharacter account=" + (user != null ? user.getAccount().getAccountId() : null)
                + " userId=" + userId + " worldId=" + worldId);
        callback.run();
    }
}
