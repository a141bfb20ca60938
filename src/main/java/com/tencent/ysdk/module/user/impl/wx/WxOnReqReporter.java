/*
 * Runnable that reports one "YSDK_WX_ON_REQ" statistics event stamped with the current time;
 * YSDKWXEntryActivity passes it to TaskDispatcher from onReq.
 */
package com.tencent.ysdk.module.user.impl.wx;

import com.tencent.ysdk.module.stat.StatReporter;

class WxOnReqReporter implements Runnable{

  final YSDKWXEntryActivity activity;

  WxOnReqReporter(YSDKWXEntryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StatReporter.reportEvent("YSDK_WX_ON_REQ", 0, "YSDKWXEntryActivity onReq", null, System.currentTimeMillis(), true);
  }
}
