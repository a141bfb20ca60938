/*
 * Builds request signatures as an MD5 hash of the concatenated parameters followed by a secret
 * key, with one overload for a Map and one for a JSONObject. Both skip null values and empty
 * strings, join the rest as key=value with no separator in the container's own iteration order,
 * log that string before the key is appended, then hash it with MD5Util.
 */
package com.vallaria.utils;

import android.text.TextUtils;

import com.vallaria.support.utils.LogUtil;
import com.vallaria.support.utils.MD5Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ParamUtils {
    /**
     * 创建签名字符串
     * @param params 需要签名的参数
     * @param paramKey 签名密钥
     * @return MD5签名
     */
    public static String createSign(Map<String, Object> params, String paramKey) {
        StringBuffer str = new StringBuffer();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Non-string values such as 0 or false are kept; only null and empty strings are
            // dropped. E.g. {a=1, b="", c="x"} with key K hashes "a=1c=xK", and a map that
            // iterates in another order gives a different hash.
            if((null != params.get(key)) && !((params.get(key) instanceof String) && TextUtils.isEmpty(String.valueOf(params.get(key))))) {
                str.append(key + "=" + params.get(key));
            }
        }
        // 日志中不包含密钥
        LogUtil.i("签名原始串："+str.toString());

        str.append(paramKey);

        return MD5Util.MD5(str.toString());
    }

    public static String createSign(JSONObject jsonObj, String paramKey) {
        StringBuffer str = new StringBuffer();
        Iterator keys= jsonObj.keys();
        while (keys.hasNext()){
            String key = (String) keys.next();
            // JSON nulls are stored as JSONObject.NULL rather than Java null, so they pass this
            // test and are appended as key=null.
            if((null != jsonObj.opt(key)) && !((jsonObj.opt(key) instanceof String) && TextUtils.isEmpty(jsonObj.optString(key)))) {
                str.append(key + "=" + jsonObj.opt(key));
            }
        }
        // 日志中不包含密钥
        LogUtil.i("签名原始串："+str.toString());

        str.append(paramKey);

        return MD5Util.MD5(str.toString());
    }

}
