package com.tencent.ysdk.module.icon.impl.bubble2;

public interface IconController {

    void setCallback(IconCallback callback);

    void attachIcon(IconView2 icon);

    void showTip(IconView2 icon, String tip);

    boolean isShowing();

    void detachIcon(IconView2 icon);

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
