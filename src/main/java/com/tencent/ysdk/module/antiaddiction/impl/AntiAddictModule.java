/*
 * Applies anti-addiction rules from login and play-time responses and turns each instruction into
 * a listener callback or a webview on the main thread. Login rules pass from
 * checkAntiAddictionLoginRules to executeInstruction, which stores the pending instruction and
 * posts a message to the AntiAddictHandler built in init. That handler then calls back into the
 * show and notify methods here. Play time is tracked by a GameDurationTask kept in the
 * EventDispatcher under the key YSDKGameDuration: setGameStart reports a start and adds the task,
 * setGameBackground and setGameEnd report its duration and remove it, and
 * resetGameStartFromBackground adds it again. init must run before any call that posts to the
 * handler, because the handler is null until then.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.ActivityLifecycleTracker;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.EventDispatcher;
import com.tencent.ysdk.framework.floating.FloatingWindowManager;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.framework.web.opener.UrlOpener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionInterface;
import com.tencent.ysdk.module.antiaddiction.impl.data.Instruction;
import com.tencent.ysdk.module.antiaddiction.impl.data.InstructionConfig;
import com.tencent.ysdk.module.antiaddiction.impl.data.InstructionContext;
import com.tencent.ysdk.module.antiaddiction.impl.data.RuleResponse;
import com.tencent.ysdk.module.antiaddiction.impl.network.param.GameDurationParam;
import com.tencent.ysdk.module.antiaddiction.impl.network.param.ReportParam;
import com.tencent.ysdk.module.antiaddiction.impl.network.request.GameDurationRequest;
import com.tencent.ysdk.module.antiaddiction.impl.network.request.QueryCertificationRequest;
import com.tencent.ysdk.module.antiaddiction.impl.network.request.ReportExecuteRequest;
import com.tencent.ysdk.module.antiaddiction.impl.network.response.GameDurationResponse;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule extends BaseModule implements AntiAddictionInterface {
   /**
    * Static, so every instance shares it. setGameStart sets it once its preconditions pass,
    * setGameEnd clears it, and while it is true the background and foreground paths send duration
    * reports.
    */
   private static boolean gameStarted;
   /**
    * Static visitor flag. Each duration report sends it as visitorFlag 1 or 0, and new
    * GameDurationTasks receive it.
    */
   private static boolean visitorState = false;
   /**
    * Static gate for printLogInDebug, set through setLogEnable.
    */
   private static boolean antiAddictLogEnabled = false;
   /**
    * Holds the total duration from the latest response with code 0, and stays 0 until such a
    * response arrives.
    */
   private int gameDuration;
   private AntiAddictListener listener;
   private AntiRegisterWindowCloseListener registerWindowCloseListener;
   /**
    * Main-looper handler created in init. Every message posted here runs its UI or listener call
    * on the main thread.
    */
   private Handler handler;
   /**
    * Holds the latest instruction passed to executeInstruction. registerRealName and visitorLogin
    * act on it and do nothing while it is null.
    */
   private InstructionContext pendingInstruction;
   /**
    * Read from config in init with a default of false. While it is off, login rules are not
    * checked and setGameStart refuses.
    */
   private boolean antiAddictSwitch = false;

   public AntiAddictModule() {
      this.name = "antiAddiction";
   }

   @Override
   protected void selfCheck() {
      super.selfCheck();
   }

   @Override
   public void printLogInDebug(String log) {
      if (antiAddictLogEnabled) {
         Logger.info("YSDK_AntiAddiction", log);
      }

   }

   /**
    * Sends the executed rule's trace id, rule name and duration to the server, then records a stat
    * event. A null ret sends nothing.
    */
   @Override
   public void reportExecute(AntiAddictRet ret, long customDuration) {
      if (ret != null) {
         ReportParam param = new ReportParam();
         param.traceId = ret.getTraceId();
         // customDuration is in milliseconds and is sent as whole seconds, so 90500 becomes 90.
         param.duration = (int)(customDuration / 1000L);
         param.ruleName = ret.getTraceRuleName();
         UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
         param.openId = loginRet.open_id;
         param.platform = ePlatform.getEnum(loginRet.platform);
         ReportExecuteRequest request = new ReportExecuteRequest(param);
         this.getRequestManager().sendRequest(request);
         Map<String, String> extMap = new HashMap<>();
         extMap.put("antiAddcitRuleFamily", ret.ruleFamily);
         extMap.put("antiAddcitRuleName", ret.getTraceRuleName());
         extMap.put("antiAddcitTraceId", ret.getTraceId());
         StatReporter.reportEvent("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", extMap, customDuration, true);
      }

   }

   /**
    * Hands the cost report to TaskDispatcher as a WebviewBuildCostReport instead of reporting
    * inline.
    */
   private void reportWebviewBuildCost(long duration, String url, HashMap customParams) {
      TaskDispatcher.getInstance().execute(new WebviewBuildCostReport(this, url, duration, customParams));
   }

   // Lets the floating window task open the webview through this module.
   static void launchWebview(AntiAddictModule module, String url, HashMap customParams, H5View.H5ViewListener listener) {
      module.openWebview(url, customParams, listener);
   }

   /**
    * Times only the UrlOpener.open call in milliseconds and reports that span with the url and
    * params. For example, a call that takes 120 ms is reported as duration 120.
    */
   private void openWebview(final String url, final HashMap customParams, final H5View.H5ViewListener listener) {
      long now = System.currentTimeMillis();
      UrlOpener.open(YsdkCore.getInstance().getContext(), url, null, 2, customParams, listener);
      long end = System.currentTimeMillis();
      this.reportWebviewBuildCost(end - now, url, customParams);
   }

   /**
    * Handles what 4. If the config carries visitor rules with a result code other than -1 and at
    * least one instruction, each instruction goes to the listener as a login limit and no window
    * opens. Otherwise a non-empty visitor login url is queued as a floating window command. Any
    * throwable is logged and reported instead of reaching the looper.
    */
   final void showVisitorLoginWindow(Message msg) {
      try {
         if (msg.obj instanceof InstructionContext) {
            InstructionContext instruction = (InstructionContext)msg.obj;
            String url = instruction.getConfig().getVisitorLoginUrl();
            RuleResponse rules = instruction.getConfig().getVisitorRules();
            if (rules != null && rules.resultCode != -1 && rules.instructions != null && rules.instructions.size() > 0) {
               for (Instruction item : rules.instructions) {
                  AntiAddictRet ret = new AntiAddictRet(item, rules.traceId);
                  this.listener.onLoginLimitNotify(ret);
               }
            } else if (!TextUtils.isEmpty(url)) {
               Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "show visitor login window");
               HashMap<String, String> customParams = new HashMap<>();
               customParams.put("webview_outer_close", "false");
               // The pushId also becomes the id field of the build-cost report.
               customParams.put("pushId", "YSDKVisitorWindow");
               customParams.put("webview_showed_delay", "true");
               // The url is queued on the floating window manager instead of opened here, with
               // type 4, the same code as this message. It opens through launchWebview when the
               // manager executes it.
               OpenWebviewTask task = new OpenWebviewTask(this, 4, url, customParams);
               FloatingWindowManager.getInstance().addCommand(task);
            }

            return;
         }
      } catch (Throwable throwable) {
         Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "visitor login fail");
         StatReporter.reportException(null, throwable);
      }

   }

   /**
    * Handles what 6. Opens the visitor guide url directly, with no close listener, and only when
    * the url is non-empty.
    */
   final void showVisitorGuideWindow(Message msg) {
      if (msg.obj instanceof InstructionContext) {
         InstructionContext instruction = (InstructionContext)msg.obj;
         String url = instruction.getConfig().getVisitorGuideUrl();
         if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> customParams = new HashMap<>();
            customParams.put("webview_outer_close", "false");
            customParams.put("pushId", "YSDKVisitorGuideWindow");
            this.openWebview(url, customParams, null);
         }
      }

   }

   /**
    * Handles what 1. Opens the real-name page at the ret's url. When that window closes,
    * RegisterWindowCallback asks the login callback to log in again with the config's request
    * type. The execution report is sent right after the open call returns.
    */
   final void showRegisterRealName(Message msg) {
      if (msg.obj instanceof InstructionContext) {
         InstructionContext instruction = (InstructionContext)msg.obj;
         LoginAntiAddictCallBack callBack = instruction.getCallback();
         int requestType = instruction.getConfig().getRequestType();
         HashMap<String, String> customParams = new HashMap<>();
         customParams.put("webview_outer_close", "false");
         // Size values are passed to the webview as strings, with separate portrait and landscape
         // entries.
         customParams.put("webview_portrait_height", "95");
         customParams.put("webview_portrait_width", "95");
         customParams.put("webview_landscape_height", "95");
         customParams.put("webview_landscape_width", "80");
         customParams.put("pushId", "YSDKRealNameRegister");
         Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "show register real name window");
         AntiAddictRet ret = instruction.getRet();
         this.openWebview(ret.url, customParams, new RegisterWindowCallback(this, callBack, requestType));
         long end = System.currentTimeMillis();
         this.reportExecute(ret, end);
      }

   }

   /**
    * Handles what 2. A missing listener or an obj that is not an AntiAddictRet drops the message,
    * and an exception from the listener is reported, not rethrown.
    */
   final void notifyLoginLimit(Message msg) {
      try {
         if (msg.obj instanceof AntiAddictRet && this.listener != null) {
            this.listener.onLoginLimitNotify((AntiAddictRet)msg.obj);
         }
      } catch (Throwable throwable) {
         StatReporter.reportException(null, throwable);
      }

   }

   /**
    * Handles what 3, which TimeLimitListener posts, with the same null and exception handling as
    * notifyLoginLimit.
    */
   final void notifyTimeLimit(Message msg) {
      try {
         if (msg.obj instanceof AntiAddictRet && this.listener != null) {
            this.listener.onTimeLimitNotify((AntiAddictRet)msg.obj);
         }
      } catch (Throwable throwable) {
         StatReporter.reportException(null, throwable);
      }

   }

   /**
    * Handles what 5, posted by onRegisterWindowClose. That includes the visitor case where visitor
    * login is not allowed.
    */
   final void notifyWindowClose() {
      try {
         if (this.registerWindowCloseListener != null) {
            this.registerWindowCloseListener.onWindowClose();
         }
      } catch (Throwable throwable) {
         StatReporter.reportException(null, throwable);
      }

   }

   /**
    * All duration paths read the login record through this method.
    */
   UserLoginRet currentLoginRecord() {
      return UserApi.getInstance().getLoginRecord();
   }

   /**
    * Picks a branch from the visitor flag and the rule family; the code treats xg_smrz as the
    * real-name rule. For a visitor only that rule acts: with the visitor switch and visitor login
    * both on, it sets visitor state, calls onVisitorLogin and posts the visitor window; otherwise
    * it posts the close path. For a logged-in user, other rules call onExecuteInstruction and post
    * a login limit, and the real-name rule calls onRegisterRealName and posts the register window.
    */
   void executeInstruction(AntiAddictRet ret, InstructionConfig instructionConfig, LoginAntiAddictCallBack callback, boolean isVisitor) {
      Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "execute anti addiction instruction " + isVisitor);
      InstructionContext instruction = new InstructionContext(ret, instructionConfig, callback);
      // Stored before any branch, so a visitor instruction that is skipped still becomes the
      // pending one. With several instructions, the last one stays.
      this.pendingInstruction = instruction;
      if (isVisitor) {
         if (!ret.ruleFamily.equals("xg_smrz")) {
            return;
         }

         if (instructionConfig.isVisitorSwitchOn() && instructionConfig.isVisitorLoginEnabled()) {
            Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "visitor login");
            setVisitorState(true);
            // The callback runs at once on the calling thread, while the window waits for the main
            // looper.
            callback.onVisitorLogin();
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = instruction;
            this.handler.sendMessage(msg);
         } else {
            Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "register window close");
            this.onRegisterWindowClose();
         }
      } else if (!ret.ruleFamily.equals("xg_smrz")) {
         callback.onExecuteInstruction(ret);
         this.printLogInDebug("user has login anti-addict limit");
         Message msg = Message.obtain();
         msg.what = 2;
         msg.obj = ret;
         this.handler.sendMessage(msg);
      } else {
         Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "user need register real name");
         callback.onRegisterRealName();
         this.printLogInDebug("user need register real name");
         Message msg = Message.obtain();
         msg.what = 1;
         msg.obj = instruction;
         this.handler.sendMessage(msg);
      }

   }

   /**
    * Shared singleton that carries every request sent from this class.
    */
   RequestManager getRequestManager() {
      return RequestManager.getInstance();
   }

   /**
    * Returns true only when the switch is on and the rules parse to a result code other than -1
    * with at least one instruction. Each instruction is then executed in order. Both false returns
    * clear the visitor state first.
    */
   @Override
   public boolean checkAntiAddictionLoginRules(JSONObject rules, JSONObject config, LoginAntiAddictCallBack callBack, boolean isVisitor) {
      Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "anti addiction switch " + this.antiAddictSwitch);
      if (!this.antiAddictSwitch) {
         this.setVisitorState(false);
         return false;
      } else {
         RuleResponse parsedRules = new RuleResponse(rules);
         if (parsedRules.resultCode != -1 && parsedRules.instructions != null && parsedRules.instructions.size() > 0) {
            // The config is parsed once, and all instructions from this response share it.
            InstructionConfig instructionConfig = new InstructionConfig(config);

            for (Instruction item : parsedRules.instructions) {
               AntiAddictRet ret = new AntiAddictRet(item, parsedRules.traceId);
               this.executeInstruction(ret, instructionConfig, callBack, isVisitor);
            }

            return true;
         } else {
            Logger.info("YSDK_LOGIN_ANTI_ADDICTION", "judge list empty");
            this.setVisitorState(false);
            return false;
         }
      }
   }

   /**
    * Posts the register window again for the pending instruction. Does nothing until some
    * instruction has been executed.
    */
   @Override
   public void registerRealName() {
      if (this.pendingInstruction != null) {
         Message msg = Message.obtain();
         msg.what = 1;
         msg.obj = this.pendingInstruction;
         this.handler.sendMessage(msg);
      }

   }

   /**
    * Asks the pending instruction's callback to log in with its request type and skips a null
    * callback. This runs on the caller's thread, not through the handler.
    */
   @Override
   public void visitorLogin() {
      if (this.pendingInstruction != null) {
         LoginAntiAddictCallBack callBack = this.pendingInstruction.getCallback();
         int requestType = this.pendingInstruction.getConfig().getRequestType();
         if (callBack != null) {
            callBack.onRequestLogin(requestType);
         }
      }

   }

   /**
    * Posts what 5 so the close listener runs on the main thread. The handler must already exist,
    * so init must have run.
    */
   @Override
   public void onRegisterWindowClose() {
      Message msg = Message.obtain();
      msg.what = 5;
      this.handler.sendMessage(msg);
   }

   /**
    * A null callback sends no request. The login record is read into a fresh UserLoginRet, and its
    * login type, platform, open id and access token make up the query. The answer comes back
    * through CertificationCallback.
    */
   @Override
   public void queryCertification(QueryCertificationCallback callback) {
      if (callback != null) {
         UserLoginRet userLoginRet = new UserLoginRet();
         UserApi.getInstance().getLoginRecord(userLoginRet);
         QueryCertificationRequest request = new QueryCertificationRequest(userLoginRet.getLoginType(), userLoginRet.platform, userLoginRet.open_id, userLoginRet.getAccessToken(), new CertificationCallback(this, callback));
         this.getRequestManager().sendRequest(request);
      }
   }

   @Override
   public boolean isVisitorState() {
      return visitorState;
   }

   @Override
   public void setVisitorState(boolean state) {
      visitorState = state;
   }

   /**
    * Store that holds the duration task under the key YSDKGameDuration.
    */
   EventDispatcher getSessionCache() {
      return EventDispatcher.getInstance();
   }

   /**
    * True only when the object under that key is a GameDurationTask, so a missing entry gives
    * false.
    */
   boolean hasGameDurationTask() {
      Object objTask = this.getSessionCache().getTask("YSDKGameDuration");
      return objTask instanceof GameDurationTask;
   }

   @Override
   public void setAntiAddictionListener(AntiAddictListener antiAddictListener) {
      this.listener = antiAddictListener;
   }

   /**
    * Must run before anything posts to the handler. The switch falls back to false when config
    * lacks it.
    */
   @Override
   public void init() {
      super.init();
      this.antiAddictSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
      this.handler = new AntiAddictHandler(this, Looper.getMainLooper());
   }

   /**
    * Restarts tracking when the app returns to the foreground while a game is started. If no task
    * exists, it sends a start report of type 11 with no response callback and adds a new task that
    * holds the listener.
    */
   @Override
   public void resetGameStartFromBackground() {
      if (gameStarted) {
         this.printLogInDebug("resetGameStartFromBackground");
         UserLoginRet loginRecord = this.currentLoginRecord();
         boolean hasGameDurationTask = this.hasGameDurationTask();
         if (hasGameDurationTask) {
            return;
         }

         GameDurationParam gameReportParam = new GameDurationParam();
         gameReportParam.reportType = 11;
         gameReportParam.platform = ePlatform.getEnum(loginRecord.platform);
         gameReportParam.openId = loginRecord.open_id;
         gameReportParam.visitorFlag = visitorState ? 1 : 0;
         TimeLimitListener listener = new TimeLimitListener();
         GameDurationRequest request = new GameDurationRequest(gameReportParam, null);
         this.getRequestManager().sendRequest(request);
         GameDurationTask task = new GameDurationTask(listener, visitorState);
         this.getSessionCache().addTask(task);
      }

   }

   /**
    * On going to the background while a game is started, reads the task's duration, removes the
    * task and sends an end report of type 13 with that duration. gameStarted stays true, so the
    * foreground path can restart tracking.
    */
   @Override
   public void setGameBackground() {
      if (gameStarted) {
         this.printLogInDebug("setGameBackground");
         boolean hasGameDurationTask = this.hasGameDurationTask();
         if (hasGameDurationTask) {
            GameDurationTask gameDurationTask = (GameDurationTask)this.getSessionCache().getTask("YSDKGameDuration");
            int duration = gameDurationTask.getDuration();
            this.getSessionCache().removeTask("YSDKGameDuration");
            UserLoginRet loginRecord = this.currentLoginRecord();
            GameDurationParam gameReportParam = new GameDurationParam();
            gameReportParam.reportType = 13;
            gameReportParam.platform = ePlatform.getEnum(loginRecord.platform);
            gameReportParam.openId = loginRecord.open_id;
            gameReportParam.duration = duration;
            gameReportParam.visitorFlag = visitorState ? 1 : 0;
            GameDurationRequest request = new GameDurationRequest(gameReportParam, null);
            this.getRequestManager().sendRequest(request);
         }
      }

   }

   /**
    * Returns true only when the switch is on, the user has an open id, the app is in the
    * foreground and no duration task exists. It then sends a type 11 report whose response goes to
    * TimeLimitListener and adds a task with the same listener. Each refusal logs its reason in
    * debug and returns false.
    */
   @Override
   public boolean setGameStart() {
      boolean res = false;
      String errMsg = "";
      if (!this.antiAddictSwitch) {
         errMsg = "setGameStart false: " + "未开启实名认证开关";
      } else {
         UserLoginRet loginRecord = this.currentLoginRecord();
         if (TextUtils.isEmpty(loginRecord.open_id)) {
            errMsg = "setGameStart false: " + "用户未登录，游戏时长统计需要用户登录后使用";
         } else if (!ActivityLifecycleTracker.isStarted()) {
            errMsg = "setGameStart false: " + "当前应用不在前台，无法设置游戏开始";
         } else {
            // Set before the duplicate check, so a second call while tracking leaves gameStarted
            // true and still returns false.
            gameStarted = true;
            boolean hasGameDurationTask = this.hasGameDurationTask();
            if (hasGameDurationTask) {
               errMsg = "setGameStart false: " + "游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()";
            } else {
               this.printLogInDebug("setGameStart: success");
               GameDurationParam startParam = new GameDurationParam();
               startParam.reportType = 11;
               startParam.platform = ePlatform.getEnum(loginRecord.platform);
               startParam.openId = loginRecord.open_id;
               startParam.visitorFlag = visitorState ? 1 : 0;
               TimeLimitListener listener = new TimeLimitListener();
               GameDurationRequest request = new GameDurationRequest(startParam, listener);
               this.getRequestManager().sendRequest(request);
               GameDurationTask task = new GameDurationTask(listener, visitorState);
               this.getSessionCache().addTask(task);
               res = true;
               return res;
            }
         }
      }

      this.printLogInDebug(errMsg);
      return res;
   }

   /**
    * Needs gameStarted and a logged-in user, then clears gameStarted. If a task exists, it removes
    * the task, sends a type 13 report with its duration and returns true; without a task it
    * returns false and gameStarted stays cleared.
    */
   @Override
   public boolean setGameEnd() {
      boolean res = false;
      String errMsg = "";
      if (!gameStarted) {
         errMsg = "setGameEnd false: " + "未设置游戏开始，无法设置游戏结束";
      } else {
         UserLoginRet loginRecord = this.currentLoginRecord();
         if (TextUtils.isEmpty(loginRecord.open_id)) {
            errMsg = "setGameEnd false: " + "用户未登录，无法设置游戏结束";
         } else {
            gameStarted = false;
            boolean hasGameDurationTask = this.hasGameDurationTask();
            if (hasGameDurationTask) {
               GameDurationTask gameDurationTask = (GameDurationTask)this.getSessionCache().getTask("YSDKGameDuration");
               // The duration is read before removal, because the task can no longer be found by
               // key afterwards.
               int duration = gameDurationTask.getDuration();
               this.getSessionCache().removeTask("YSDKGameDuration");
               GameDurationParam endParam = new GameDurationParam();
               endParam.reportType = 13;
               endParam.platform = ePlatform.getEnum(loginRecord.platform);
               endParam.openId = loginRecord.open_id;
               endParam.duration = duration;
               endParam.visitorFlag = visitorState ? 1 : 0;
               TimeLimitListener listener = new TimeLimitListener();
               GameDurationRequest request = new GameDurationRequest(endParam, listener);
               this.getRequestManager().sendRequest(request);
               this.printLogInDebug("setGameEnd: success");
               res = true;
               return res;
            }

            this.printLogInDebug("setGameEnd false: " + "任务未开始，无需设置游戏结束");
            errMsg = "setGameEnd false: " + "设置游戏结束失败";
         }
      }

      this.printLogInDebug(errMsg);
      return res;
   }

   @Override
   public int getGameDuration() {
      return this.gameDuration;
   }

   @Override
   public void setLogEnable(boolean enabled) {
      antiAddictLogEnabled = enabled;
   }

   @Override
   public void setRegisterWindowClose(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
      this.registerWindowCloseListener = antiRegisterWindowCloseListener;
   }

   /**
    * Handles duration responses. On code 0 it stores the returned total duration and posts each
    * instruction as what 3, so onTimeLimitNotify runs on the main thread. Any other code changes
    * nothing.
    */
   class TimeLimitListener implements ResponseCallback<GameDurationResponse> {
      @Override
      public void onResponse(GameDurationResponse result) {
         if (result.code == 0) {
            AntiAddictModule.this.gameDuration = result.getGameDuration();
            if (result.getInstructions() != null && result.getInstructions().size() > 0) {
               for (Instruction item : result.getInstructions()) {
                  AntiAddictModule.this.printLogInDebug("user has time anti-addict limit");
                  AntiAddictRet ret = new AntiAddictRet(item, result.getTraceId());
                  Message msg = Message.obtain();
                  msg.what = 3;
                  msg.obj = ret;
                  AntiAddictModule.this.handler.sendMessage(msg);
               }
            }

         }
      }
   }
}
