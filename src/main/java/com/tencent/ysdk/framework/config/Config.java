/*
 * Static entry points that pass every configuration read, and the dump call, through to the
 * ConfigReader singleton; each read supplies a fallback value for the reader to use.
 */
package com.tencent.ysdk.framework.config;

import com.tencent.ysdk.libware.log.Logger;

public class Config {
    public static void init() {
        ConfigReader.getInstance().init();
    }

    public static int readConfig(String key, int defaultValue) {
        return ConfigReader.getInstance().getInt(key, defaultValue);
    }

    public static String readConfig(String key, String defaultValue) {
        return ConfigReader.getInstance().getString(key, defaultValue);
    }

    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        boolean switchValue = defaultValue;
        // Any exception from the boolean read is caught here, so the caller gets defaultValue and
        // a diagnostic log line naming the key instead of a failure.
        try {
            switchValue = ConfigReader.getInstance().getBoolean(key, defaultValue);
        } catch (Exception e) {
            Logger.info("get SwitchKey Error");
            Logger.info("YSDK_DOCTOR", "检查配置ysdkconf.ini文件中 Key ：" + key + "的配置是否正常");
        }
        return switchValue;
    }

    // 打印所有配置
    public static void printAllConfig() {
        ConfigReader.getInstance().printAll();
    }
}
