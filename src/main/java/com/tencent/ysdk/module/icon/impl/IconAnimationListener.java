/*
 * Finishes an icon click: when the 300 ms spin set up in IconWindowListener ends, the icon window
 * is hidden and the float window is shown through the IconManager singleton.
 */
package com.tencent.ysdk.module.icon.impl;

import android.view.animation.Animation;

class IconAnimationListener implements Animation.AnimationListener {
	final IconWindowListener windowListener;

	IconAnimationListener(IconWindowListener listener) {
		this.windowListener = listener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		IconManager.getInstance().hideIconWindow();
		IconManager.getInstance().showFloatWindow();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
