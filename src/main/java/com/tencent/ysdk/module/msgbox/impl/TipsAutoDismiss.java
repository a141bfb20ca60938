/*
 * Timer task that closes a tip and records an automatic close only if the tip was still showing.
 */
package com.tencent.ysdk.module.msgbox.impl;

class TipsAutoDismiss implements Runnable{
	final TipsView tipsView;

	TipsAutoDismiss(TipsView tipsView) {
		this.tipsView = tipsView;
	}

	@Override
	public void run() {
		if(tipsView.dismiss()){
			tipsView.reportWebClick(4);
			tipsView.reportClickType(1);
		}
	}
}
