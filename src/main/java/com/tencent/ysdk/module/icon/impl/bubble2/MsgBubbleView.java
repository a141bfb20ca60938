/*
 * Holds the wrapped icon and a one-line TextView, and draws the pill background itself in onDraw.
 * showMessage hands the text to the IconController, whose callbacks (onShown, onMoveStart,
 * onMoveEnd, onDismiss, onHide, onWidthChanged) move the state field and size the text. A
 * BubbleHandler message posted two seconds after onDismiss calls dismissBubble, which asks the
 * controller to hide the tip. Touches reaching this view cancel that message. setBubbleController
 * must be called first or showMessage changes no state.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.apk.ApkChannelUtil;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an IIconView and draws a rounded bubble behind a one-line message. Most IIconView calls go
 * to the wrapped icon, and IconController callbacks set state.
 */
public class MsgBubbleView extends FrameLayout implements IconController.IconCallback, IIconView {

    private IIconView iconView;

    private IconController bubbleController;

    private RectF bubbleRect = new RectF();
    private MsgItem msgItem;
    private int maxWidth;
    private final TextView textView;

    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * 0 after onHide, 1 after showMessage or onDismiss, 2 during a move, 3 after onShown or
     * onMoveEnd; any non-zero value makes a consumed up call resetIconSize.
     */
    private int state = 0;

    /**
     * onDraw uses this as the width while state is 2. onWidthChanged overwrites it with its
     * argument.
     */
    private int cachedWidth;

    /**
     * Gap in pixels (5dp) between the view bounds and the drawn bubble on every side.
     */
    private int inset;
    private Handler handler = new BubbleHandler(this, Looper.getMainLooper());

    public MsgBubbleView(Context context, IIconView iconView) {
        super(context);

        // ViewGroups skip onDraw by default; without this the bubble background is never drawn.
        this.setWillNotDraw(false);

        this.iconView = iconView;
        addView(this.iconView.getContentView());
        // Read after addView, so the FrameLayout has already given the icon its layout params;
        // both sizes become wrap-content.
        ViewGroup.LayoutParams iconParams = this.iconView.getContentView().getLayoutParams();
        iconParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        textView = new TextView(context);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(BubbleColors.TEXT_COLOR);
        textView.setTextSize(14);
        addView(textView);

        // The text starts 42dp from the left, beside the icon that FrameLayout places at the
        // top-left, and 15dp down.
        int leftMargin = DimensionUtils.dip2px(context, 42);
        int topMargin = DimensionUtils.dip2px(context, 15);
        int rightMargin = DimensionUtils.dip2px(context, 8);

        inset = DimensionUtils.dip2px(context, 5);

        // Returned by both getViewWidth and getViewHeight.
        maxWidth = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 44);

        ViewGroup.LayoutParams textParams = textView.getLayoutParams();
        // addView gives the TextView FrameLayout params, which extend MarginLayoutParams, so the
        // margins are applied.
        if (textParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) textParams).leftMargin = leftMargin;
            ((MarginLayoutParams) textParams).topMargin = topMargin;
            ((MarginLayoutParams) textParams).rightMargin = rightMargin;
        }

        textView.setLayoutParams(textParams);

        fillPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(BubbleColors.SHADOW_COLOR);

        fillPaint.setColor(BubbleColors.FILL_COLOR);

        // The SOLID blur adds a 3dp soft halo around the thin outline; the last setColor leaves
        // the stroke in the fill colour.
        int blur = DimensionUtils.dip2px(context, 3);
        BlurMaskFilter mFilter = new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID);
        strokePaint.setMaskFilter(mFilter);
        strokePaint.setStrokeWidth(0.5f);
        strokePaint.setColor(BubbleColors.FILL_COLOR);
    }

    private void reportBubbleClick() {
        // Without a message there is no type to report, so no event is sent.
        if (msgItem == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_name", ApkChannelUtil.getAppName(YsdkCore.getInstance().getContext()));
        map.put("media_type", YsdkCore.getInstance().getPackageName());
        map.put("media_version", ApkChannelUtil.getVersionName(YsdkCore.getInstance().getContext()));
        map.put("media_channel", YsdkCore.getInstance().getAppChannel());
        map.put("log_version", YsdkCore.getInstance().getVersion());
        map.put("bubbleType", Integer.toString(msgItem.getMessageType()));

        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent("YSDK_Bubble_Click_For_Close", 0, "bubble show", ret.platform, ret.open_id, map, System.currentTimeMillis(), true);

    }

    @Override
    public int getEdge() {
        return iconView.getEdge();
    }

    @Override
    public void onWidthChanged(int width) {
        // The stored width is used by onDraw only while state is 2; in other states onDraw
        // replaces it with the layout width.
        cachedWidth = width;
        invalidate();
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        iconView.setIcon(bitmap);
    }

    @Override
    public void setEdgeAnimator(EdgeAnimator edgeAnimator) {
        iconView.setEdgeAnimator(edgeAnimator);

    }

    public void setBubbleController(@NonNull IconController iconController) {
        this.bubbleController = iconController;
        // Registers this view as the controller's callback, which drives every state change below.
        this.bubbleController.setCallback(this);
    }

    public void showMessage(MsgItem msgItem) {
        this.msgItem = msgItem;
        if (bubbleController != null) {
            // State changes only with a controller; msgItem is stored either way for the click
            // report.
            state = 1;
            bubbleController.showTip(this, msgItem.getMsgAction().getText());
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setRedDotShown(boolean enabled) {
        iconView.setRedDotShown(enabled);
    }

    @Override
    public void queueHideIcon(boolean delayed, IIconView target) {
        iconView.queueHideIcon(delayed, target);
    }

    @Override
    public void onShown() {
        state = 3;
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Width 0 collapses the text so it takes no room; onDismiss restores wrap-content.
        layoutParams.width = 0;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public void setEdge(int edge) {
        iconView.setEdge(edge);
    }

    @Override
    public int getViewWidth() {
        return maxWidth;
    }

    @Override
    public void onMoveStart() {
        state = 2;
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = 0;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public int getViewHeight() {
        return maxWidth;
    }

    @Override
    public void onMoveEnd() {
        state = 3;
    }

    @Override
    public void stopSpin() {
        iconView.stopSpin();
    }

    @Override
    public void onDismiss() {
        state = 1;
        // A dismiss that is already pending is not rescheduled, so repeated onDismiss calls keep
        // the first two-second deadline.
        if (handler.hasMessages(BubbleHandler.MSG_DISMISS_BUBBLE)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(layoutParams);
        handler.sendEmptyMessageDelayed(BubbleHandler.MSG_DISMISS_BUBBLE, 2000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (bubbleController != null) {
            // While the tip is showing, every event is refused with false, so the gesture is not
            // handled here.
            if (bubbleController.isShowing()) {
                return false;
            }
        }

        boolean dispatched = super.dispatchTouchEvent(ev);
        // Any event that gets past the check cancels a pending auto-dismiss.
        handler.removeMessages(BubbleHandler.MSG_DISMISS_BUBBLE);
        if (dispatched) {
            // An up that a child consumed while the state is non-zero asks the controller to
            // restore the icon size.
            if (state != 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                bubbleController.resetIconSize(this);
            }
        } else {
            // No child consumed the event, so the touch landed on the bubble area; on up the
            // bubble is hidden and the click is reported.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                dismissBubble();
                //点击悬浮消息中任何位置时进行上报
                reportBubbleClick();
            }
        }

        // Returning true even when no child consumed the down keeps the rest of the gesture coming
        // to this view.
        return true;

    }

    @Override
    public void stopLayoutAnimation() {
        iconView.stopLayoutAnimation();
    }

    @Override
    public void onTouchFinished() {
        iconView.onTouchFinished();
    }

    @Override
    public void resetView() {
        iconView.resetView();
    }

    @Override
    public void onHide() {
        state = 0;
        textView.setText("");
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public View getAnchorView() {
        return iconView.getAnchorView();
    }

    @Override
    public void queueFade() {
        iconView.queueFade();
    }

    @Override
    public TouchStrategy getTouchStrategy() {
        return iconView.getTouchStrategy();
    }

    @Override
    public int getState() {
        return state;
    }

    public void dismissBubble() {
        if (bubbleController != null) {
            bubbleController.hideTip(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes come from the layout params, so they must hold pixel values; the negative
        // wrap-content or match-parent constants would be used as-is.
        int height = this.getLayoutParams().height;
        int width = state != 2 ? getLayoutParams().width : cachedWidth;
        this.cachedWidth = width;

        bubbleRect.left = inset;
        bubbleRect.top = inset;
        bubbleRect.right = width - inset;
        bubbleRect.bottom = height - inset;

        // Example: height 132 and inset 15 give a rect from 15 to 117 with radius 66.
        float radius = (float) Math.ceil(height / 2f);
        canvas.drawRoundRect(bubbleRect, radius, radius, fillPaint);
        canvas.drawRoundRect(bubbleRect, radius, radius, strokePaint);

    }
}
