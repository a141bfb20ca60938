/*
 * Handles the answer from the close prompt shown after the icon is dropped on the close area.
 * Closing hides the icon window; keeping it restores the icon to the position saved when the touch
 * began.
 */
package com.tencent.ysdk.module.icon.impl;

import android.view.View;

import com.tencent.ysdk.module.icon.impl.bubble2.ClosePopupView;

class TouchStrategyCallback implements ClosePopupView.PopupCallback {

	final IconManager manager;

	TouchStrategyCallback(IconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClose() {
		this.manager.hideIconWindow();
	}

	@Override
	public void onStillUse() {
		this.manager.mIconView.resetView();
		this.manager.mIconView.onTouchFinished();
		this.manager.mIconView.getContentView().setVisibility(View.VISIBLE);
		// The saved position is first clamped clear of the notch without snapping to an edge, then
		// applied to the icon window.
		this.manager.mIconViewTouchStrategy.clampToNotchNoSnap(this.manager.mIconView.getContentView(), this.manager.mDownLocation);
		this.manager.updateIconViewLocation(this.manager.mDownLocation.x, this.manager.mDownLocation.y, true, false);
	}

}
