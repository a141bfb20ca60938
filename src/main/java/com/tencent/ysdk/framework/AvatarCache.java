/*
 * Keeps the logged-in user's id, nickname, avatar URL and downloaded bitmap in one process-wide
 * instance. setLoginInfo replaces the identity and drops the bitmap when a different, non-empty
 * URL arrives. loadAvatar shows the cached bitmap, or downloads it on a TaskDispatcher worker, and
 * posts the image to the main thread. Fields are read and written under the instance lock.
 */
package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.libware.util.StringUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * The logged-in user's avatar: its url, and the picture once downloaded.
 */
public class AvatarCache {
    private static final AvatarCache instance = new AvatarCache();
    private String openId = "";
    private String nickName = "";
    private String pictureUrl = "";
    private Bitmap avatar;

    private AvatarCache() {
    }

    public static AvatarCache getInstance() {
        return instance;
    }

    public synchronized void setLoginInfo(String openId, String nickName, String pictureUrl) {
        // An empty URL keeps the old bitmap. "a.png" followed by "b.png" clears it, while "a.png"
        // twice keeps it.
        if (!StringUtils.isEmpty(pictureUrl) && !pictureUrl.equals(this.pictureUrl)) {
            avatar = null;
        }
        this.openId = openId;
        this.nickName = nickName;
        this.pictureUrl = pictureUrl;
    }

    /**
     * "" unless the cached user is openId.
     */
    public synchronized String getAvatarUrl(String openId) {
        // Also gives "" for a null openId or a null stored URL.
        return openId != null && openId.equals(this.openId) && pictureUrl != null ? pictureUrl : "";
    }

    /**
     * Shows the cached picture, downloading it first off the UI thread; the view is set on the UI
     * thread.
     */
    public void loadAvatar(final ImageView view) {
        final String url;
        final Bitmap cached;
        // Both fields are copied under the lock, so the download works on a matching pair without
        // holding the lock during network I/O.
        synchronized (this) {
            url = pictureUrl;
            cached = avatar;
        }
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (AvatarCache.this) {
                        // If the login changed during the download, pictureUrl differs and the old
                        // picture is not cached, though it is still shown on this view.
                        if (url.equals(pictureUrl)) {
                            avatar = bitmap;
                        }
                    }
                    show(view, bitmap);
                } catch (Exception e) {
                    Logger.warn("YSDK_AVATAR", "load " + nickName + " avatar failed: " + e);
                }
            }
        });
    }

    /**
     * An ImageView must be changed on the main thread, so the bitmap is always posted there, even
     * when the caller is already on it.
     */
    private void show(final ImageView view, final Bitmap bitmap) {
        TaskDispatcher.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
