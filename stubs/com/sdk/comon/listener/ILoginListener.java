package com.sdk.comon.listener;

/**
 * Stand-in for the sign-in SDK's login listener.
 */
public interface ILoginListener {
    void onLoginSuccess();

    void onRegisterSuccess(String account);

    void onClose();
}
