/*
 * Shows a web page in a white panel laid over an activity's decor view, with a "×" text button in
 * the top-right corner that closes it. The constructor builds the WebView and the button. loadUrl
 * or showErrorPage fill the page, and the first setViewVisibility(VISIBLE) attaches the panel,
 * sized from the screen percentages. close detaches the panel, destroys the WebView and then calls
 * the listener, so the view can't load pages after that. onPause and onResume are driven by
 * H5ViewFactory.
 */
package com.tencent.ysdk.framework.web.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.libware.log.Logger;

/**
 * A web page floating over the activity, anchored bottom right and sized as a percentage of the
 * screen, with a close button. Closing removes it and tells the listener.
 */
public class H5View extends FrameLayout {
    public interface H5ViewListener {
        void onClose();
    }

    public enum H5ViewType {
        FLOAT_MENU,
        PAGE
    }

    private final Activity activity;
    /**
     * percentX and percentY are percentages of the screen width and height; 100 fills that
     * dimension.
     */
    private final float percentX;
    private final float percentY;
    private final WebView webView;
    private H5ViewListener listener;
    /**
     * In this class viewType only shows up in the log line written by loadUrl.
     */
    private H5ViewType viewType = H5ViewType.PAGE;

    @SuppressLint("SetJavaScriptEnabled")
    H5View(Activity activity, float percentX, float percentY) {
        super(activity);
        this.activity = activity;
        this.percentX = percentX;
        this.percentY = percentY;
        setBackgroundColor(Color.WHITE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load links itself instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView closeButton = new TextView(activity);
        closeButton.setText("\u00d7");
        closeButton.setTextSize(24);
        closeButton.setPadding(24, 8, 24, 8);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The button is added after the WebView, so it is drawn on top of the page in the top-end
        // corner.
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setViewType(H5ViewType viewType) {
        this.viewType = viewType;
    }

    public void setListener(H5ViewListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        Logger.info("YSDK_H5", viewType + " load " + url);
        webView.loadUrl(url);
    }

    /**
     * init tells whether the page could not even be started, rather than failed while loading.
     */
    public void showErrorPage(boolean init) {
        String text = init ? "The page cannot be opened." : "The page failed to load.";
        // Replaces whatever page the same WebView holds, so the panel and its close button stay in
        // place.
        webView.loadData("<html><body><p>" + text + "</p></body></html>", "text/html", "UTF-8");
    }

    /**
     * VISIBLE first puts the view over the activity's content.
     */
    public void setViewVisibility(int visibility) {
        // Attaches only while the view has no parent, so repeated VISIBLE calls never add it
        // twice.
        if (visibility == VISIBLE && getParent() == null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Example: a 1080×1920 screen with percentX 50 and percentY 40 gives a 540×768 panel
            // at the bottom end.
            int width = (int) (metrics.widthPixels * percentX / 100);
            int height = (int) (metrics.heightPixels * percentY / 100);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(width, height, Gravity.BOTTOM | Gravity.END));
        }
        // Any value other than VISIBLE only hides the view; it stays attached, and its WebView
        // stays alive.
        setVisibility(visibility);
    }

    public void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The WebView is destroyed after it leaves the view hierarchy. This also runs when the
        // panel was never attached.
        webView.destroy();
        // The listener is optional. It hears onClose only after the view is gone.
        if (listener != null) {
            listener.onClose();
        }
    }

    void onPause() {
        webView.onPause();
    }

    void onResume() {
        webView.onResume();
    }
}
