package com.tencent.ysdk.framework.config;

import android.content.Context;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the key=value pairs of assets/ysdkconf.ini. A missing or blank key gives the default;
 * values are trimmed.
 */
public class ConfigReader {
    private static final ConfigReader instance = new ConfigReader();
    private final Properties properties = new Properties();

    private ConfigReader() {
    }

    public static ConfigReader getInstance() {
        return instance;
    }

    /**
     * Needs the context set by YsdkCore.onCreate. A missing file leaves every key at its default.
     */
    public synchronized void init() {
        Context context = YsdkCore.getInstance().getContext();
        InputStream in = null;
        try {
            in = context.getAssets().open("ysdkconf.ini");
            properties.clear();
            properties.load(in);
        } catch (IOException e) {
            Logger.warn("YSDK_DOCTOR", "ysdkconf.ini cannot be read: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return value.trim();
    }

    /**
     * A value that is not a whole number gives the default.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.warn("YSDK_DOCTOR", "ysdkconf.ini " + key + " is not a number: " + value);
            return defaultValue;
        }
    }

    /**
     * Accepts "true" or "false" in any case; any other value throws IllegalArgumentException.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        throw new IllegalArgumentException(key + " is not a boolean: " + value);
    }

    public synchronized void printAll() {
        for (String key : properties.stringPropertyNames()) {
            Logger.info("YSDK_CONFIG", key + "=" + properties.getProperty(key));
        }
    }
}
