/*
 * Passes the result of a certification query straight to the caller's QueryCertificationCallback.
 * It is created in queryCertification only after that method rejects a null callback, so the
 * callback field is never null.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.module.antiaddiction.impl.network.response.CertificationResponse;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;

class CertificationCallback implements ResponseCallback<CertificationResponse> {
   final AntiAddictModule module;
   final QueryCertificationCallback callback;

   CertificationCallback(AntiAddictModule module, QueryCertificationCallback callback) {
      this.module = module;
      this.callback = callback;
   }

   @Override
   public void onResponse(CertificationResponse response) {
      this.callback.onQueryCertification(response.getResult());
   }
}
