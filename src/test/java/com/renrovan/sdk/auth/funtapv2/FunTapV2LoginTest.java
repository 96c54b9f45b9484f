/*
 * Drives FunTapV2Login against XSdk and records each callback through a dynamic proxy as "name
 * [args]", so tests compare exact call sequences. setUp clears the account property and logs out
 * because sign-in state sits in singletons that outlive a test, then calls initSDK with a fresh
 * recorder. signInOnScreen sets the account around one login only, so any other login sees the
 * screen closed.
 */
package com.renrovan.sdk.auth.funtapv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdk.XSdk;
import com.sdk.comon.config.AuthenConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunTapV2LoginTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.clearProperty("xsdk.account");
        XSdk.getInstance().logOut(activity, () -> { });
        FunTapV2Login.initSDK(activity, "client", "secret", "signal", (FunTapV2Interface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {FunTapV2Interface.class},
                (proxy, method, args) -> calls.add(method.getName() + " " + Arrays.toString(args))));
    }

    private void signInOnScreen(String account) {
        System.setProperty("xsdk.account", account);
        FunTapV2Login.login(activity);
        System.clearProperty("xsdk.account");
    }

    @Test
    public void initReportsSuccessAndSetsVietnameseLocale() {
        // Also checks that initSDK switched the activity's locale to Vietnamese.
        assertEquals(List.of("initCallback [0, init success]"), calls);
        assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void loginOnScreenThenReportsStoredAccountWithoutScreen() {
        signInOnScreen("player1");
        // The token is read after sign-in because XSdk makes a new random one each time.
        String success = "loginCallback [0, login success, player1, " + AuthenConfigs.getInstance().getAccessToken() + "]";
        // The close that follows the sign-in is not reported as a cancel.
        assertEquals(List.of("initCallback [0, init success]", success), calls);

        // No account is set now, so success here shows the stored sign-in is reused without the
        // screen.
        FunTapV2Login.login(activity);
        assertEquals(List.of("initCallback [0, init success]", success, success), calls);
    }

    @Test
    public void closingTheScreenWithoutSignInReportsCancel() {
        FunTapV2Login.login(activity);
        // Cancel carries an empty account and token.
        assertEquals("loginCallback [1, login cancel, , ]", calls.get(1));
    }

    @Test
    public void logoutReportsSuccessAndNextLoginShowsScreenAgain() {
        signInOnScreen("player1");
        FunTapV2Login.logout(activity);
        // Index 2 follows init and the login success.
        assertEquals("logoutCallback [0, logout success]", calls.get(2));

        signInOnScreen("player2");
        assertTrue(calls.get(3).startsWith("loginCallback [0, login success, player2, "));
    }

    @Test
    public void saveCharacterHandsIdsToSdk() {
        signInOnScreen("player1");
        // Cleared so the saveCharacter line is the first XSdk log.
        ShadowLog.clear();
        FunTapV2Login.saveCharacter(activity, "user7", "world3");
        assertEquals("saveCharacter account=player1 userId=user7 worldId=world3",
                ShadowLog.getLogsForTag("XSdk").get(0).msg);
    }
}
