package com.tencent.ysdk.module.icon.impl.bubble2;

public interface IconController {

    void setCallback(IconCallback callback);

    void hideTip(IIconView icon);

    void showTip(IIconView icon, String tip);

    boolean isShowing();

    void resetIconSize(IIconView icon);

    /**
     * Events reported back to the owner. onWidthChanged carries the animated bubble width.
     */
    interface IconCallback {
        public void onShown();

        void onHide();

        void onDismiss();

        void onMoveStart();

        void onWidthChanged(int width);

        void onMoveEnd();
    }
}
