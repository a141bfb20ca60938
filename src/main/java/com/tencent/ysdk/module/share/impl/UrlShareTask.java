/*
 * Runs a WeChat page share on a TaskDispatcher worker because the thumbnail download blocks. The
 * thumbnail bytes, or null when the download throws IOException, go with the page to wxSender. A
 * refused send is reported as a failure through the module; a sent one waits for WeChat's answer.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

import java.io.IOException;

/**
 * Off the main thread: downloads the thumbnail (a page is shared without one if that fails) and
 * hands the page to WeChat.
 */
class UrlShareTask {
    private final ShareModule module;
    private final String thumbUrl;
    private final ShareType type;
    private final String pageUrl;
    private final String title;
    private final String description;

    UrlShareTask(ShareModule module, String thumbUrl, ShareType type, String pageUrl, String title,
            String description) {
        this.module = module;
        this.thumbUrl = thumbUrl;
        this.type = type;
        this.pageUrl = pageUrl;
        this.title = title;
        this.description = description;
    }

    void execute() {
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] thumb = null;
                try {
                    // Only IOException is caught here; after it, the page still goes out with
                    // thumbData null.
                    thumb = module.downloadBytes(thumbUrl);
                } catch (IOException e) {
                    Logger.warn(ShareModule.TAG, "no thumbnail from " + thumbUrl + ": " + e);
                }
                if (!module.wxSender.shareUrl(type, pageUrl, title, description, thumb)) {
                    module.notifyFailure(ShareRet.ERR_WX_ERR_SENT_FAILED, "WeChat did not take the share");
                }
            }
        });
    }
}
