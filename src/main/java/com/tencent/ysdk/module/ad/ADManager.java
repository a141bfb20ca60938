package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;

/**
 * Fetches the ad info once at init and keeps the last one the server sent.
 */
public class ADManager {
    private static final String TAG = "YSDK_AD";
    private static final ADManager instance = new ADManager();

    private volatile AdInfo adInfo;

    private ADManager() {
    }

    public static ADManager getInstance() {
        return instance;
    }

    public void init() {
        RequestManager.getInstance().sendRequest(new AdInfoRequest(new ResponseCallback<AdInfoResponse>() {
            @Override
            public void onResponse(AdInfoResponse response) {
                if (response.adInfo != null) {
                    adInfo = response.adInfo;
                    Logger.info(TAG, "ad info: " + adInfo);
                } else {
                    Logger.warn(TAG, "no ad info, ret: " + response.ret);
                }
            }
        }));
    }

    /**
     * Null until the server has sent an ad.
     */
    public AdInfo getAdInfo() {
        return adInfo;
    }
}
