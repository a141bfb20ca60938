/*
 * Downloads the image at url, decodes it into a Bitmap and puts it on the manager's icon view. As
 * a Runnable, it runs on whichever thread the caller hands it to.
 */
package com.tencent.ysdk.module.icon.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.libware.log.Logger;

import java.io.InputStream;
import java.net.URL;

class BitmapLoader implements Runnable {

	final IconManager manager;

	final String url;

	BitmapLoader(IconManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			URL imgUrl = new URL(this.url);
			Bitmap bitmap;
			// The stream is closed whether the decode succeeds or not.
			try (InputStream stream = imgUrl.openStream()) {
				bitmap = BitmapFactory.decodeStream(stream);
			}
			// A failed decode yields null and a missing icon view is skipped, so either case
			// leaves the icon as it was. URL and network errors fall to the catch and are only
			// logged.
			if ((bitmap != null) && (this.manager.mIconView != null))
				this.manager.mIconView.setIcon(bitmap);
		} catch (Exception e) {
			Logger.error("YSDK MyWindowManager", e);
		}
	}
}
