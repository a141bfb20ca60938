package com.tencent.ysdk.module.stat;

import java.util.Map;

/**
 * Contract of the "stat" module that StatApi forwards to.
 */
public interface StatInterface {
    String getQimei();

    void setCollectEnabled(boolean enabled);

    boolean reportEvent(String eventName, Map params, boolean isRealTime);

    boolean reportEvent(String eventName, boolean success, long elapse, long totalSize, Map params,
            Map map, boolean isRealTime);
}
