/*
 * One tab of the float menu, parsed from a JSON object: link, title, unique id, normal and click
 * picture URLs, and red-dot data. bindIcon shows the cached bitmap for the selected or normal
 * state, or starts a background download through ImageLoadTask. loadImage caches the downloaded
 * bitmap and posts it to the view through SetBitmapTask. checkNew asks RedPointMgr whether the dot
 * should show, using the id and timestamp kept from parsing.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.module.icon.impl.RedPointMgr;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MenuItem {
    private String jumpUrl = "";
    private String picUrl = "";
    private String title = "";
    private String uniqId = "";
    private String clickPicUrl = "";
    private String id;
    private String lastTs;
    private boolean isNew = false;
    private boolean isShow = false;

    private Bitmap bitmap = null;
    private Bitmap clickBitmap = null;

    public MenuItem(JSONObject object) {
        // Objects without uniq_id are not parsed, so every field keeps its default (empty strings,
        // null id and lastTs). A parse error is logged and keeps the fields parsed up to that
        // point.
        if (!object.has("uniq_id")) {
            Logger.warn("mUniqId is not exist");
            return;
        }

        try {
            parseFields(object);
        } catch (Exception e) {
            Logger.error("MenuItem", e);
        }
    }

    private void loadImageAsync(ImageView imageView, boolean loadClickPic, String url) {

        // An empty URL means there is nothing to load, so the view keeps its current image.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        TaskDispatcher.getInstance().execute(new ImageLoadTask(this, imageView, loadClickPic, url));
    }


    private void parseFields(JSONObject object) {
        jumpUrl = object.optString("jmp_url");
        picUrl = object.optString("pic_url");
        title = object.optString("title");
        uniqId = object.optString("uniq_id");
        // When click_pic_url is absent the field stays empty, and bindIcon then never loads a
        // click picture.
        if (object.has("click_pic_url")) {
            clickPicUrl = object.optString("click_pic_url");
        }

        if (object.has("red_point")) {
            JSONObject redPoint = object.optJSONObject("red_point");
            // A red_point that is not an object leaves all red-dot fields at their defaults.
            if (redPoint == null) {
                return;
            }
            parseRedPoint(redPoint);
        }
    }

    final void loadImage(ImageView imageView, boolean loadClickPic, String url) {
        // Runs on the dispatcher's thread. It opens the URL stream, which the try block closes,
        // and decodes it. A failed decode gives null and changes nothing; exceptions are printed
        // and swallowed.
        try (InputStream stream = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap != null && !bitmap.isRecycled()) {
                if (loadClickPic) {
                    clickBitmap = bitmap;
                } else {
                    this.bitmap = bitmap;
                }

                // The view is changed only through post, which runs SetBitmapTask on the view's UI
                // thread.
                imageView.post(new SetBitmapTask(this, imageView, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseRedPoint(JSONObject redPoint) {
        if (redPoint.has("show_me")) {
            // Any positive value counts as true: show_me 2 gives isShow true, while 0 or -1 gives
            // false.
            isShow = redPoint.optInt("show_me") > 0;
        }

        if (redPoint.has("has_red")) {
            isNew = redPoint.optInt("has_red") > 0;
        }

        // The id and last timestamp are read only when the item is new; otherwise they stay null
        // and checkNew passes nulls to RedPointMgr.
        if (!isNew) {
            return;
        }

        if (redPoint.has("id")) {
            String idTemp = redPoint.optString("id");
            if (!TextUtils.isEmpty(idTemp)) {
                this.id = idTemp;
            }
        }

        if (redPoint.has("last_ts")) {
            String lastTsTmp = redPoint.optString("last_ts");
            if (!TextUtils.isEmpty(lastTsTmp)) {
                this.lastTs = lastTsTmp;
            }
        }
    }

    /**
     * In the selected state it uses the cached click picture, or loads it when a URL exists, or
     * otherwise leaves the view as it is. In the normal state it uses the cached picture or loads
     * picUrl. Each call without a cached bitmap starts another download.
     */
    public void bindIcon(ImageView imageView, boolean selected) {
        if (selected) {
            if (clickBitmap != null && !clickBitmap.isRecycled()) {
                imageView.setImageBitmap(clickBitmap);
            } else if (!TextUtils.isEmpty(clickPicUrl)) {
                loadImageAsync(imageView, true, clickPicUrl);
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            } else {
                loadImageAsync(imageView, false, picUrl);
            }
        }
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isShown() {
        return isShow;
    }

    public String getLastTs() {
        return lastTs;
    }

    public String getId() {
        return id;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqId() {
        return uniqId;
    }

    /**
     * 实时检查是否应该展示红点
     */
    public boolean checkNew() {
        // Overwrites isNew, so a setNew(false) from a click lasts only until the next check, whose
        // answer comes from RedPointMgr.
        isNew = RedPointMgr.needShowRedPoint(id, lastTs);
        return isNew;
    }

    @Override
    public String toString() {
        return "MenuItem{" + "mJumpUrl='" + jumpUrl + '\'' + ", mPicUrl='" + picUrl + '\'' + ", mTitle='"
                + title + '\'' + ", mUniqId='" + uniqId + '\'' + ", isNew=" + isNew + ", isShow=" + isShow + '}';
    }
}
