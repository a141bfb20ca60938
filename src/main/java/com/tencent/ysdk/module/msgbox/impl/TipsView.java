/*
 * Small tip bubble shown through the activity's WindowManager. fillData fills its texts, stores
 * the button URL, ids and listener, and starts a TipsBitmapLoader thread for the icon. When a
 * display delay is set, it also schedules TipsAutoDismiss on this view. Whether the tip closes by
 * timer or by the push button, closing goes through dismiss, which notifies the listener, and each
 * path reports through WebReporter and MsgBoxStat.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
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

public class TipsView extends RelativeLayout implements View.OnClickListener{

	ImageView iconView;
	private TextView titleView;
	private TextView msgView;
	private Button pushButton;
	private String url;
	private IconListener iconListener;
	String bg_pic_url;
	private String messageId;
	private String businessId;

	public TipsView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId("com_tencent_ysdk_msgbox_tips_view"), this);
		
		initViews();
		bindListeners();
	}

	private void initViews() { 
		iconView = (ImageView) findViewById(ResourceUtil
				.getViewId("ysdk_msg_box_tips_icon"));
		titleView = (TextView) findViewById(ResourceUtil
				.getViewId("ysdk_msg_box_tips_title"));
		msgView = (TextView) findViewById(ResourceUtil
				.getViewId("ysdk_msg_box_tips_msg"));
		pushButton = (Button) findViewById(ResourceUtil
				.getViewId("ysdk_msg_box_tips_button"));
	}
	
	private void bindListeners() {
		pushButton.setOnClickListener(this);
	}

	/**
	 * Unlike the pop-up, the report URL is built from the push button URL, not the image URL.
	 */
	final void reportWebClick(int clickType) {
		String url = WebReporter.buildReportUrl(this.url, messageId, businessId);// 获取上报网址
		WebReporter.reportClick(url, clickType, "4");// 上报消息面板气泡点击
	}

	/**
	 * The true or false result lets TipsAutoDismiss report only when it actually removed the tip.
	 */
	final boolean dismiss() {
		if (this.getParent() != null) { // 移出弹窗
			WindowManager wm = (WindowManager) YsdkCore.getInstance()
					.getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(this);
			if (iconListener != null) {
				iconListener.onEvent(); // 通知下一个事件
			}
			return true;
		}
		return false;
	}

	public void reportClickType(int clickType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("click_type", String.valueOf(clickType));
		params.put("pushId", String.valueOf(messageId));
		MsgBoxStat.reportWithUser("YSDK_MsgBox_TIP_CLICK",0, "tips click", params);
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

		if (!StringUtils.isEmpty(item.getPushButtonUrl())) {
			this.url = item.getPushButtonUrl();
		}

		if (!StringUtils.isEmpty(item.getBgPicUrl())) {
			bg_pic_url = item.getBgPicUrl();
			new Thread(new TipsBitmapLoader(this, item)) // 开启线程读取网络资源
					.start();
		}
		
		// A delay of 0 or less leaves the tip up until the button is pressed. For example, a delay
		// of 5 schedules TipsAutoDismiss after 5000 ms.
		if(item.getShowDelaySec()>0){
			postDelayed(new TipsAutoDismiss(this),item.getShowDelaySec()*1000);
		}
		
		this.messageId = item.getMessageId();
		this.businessId = item.getBussinessId();
		this.iconListener = item.getBubbleCommand();
	}

	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View v) {
		// With no button URL the click does nothing at all, not even closing the tip.
		if (v == pushButton && !StringUtils.isEmpty(url)) {
			UrlOpener.open(YsdkCore.getInstance().getContext(), url, null, 8, null, null);

			this.dismiss();

			// These codes differ from the automatic close, which sends web code 4 and stat code 1.
			reportWebClick(1);
			reportClickType(2);
		}
	}
}
