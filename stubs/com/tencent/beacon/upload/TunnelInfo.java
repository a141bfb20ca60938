// Stand-in for the Beacon analytics SDK's tunnel descriptor (an app key of a second report channel).
package com.tencent.beacon.upload;

public class TunnelInfo {
    public final String appKey;

    public TunnelInfo(String appKey) {
        this.appKey = appKey;
    }
}
