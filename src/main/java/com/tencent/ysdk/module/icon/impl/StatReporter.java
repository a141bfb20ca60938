/*
 * Adds the current icon version under "icon_version" to a parameter map and forwards the event to
 * the module-wide stat StatReporter. report takes a filled StatParams, reportWithLogin fills
 * platform and open ID from the login record, and reportWithCategory is the form the icon classes
 * here call. The caller's map is changed in place, and a null map is replaced with a new one.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.stat.StatConstants;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {
	/**
	 * A holder with setters only; report reads its private fields directly, so any field left
	 * unset is passed on as null or 0.
	 */
	public static class StatParams {
		private int code;
		private String eventId;
		private String eventName;
		private Map params;
		private StatConstants.StatWindowType policy;
		private StatConstants.StatLevel category;
		private String tag;
		private String label;
		private String extra;

		public void setCode(int code) {
			this.code = code;
		}

		public void setCategory(StatConstants.StatLevel category) {
			this.category = category;
		}

		public void setPolicy(StatConstants.StatWindowType policy) {
			this.policy = policy;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		public void setParams(Map params) {
			this.params = params;
		}

		public void setEventName(String eventName) {
			this.eventName = eventName;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}
	}

	public static void report(StatParams params) {
		if (params.params == null) {
			params.params = new HashMap();
		}

		params.params.put("icon_version", IconApi.getInstance().getIconVersion());

		// Time is sent in seconds: 12,345 ms becomes 12.
		com.tencent.ysdk.module.stat.StatReporter.reportEvent(params.eventId, params.code, params.eventName, params.params,
				System.currentTimeMillis() / 1000L, true, params.policy, params.tag, params.label, params.category,
				params.extra);
	}

	public static void reportWithVersion(String eid, int code, String ename, int platForm, String openId, Map param) {
		if (param == null) {
			param = new HashMap();
		}
		param.put("icon_version", IconApi.getInstance().getIconVersion());
		// Unlike report and reportWithCategory, this passes the time in milliseconds.
		com.tencent.ysdk.module.stat.StatReporter.reportEvent(eid, code, ename, platForm, openId, param,
				System.currentTimeMillis(), true);
	}

	public static void reportWithLogin(String eid, int code, String ename, Map param) {
		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		// Platform and open ID come from the current login record at call time.
		reportWithVersion(eid, code, ename, ret.platform, ret.open_id, param);
	}

	public static void reportWithCategory(String eid, int code, String ename, Map param, StatConstants.StatLevel category,
			String tag) {
		if (param == null) {
			param = new HashMap();
		}
		param.put("icon_version", IconApi.getInstance().getIconVersion());
		com.tencent.ysdk.module.stat.StatReporter.reportEvent(eid, code, ename, param, System.currentTimeMillis() / 1000L, true,
				category, tag);
	}
}
