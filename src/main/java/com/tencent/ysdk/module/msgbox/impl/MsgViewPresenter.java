/*
 * Receives items and delays each by its showAfterSec on the looper-0 handler, then lets
 * MsgDispatchTask pick a view. Pop and tips views are added directly to the activity's
 * WindowManager as panel windows. H5 items open through UrlOpener, with a callback that runs the
 * bubble command when the page closes. Each view gets a clone of currentItem with its own
 * BubbleShowCommand, and each show reports the opened url first.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.web.WebReporter;
import com.tencent.ysdk.framework.web.opener.UrlOpener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.module.icon.impl.bubble.BubbleShowCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a MsgItem into a toast, pop window, tips bar or H5 page. The show methods read currentItem
 * when they run; MsgDispatchTask or its floating command sets it just before.
 */
public class MsgViewPresenter implements MsgBoxContract.MsgItemSink {

    /**
     * Shared by every show method. A later dispatch can overwrite it before an earlier queued
     * command runs, which is why the commands set it again.
     */
    MsgItem currentItem;
    private MsgBoxContract.ReadyListener readyListener;
    private WindowManager windowManager;

    final void showToast() {
        try {
            Context context = YsdkCore.getInstance().getContext();
            // Any exception here is dropped without logging.
            Toast.makeText(context, currentItem.getText(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    private void reportWebOpen(String url, String openType) {

        // Reports with the item's duration and a url built from the given url plus the message id
        // and business id; openType is "2" for pop, "3" for H5 and "4" for tips.
        WebReporter.report(currentItem.getDuration(), WebReporter.buildReportUrl(url, currentItem.getMessageId(),
                currentItem.getBussinessId()), openType, false);
    }

    final void showPopView() {
        try {
            reportWebOpen(currentItem.getBgPicUrl(), "2");

            // The view gets the clone, not currentItem, so its bubble command is tied to a copy
            // that reassigning currentItem does not affect.
            MsgItem clone = currentItem.cloneSelf();
            clone.setBubbleCommand(new BubbleShowCommand(clone));
            PopWindowView view = new PopWindowView(YsdkCore.getInstance().getActivity());
            addView(view);
            view.fillData(clone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showH5View() {
        final Map param = new HashMap();
        param.put("pushId", currentItem.getMessageId());
        param.put("businessId", currentItem.getBussinessId());
        reportWebOpen(currentItem.getH5Url(), "3");
        MsgItem clone = currentItem.cloneSelf();
        final BubbleShowCommand command = new BubbleShowCommand(clone);
        clone.setBubbleCommand(command);

        // The H5 url carries the same message and business ids as the report; WebCloseCallback
        // runs the bubble command when the page closes.
        UrlOpener.open(YsdkCore.getInstance().getContext(), WebReporter.buildReportUrl(clone.getH5Url(), clone.getMessageId(), clone.getBussinessId()),
                null, 8, param, new WebCloseCallback(this, command));
    }

    final void showTipsView() {
        try {
            reportWebOpen(currentItem.getBgPicUrl(), "4");
            // show layout

            TipsView tipsView = new TipsView(YsdkCore.getInstance().getActivity());

            MsgItem clone = currentItem.cloneSelf();
            clone.setBubbleCommand(new BubbleShowCommand(clone));
            // Arguments go height first, then width: wrap-content height and full screen width,
            // pinned top-centre without taking focus.
            addTopView(tipsView, LayoutParams.WRAP_CONTENT, DimensionUtils.getScreenWidth(tipsView.getContext()));
            tipsView.fillData(clone);
        } catch (Exception e) {
            Logger.error(MsgBoxModule.TAG, e);
        }
    }

    public MsgViewPresenter() {

    }

    private WindowManager getWindowManager() {
        // Looked up from the current activity on every call, so each view goes to whichever
        // activity is current at that moment.
        windowManager = (WindowManager) YsdkCore.getInstance().getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    public void addView(View view) {
        windowManager = getWindowManager();
        // A view that already has a parent is not added again.
        if (view.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(view, params);
        }
    }

    public void addTopView(View view, int height, int width) {
        windowManager = getWindowManager();
        if (view.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = height;
            params.width = width;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(view, params);
        }
    }

    @Override
    public void deliver(MsgItem msg) {

        if (msg == null) {
            Logger.debug(MsgBoxModule.TAG, "Msg is null please check it");
            return;
        }
        // A new Handler on the looper with index 0 for each call; every item waits in that
        // looper's queue.
        Handler handler = new Handler(YsdkCore.getInstance().getLooper(0));

        // Converts seconds to milliseconds: showAfterSec 5 posts after 5000 ms, and a negative
        // value is clamped to 0 and posts at once.
        long ms = msg.getShowAfterSec() * 1000;
        ms = ms < 0 ? 0 : ms;

        handler.postDelayed(new MsgDispatchTask(this, msg), ms);
    }

    @Override
    public void onComplete(MsgBoxContract.ReadyListener readyListener) {
        // Keeps the relay and calls its apply right away.
        this.readyListener = readyListener;
        this.readyListener.apply();
    }

}
