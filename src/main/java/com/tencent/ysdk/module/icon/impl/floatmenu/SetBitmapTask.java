/*
 * Runnable posted to an ImageView so a downloaded bitmap is set on the view's UI thread; run does
 * not use the item it keeps.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.graphics.Bitmap;
import android.widget.ImageView;

class SetBitmapTask implements Runnable {
    final MenuItem item;
    final ImageView imageView;
    final Bitmap bitmap;

    SetBitmapTask(
            MenuItem item,
            ImageView imageView,
            Bitmap bitmap) {

        this.item = item;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
