/*
 * Manages one shared instance that shows the floating icon, its slide-in float menu, a full-screen
 * drag-to-remove backdrop, a transparent full-screen close catcher and an H5 web panel, each as a
 * window added through the current activity's WindowManager. The icon's window layout params are
 * built once, lazily, seeded from a position saved per login open_id, and are then changed in
 * place by drags, edge snapping and size changes; the bubble and hide animators hold that same
 * object. initIconView has to run before the touch strategy, icon view or those params are used,
 * and several entry points call it first. closeAllView removes every window, nulls the views and
 * drops the shared instance, so the next getInstance builds new menu and backdrop views.
 */
package com.tencent.ysdk.module.icon.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.framework.web.browser.H5ViewFactory;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.floatmenu.FloatMenuView;
import com.tencent.ysdk.module.icon.impl.floatmenu.MenuData;
import com.tencent.ysdk.module.icon.impl.floatmenu.MoveToRemoveView;
import com.tencent.ysdk.module.icon.impl.bubble2.BubbleAnimatorImpl;
import com.tencent.ysdk.module.icon.impl.bubble2.ClosePopupView;
import com.tencent.ysdk.module.icon.impl.bubble2.EdgeAnimator;
import com.tencent.ysdk.module.icon.impl.bubble2.HideIconViewAnimator;
import com.tencent.ysdk.module.icon.impl.bubble2.IIconView;
import com.tencent.ysdk.module.icon.impl.bubble2.IconPrefs;
import com.tencent.ysdk.module.icon.impl.bubble2.IconView;
import com.tencent.ysdk.module.icon.impl.bubble2.MsgBubbleView;
import com.tencent.ysdk.module.icon.impl.bubble2.TouchStrategy;
import com.tencent.ysdk.module.icon.impl.bubble2.TouchStrategyFactory;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;
import com.tencent.ysdk.module.stat.StatConstants;
import com.tencent.ysdk.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IconManager {
    private static final String TAG = "YSDK MyWindowManager";
    private static final String URL_PARA_GAME_SCREEN_DIR = "gameScreenDir";
    private static final String URL_PARA_ICON_VERSION = "version";
    private static final String URL_PARA_MYAPP_REPORT_ID = "scene";
    private static final String URL_PARA_MYAPP_REPORT_ID_VALUE = "20180701";
    private static final String URL_PARA_PKG_NAME = "pkgname";
    private static final String URL_PARA_YSDK_VERSION = "YSDKVersion";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile IconManager instance;
    /**
     * Static so a value set before any touch strategy exists is still applied when initIconView
     * creates one.
     */
    private static boolean sIsSupportNotch;
    /**
     * Time in milliseconds when the float menu was last shown; -1 until showFloatWindow runs.
     */
    static long mFloatShowTime = -1L;
    H5View mH5SampleView;
    ClosePopupView mIconCloseView;
    IIconView mIconView;
    TouchStrategy mIconViewTouchStrategy;
    /**
     * Icon position used as the "before" point in the move report and as the target of
     * resetAndShowIconWindow; showIconBubble copies the current window position into it.
     */
    Point mDownLocation = new Point();
    EdgeAnimator hideIconViewAnimator;
    /**
     * 初始icon的大小，即圆形状态的icon大小
     */
    private int mBubbleSourceSize = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 44f);
    private View mEmptyCloseButton;
    /**
     * The single icon window params object, null until getIconViewLayoutParams first runs;
     * resetAndShowIconWindow, showIconBubble and moveToEdge read it directly, so they expect the
     * icon to be initialized already.
     */
    private WindowManager.LayoutParams mIconWindowParams;
    /**
     * Guards the one-time setup in initIconView; closeAllView clears it so the next call builds
     * new views.
     */
    private boolean mIsIconViewInit;
    private WindowManager mWindowManager;
    private TouchStrategy.TouchListener mIconViewTouchCallback = new IconWindowListener(this);

    private ClosePopupView.PopupCallback mIconCloseTipClickCallback = new TouchStrategyCallback(this);

    private TaskDispatcher mThreadManager = TaskDispatcher.getInstance();
    MoveToRemoveView mBackGround;
    FloatMenuView mFloatMenuView;

    /**
     * Menu and backdrop come from the application context at construction; closeAllView nulls them
     * along with the instance, so each new instance creates its own.
     */
    private IconManager() {
        mFloatMenuView = new FloatMenuView(YsdkCore.getInstance().getContext());
        mBackGround = new MoveToRemoveView(YsdkCore.getInstance().getContext());
    }

    /**
     * 边界编号：0 左，1 右，2 上，3 下
     */
    private int getEdgeByOrientation(int orientation,
                                     int x,
                                     int y,
                                     int screenWidth,
                                     int screenHeight) {
        // Edge 0 is the result for any orientation other than portrait or landscape, and for
        // portrait positions that match none of the tests below.
        int edge = 0;
        // Portrait treats a band as tall as half the screen width at the top and bottom as those
        // edges; e.g. 1080x2340 gives halfWidth 540, so y=300 is 2, y=2000 (past 1800) is 3, and
        // y=1000 with x=700 is 1.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int halfWidth = (screenWidth / 2);
            if (y < halfWidth) {
                edge = 2;
            } else if (y > (screenHeight - halfWidth)) {
                edge = 3;
            } else if (x > halfWidth) {
                edge = 1;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses half the screen height as the side bands; e.g. 2340x1080 gives
            // halfHeight 540, so x=300 is 0, x=2000 (past 1800) is 1, and a middle x picks 2 or 3
            // by whether y is under 540.
            int halfHeight = (screenHeight / 2);
            if (x < halfHeight) {
                edge = 0;
            } else if (x > (screenWidth - halfHeight)) {
                edge = 1;
            } else {
                if (y < halfHeight) {
                    edge = 2;
                } else {
                    edge = 3;
                }
            }
        }
        return edge;
    }

    /**
     * 获取摇头丸相对于手机边界的位置，用于设置是否透明
     */
    private int getIconViewEdgeByLocation(int x, int y) {
        // The starting value is overwritten in every branch; exact-contact tests run first and
        // getEdgeByOrientation decides only when none of them match.
        int edge = 3;
        int screenWidth = DimensionUtils.getScreenWidth(YsdkCore.getInstance().getActivity());
        int screenHeight = DimensionUtils.getRealScreenHeight(YsdkCore.getInstance().getActivity());
        Rect safeInset = this.mIconViewTouchStrategy.getEdgeRect();
        int orientation = DeviceUtil.getOrientation(YsdkCore.getInstance().getActivity());
        // Without an edge rect the tests use the screen bounds: x of 0 or y at or above 0 count as
        // left or top, while right and bottom need exact equality with the position that puts the
        // icon flush on that side.
        if (safeInset == null) {
            Logger.info(TAG, "screenRect is null");
            if (x == 0) {
                edge = 0;
            } else if (x == screenWidth - mIconView.getContentView().getWidth()) {
                edge = 1;
            } else if (y <= 0) {
                edge = 2;
            } else if (y == screenHeight - mIconView.getContentView().getHeight()) {
                edge = 3;
            } else {
                edge = getEdgeByOrientation(orientation, x, y, screenWidth, screenHeight);
            }
        } else {
            // With an edge rect the left test accepts a band one icon width wide past
            // safeInset.left, while the right and bottom tests still need the icon flush against
            // the rect.
            if (x <= safeInset.left + mIconView.getContentView().getWidth()) {
                edge = 0;
            } else if (x == safeInset.right - mIconView.getContentView().getWidth()) {
                edge = 1;
            } else if (y <= safeInset.top) {
                edge = 2;
            } else if (y == safeInset.bottom - mIconView.getContentView().getHeight()) {
                edge = 3;
            } else {
                edge = getEdgeByOrientation(orientation, x, y, screenWidth, screenHeight);
            }
        }
        return edge;
    }

    /**
     * Built once; later calls return the same object, and callers change its fields in place and
     * push them with updateViewLayout.
     */
    final WindowManager.LayoutParams getIconViewLayoutParams() {
        if (mIconWindowParams != null) {
            return mIconWindowParams;
        }
        mIconWindowParams = getBasicWindowManagerLayoutParams();
        // Size comes from the icon view's current state, so mIconView must be set before the first
        // call, as initIconView does.
        mIconWindowParams.width = mIconView.getViewWidth();
        mIconWindowParams.height = mIconView.getViewHeight();
        // The saved position is not clamped here; showIconWindow brings it back on screen through
        // iconViewLocationInitCorrect.
        int locationX = IconPrefs.getViewX(UserApi.getInstance().getLoginRecord().open_id);
        int locationY = IconPrefs.getViewY(UserApi.getInstance().getLoginRecord().open_id);
        Point point = new Point(locationX, locationY);
        mIconWindowParams.x = point.x;
        mIconWindowParams.y = point.y;
        Logger.info(TAG, "init x : " + point.x + " , y : " + point.y + " , locationXFromStorage : " + locationX + " , locationYFromStorage : " + locationY);
        // Not focusable keeps key input with the game window, and not touch modal lets touches
        // outside the icon go to the windows behind it.
        mIconWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return mIconWindowParams;
    }

    public static IconManager getInstance() {
        if (instance == null) {
            // Locks on the IconApi class object, not on this class.
            synchronized (IconApi.class) {
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    private Map getMoveEventMap() {
        Map iconMap = new HashMap();
        // Positions are written as "{x,y}"; a drag from (0,500) to (948,500) reports "{0,500}"
        // then "{948,500}".
        iconMap.put("iconPrePosition", "{" + mDownLocation.x + "," + mDownLocation.y + "}");
        WindowManager.LayoutParams params = getIconViewLayoutParams();
        iconMap.put("iconAftPosition", "{" + params.x + "," + params.y + "}");
        return iconMap;
    }

    final boolean handleIconViewSizeByMode() {
        boolean isModeChange = false;
        // A state of 0 leaves the size alone and returns false; any other state resizes both the
        // window params and the content view's own params to the view's reported size.
        if (mIconView.getState() != 0) {
            isModeChange = true;
            WindowManager.LayoutParams params = getIconViewLayoutParams();
            params.width = mIconView.getViewWidth();
            params.height = mIconView.getViewHeight();
            ViewGroup.LayoutParams contentParams = mIconView.getContentView().getLayoutParams();
            contentParams.width = mIconView.getViewWidth();
            contentParams.height = mIconView.getViewHeight();
            mIconView.getContentView().setLayoutParams(contentParams);
            WindowManager wm =
                    getWindowManager();
            // updateViewLayout needs the content view to be attached to this WindowManager
            // already.
            wm.updateViewLayout(mIconView.getContentView(), params);
        }
        return isModeChange;
    }

    /**
     * Clamps the top-left corner so the whole icon fits; on a 1080-wide screen with a 132-px icon,
     * a saved x of 1200 becomes 948 and -20 becomes 0.
     */
    private void iconViewLocationInitCorrect(Point point) {
        int screenWidth = DimensionUtils.getScreenWidth(YsdkCore.getInstance().getActivity());
        int screenHeight = DimensionUtils.getScreenHeight(YsdkCore.getInstance().getActivity());
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        if (point.x > screenWidth - mIconView.getViewWidth()) {
            point.x = screenWidth - mIconView.getViewWidth();
        }
        if (point.y > screenHeight - mIconView.getViewHeight()) {
            point.y = screenHeight - mIconView.getViewHeight();
        }
    }

    private void initH5Para() {
        initIconView();
        float h5_percent_x = 0;
        float h5_percent_y = 0;
        initIconView();
        // The panel leaves a horizontal gap of twice the float menu's width; with a 100-px menu on
        // a 1080-px screen the width share is 100 - 200*100/1080, about 81.5 percent.
        int icon_h5_space = mFloatMenuView.getWidth() * 2;
        int h5_height = 0;
        int orientation = DeviceUtil.getOrientation(YsdkCore.getInstance().getActivity());
        // Only portrait reserves vertical space: a zero point passed through the notch clamp
        // yields the cutout offset, e.g. 80 px on 2340 gives about 96.6 percent; landscape keeps
        // 100 percent height.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Point point = new Point(0, 0);
            mIconViewTouchStrategy.clampToNotch(mIconView.getContentView(), point);
            h5_height = point.y;
        }
        h5_percent_x = 100.0f - (icon_h5_space * 100.0f / DimensionUtils.getScreenWidth(YsdkCore.getInstance().getActivity()));
        h5_percent_y = 100.0f - (h5_height * 100.0f / DimensionUtils.getScreenHeight(YsdkCore.getInstance().getActivity()));
        // Each call creates a new H5 view and replaces the previous reference.
        mH5SampleView = H5ViewFactory.create(1, YsdkCore.getInstance().getActivity(), h5_percent_x, h5_percent_y);
        mH5SampleView.setViewType(H5View.H5ViewType.FLOAT_MENU);
        mH5SampleView.setListener(new H5CloseListener(this));
    }

    private void initIconView() {
        if (mIsIconViewInit) {

        } else {
            // The strategy gets the notch flag straight away so positions clamped later already
            // account for it.
            mIconViewTouchStrategy = TouchStrategyFactory.createTouchStrategy(YsdkCore.getInstance(), mIconViewTouchCallback);
            mIconViewTouchStrategy.setNotchSupported(sIsSupportNotch);
            mIconCloseView = new ClosePopupView(YsdkCore.getInstance().getActivity(), mIconCloseTipClickCallback);

            // Only the exact config string "true" wraps the plain icon in the message bubble view;
            // the default "false" or any other value keeps the plain icon.
            if (Config.readConfig("YSDK_ICON_BUBBLE", "false").equals("true")) {
                mIconView = new MsgBubbleView(YsdkCore.getInstance().getActivity(), new IconView(YsdkCore.getInstance().getActivity(), mIconViewTouchStrategy));
            } else {
                mIconView = new IconView(YsdkCore.getInstance().getActivity(), mIconViewTouchStrategy);
            }
            if (mIconView instanceof MsgBubbleView) {
                // mIconView is assigned before this line because getIconViewLayoutParams reads its
                // size; the bubble controller and the hide animator both get the shared params
                // object, so their moves and later position reads use the same coordinates.
                BubbleAnimatorImpl bubbleController = new BubbleAnimatorImpl(getIconViewLayoutParams());
                (((MsgBubbleView) mIconView)).setBubbleController(bubbleController);
            }

            hideIconViewAnimator = new HideIconViewAnimator(getIconViewLayoutParams());
            mIconView.setEdgeAnimator(hideIconViewAnimator);

            mIsIconViewInit = true;
        }
    }

    final void moveToEdge(int edge) {
        Logger.info(TAG, "edge " + edge);
        if (mIconView != null) {
            // Resets the icon to fully opaque before snapping.
            mIconView.getContentView().setAlpha(1.0f);
            int screenWidth = DimensionUtils.getScreenWidth(YsdkCore.getInstance().getActivity());
            // Starts from the position the drag left in the shared params.
            int x = mIconWindowParams.x;
            int y = mIconWindowParams.y;
            boolean isNeedCloseBubble = false;
            boolean isIconAppear = true;
            switch (edge) {
                case 1:
                    // isIconAppear marks whether the icon was more than 90 px from the edge it
                    // snaps to; here x < screenWidth - 90 before x is moved flush right.
                    isIconAppear = x < screenWidth - 90;
                    x = screenWidth - mIconView.getContentView().getWidth();
                    break;
                case 2:
                    isIconAppear = y > 90;
                    y = 0;
                    break;
                case 3:
                    isIconAppear = true;
                    // The bottom edge keeps y and moves the icon to the nearer side; on a 1080-px
                    // screen with a 132-px icon, x=700 gives 634 > 540 and snaps right to 948,
                    // while x=500 gives 434 and snaps to 0.
                    if ((x - (mIconView.getContentView().getWidth() / 2)) > screenWidth / 2) {
                        x = screenWidth - mIconView.getContentView().getWidth();
                    } else {
                        x = 0;
                    }
                    break;
                default:
                    // Left and any unknown edge value snap to x=0.
                    isIconAppear = x > 90;
                    x = 0;
                    break;
            }
            Point point = new Point(x, y);
            // The snapped point goes through the touch strategy's notch clamp, which may shift it
            // before it is applied.
            mIconViewTouchStrategy.clampToNotchNoSnap(mIconView.getContentView(), point);
            x = point.x;
            y = point.y;
            //最后确认动画执行前图标的位置
            if (mIconView.getContentView().getVisibility() != View.VISIBLE) {
                mIconView.getContentView().setVisibility(View.VISIBLE);
            }
            // Saves the snapped spot for this user and allows the window to extend past the screen
            // limits.
            updateIconViewLocation(x, y, true, true);
            //判断红点
            boolean redPoint = MenuData.getInstance().hasNewItem();
            mIconView.setRedDotShown(redPoint);
            // Runs after the move so a resize applies at the final position.
            boolean mode_changed = handleIconViewSizeByMode();
            //必要条件 || isIconAppear
            isNeedCloseBubble = mode_changed || isIconAppear ? true : false;
            mIconView.queueHideIcon(isNeedCloseBubble, mIconView);
        }
    }

    /**
     * 图标移动成功上报
     */
    final void reportIconMoveEvent() {
        // Reports with the current time, using the positions built by getMoveEventMap.
        com.tencent.ysdk.module.stat.StatReporter.reportEvent("YSDK_Icon_Move_Icon", 0, "icon move", getMoveEventMap(), System.currentTimeMillis(), true);
    }

    /**
     * 更新浮动菜单背景
     */
    final void updateFloatMenuBg(int x, int y) {
        // Adds the backdrop window if it is not attached, then highlights it only while the point
        // lies inside it; the close catcher is attached too, and changeVisibility skips it while
        // it is null.
        changeVisibility(mBackGround, true);
        boolean current_focused = mBackGround.containsPoint(x, y);
        mBackGround.setFocused(current_focused);
        changeVisibility(mEmptyCloseButton, true);
    }

    private void updateIconImage(String uri) {
        // TextUtils.isEmpty also treats null as empty, so showIconWindow(null) keeps the current
        // image.
        if (TextUtils.isEmpty(uri)) {
            Logger.error(TAG, "Icon URL is Empty can`t update");
            return;
        }
        initIconView();
        if (!TextUtils.isEmpty(uri)) {
            // The bitmap is fetched on the dispatcher's thread, not on the caller's.
            mThreadManager.execute(new BitmapLoader(this, uri));
        }
    }

    final void updateIconViewLocation(int x, int y) {
        // Plain moves during a drag neither save the position nor add FLAG_LAYOUT_NO_LIMITS.
        updateIconViewLocation(x, y, false, false);
    }

    /**
     * 更新icon位置，并且根据情况是否保存本次icon的位置
     *
     * @param x                     icon x
     * @param y                     icon y
     * @param needSaveLocation      是否保存本次icon的位置
     * @param changeWindowFocusable 是否改变焦点
     */
    final void updateIconViewLocation(int x, int y, boolean needSaveLocation, boolean changeWindowFocusable) {
        if (mIconView != null) {
            // A hidden icon is not moved and its params are not updated, so moves sent while it is
            // hidden are dropped.
            if (mIconView.getContentView().getVisibility() == View.VISIBLE) {
                WindowManager.LayoutParams params = getIconViewLayoutParams();
                params.x = x;
                params.y = y;
                // FLAG_LAYOUT_NO_LIMITS is added only on final placement; either way the flags
                // replace whatever was set before.
                params.flags = changeWindowFocusable
                        ? (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                        : (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                // The edge is worked out from the new coordinates, and the view is told it only
                // after the window layout has been updated.
                int edge = getIconViewEdgeByLocation(params.x, params.y);
                WindowManager wm =
                        getWindowManager();
                wm.updateViewLayout(mIconView.getContentView(), params);
                mIconView.setEdge(edge);
                if (needSaveLocation) {
                    IconPrefs.saveViewPosition(UserApi.getInstance().getLoginRecord().open_id, params.x, params.y);
                }
            } else {

            }
        }
    }

    /**
     * Adds or removes the view only when its parent shows that is needed, so repeated calls with
     * the same flag do nothing; the view's own layout params are used, so they must be set before
     * showing it.
     */
    public void changeVisibility(View view, boolean visible) {
        if (null == view) {
            return;
        }
        try {
            if (visible) {
                if (view.getParent() == null) {
                    WindowManager wm =
                            getWindowManager();
                    wm.addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    WindowManager wm =
                            getWindowManager();
                    wm.removeView(view);
                }
            }
        } catch (Exception e) {
            // Any WindowManager error is logged and swallowed, leaving the view in its previous
            // attached state.
            Logger.error(TAG, e);
        }
    }

    public void closeAllView() {
        Logger.info(TAG, "closeAllView");
        // Each window is hidden and then removed; removal errors are ignored because a view may
        // never have been attached.
        if (mH5SampleView != null) {
            removeH5();
            mH5SampleView = null;
        }
        if (mIconView != null) {
            mIconView.getContentView().setVisibility(View.GONE);
            mIconView.stopSpin();
            try {
                WindowManager wm =
                        getWindowManager();
                wm.removeView(mIconView.getContentView());
            } catch (Exception e) {
            }
            mIconView = null;
            // Clearing the flag makes the next initIconView build a new touch strategy, close
            // popup and icon view.
            mIsIconViewInit = false;
        }
        if (mFloatMenuView != null) {
            mFloatMenuView.setVisibility(View.GONE);
            try {
                WindowManager wm =
                        getWindowManager();
                wm.removeView(mFloatMenuView);
            } catch (Exception e) {
            }
            mFloatMenuView = null;
        }
        if (mBackGround != null) {
            mBackGround.setVisibility(View.GONE);
            try {
                WindowManager wm =
                        getWindowManager();
                wm.removeView(mBackGround);
            } catch (Exception e) {
            }
            mBackGround = null;
        }

        if (mEmptyCloseButton != null) {
            mEmptyCloseButton.setVisibility(View.GONE);
            try {
                WindowManager wm =
                        getWindowManager();
                wm.removeView(mEmptyCloseButton);
            } catch (Exception e) {
            }
            mEmptyCloseButton = null;
        }
        // Drops the shared instance so the next getInstance constructs a new manager with new menu
        // and backdrop views.
        instance = null;
    }

    public WindowManager.LayoutParams getBasicWindowManagerLayoutParams() {
        // An application panel window sits over the activity window it attaches to, so these
        // windows need a live activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Drawing into the short-edge cutout area is requested from API level 28 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;
        // Top-left gravity makes params.x and params.y plain offsets from the top-left corner,
        // which all the edge math assumes.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public WindowManager getWindowManager() {
        if (mWindowManager == null) {
            // Cached from the first activity seen and not refreshed on later calls.
            mWindowManager = (WindowManager) YsdkCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 关闭浮标
     */
    public void hideFloatWindow() {
        Logger.info(TAG, "hideFloatWindow");
        // Removes the menu and the close catcher but keeps both objects for reuse; the icon window
        // is left alone.
        if (mFloatMenuView != null) {
            changeVisibility(mFloatMenuView, false);
        }
        if (mEmptyCloseButton != null) {
            mEmptyCloseButton.setVisibility(View.GONE);
            changeVisibility(mEmptyCloseButton, false);
        }
    }

    /**
     * 关闭 icon
     */
    public void hideIconWindow() {
        Logger.info(TAG, "hideIconWindow");
        if (mIconView != null) {
            // Only hides the icon; its window stays attached, and moves are dropped until it is
            // visible again.
            mIconView.getContentView().setVisibility(View.GONE);
        }
    }

    public H5View loadUrlInH5(String url) {
        Logger.info(TAG, "loadUrlInH5Async");
        // An empty or null URL returns null without creating a panel.
        if (StringUtils.isEmpty(url)) {
            Logger.error(TAG, "jumpUrl is null");
            return null;
        }
        initH5Para();
        // Appends five parameters, icon version, package name, game screen direction, a fixed
        // scene value and the SDK version, in that order, through UrlUtil.appendParams.
        String appendParaStr = URL_PARA_ICON_VERSION + '=' + IconApi.getInstance().getIconVersion()
                + '&' + URL_PARA_PKG_NAME + "=" + YsdkCore.getInstance().getContext().getPackageName()
                + '&' + URL_PARA_GAME_SCREEN_DIR + "=" + YsdkCore.getInstance().getScreenOrientation().getGameScreenDir()
                + '&' + URL_PARA_MYAPP_REPORT_ID + "=" + URL_PARA_MYAPP_REPORT_ID_VALUE
                + '&' + URL_PARA_YSDK_VERSION + "=" + YsdkCore.getInstance().getVersion() + "";
        String jumpUrl = UrlUtil.appendParams(url, appendParaStr);
        mH5SampleView.loadUrl(jumpUrl);
        mH5SampleView.setViewVisibility(View.VISIBLE);
        return mH5SampleView;
    }

    /**
     * Lifecycle hooks that only log.
     */
    public void onPause() {
        Logger.info(TAG, "onPause");
    }

    public void onResume() {
        Logger.info(TAG, "onResume");
    }

    public void removeH5() {
        Logger.info(TAG, "removeH5Async");
        if (mH5SampleView != null) {
            // Detaches the listener before dropping the reference so the discarded view no longer
            // calls back into this manager.
            mH5SampleView.setListener((H5View.H5ViewListener) null);
            mH5SampleView = null;
        }
    }

    public void resetAndShowIconWindow() {
        // Restores the initial round icon size and the position saved in mDownLocation, then shows
        // again with a null URI so the image is not reloaded.
        mIconWindowParams.width = mBubbleSourceSize;
        mIconWindowParams.height = mBubbleSourceSize;
        mIconWindowParams.x = mDownLocation.x;
        mIconWindowParams.y = mDownLocation.y;
        showIconWindow(null);
    }

    public void setNotchSupport(boolean isSupportNotch) {
        // Kept static so touch strategies created later pick it up; an existing strategy is
        // updated at once.
        sIsSupportNotch = isSupportNotch;
        if (mIconViewTouchStrategy != null) {
            mIconViewTouchStrategy.setNotchSupported(isSupportNotch);
        }
    }

    public void showErrorPage(boolean init) {
        // Builds a new panel sized as in initH5Para just to show the error page.
        initH5Para();
        mH5SampleView.showErrorPage(init);
        mH5SampleView.setViewVisibility(View.VISIBLE);
    }

    /**
     * 展示浮标
     */

    public void showFloatWindow() {
        Logger.info(TAG, "showFloatWindow");
        // Both MenuData checks must pass, or nothing is created or shown.
        if (!MenuData.getInstance().isShowRedPoint()) {
            Logger.info(TAG, "float menu can't be showed by config ");
            return;
        }
        if (!MenuData.getInstance().isVisible()) {
            Logger.info(TAG, "float menu can't be showed by sandbox config ");
            return;
        }
        initIconView();
        mFloatMenuView.init();
        WindowManager.LayoutParams params = getBasicWindowManagerLayoutParams();
        // Height keeps the type constructor's MATCH_PARENT; only the width wraps the menu.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        Point point = new Point(0, 0);
        // A zero point through the notch clamp gives the cutout offset that adjustForOrientation
        // uses to place the menu.
        mIconViewTouchStrategy.clampToNotch(mFloatMenuView, point);
        Logger.info(TAG, point.toString());
        mFloatMenuView.adjustForOrientation(params, point);
        // Set after adjustForOrientation, so the menu is always centered vertically on the start
        // side.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mFloatMenuView.setLayoutParams(params);
        mFloatMenuView.slideIn(true);
        mFloatShowTime = System.currentTimeMillis();
        // The transparent full-screen catcher is created once and reused; a tap anywhere outside
        // the menu reaches its click listener.
        if (mEmptyCloseButton == null) {
            mEmptyCloseButton = new View(YsdkCore.getInstance().getActivity());
            mEmptyCloseButton.setOnClickListener(new CloseButtonListener(this));
        }
        mEmptyCloseButton.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams closeButtonParams = getBasicWindowManagerLayoutParams();
        closeButtonParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        closeButtonParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mEmptyCloseButton.setLayoutParams(closeButtonParams);
        mFloatMenuView.initialized = true;
        // The catcher is added before the menu so the menu window lies above it and gets its own
        // touches.
        changeVisibility(mEmptyCloseButton, true);
        changeVisibility(mFloatMenuView, true);
        // A random UUID with its four dashes removed gives a 32-character label for this show
        // event.
        String gameOid = UUID.randomUUID().toString().replace("-", "");
        StatReporter.StatParams statParams = new StatReporter.StatParams();
        statParams.setEventId("YSDK_Icon_FLOAT_SHOW");
        statParams.setCode(0);
        statParams.setEventName("showFloatWindow");
        statParams.setPolicy(StatConstants.StatWindowType.FloatWindow);
        statParams.setTag("1");
        statParams.setLabel(gameOid);
        statParams.setCategory(StatConstants.StatLevel.Show);
        statParams.setExtra("floatWindow");
        StatReporter.report(statParams);
    }

    /**
     * 显示气泡
     *
     * @param msg
     */
    public void showIconBubble(MsgItem msg) {
        // Only the bubble variant shows messages; it first records the current position so
        // resetAndShowIconWindow can return the icon there.
        if(mIconView instanceof MsgBubbleView){
            mDownLocation.x = mIconWindowParams.x;
            mDownLocation.y = mIconWindowParams.y;
            ((MsgBubbleView) mIconView).showMessage(msg);
        }
    }
    /**
     * 显示 icon
     */
    public synchronized void showIconWindow(String uri) {
        Logger.info(TAG, "showIconWindow");
        // Runs before the gate checks, so the icon view and params exist even when showing is
        // blocked.
        initIconView();
        if (!MenuData.getInstance().isShowRedPoint()) {
            Logger.info(TAG, "icon can't be showed by config ");
            return;
        }
        if (!MenuData.getInstance().isVisible()){
            Logger.info(TAG, "icon can't be showed by sandbox config ");
            return;
        }
        // The backdrop gets full-screen params here but is only added later, by updateFloatMenuBg.
        WindowManager.LayoutParams params = getBasicWindowManagerLayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mBackGround.setLayoutParams(params);
        mBackGround.focused = true;

        WindowManager.LayoutParams iconViewLayoutParams = getIconViewLayoutParams();
        Point point = new Point(iconViewLayoutParams.x, iconViewLayoutParams.y);
        // The stored position is clamped on screen before it is applied, and the content view gets
        // the same params object.
        iconViewLocationInitCorrect(point);
        iconViewLayoutParams.x = point.x;
        iconViewLayoutParams.y = point.y;
        mIconView.getContentView().setLayoutParams(iconViewLayoutParams);
        int edge = getIconViewEdgeByLocation(iconViewLayoutParams.x, iconViewLayoutParams.y);
        // Updates the layout when already attached and adds the window otherwise, so showing again
        // does not add the view twice.
        if (mIconView.getContentView().getParent() != null) {
            WindowManager wm =
                    getWindowManager();
            wm.updateViewLayout(mIconView.getContentView(), iconViewLayoutParams);
        } else {
            WindowManager wm =
                    getWindowManager();
            wm.addView(mIconView.getContentView(), iconViewLayoutParams);
        }
        mIconView.setEdge(edge);
        updateIconImage(uri);
        boolean redPoint = MenuData.getInstance().hasNewItem();
        mIconView.setRedDotShown(redPoint);
        mIconView.getContentView().setVisibility(View.VISIBLE);
        // Fades the icon and queues its hide with the close flag set after every show.
        mIconView.queueFade();
        mIconView.queueHideIcon(true, mIconView);

        StatReporter.reportWithCategory("YSDK_Icon_SHOW_ICON", 0,
                "showIconWindow", null, StatConstants.StatLevel.Show, "icon");
    }

    public void updateIconViewRedPoint() {
        // Makes sure the icon exists before applying the red dot from MenuData's new-item state.
        initIconView();
        if (mIconView != null) {
            Log.d(RedPointMgr.tag, "Icon notifyStateChange updateViewRed point");
            boolean redPoint = MenuData.getInstance().hasNewItem();
            mIconView.setRedDotShown(redPoint);
        } else {
            Log.d(RedPointMgr.tag, "Icon notifyStateChange has no Icon to be show");
        }
    }
}
