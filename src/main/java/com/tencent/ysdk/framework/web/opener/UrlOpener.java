package com.tencent.ysdk.framework.web.opener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.framework.web.browser.H5ViewFactory;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtil;

import java.util.Map;

/**
 * Opens a url in a full-screen H5View over the activity, on the UI thread.
 */
public class UrlOpener {

    /**
     * params (may be null) are added to the query. The title is not shown. openType names the
     * caller: 2 anti-addiction, 4 pop window, 8 message box.
     */
    public static void open(Context context, final String url, String title, final int openType,
                            Map params, final H5View.H5ViewListener listener) {
        final Activity activity = context instanceof Activity ? (Activity) context
                : YsdkCore.getInstance().getActivity();
        if (activity == null || StringUtils.isEmpty(url)) {
            Logger.warn("YSDK_H5", "cannot open url " + url);
            return;
        }
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                query.append(query.length() == 0 ? "" : "&").append(key).append("=")
                        .append(UrlUtil.encode(String.valueOf(params.get(key))));
            }
        }
        final String fullUrl = UrlUtil.appendParams(url, query.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5View view = H5ViewFactory.create(openType, activity, 100, 100);
                view.setListener(listener);
                view.loadUrl(fullUrl);
                view.setViewVisibility(View.VISIBLE);
            }
        });
    }
}
