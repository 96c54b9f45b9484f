/*
 * Callbacks through which SDK init, login and logout results reach the game, each with a status
 * code and message.
 */
package com.renrovan.sdk.auth.funtapv2;

public interface FunTapV2Interface {

    public void initCallback(int code, String message);
    public void loginCallback(int code, String message, String userAccount, String accessToken);
    public void logoutCallback(int code, String message);

}
