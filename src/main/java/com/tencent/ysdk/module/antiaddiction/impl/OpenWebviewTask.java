/*
 * Floating window command that opens its stored url and params through the module when the
 * floating window manager executes it, with no close listener. Its type comes from the creator,
 * which uses 4 for the visitor login window.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowCommand;

import java.util.HashMap;

class OpenWebviewTask extends FloatingWindowCommand {
   final AntiAddictModule module;
   final String url;
   final HashMap customParams;

   OpenWebviewTask(AntiAddictModule module, int type, String url, HashMap customParams) {
      super(type);
      this.module = module;
      this.url = url;
      this.customParams = customParams;
   }

   @Override
   protected void onExecute() {
      AntiAddictModule.launchWebview(this.module, this.url, this.customParams, null);
   }
}
