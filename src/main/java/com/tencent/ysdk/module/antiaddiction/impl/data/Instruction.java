package com.tencent.ysdk.module.antiaddiction.impl.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One rule instruction of the server: type (AntiAddictRet.TYPE_*), title, msg, url, ruleFamily
 * and ruleName.
 */
public class Instruction {
    public final int type;
    public final String title;
    public final String content;
    public final String url;
    public final String ruleFamily;
    public final String ruleName;

    public Instruction(JSONObject json) {
        type = json.optInt("type", 0);
        title = json.optString("title", "");
        content = json.optString("msg", "");
        url = json.optString("url", "");
        ruleFamily = json.optString("ruleFamily", "");
        ruleName = json.optString("ruleName", "");
    }

    /**
     * The instructions of an array; a missing array gives an empty list.
     */
    public static List<Instruction> parseList(JSONArray array) {
        List<Instruction> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new Instruction(item));
                }
            }
        }
        return list;
    }
}
