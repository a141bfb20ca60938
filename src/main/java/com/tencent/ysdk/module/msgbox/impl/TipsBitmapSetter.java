/*
 * Sets, on the icon view's thread, a bitmap that TipsBitmapLoader downloaded.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

class TipsBitmapSetter implements Runnable {
	final TipsBitmapLoader loader;
	final Bitmap bitmap;

	TipsBitmapSetter(TipsBitmapLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		loader.tipsView.iconView.setImageBitmap(bitmap);
	}
}
