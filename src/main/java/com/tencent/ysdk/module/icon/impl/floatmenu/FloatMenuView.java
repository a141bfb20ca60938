/*
 * Builds and drives the floating side menu: an avatar, an optional capture button and a vertical
 * list of tabs built from MenuData. init loads the avatar and the tab views. slideIn animates the
 * panel in, and TabShowEndListener then auto-clicks the first tab. The back key, a leftward fling
 * or a press outside the list calls slideOut, whose end listener hides the window.
 * MenuItemClickListener writes the current tab, its start time and its H5 URL into package fields,
 * which reportTabDuration and reset read to report how long a tab was shown.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.ysdk.framework.AvatarCache;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.icon.impl.StatReporter;
import com.tencent.ysdk.module.icon.impl.bubble2.IconPrefs;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {

    private Context context;
    private ImageView headIcon;
    private View floatWindow;
    private View spacer;

    private TextView captureButton;
    LinearLayout itemContainer;
    /**
     * Untyped lists: items holds the MenuItem objects taken from MenuData, and itemViews holds the
     * IconItemView for each visible item at the same index. Every read casts the elements.
     */
    List items;
    List itemViews;
    /**
     * Number of items that get a view, computed as the smaller of the item count and the
     * configured maximum.
     */
    private int visibleCount;

    /**
     * Index of the last clicked tab, written by MenuItemClickListener.
     */
    int selectedIndex = 0;

    /**
     * 为 true 时，展开动画结束后自动点击第一个栏目
     */
    boolean needAutoClick = false;

    private int downX;
    private int moveX;
    private int downY;
    private float velocityX;
    private VelocityTracker velocityTracker;
    /**
     * True while the slide-out animation runs; TabHideEndListener sets and clears it, and the back
     * key and touch handlers check it before starting another slideOut.
     */
    boolean animating;

    public volatile boolean initialized = false;

    //记录当前展示的TAB，用于统计
    String currentIconName = "";
    /**
     * Time in ms when the current tab was selected; reset sets it back to 0.
     */
    long showStartTime = 0;
    String currentH5Url = "";

    /**
     * Set to true each time tabs are loaded; it is only sent as a field in the tab-duration
     * report.
     */
    private boolean needShowFirstIcon = false;

    /**
     * Shared by the panel and the landscape spacer, so the extra padding matches the panel colour.
     */
    @ColorInt
    private static final int BACKGROUND_COLOR = Color.parseColor("#0A0B16");

    public FloatMenuView(Context context) {
        super(context);

        LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_float_menu_view"), this);

        setOrientation(HORIZONTAL);

        this.context = context;
        floatWindow = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_floatwindow"));
        floatWindow.setBackgroundColor(BACKGROUND_COLOR);

        headIcon = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_xiaoxi_icon"));

        captureButton = (TextView) findViewById(
                ResourceUtil.getViewId("com_tencent_ysdk_icon_float_view_screen_capture"));
        // The capture button is hidden unless the YSDK_ICON_CAPTURE_SWITCH config is on; a missing
        // switch counts as off.
        if (!Config.isSwitchEnabled("YSDK_ICON_CAPTURE_SWITCH", false)) {
            captureButton.setVisibility(GONE);
        }

        spacer = new View(context);
        spacer.setBackgroundColor(BACKGROUND_COLOR);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        spacer.setVisibility(GONE);
        // The spacer starts at zero width and hidden, and it is placed before the inflated content
        // in this horizontal layout. adjustForOrientation widens it in landscape to add padding on
        // that side.
        addView(spacer, 0);

        bindClicks();
    }

    /**
     * 记录触摸事件，用于计算滑动速度
     */
    private void addVelocityMovement(MotionEvent event) {
        // The tracker is created lazily for each gesture; recycleVelocity releases it on
        // ACTION_UP, so the next gesture gets a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    void updateItemStates(IconItemView selectedView) {
        // Both lists must exist, meaning loadItems has run; otherwise nothing is redrawn.
        if (items == null) return;
        if (itemViews == null) return;
        int maxShowCount = Config.readConfig("YSDK_ICON_MAX_NUM",
                10);
        // Equals min(items.size(), maxShowCount). With the default of 10, 9 items give 9, 10 items
        // give 10 and 15 items give 10.
        visibleCount = (items.size() <= maxShowCount - 1) ? items.size() : maxShowCount;
        for (int i = 0; i < visibleCount; ++i) {
            MenuItem item = (MenuItem) items.get(i);
            IconItemView itemView = (IconItemView) itemViews.get(i);
            // Only the selected view gets the click picture; passing null, as refresh does, gives
            // every tab its normal picture.
            item.bindIcon(itemView.iconView, selectedView == itemView);
        }
    }

    private void slideOut(boolean hideFloat) {
        String openId = UserApi.getInstance().getLoginRecord().open_id;
        int x = IconPrefs.getViewX(openId);
        // The side is chosen from the saved icon x for the current open id. For example, on a
        // 1080-pixel-wide screen, x = 300 is below 540, so the panel slides out one panel width to
        // the left.
        boolean show_left = x < DimensionUtils.getScreenWidth(context) / 2;

        // 所有 item 取消掉点击
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View childAt = itemContainer.getChildAt(i);
            childAt.setClickable(false);
        }

        // 滑动退出
        TranslateAnimation moveAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, show_left ? -1 : 1,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        moveAnimation.setDuration(400);
        moveAnimation.setRepeatCount(0);
        moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // When it ends, the listener hides the float window; hideFloat true also brings the icon
        // window back.
        moveAnimation.setAnimationListener(new TabHideEndListener(this, hideFloat));
        floatWindow.startAnimation(moveAnimation);
    }


    private void bindClicks() {
        captureButton.setOnClickListener(new CaptureClickListener(this));

        headIcon.setOnClickListener(new HeadClickListener(this));
    }

    /**
     * Uses the cached avatar URL for the logged-in open id when there is one. Otherwise it queries
     * user info, and UserRelationHandler fills the cache and loads the avatar when the reply
     * arrives.
     */
    private void loadUserHead() {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String avatarUrl = AvatarCache.getInstance().getAvatarUrl(ret.open_id);
        if (StringUtils.isEmpty(avatarUrl)) {
            UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform), new UserRelationHandler());
        } else {
            AvatarCache.getInstance().loadAvatar(headIcon);
        }
    }



    private class UserRelationHandler implements UserRelationListener {

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            // Only a successful reply (ret 0) with info type 1 is used, and its first person
            // supplies the nickname and avatar. An empty person list throws in firstElement; the
            // exception is caught here and the avatar stays unset.
            if (userRelationRet.ret == 0 && 1 == userRelationRet.info_type) {
                try {
                    final PersonInfo person = userRelationRet.persons.firstElement();

                    // 写入缓存中
                    AvatarCache.getInstance().setLoginInfo(person.openId, person.nickName,
                            person.pictureMiddle);
                    // 刷新头像
                    AvatarCache.getInstance().loadAvatar(headIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("query user info is bad");
            }
        }
    }

    private void loadItems() {
        itemContainer = (LinearLayout) findViewById(
                ResourceUtil.getViewId("com_tencent_ysdk_icon_float_view_vertical_Item"));
        // Old tab views are removed first, so calling init again rebuilds the list instead of
        // appending to it.
        itemContainer.removeAllViews();

        items = MenuData.getInstance().getItems();
        // itemViews is replaced even when items is null, so refresh then loops zero times.
        itemViews = new ArrayList();

        if (items == null) {
            return;
        }

        int maxShowCount = Config.readConfig("YSDK_ICON_MAX_NUM",
                10);
        visibleCount = (items.size() <= maxShowCount - 1) ? items.size() : maxShowCount;

        // Each load arms the auto-click of the first tab for the end of the next slideIn;
        // TabShowEndListener clears the flag after it clicks.
        needAutoClick = true;
        needShowFirstIcon = true;

        for (int i = 0; i < visibleCount; ++i) {
            final MenuItem item = (MenuItem) items.get(i);
            final String title = item.getTitle();

            IconItemView itemView = new IconItemView(context);
            itemViews.add(itemView);
            itemView.wordView.setText(title);
            item.bindIcon(itemView.iconView, false);

            // The red dot starts from a live RedPointMgr check rather than from the parsed flag.
            if (item.checkNew()) {
                itemView.setRedDotVisible(true);
            } else {
                itemView.setRedDotVisible(false);
            }

            // The listener keeps index i, which later becomes selectedIndex and the click report
            // tag.
            itemView.setOnClickListener(new MenuItemClickListener(this, item, itemView, i));

            itemContainer.addView(itemView, i);
        }
    }

    private void recycleVelocity() {
        // This is only safe after addVelocityMovement has created a tracker in the same gesture;
        // onTouch always adds the event before its switch, so ACTION_UP finds one.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int computeVelocityX() {
        // Units of 1000 give pixels per second; a negative x velocity means movement to the left.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    final void reportTabDuration() {
        // Reports only while a tab is current. Duration is now minus showStartTime: selected at
        // 1000 and reported at 6500 gives 5500 ms. It also reads the first item's title.
        if (!TextUtils.isEmpty(currentIconName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("iconName", currentIconName);
            long duration = System.currentTimeMillis() - showStartTime;
            params.put("showDuration", String.valueOf(duration));
            params.put("firstIconName", ((MenuItem) items.get(0)).getTitle());
            params.put("needShowFirstIcon", String.valueOf(needShowFirstIcon));
            params.put("loadH5", currentH5Url);
            StatReporter.reportWithLogin(
                    "YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", params);
        }
    }

    /**
     * Must run before refresh, slideOut or touch handling, since those read itemContainer, items
     * and itemViews, which loadItems sets.
     */
    public void init() {
        loadUserHead();
        loadItems();
    }

    /**
     * After the H5 page closed: no tab is selected, and each red dot shows whether its item is
     * still new.
     */
    public void refresh() {
        updateItemStates(null);
        // Relies on itemViews and items sharing indexes; the loop is bounded by itemViews, which
        // holds only the visible items.
        for (int i = 0; i < itemViews.size(); ++i) {
            ((IconItemView) itemViews.get(i)).setRedDotVisible(((MenuItem) items.get(i)).checkNew());
        }
    }

    /**
     * 方向变化时布局处理
     *
     * @param params window 参数
     */
    public void adjustForOrientation(WindowManager.LayoutParams params, Point outsizeInLandspace) {
        // In landscape the spacer becomes visible with width outsizeInLandspace.x. In portrait it
        // is hidden and the window y is set from outsizeInLandspace.y. Any other orientation
        // changes nothing.
        int orientation = DeviceUtil.getOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spacer.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
            layoutParams.width = outsizeInLandspace.x;
            spacer.setLayoutParams(layoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            spacer.setVisibility(GONE);
            params.y = outsizeInLandspace.y;
        }
    }

    /**
     * Slides from one panel width off the given side back into place in 300 ms. Unlike slideOut,
     * this does not set animating.
     */
    public void slideIn(boolean show_left) {
        // 滑动进入
        TranslateAnimation moveAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, show_left ? -1 : 1,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        moveAnimation.setDuration(300);
        moveAnimation.setRepeatCount(0);
        moveAnimation.setAnimationListener(new TabShowEndListener(this));
        floatWindow.startAnimation(moveAnimation);
    }

    /**
     * Closes the timing of the current tab: it reports it, then clears the name and start time, so
     * a second reset reports nothing.
     */
    public void reset() {
        reportTabDuration();
        currentIconName = "";
        showStartTime = 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key acts only on release and only when no slide-out is running. It is consumed
        // after starting slideOut and passed on otherwise.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!animating) {
                    slideOut(true);
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The list area is measured again on every event, so it follows layout changes.
        Rect area = new Rect();
        itemContainer.getGlobalVisibleRect(area);

        addVelocityMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.moveX = (int) event.getX();
                this.velocityX = computeVelocityX();
                break;
            case MotionEvent.ACTION_UP:
                if (!animating) {
                    // On release the panel slides out after a leftward fling (more than 10 px
                    // moved and x velocity below -100 px/s) or when the press began outside the
                    // tab list. For example, down at 300, last move at 200 and velocity -800 gives
                    // 100 > 10 and -800 < -100, so it closes.
                    if ((Math.abs(moveX - downX) > 10 && velocityX < -100)
                            || !area.contains(downX, downY)) {
                        slideOut(true);
                    }
                }

                recycleVelocity();
                break;
        }

        // Always returns false, leaving the event unconsumed by this listener.
        return false;
    }
}
