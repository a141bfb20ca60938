package com.tencent.ysdk.framework.floating;

import android.app.Activity;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.apk.ApkChannelUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

public class FloatingWindowManager
{
  /**
   * Volatile is required for the double-checked locking in getInstance to publish a fully
   * constructed instance.
   */
  private static volatile FloatingWindowManager instance = null;
  /**
   * Holds commands added while no usable main activity is available, in arrival order. They are
   * drained by onResume.
   */
  private Queue pendingCommands = new ArrayDeque();
  
  private FloatingWindowManager() {}
  
  public static FloatingWindowManager getInstance()
  {
    if (instance == null) {
      synchronized (FloatingWindowManager.class)
      {
        if (instance == null) {
          instance = new FloatingWindowManager();
        }
      }
    }
    return instance;
  }
  
  private void reportAdd(int paramInt)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("app_name", ApkChannelUtil.getAppName(YsdkCore.getInstance().getContext()));
    localHashMap.put("media_type", YsdkCore.getInstance().getPackageName());
    localHashMap.put("media_version", ApkChannelUtil.getVersionName(YsdkCore.getInstance().getContext()));
    localHashMap.put("media_channel", YsdkCore.getInstance().getAppChannel());
    localHashMap.put("log_version", YsdkCore.getInstance().getVersion());
    localHashMap.put("floating_window_type", String.valueOf(paramInt));
    UserLoginRet localUserLoginRet = UserApi.getInstance().getLoginRecord();
    StatReporter.reportEvent("YSDK_Add_Floating_Window", 0, "add floating window", localUserLoginRet.platform, localUserLoginRet.open_id, localHashMap, System.currentTimeMillis(), true);
  }
  
  private void reportShow(int paramInt1, int paramInt2)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("app_name", ApkChannelUtil.getAppName(YsdkCore.getInstance().getContext()));
    localHashMap.put("media_type", YsdkCore.getInstance().getPackageName());
    localHashMap.put("media_version", ApkChannelUtil.getVersionName(YsdkCore.getInstance().getContext()));
    localHashMap.put("media_channel", YsdkCore.getInstance().getAppChannel());
    localHashMap.put("log_version", YsdkCore.getInstance().getVersion());
    localHashMap.put("floating_window_type", String.valueOf(paramInt1));
    localHashMap.put("floating_window_display_type", String.valueOf(paramInt2));
    UserLoginRet localUserLoginRet = UserApi.getInstance().getLoginRecord();
    StatReporter.reportEvent("YSDK_Show_Floating_Window", 0, "show floating window", localUserLoginRet.platform, localUserLoginRet.open_id, localHashMap, System.currentTimeMillis(), true);
  }
  
  /**
   * Posting to the decor view runs the command on the UI thread once the view's message queue
   * processes it, not during this call.
   */
  private void runCommand(Activity paramActivity, FloatingCommand paramFloatingCommand)
  {
    Logger.info("FloatingWindowManager", "executeCommand " + paramActivity.toString());
    paramActivity.getWindow().getDecorView().post(new CommandRunnable(this, paramFloatingCommand));
  }
  
  public void onResume(Activity paramActivity)
  {
    if ((paramActivity == null) || (paramActivity.isFinishing()))
    {
      Logger.info("FloatingWindowManager", "onResume act is null or finishing");
      return;
    }
    // A nonzero login result discards every queued command, so windows added before a logout are
    // never shown.
    if (UserApi.getInstance().getLoginRecord().ret != 0) {
      this.pendingCommands.clear();
    }
    while (!this.pendingCommands.isEmpty())
    {
      FloatingCommand localFloatingCommand = (FloatingCommand)this.pendingCommands.poll();
      if (localFloatingCommand != null)
      {
        runCommand(paramActivity, localFloatingCommand);
        // Display type 1 marks a command shown on resume, and 0 marks one run immediately from
        // addCommand.
        reportShow(localFloatingCommand.getType(), 1);
      }
    }
  }
  
  /**
   * An add event is always reported, even when the command is only queued and later dropped.
   */
  public void addCommand(FloatingCommand paramFloatingCommand)
  {
    boolean bool = YsdkCore.getInstance().isMainActivityActive();
    Activity localActivity = YsdkCore.getInstance().getActivity();
    reportAdd(paramFloatingCommand.getType());
    // A command runs right away only when the main activity is active, present and not finishing.
    // Otherwise it waits for the next onResume.
    if ((bool) && (localActivity != null) && (!localActivity.isFinishing()))
    {
      reportShow(paramFloatingCommand.getType(), 0);
      runCommand(localActivity, paramFloatingCommand);
      return;
    }
    this.pendingCommands.add(paramFloatingCommand);
  }
}
