package com.vallaria.support.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtil {

    /**
     * A JSON object with one key for each instance field of the bean, named as the field.
     */
    public static JSONObject BeanToJson(Object bean) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                json.put(field.getName(), field.get(bean));
            }
        } catch (IllegalAccessException | JSONException e) {
            LogUtil.e("BeanToJson: " + e);
        }
        return json;
    }
}
