// Stand-in for the HTTP-DNS resolver SDK: it resolves nothing ("0"), so requests go to the
// configured host.
package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

public class MSDKDnsResolver {
    private static final String TAG = "MSDKDnsResolver";
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, boolean debug, int timeoutMs) {
        Log.i(TAG, "init debug=" + debug + " timeout=" + timeoutMs);
    }

    public void WGSetDnsOpenId(String openId) {
        Log.i(TAG, "WGSetDnsOpenId " + openId);
    }

    /**
     * "0" means no address was resolved.
     */
    public String getAddrByName(String host) {
        return "0";
    }
}
