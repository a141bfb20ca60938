/*
 * Abstract receiver for a request's outcome, with separate result and failure paths.
 */
package com.tencent.ysdk.framework.network;

public abstract class ResultListener {
    public abstract void onResult(int resCode, String resMsg);

    public abstract void onFailure(int errCode, String errMsg);
}
