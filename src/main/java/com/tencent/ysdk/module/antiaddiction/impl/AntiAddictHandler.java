/*
 * Routes messages posted to the main looper into the module by their what code: 1 opens the
 * real-name window, 2 is a login limit, 3 a time limit, 4 the visitor login window, 5 a register
 * window close and 6 the visitor guide window.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

class AntiAddictHandler extends Handler {
   final AntiAddictModule module;

   AntiAddictHandler(AntiAddictModule module, Looper looper) {
      super(looper);
      this.module = module;
   }

   @Override
   public void handleMessage(@NonNull Message msg) {
      // Any other what code is ignored.
      switch(msg.what) {
      case 1:
         this.module.showRegisterRealName(msg);
         break;
      case 2:
         this.module.notifyLoginLimit(msg);
         break;
      case 3:
         this.module.notifyTimeLimit(msg);
         break;
      case 4:
         this.module.showVisitorLoginWindow(msg);
         break;
      case 5:
         this.module.notifyWindowClose();
         break;
      case 6:
         this.module.showVisitorGuideWindow(msg);
      }

   }
}
