package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Result of a launch from QQ or WeChat. Flags 3301, 3302 and 3303 reach the game. A fresh object
 * has ret 1 and flag -1.
 */
public class WakeupRet extends BaseRet {
    public int platform = ePlatform.None.val();
    public String open_id = "";
    public String media_tag_name = "";
    public String message_ext = "";
    public String country = "";
    public String lang = "";
    public String ext_info = "";

    @Override
    public String toString() {
        return super.toString() + "\nplatform: " + platform + "\nopen_id: " + open_id
                + "\nmedia_tag_name: " + media_tag_name + "\nmessage_ext: " + message_ext
                + "\ncountry: " + country + "\nlang: " + lang + "\next_info: " + ext_info + "\n";
    }
}
