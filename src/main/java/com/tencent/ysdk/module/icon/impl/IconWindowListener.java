/*
 * Turns touch events on the floating icon into window actions on IconManager. A press saves the
 * icon's window position in mDownLocation, and drag moves both the icon and the menu background. A
 * release on the background area hides the icon and opens the close prompt; a release elsewhere
 * snaps the icon to an edge. A click spins the icon, and IconAnimationListener then swaps it for
 * the float window.
 */
package com.tencent.ysdk.module.icon.impl;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.floatmenu.MenuData;
import com.tencent.ysdk.module.icon.impl.bubble2.TouchStrategy;
import com.tencent.ysdk.module.stat.StatConstants;

class IconWindowListener implements TouchStrategy.TouchListener {
	final IconManager manager;

	IconWindowListener(IconManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPress() {
		if (this.manager.mIconView != null) {
			WindowManager.LayoutParams params = this.manager.getIconViewLayoutParams();
			// mDownLocation is the restore point TouchStrategyCallback.onStillUse returns to when
			// the user keeps the icon after the close prompt.
			this.manager.mDownLocation.x = params.x;
			this.manager.mDownLocation.y = params.y;
		}
	}

	@Override
	public void onMoved(int x, int y) {
		this.manager.updateIconViewLocation(x, y);
		this.manager.updateFloatMenuBg(x, y);
	}

	@Override
	public void onRelease(int x, int y, int edge) {
		// With no icon view the release is dropped whole: no move is reported and the background
		// is left as it is.
		if (this.manager.mIconView == null) {
			return;
		}
		this.manager.mIconView.onTouchFinished();
		// dropped onto the close area: hide the icon and ask the user
		if (this.manager.mBackGround.containsPoint(x, y)) {
			this.manager.hideIconWindow();
			this.manager.mIconCloseView.show();
		} else {
			this.manager.moveToEdge(edge);
		}
		this.manager.reportIconMoveEvent();
		// The background close area is hidden whichever branch ran.
		this.manager.changeVisibility(this.manager.mBackGround, false);
	}

	@Override
	public void onClick(final View clickIcon) {
		Logger.info("YSDK MyWindowManager", "onClick");
		// A click while the spin is running is ignored, so repeated taps within the 300 ms
		// animation don't start a second swap.
		if ((clickIcon.getAnimation() != null) && (clickIcon.getAnimation().hasStarted())) {
			return;
		}
		this.manager.hideIconViewAnimator.clearAnimator(this.manager.mIconView.getContentView());
		this.manager.handleIconViewSizeByMode();

		MenuData.getInstance().setLoaded(false);
		// The icon spins one full turn from 359 to 0 degrees about its own center (pivot
		// 0.5) for 300 ms. IconAnimationListener then swaps in the float window.
		RotateAnimation rotateAnimation = new RotateAnimation(359.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setDuration(300L);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new IconAnimationListener(this));
		clickIcon.setAnimation(rotateAnimation);
		clickIcon.startAnimation(rotateAnimation);

		if (this.manager.mIconView != null)
			StatReporter.reportWithCategory("YSDK_Icon_CLICK_ICON", 0, "onClick", null,
					StatConstants.StatLevel.Click, "icon");
	}

	@Override
	public void onCancel() {
		// Cancel ends the touch like a release but neither moves the icon nor reports a move.
		this.manager.mIconView.onTouchFinished();
		this.manager.changeVisibility(this.manager.mBackGround, false);
	}

}
