package com.sdk.comon.config;

/**
 * Stand-in for the sign-in SDK's record of the signed-in user.
 */
public class GameConfigs {
    private static final GameConfigs INSTANCE = new GameConfigs();

    private User user;

    public static GameConfigs getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        private final Account account;

        public User(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {
        private final String accountId;

        public Account(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
