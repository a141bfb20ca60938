/*
 * Runs floating-window commands on the current activity, or holds them until an activity resumes.
 * addCommand reports the add and posts the command at once if the main activity is active and not
 * finishing; otherwise it queues it. onResume drains the queue onto the resumed activity, but
 * discards it when the last login record's ret is non-zero. Each show is reported with display
 * type 0 for immediate or 1 for deferred.
 */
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
   * Double-checked locking in getInstance relies on volatile so that other threads see a fully
   * built instance.
   */
  private static volatile FloatingWindowManager instance = null;
  /**
   * FIFO queue of FloatingCommand objects waiting for a resumed activity; it is emptied only by
   * onResume.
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
  
  private void reportAdd(int type)
  {
    HashMap params = new HashMap();
    params.put("app_name", ApkChannelUtil.getAppName(YsdkCore.getInstance().getContext()));
    params.put("media_type", YsdkCore.getInstance().getPackageName());
    params.put("media_version", ApkChannelUtil.getVersionName(YsdkCore.getInstance().getContext()));
    params.put("media_channel", YsdkCore.getInstance().getAppChannel());
    params.put("log_version", YsdkCore.getInstance().getVersion());
    params.put("floating_window_type", String.valueOf(type));
    UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
    StatReporter.reportEvent("YSDK_Add_Floating_Window", 0, "add floating window", loginRecord.platform, loginRecord.open_id, params, System.currentTimeMillis(), true);
  }
  
  /**
   * Sends the same fields as reportAdd plus displayType: 0 when addCommand runs the command at
   * once, and 1 when onResume runs a queued one.
   */
  private void reportShow(int type, int displayType)
  {
    HashMap params = new HashMap();
    params.put("app_name", ApkChannelUtil.getAppName(YsdkCore.getInstance().getContext()));
    params.put("media_type", YsdkCore.getInstance().getPackageName());
    params.put("media_version", ApkChannelUtil.getVersionName(YsdkCore.getInstance().getContext()));
    params.put("media_channel", YsdkCore.getInstance().getAppChannel());
    params.put("log_version", YsdkCore.getInstance().getVersion());
    params.put("floating_window_type", String.valueOf(type));
    params.put("floating_window_display_type", String.valueOf(displayType));
    UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
    StatReporter.reportEvent("YSDK_Show_Floating_Window", 0, "show floating window", loginRecord.platform, loginRecord.open_id, params, System.currentTimeMillis(), true);
  }
  
  private void runCommand(Activity activity, FloatingCommand command)
  {
    Logger.info("FloatingWindowManager", "executeCommand " + activity.toString());
    // Posting defers execution to the view's message queue, so the command runs after the current
    // UI work, not inside this call.
    activity.getWindow().getDecorView().post(new CommandRunnable(this, command));
  }
  
  public void onResume(Activity activity)
  {
    if ((activity == null) || (activity.isFinishing()))
    {
      Logger.info("FloatingWindowManager", "onResume act is null or finishing");
      return;
    }
    // A non-zero ret on the login record drops every queued command, so none of them is shown or
    // reported on this resume.
    if (UserApi.getInstance().getLoginRecord().ret != 0) {
      this.pendingCommands.clear();
    }
    while (!this.pendingCommands.isEmpty())
    {
      FloatingCommand command = (FloatingCommand)this.pendingCommands.poll();
      if (command != null)
      {
        runCommand(activity, command);
        reportShow(command.getType(), 1);
      }
    }
  }
  
  public void addCommand(FloatingCommand command)
  {
    boolean mainActivityActive = YsdkCore.getInstance().isMainActivityActive();
    Activity activity = YsdkCore.getInstance().getActivity();
    reportAdd(command.getType());
    // All three conditions must hold to run now; otherwise the command waits for the next onResume
    // that passes the login check.
    if ((mainActivityActive) && (activity != null) && (!activity.isFinishing()))
    {
      reportShow(command.getType(), 0);
      runCommand(activity, command);
      return;
    }
    this.pendingCommands.add(command);
  }
}
