package com.vallaria.api;

/**
 * The channel SDK's results, received by McSdkApiImpl.
 */
public interface IChannelCallback {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(ChannelLoginResult result);

    void onLoginFail(String msg);

    void onLogout(boolean autoShowLogin);

    /**
     * The channel showed its own exit dialog and the user chose to exit.
     */
    void onChannelExit();

    /**
     * The channel has no exit dialog, so the game shows its own.
     */
    void onGameExit();

    void onPaySuccess();

    void onPayFail(String msg);
}
