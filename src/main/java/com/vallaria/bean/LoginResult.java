package com.vallaria.bean;

/**
 * The game server's login: its token and user id for the channel login it was given.
 */
public class LoginResult {

    private final String token;
    private final String userId;

    public LoginResult(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginResult{token=" + token + ", userId=" + userId + "}";
    }
}
