/*
 * When the H5 page closes, this removes it, hides the float window and puts the icon back.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.web.browser.H5View;

class H5CloseListener implements H5View.H5ViewListener {
	final IconManager manager;

	H5CloseListener(IconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClose() {
		this.manager.removeH5();

		this.manager.hideFloatWindow();

		this.manager.showIconWindow(null);
	}
}
