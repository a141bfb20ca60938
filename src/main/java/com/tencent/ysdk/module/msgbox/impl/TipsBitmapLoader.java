/*
 * Background task that downloads a tip's icon image, reports the load time with type "4", and
 * posts a TipsBitmapSetter to the icon view so the image is set on its thread.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.ysdk.framework.web.WebReporter;

import java.io.InputStream;
import java.net.URL;

class TipsBitmapLoader implements Runnable {

	final TipsView tipsView;
	final MsgItem item;

	TipsBitmapLoader(TipsView tipsView, MsgItem item) {
		this.tipsView = tipsView;
		this.item = item;
	}

	@Override
	public void run() {
		try {
			// bg_pic_url is read from the view at run time. A null bitmap or any exception leaves
			// the icon unchanged.
			URL picUrl = new URL(tipsView.bg_pic_url);
			Bitmap bitmap;
			long beginTime = SystemClock.elapsedRealtime();
			try (InputStream stream = picUrl.openStream()) {
				bitmap = BitmapFactory.decodeStream(stream);
			}

			// 图片读取成功
			if (bitmap != null) {
				long elapseTime = SystemClock.elapsedRealtime() - beginTime;
				String url = WebReporter.buildReportUrl(tipsView.bg_pic_url, item.getMessageId(), item.getBussinessId());// 获取上报网址
				WebReporter.reportLoadTime(elapseTime, url, "4");// 上报消息面板气泡图片
				tipsView.iconView.post(new TipsBitmapSetter( TipsBitmapLoader.this, bitmap));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} // try
	}
}
