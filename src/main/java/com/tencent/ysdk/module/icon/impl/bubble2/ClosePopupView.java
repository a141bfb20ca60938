/*
 * Asks the user to confirm closing the floating icon, using a popup view added straight to a
 * WindowManager as an application panel. The constructor inflates the layout, finds the two
 * buttons and the checkbox, and binds their listeners. show() reads two values stored under the
 * logged-in user's open_id, a no-more-tips flag and a close count, and adds the view only when it
 * is not attached. Each button notifies the optional PopupCallback, detaches the view, saves the
 * no-more-tips flag if the box is ticked, and reports a stat event whose parameters come from
 * buildParams. The close button also raises the stored count by one, and the keep button asks
 * IconManager to reset and redisplay the icon window.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * YSDK关闭图标弹窗
 */
public class ClosePopupView {
    /**
     * May be null; both click paths check it before calling.
     */
    private PopupCallback callback;
    private TextView stillCloseView;
    private TextView notCloseView;
    private CheckBox noMoreTipsBox;

    /**
     * Created lazily by getWindowManager from the constructor's context and used only by show() to
     * add the view; the two click paths each look up their own WindowManager to remove it.
     */
    private WindowManager windowManager;
    private View popupView;
    private Context context;

    public ClosePopupView(Context context, PopupCallback callback) {
        this.context = context;
        this.callback = callback;
        initViews();
    }

    /**
     * Builds the stat parameters from a close count, and at three or more it also makes the
     * checkbox visible as a side effect. Example: times 3 gives showNoTipsBox "true" and
     * chooseNoTips "false", while times 2 gives "false" and the literal string "null". Callers
     * then add closeResult to the returned map.
     */
    final Map buildParams(int times) {
        Map params = new HashMap();

        if (times >= 3) {
            noMoreTipsBox.setVisibility(View.VISIBLE);
            params.put("showNoTipsBox", "true");
            params.put("chooseNoTips", "false");
        } else {
            params.put("showNoTipsBox", "false");
            params.put("chooseNoTips", "null");
        }
        return params;
    }

    /**
     * Each lookup runs only while its field is null, so a repeated call reuses the existing views.
     * popupView must be inflated first because the other three views are found inside it.
     * Listeners are bound again on every call.
     */
    private void initViews() {
        if (null == popupView) {
            // view
            popupView = View.inflate(context, ResourceUtil.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        }

        if (null == stillCloseView) {
            stillCloseView = popupView.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_still_close"));
        }

        if (null == notCloseView) {
            notCloseView = popupView.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_not_close"));
        }

        if (null == noMoreTipsBox) {
            noMoreTipsBox = popupView.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_no_more_tips"));
        }

        bindListeners();
    }

    /**
     * Every handler catches and reports its own exceptions, so a failure in a click or toggle is
     * logged instead of reaching the view system.
     */
    private void bindListeners() {
        stillCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onCloseClicked();
                } catch (Exception e) {
                    StatReporter.reportException(null, e);
                    Logger.error("IconCloseView", e);
                }
            }
        });

        notCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onStillUseClicked();
                } catch (Exception e) {
                    StatReporter.reportException(null, e);
                    Logger.error("IconCloseView", e);
                }
            }
        });

        noMoreTipsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The current login record's open_id is the key for every stored preference
                    // this class reads or writes.
                    String unionId = UserApi.getInstance().getLoginRecord().open_id;

                    int times = IconPrefs.getCloseCount(unionId);
                    Map params = buildParams(times);
                    // The box's new state replaces the chooseNoTips value that buildParams put in
                    // the map.
                    params.put("chooseNoTips", String.valueOf(isChecked));
                } catch (Exception e) {
                    StatReporter.reportException(null, e);
                    Logger.error("IconCloseView", e);
                }
            }
        });
    }

    /**
     * Runs the callback first, then builds the stat parameters from the stored close count, which
     * this path reads but never changes.
     */
    final void onStillUseClicked() {
        if (null != callback) {
            callback.onStillUse();
        }

        String unionId = UserApi.getInstance().getLoginRecord().open_id;
        int times = IconPrefs.getCloseCount(unionId);
        Map params = buildParams(times);

        params.put("closeResult", "stillUse");

        // The view is removed only while it is attached, because WindowManager.removeView throws
        // for a view it does not hold.
        if (null != popupView.getParent()) {
            // remove window
            WindowManager wm = (WindowManager) YsdkCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(popupView);
        }

        // entry system
        IconManager.getInstance().resetAndShowIconWindow();

        // handle checkbox status
        if (null != noMoreTipsBox) {
            // Saving 1 makes show() return early for this user from then on.
            if (noMoreTipsBox.isChecked()) {
                IconPrefs.saveNoMoreTips(unionId, 1);
            }
        }

        // stat
        StatReporter.reportEvent(
                "YSDK_Icon_Close_Window_Close",
                0,
                "icon close window close",
                params,
                System.currentTimeMillis(),
                true
        );
    }

    /**
     * The stat parameters are built from the count before it is raised. Example: with a stored 2,
     * the event reports showNoTipsBox "false" and 3 is then saved.
     */
    final void onCloseClicked() {
        // callback
        if (null != callback) {
            callback.onClose();
        }

        String unionId = UserApi.getInstance().getLoginRecord().open_id;
        int times = IconPrefs.getCloseCount(unionId);

        Map params = buildParams(times);
        params.put("closeResult", "close");

        // remove popup view
        if (null != popupView.getParent()) {
            // Uses the WindowManager from the popup view's own context, not the one held in the
            // windowManager field.
            WindowManager wm = (WindowManager) popupView.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(popupView);
        }

        // close times + 1
        int newTimes = times + 1;
        IconPrefs.saveCloseCount(unionId, newTimes);

        // handle checkbox status
        if (null != noMoreTipsBox) {
            if (noMoreTipsBox.isChecked()) {
                // Saving 1 makes show() return early for this user from then on.
                IconPrefs.saveNoMoreTips(unionId, 1);
            }
        }

        // stat
        StatReporter.reportEvent(
                "YSDK_Icon_Close_Window_Close",
                0,
                "icon close window close",
                params,
                System.currentTimeMillis(),
                true
        );
    }

    /**
     * Looked up once from context and then reused.
     */
    private WindowManager getWindowManager() {
        if (null == windowManager) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * The whole body runs inside a try, so any failure is reported and logged instead of thrown.
     * The stored count rises only while it is 3 or less, and the checkbox stays hidden in that
     * case. Example: a stored 3 saves 4 and hides the box; on the next call 4 shows the box and
     * the count is left unchanged.
     */
    public void show() {
        try {
            String unionId = UserApi.getInstance().getLoginRecord().open_id;
            int noMoreTips = IconPrefs.getNoMoreTips(unionId);
            if (noMoreTips == 1) {
                return;
            }

            int times = IconPrefs.getCloseCount(unionId);
            if (times <= 3) {
                // update times
                IconPrefs.saveCloseCount(unionId, times + 1);

                // handle check box status
                noMoreTipsBox.setVisibility(View.INVISIBLE);
            } else {
                noMoreTipsBox.setVisibility(View.VISIBLE);
            }

            // Adding only when the view is detached stops a repeated show() from adding it twice,
            // and the exposure event is sent only on an actual add.
            if (null == popupView.getParent()) {
                // params
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                );
                // The window wraps its content, and the translucent format allows the popup's
                // transparent areas.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSLUCENT;

                // add to window manager
                getWindowManager().addView(this.popupView, params);

                // stat exposure
                StatReporter.reportEvent(
                        "YSDK_Icon_Close_Window_Exposure",
                        0,
                        "icon close window show",
                        null,
                        System.currentTimeMillis(),
                        true
                );
            }
        } catch (Exception e) {
            StatReporter.reportException(null, e);
            Logger.error("IconCloseView", e);
        }
    }

    /**
     * The popup calls one of these methods before it removes the view and reports stats.
     */
    public interface PopupCallback {

        void onStillUse();

        void onClose();
    }
}
