/*
 * Background task that downloads the pop-up window's banner image, reports how long the download
 * and decode took, and hands the bitmap to PopBitmapSetter.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.ysdk.framework.web.WebReporter;

import java.io.InputStream;
import java.net.URL;

class PopBitmapLoader implements Runnable {

	final PopWindowView popWindow;
	final MsgItem item;

	PopBitmapLoader(PopWindowView popWindow, MsgItem item) {
		this.popWindow = popWindow;
		this.item = item;
	}

	@Override
	public void run() {
		try {
			// The URL is read from the view when the task runs, so it must be set before the
			// thread starts.
			URL picUrl = new URL(popWindow.bg_pic_url);
			Bitmap bitmap;
			long beginTime = SystemClock.elapsedRealtime();
			try (InputStream stream = picUrl.openStream()) {
				bitmap = BitmapFactory.decodeStream(stream);
			}

			// 图片读取成功
			if (bitmap != null) {
				long elapseTime = SystemClock.elapsedRealtime() - beginTime;
				String url = WebReporter.buildReportUrl(popWindow.bg_pic_url, item.getMessageId(), item.getBussinessId());// 获取上报网址
				WebReporter.reportLoadTime(elapseTime, url, "2");// 消息面板弹窗图片上报
				// post moves the assignment onto the banner view's UI thread. A null bitmap or any
				// exception leaves the banner empty.
				popWindow.bannerView.post(new PopBitmapSetter(PopBitmapLoader.this, bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // try
	}// run()
}
