/*
 * String constants naming each login platform, including both FunTap variants; as interface fields
 * they are implicitly public, static and final.
 */
package com.renrovan.sdk.core;

public interface Platform {
    String ANONYMOUS = "Anonymous";
    String FACEBOOK = "Facebook";
    String GOOGLE_PLAY_GAMES = "GooglePlayGames";

    /**
     * Login email
     */
    String Email = "Email";

    String VK = "VK";
    String Line = "Line";

    /**
     * google sign in v3
     */
    String GOOGLE_PLAY = "GooglePlusV3";

    String ANDROID_GLOBAL = "AndroidGlobal";

    String HuaweiHms = "HuaweiHms";

    String TWITTER = "Twitter";

    String FunTap = "FunTap";

    String FunTapV2 = "FunTapV2";
}
