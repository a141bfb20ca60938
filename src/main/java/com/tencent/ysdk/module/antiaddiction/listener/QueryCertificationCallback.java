package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Receives the user's certification state: CertificationResponse.NOT_CERTIFIED, ADULT or MINOR,
 * or -1 when the query failed.
 */
public interface QueryCertificationCallback {
    void onQueryCertification(int state);
}
