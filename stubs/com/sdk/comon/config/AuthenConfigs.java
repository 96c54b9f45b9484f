package com.sdk.comon.config;

/**
 * Stand-in for the sign-in SDK's store of the access token.
 */
public class AuthenConfigs {
    private static final AuthenConfigs INSTANCE = new AuthenConfigs();

    private String accessToken;

    public static AuthenConfigs getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
