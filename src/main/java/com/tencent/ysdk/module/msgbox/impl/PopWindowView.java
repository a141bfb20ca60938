/*
 * Full pop-up message view that is added to the activity's WindowManager and removed from it.
 * fillData copies a message item's texts, button URL, ids and listener into the view and starts a
 * PopBitmapLoader thread for the banner. Clicks and the back key then report through WebReporter
 * and MsgBoxStat and, except for clicks on the panel itself, remove the view. Every report uses
 * the ids stored by fillData, so reports made before it runs carry null ids.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.web.WebReporter;
import com.tencent.ysdk.framework.web.opener.UrlOpener;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.icon.IconListener;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class PopWindowView extends RelativeLayout implements
		View.OnClickListener {

	private ImageView close_btn;
	private TextView titleView;
	private TextView msgView;
	private Button pushButton;
	private RelativeLayout pop_window_view;
	/**
	 * Target of the push button. It stays null when the item has no button URL, and then the
	 * button only closes the window.
	 */
	private String url;
	ImageView bannerView;
	String bg_pic_url;
	private IconListener iconListener;
	private String businessId;
	private String messageId;

	public PopWindowView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);

		initViews();
		bindListeners();
	}

	private void initViews() {
		close_btn = (ImageView) findViewById(ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_xx"));
		titleView = (TextView) findViewById(ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_title"));
		msgView = (TextView) findViewById(ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_content"));
		pushButton = (Button) findViewById(ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_button"));
		pop_window_view = (RelativeLayout) findViewById(ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_layout"));
		bannerView = (ImageView) findViewById(ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_banner"));
	}

	private void bindListeners() {
		close_btn.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		pop_window_view.setOnClickListener(this);
		this.setOnClickListener(this);
		// Focus is requested so that key events such as back can reach dispatchKeyEvent.
		this.requestFocus();
	}

	/**
	 * The report URL is built from the banner image URL and the ids. Web click codes are 1 close
	 * button, 2 outer area, 3 back key, 4 push button.
	 */
	private void reportWebClick(int clickType) {
		String url = WebReporter.buildReportUrl(bg_pic_url, messageId, businessId);// 获取上报网址
		WebReporter.reportClick(url, clickType, "2");// 消息面板弹窗点击上报
	}

	/**
	 * Removal happens only while attached, so a second call does nothing instead of calling
	 * removeView on a detached view.
	 */
	private void dismiss() {
		if (this.getParent() != null) {
			WindowManager wm = (WindowManager) YsdkCore.getInstance()
					.getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(this);
		}
	}

	/**
	 * Statistics use their own codes: 1 close, 2 push button, 3 outer area, 4 back key. A null
	 * messageId is sent as the text "null".
	 */
	public void reportClickType(int clickType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("click_type", String.valueOf(clickType));
		params.put("pushId", String.valueOf(messageId));
		MsgBoxStat.reportWithUser("YSDK_MsgBox_POP_CLICK",
				0, "pop click", params);
	}

	public void fillData(MsgItem item) {

		if (!StringUtils.isEmpty(item.getTitle())) {
			titleView.setText(item.getTitle());
		}

		if (!StringUtils.isEmpty(item.getText())) {
			msgView.setText(item.getText());
		}

		if (!StringUtils.isEmpty(item.getPushButtonText())) {
			pushButton.setText(item.getPushButtonText());
		}

		if (!StringUtils.isEmpty(item.getPushButtonUrl())) { // 使用直接带过来的url
			url = item.getPushButtonUrl();
		}

		if (!StringUtils.isEmpty(item.getBgPicUrl())) {
			// Clears an earlier banner so the old image does not show while the new one loads.
			// bg_pic_url is assigned before the thread starts because the loader reads it from
			// this view.
			bannerView.setImageBitmap(null);
			bg_pic_url = item.getBgPicUrl();
			new Thread(new PopBitmapLoader(this, item)).start();// 开启线程读取网络资源
		}

		this.messageId = item.getMessageId();
		this.businessId = item.getBussinessId();
		this.iconListener = item.getBubbleCommand();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reportClickType(4);
			reportWebClick(3);// 返回键关闭
			dismiss();
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		int clickType;
		if (v.getId() == ResourceUtil
				.getViewId("com_tencent_ysdk_icon_forcepop_xx")) {
			clickType = 1;
			reportWebClick(1);// 上报关闭点击
			dismiss();
			// Only the close button notifies the listener. The other ways of closing leave it
			// uncalled.
			if (iconListener != null) { // 下一个事件
				iconListener.onEvent();
			}
		} else if (v == pushButton) {// 监听小按钮的点击
			reportWebClick(4);// 按钮点击
			if (!StringUtils.isEmpty(url)) {
				UrlOpener.open(YsdkCore.getInstance().getContext(), url, null,
						4, null, null);
			}

			// Removes the window directly rather than through dismiss, with the same attached
			// check.
			if (this.getParent() != null) { // 移出弹窗
				WindowManager wm = (WindowManager) YsdkCore.getInstance()
						.getActivity().getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(this);
			}
			clickType = 2;
		} else if (v == pop_window_view) {// 监听整个背景的点击
			// Clicks on the panel body are ignored: nothing is reported and the window stays open.
			return;
		} else { // 点击图片，就是点击最外层的区域
			// Any other sender, such as this outer view, reports web code 2, closes the window and
			// records stat code 3.
			reportWebClick(2);// 上报图片点击
			dismiss();
			clickType = 3;
		}
		reportClickType(clickType);
	}
}
