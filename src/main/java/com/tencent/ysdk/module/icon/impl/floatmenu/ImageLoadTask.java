/*
 * Runnable that carries one picture download for a MenuItem to a background executor. run calls
 * loadImage, which fetches the URL, caches the bitmap as the normal or click picture and posts it
 * to the view.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.widget.ImageView;

class ImageLoadTask implements Runnable {
    final MenuItem item;
    final ImageView imageView;
    final boolean loadClickPic;
    final String url;

    ImageLoadTask(
            MenuItem item,
            ImageView imageView,
            boolean loadClickPic,
            String url) {

        this.item = item;
        this.imageView = imageView;
        this.loadClickPic = loadClickPic;
        this.url = url;
    }

    @Override
    public void run() {
        item.loadImage(imageView, loadClickPic, url);
    }
}
