/*
 * Waits for the real-name register webview to close, then asks the login callback to log in again.
 * It uses the request type taken from the instruction's config when the window opened. A null
 * callback only logs the close.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;

class RegisterWindowCallback implements H5View.H5ViewListener {
   final AntiAddictModule module;
   final LoginAntiAddictCallBack callback;
   final int requestType;

   RegisterWindowCallback(AntiAddictModule module, LoginAntiAddictCallBack callback, int requestType) {
      this.module = module;
      this.callback = callback;
      this.requestType = requestType;
   }

   @Override
   public void onClose() {
      Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "register real name window close");
      if (this.callback != null) {
         this.callback.onRequestLogin(this.requestType);
      }

   }
}
