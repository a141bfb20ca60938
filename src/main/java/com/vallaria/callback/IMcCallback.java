package com.vallaria.callback;

import com.vallaria.bean.LoginResult;

/**
 * The SDK's results, received by the game. The login result is the game server's, not the
 * channel's.
 */
public interface IMcCallback {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult result);

    void onLoginFail(String msg);

    void onLogout(boolean autoShowLogin);

    void onChannelExit();

    void onGameExit();

    void onPaySuccess();

    void onPayFail(String msg);
}
