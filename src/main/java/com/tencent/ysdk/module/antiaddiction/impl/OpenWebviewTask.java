package com.tencent.ysdk.module.antiaddiction.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowCommand;

import java.util.HashMap;

/**
 * Floating window command that opens the stored URL when the manager executes it, with no close
 * listener.
 */
class OpenWebviewTask extends FloatingWindowCommand {
   final AntiAddictModule module;
   final String url;
   final HashMap customParams;

   OpenWebviewTask(AntiAddictModule _module, int type, String _url, HashMap _customParams) {
      super(type);
      this.module = _module;
      this.url = _url;
      this.customParams = _customParams;
   }

   @Override
   protected void onExecute() {
      AntiAddictModule.launchWebview(this.module, this.url, this.customParams, null);
   }
}
