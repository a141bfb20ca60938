/*
 * Tracks red-point state per logged-in user and icon, stored through SpUtils under the key open_id
 * + iconID. A red point is due when the given numeric timestamp is greater than the stored one,
 * which defaults to "0". updateRedPointState stores the newer timestamp and then notifies both the
 * immersive and the regular icon notifiers.
 */
package com.tencent.ysdk.module.icon.impl;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.module.icon.IconStateNotifier;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconStateNotifier;
import com.tencent.ysdk.module.user.UserApi;

public class RedPointMgr {
	public static String tag = "ICON_RedPointMgr";

	public static void updateRedPointState(String iconID, String ts) {
		Log.d(tag, "state Update iconID:" + iconID + " ts:" + ts);
		String open_id = UserApi.getInstance().getLoginRecord().open_id;
		if ((TextUtils.isEmpty(open_id)) || (TextUtils.isEmpty(iconID)) || (TextUtils.isEmpty(ts))) {
			Log.e(tag, "param is Empty !");
			return;
		}

		// timestamps are stored per user and icon
		String key = open_id + iconID;
		// With 100 stored, ts 150 is newer, so 150 is stored and a later check with 150 returns
		// false. The stored value therefore never moves backwards.
		boolean needShowRedPoint = needShowRedPoint(iconID, ts);

		if (needShowRedPoint) {
			SpUtils.put(key, ts);
		}

		// Both notifiers are called with false even when nothing was stored.
		ImmersiveIconStateNotifier.notifyStateChange(iconID, false);
		IconStateNotifier.notifyStateChange(iconID, false);
	}

	public static boolean needShowRedPoint(String iconID, String ts) {
		Log.d(tag, "Check need Show RedPoint:");
		String open_id = UserApi.getInstance().getLoginRecord().open_id;
		if ((TextUtils.isEmpty(open_id)) || (TextUtils.isEmpty(iconID)) || (TextUtils.isEmpty(ts))) {
			Log.e(tag, "param is Empty !");
			return false;
		}

		String key = open_id + iconID;
		String oldTS = (String) SpUtils.get(key, "0");
		// Long.parseLong throws NumberFormatException for a non-numeric ts or stored value, and
		// nothing here catches it.
		long newTSTD = Long.parseLong(ts);
		long oldTSTD = Long.parseLong(oldTS);

		// Equal timestamps don't count as new.
		boolean needShowRedPoint = newTSTD > oldTSTD;
		Log.d(tag, "iconID:" + iconID + " ts:" + ts + " needShow" + needShowRedPoint);
		return needShowRedPoint;
	}
}
