package com.tencent.ysdk.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of a YSDK server response.
 */
public class JsonWrapper extends JSONObject {

    public JsonWrapper(String json) throws JSONException {
        super(json);
    }

    public JsonWrapper(JSONObject json) throws JSONException {
        super(json.toString());
    }
}
