/*
 * Drives the floating assistant icon's lifecycle. A successful login calls load(), which posts
 * message 1 to LoadHandler; loadIcon() then sends an IconRequest whose callback fills MenuData
 * and, if no icon is shown yet, posts message 2 to MainHandler. That wraps the icon info in a
 * ShowIconTask queued on FloatingWindowManager, while hide() posts message 3 to close every view.
 * The icon switch is checked in init() and each public entry point, and the handlers exist only if
 * it was on during init().
 */
package com.tencent.ysdk.module.icon.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.floating.FloatingWindowManager;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.IconInterface;
import com.tencent.ysdk.module.icon.impl.floatmenu.MenuData;
import com.tencent.ysdk.module.icon.impl.request.IconRequest;
import com.tencent.ysdk.module.icon.impl.request.IconResponse;
import com.tencent.ysdk.module.stat.StatConstants;
import com.tencent.ysdk.module.user.InnerLoginListener;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class IconModule extends BaseModule implements IconInterface {
	// handles message 2 (show icon) and 3 (remove icon)
	private Handler mainHandler = null;
	// handles message 1 (load icon list)
	private Handler loadHandler = null;

	public static final String TAG = "YSDK ICON";

	private boolean iconShown = false;
	private String iconVersion = "";

	/**
	 * Bound to the looper YsdkCore gives for index 0. Message 1 is accepted but does nothing here,
	 * because loading goes through LoadHandler.
	 */
	private class MainHandler extends Handler {
		public MainHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				IconModule.this.showIconAsync(msg.obj);
				break;
			case 3:
				IconModule.this.closeIcon();
			}
		}
	}

	/**
	 * Bound to the looper YsdkCore gives for index 1, so the login-record read and request build
	 * in loadIcon run from that looper's queue.
	 */
	private class LoadHandler extends Handler {
		public LoadHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				IconModule.this.loadIcon();
		}
	}

	private class IconLoadCallback implements ResponseCallback {
		private IconLoadCallback() {
		}

		@Override
		public void onResponse(Object result) {
			onIconListLoaded((IconResponse) result);
		}

		/**
		 * Only ret 0 is applied. An empty item list forces the red point off even when the
		 * response asked for it. The show is posted only while iconShown is false, so later
		 * reloads refresh MenuData without showing again; closeIcon() and destroy() clear the
		 * flag.
		 */
		public void onIconListLoaded(IconResponse iconRet) {
			Logger.info(TAG, iconRet.toString());
			if (iconRet.ret == 0) {
				MenuData.getInstance().setTitle(iconRet.title);
				MenuData.getInstance().setShowRedPoint(iconRet.showRedPoint);
				MenuData.getInstance().setMaxShowCount(iconRet.maxShowCount);
				MenuData.getInstance().setLoaded(iconRet.loaded);
				MenuData.getInstance().setItems(iconRet.items);
				if (iconRet.items.size() == 0) {
					MenuData.getInstance().setShowRedPoint(false);
				}
				if (!IconModule.this.iconShown) {
					IconModule.this.showGameAssistant(iconRet.iconInfo);
					IconModule.this.showPopView(1);
					IconModule.this.iconShown = true;
				}
			} else {
				Logger.info(IconModule.TAG, "load icon get bad response, don't show icon");
			}
		}
	}

	private class LoginListener implements InnerLoginListener {
		private String openId = null;

		private LoginListener() {
		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// Loads only on ret 0 and flag 0 with login type 0 or 1. Any other non-null result
			// hides the icon, but only if one is shown; a null result is ignored.
			if ((ret != null) && (ret.ret == 0) && (ret.flag == 0)) {
				if ((ret.getLoginType() == 0) || (1 == ret.getLoginType())) {
					this.openId = ret.open_id;
					IconModule.this.load();
				}
			} else if ((ret != null) && IconModule.this.iconShown) {
				IconModule.this.hide();
			}
		}
	}

	public IconModule() {
		this.name = "icon";
	}

	@Override
	public void init() {
		super.init();
		// The handlers and the login listener are created only here and only with the switch on,
		// which is why load() and hide() check the switch again before using the handlers. The
		// version defaults to YSDK_1.
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			this.iconVersion = Config.readConfig("YSDK_ICON_VERSION", "YSDK_1");
			Looper mainLoop = YsdkCore.getInstance().getLooper(0);
			this.mainHandler = new MainHandler(mainLoop);
			Looper loadLoop = YsdkCore.getInstance().getLooper(1);
			this.loadHandler = new LoadHandler(loadLoop);
			UserApi.setUserInnerLoginListener(new LoginListener());
		} else {
			Logger.warn("YSDK ICON", "icon is closed_init");
		}
	}

	private void showIconAsync(Object message) {
		Logger.info("YSDK ICON", "showGameAssistantAsync " + (message == null));
		try {
			String info = "";
			// A non-String payload, null included, leaves info empty instead of failing a cast.
			if ((message instanceof String)) {
				info = (String) message;
			}
			// The show is deferred to FloatingWindowManager as a type-1 command; ShowIconTask
			// shows the icon window when it executes.
			ShowIconTask showIconTask = new ShowIconTask(IconModule.this, 1, info);
			FloatingWindowManager.getInstance().addCommand(showIconTask);
		} catch (Exception e) {
			Logger.error("YSDK ICON", e);
		}
	}

	/**
	 * Posting message 2 moves the show onto MainHandler's looper, whatever thread the response
	 * arrived on. mainHandler is set only when init() ran with the switch on.
	 */
	private void showGameAssistant(String content) {
		Logger.info("YSDK ICON", "showGameAssistant");
		Message message = new Message();
		message.what = 2;
		message.obj = content;
		this.mainHandler.sendMessage(message);
	}

	private void closeIcon() {
		IconManager.getInstance().closeAllView();
		// Clearing the flag lets the next successful icon-list load show the icon again.
		this.iconShown = false;
		StatReporter.reportWithCategory("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", null, StatConstants.StatLevel.Click, "icon");
	}

	private void loadIcon() {
		IconLoadCallback loadCallback = new IconLoadCallback();

		UserLoginRet userRet = UserApi.getInstance().getLoginRecord();
		String token;
		// Guest logins use the pay token and all other platforms the access token. The request
		// also carries MenuData's last timestamp.
		if (ePlatform.Guest.val() == userRet.platform)
			token = userRet.getPayToken();
		else {
			token = userRet.getAccessToken();
		}
		IconRequest iconReq = new IconRequest(
				ePlatform.getEnum(userRet.platform), userRet.open_id, token, MenuData.getInstance()
						.getLastTimestamp(), loadCallback);
		RequestManager.getInstance().sendRequest(iconReq);
	}

	@Override
	public void load() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.info("YSDK ICON", "createGameAssistant");
			this.loadHandler.sendEmptyMessage(1);
		} else {
			Logger.warn("createGameAssistant icon module is closed");
		}
	}

	@Override
	public void showPopView(int position) {
	}

	@Override
	public void showPopText(String iconID, boolean needShow) {
		// needShow is only logged; the red point refresh is left to IconManager.
		Log.d(RedPointMgr.tag, "Icon notifyStateChange need Show RedPoint:" + needShow);
		IconManager.getInstance().updateIconViewRedPoint();
	}

	@Override
	public void hide() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.info("YSDK ICON", "removeGameAssistant");
			this.mainHandler.sendEmptyMessage(3);
		} else {
			Logger.warn("createGameAssistant icon module is closed");
		}
	}

	@Override
	public void resume() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.info("YSDK ICON", "onResume");
			IconManager.getInstance().onResume();
		} else {
			Logger.warn("onResume icon module is closed");
		}
	}

	@Override
	public void pause() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.info("YSDK ICON", "onPause");
			IconManager.getInstance().onPause();
		} else {
			Logger.warn("onPause icon module is closed");
		}
	}

	@Override
	public void destroy() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.info("YSDK ICON", "onDestroy");
			// Closes the views directly instead of posting message 3, so it acts at once and sends
			// no removal stat. Clearing iconShown lets a later load show the icon again.
			IconManager.getInstance().closeAllView();
			this.iconShown = false;
		} else {
			Logger.warn("onDestroy icon module is closed");
		}
	}

	@Override
	public String getIconVersion() {
		// Gives the version read in init(), or an empty string when the switch is off.
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.info("YSDK ICON", "getIconVersion");
			return this.iconVersion;
		}
		Logger.warn("createGameAssistant icon module is closed");

		return "";
	}

}
