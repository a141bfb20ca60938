package com.tencent.ysdk.module.icon.impl.bubble2;

public interface IconController {

    void setCallback(IconCallback callback);

    void attachIcon(IIconView icon);

    void showTip(IIconView icon, String tip);

    boolean isShowing();

    void detachIcon(IIconView icon);

    /**
     * Events reported back to the owner. onEdgeChanged carries the edge index.
     */
    interface IconCallback {
        public void onShown();

        void onHide();

        void onDismiss();

        void onMoveStart();

        void onEdgeChanged(int edge);

        void onMoveEnd();
    }
}
