/*
 * A floating-window command queued by IconModule; when it executes, it shows the icon window with
 * the stored icon info.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowCommand;

class ShowIconTask extends FloatingWindowCommand {

	final IconModule module;
	final String iconInfo;

	ShowIconTask(IconModule module, int type, String iconInfo) {
		super(type);
		this.module = module;
		this.iconInfo = iconInfo;
	}

	@Override
	protected void onExecute() {
		IconManager.getInstance().showIconWindow(this.iconInfo);
	}
}
