package com.vallaria.support.listener;

/**
 * The answer to one request to the game server.
 */
public interface OnRequestListener {

    void onSuccess(Object data);

    void onFail(String msg);
}
