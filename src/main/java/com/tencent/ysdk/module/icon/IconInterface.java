package com.tencent.ysdk.module.icon;

/**
 * What the "icon" module offers to IconApi.
 */
public interface IconInterface {
    void load();

    void showPopView(int position);

    void showPopText(String iconID, boolean needShow);

    void hide();

    void resume();

    void pause();

    void destroy();

    String getIconVersion();
}
