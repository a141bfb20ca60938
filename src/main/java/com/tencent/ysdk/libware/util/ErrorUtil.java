package com.tencent.ysdk.libware.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorUtil {

    /**
     * Log text for an API call whose module is not loaded.
     */
    public static String moduleNotLoadedMessage(String method) {
        return method + ": module not loaded, check that its module is packaged and YSDKApi.init was called";
    }

    /**
     * The extras of a wakeup callback as one JSON string of their string values.
     */
    public static String toExtInfo(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, String.valueOf(bundle.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }
}
