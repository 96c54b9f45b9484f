/*
 * Connects the game to the XSdk login SDK through static calls and reports each outcome to a
 * FunTapV2Interface registered by initSDK. initSDK must run first: it stores the callback, forces
 * the Vietnamese locale, and initialises XSdk and its OneSignal setup. Before that, the other
 * calls still run but report nothing. login either reports an existing session at once or opens
 * the XSdk login. logout and saveCharacter forward to XSdk.
 */
package com.renrovan.sdk.auth.funtapv2;

import android.app.Activity;
import android.util.Log;

import com.sdk.XSdk;
import com.sdk.comon.config.AuthenConfigs;
import com.sdk.comon.config.GameConfigs;
import com.sdk.comon.listener.ILoginListener;
import com.sdk.comon.utils.DeviceUtils;

public class FunTapV2Login {
    private static final String TAG = "tgs.FunTapV2Login";

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_CANCEL = 1;
    private static final int CODE_FAIL = -1;

    /**
     * Shared by every callback below; while it is null, results are dropped silently.
     */
    private static FunTapV2Interface funTapV2Interface;
    /**
     * Set on login success so that a following onClose is not reported as a cancel.
     */
    private static boolean hasLogin;

    public static void initSDK(Activity activity, String clientId, String clientSecretId, String oneSignal, FunTapV2Interface inter) {
        funTapV2Interface = inter;
        DeviceUtils.setLocale(activity, "vi");
        XSdk.getInstance().init(activity.getApplication(), clientId, clientSecretId);
        XSdk.getInstance().initSdkOneSignal(activity, oneSignal);

        if (funTapV2Interface != null) {
            funTapV2Interface.initCallback(CODE_SUCCESS, "init success");
        }
    }

    public static void login(Activity activity) {
        // An existing session is reported straight away with the stored token and account id,
        // without showing the login UI.
        if (GameConfigs.getInstance().isLogin()) {
            Log.d(TAG, "has login");
            String accessToken = AuthenConfigs.getInstance().getAccessToken();
            String accountId = GameConfigs.getInstance().getUser().getAccount().getAccountId();
            if (funTapV2Interface != null) {
                funTapV2Interface.loginCallback(CODE_SUCCESS, "login success", accountId, accessToken);
            }
        } else {
            XSdk.getInstance().login(activity, new ILoginListener() {
                @Override
                public void onLoginSuccess() {
                    Log.d(TAG, "onLoginSuccess");

                    hasLogin = true;
                    String accessToken = AuthenConfigs.getInstance().getAccessToken();
                    String accountId = GameConfigs.getInstance().getUser().getAccount().getAccountId();
                    if (funTapV2Interface != null) {
                        funTapV2Interface.loginCallback(CODE_SUCCESS, "login success", accountId, accessToken);
                    }
                }

                @Override
                public void onRegisterSuccess(String account) {
                    // Registration alone reports nothing; the game hears back only through
                    // onLoginSuccess or onClose.
                    Log.d(TAG, "onRegisterSuccess: "+account);
                }

                @Override
                public void onClose() {
                    Log.d(TAG, "onClose");
                    // The flag separates the two ways onClose can follow. After a success, the
                    // flag is cleared and nothing more is reported. Without one, the game gets
                    // CODE_CANCEL with an empty account and token.
                    if (hasLogin) {
                        hasLogin = false;
                    } else {
                        if (funTapV2Interface != null) {
                            funTapV2Interface.loginCallback(CODE_CANCEL, "login cancel", "", "");
                        }
                    }
                }
            });
        }
    }

    public static void logout(Activity activity) {
        // Success is reported from XSdk's completion callback, not when this call returns.
        XSdk.getInstance().logOut(activity, () -> {
            if (funTapV2Interface != null) {
                funTapV2Interface.logoutCallback(CODE_SUCCESS, "logout success");
            }
        });
    }

    public static void saveCharacter(Activity act, String user_id, String world_id) {
        Log.d(TAG, "saveCharacter cId:" + user_id + ",sId:" + world_id);

        // The completion callback is empty, so the caller gets no confirmation.
        XSdk.getInstance().saveCharacter(act, user_id, world_id, () -> {
        });
    }

}
