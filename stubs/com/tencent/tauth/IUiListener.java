// Stand-in for the QQ sign-in SDK's answer listener (com.tencent.tauth, the QQ app's sign-in
// library): the QQ app's answer to a request reaches the app through it.
package com.tencent.tauth;

public interface IUiListener {
    /**
     * The answer, a JSONObject.
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    /**
     * QQ warns of a condition such as an old QQ version; the stand-in never warns.
     */
    default void onWarning(int code) {
    }
}
