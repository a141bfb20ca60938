/*
 * Handles the close button on the float window. With an H5 page open, it closes the page,
 * refreshes the float menu and reports how long the float window was shown. Otherwise it hides the
 * float window and brings the icon back.
 */
package com.tencent.ysdk.module.icon.impl;

import android.view.View;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatConstants;

import java.util.HashMap;
import java.util.Map;

class CloseButtonListener implements View.OnClickListener {
	final IconManager manager;

	CloseButtonListener(IconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View view) {
		Logger.info("YSDK MyWindowManager", "empty close button click");
		if (this.manager.mH5SampleView != null) {
			this.manager.mH5SampleView.close();
			this.manager.mFloatMenuView.refresh();
			Map duration = new HashMap();
			// The duration is counted once: shown at 1000 ms and closed at 4500 ms reports "3500".
			// Resetting to -1 stops a repeat until a new start time is set. The event is still
			// sent, with no duration, when no start time exists.
			if (IconManager.mFloatShowTime > 0L) {
				duration.put("showDuration", String.valueOf(System.currentTimeMillis() - IconManager.mFloatShowTime));

				IconManager.mFloatShowTime = -1L;
			}

			StatReporter.reportWithCategory("YSDK_Icon_FLOAT_WINDOW_DURATION", 0, "floatWindowDuration", duration,
					StatConstants.StatLevel.Click, "floatWindow");
		} else {
			this.manager.hideFloatWindow();
			this.manager.showIconWindow(null);
		}
	}
}
