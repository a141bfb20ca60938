/*
 * Shows the icon bubble for one message item, at most once in any 5-second window. shouldSkip
 * rejects items that have no action or have action type 0, then compares the current time with the
 * last-show time stored in shared preferences. showBubble displays the bubble, stores the new time
 * and reports a show event with app and login details.
 */
package com.tencent.ysdk.module.icon.impl.bubble;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.apk.ApkChannelUtil;
import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

/**
 * 气泡展示命令
 */
public class BubbleShowCommand extends AbstractBubbleCommand {

    /**
     * May be null; shouldSkip then skips the command, so showBubble and reportShow only ever see a
     * non-null item.
     */
    private MsgItem bubbleItem;

    public BubbleShowCommand(MsgItem bubbleItem) {
        this.bubbleItem = bubbleItem;
    }

    @Override
    protected void showBubble() {
        IconManager.getInstance().showIconBubble(bubbleItem);

        // 更新最后显示时间
        SpUtils.put("key_last_show_bubble_timestamp", Long.valueOf(System.currentTimeMillis()));

        reportShow();
    }


    @Override
    protected boolean shouldSkip() {
        if (bubbleItem == null || bubbleItem.getMsgAction() == null
                || bubbleItem.getMsgAction().getActionType() == 0) {
            return true;
        }

        Object lastShowTime = SpUtils.get("key_last_show_bubble_timestamp", 0L);
        if (!(lastShowTime instanceof Long)) {
            // A stored value that is not a Long makes the command skip, so the cast below only
            // ever sees a Long.
            return true;
        }

        long time = (long) lastShowTime;
        // A show within 5000 ms of the last one is skipped. For example, last shown at 10000 and
        // now 13000 gives 3000 < 5000, so it skips. With the default of 0, any real current time
        // passes.
        return System.currentTimeMillis() - time < 5000;
    }

    private void reportShow() {
        Map<String, String> map = new HashMap<>();
        map.put("app_name", ApkChannelUtil.getAppName(YsdkCore.getInstance().getContext()));
        map.put("media_type", YsdkCore.getInstance().getPackageName());
        map.put("media_version", ApkChannelUtil.getVersionName(YsdkCore.getInstance().getContext()));
        map.put("media_channel", YsdkCore.getInstance().getAppChannel());
        map.put("log_version", YsdkCore.getInstance().getVersion());
        map.put("bubbleType", Integer.toString(bubbleItem.getMessageType()));

        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();

        // The event carries the logged-in platform and open id together with the app, version,
        // channel and bubble-type fields built above.
        StatReporter.reportEvent("YSDK_Bubble_Show", 0, "bubble show", loginRet.platform,
                loginRet.open_id, map, System.currentTimeMillis(), true);
    }
}
