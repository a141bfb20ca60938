package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

// Receives the result of a share (registered through ShareApi.regShareCallBack).
public interface ShareCallBack {
    void onSuccess(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
