/*
 * Shows, on the banner view's thread, a bitmap that PopBitmapLoader downloaded in the background.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

class PopBitmapSetter implements Runnable {
	final PopBitmapLoader loader;
	final Bitmap bitmap;

	PopBitmapSetter(PopBitmapLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		loader.popWindow.bannerView.setImageBitmap(bitmap);
	}
}
