/*
 * Reports how long a webview took to build as a stat event and runs through TaskDispatcher, not
 * inline. The event carries the url and the duration in milliseconds as text, and also the pushId
 * as id when the params contain one.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

class WebviewBuildCostReport implements Runnable {
   final AntiAddictModule module;
   final String url;
   final long duration;
   final HashMap customParams;

   WebviewBuildCostReport(AntiAddictModule module, String url, long duration, HashMap customParams) {
      this.module = module;
      this.url = url;
      this.duration = duration;
      this.customParams = customParams;
   }

   @Override
   public void run() {
      Map<String, String> extMap = new HashMap<>();
      extMap.put("url", this.url);
      extMap.put("duration", String.valueOf(this.duration));
      if (this.customParams != null && this.customParams.containsKey("pushId")) {
         extMap.put("id", (String)this.customParams.get("pushId"));
      }

      // The event time is read when this task runs, not when the webview opened.
      StatReporter.reportEvent("ysdkAntiWebviewBuildCost", 0, "webview build cost", extMap, System.currentTimeMillis(), true);
   }
}
