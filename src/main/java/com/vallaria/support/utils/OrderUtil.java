package com.vallaria.support.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders waiting for the game server's confirmation: one JSON object {orderId: order}.
 */
public class OrderUtil {

    private static final String PREFS = "mc.orders";
    private static final String KEY = "orders";

    /**
     * The stored object as text, "" when nothing is stored.
     */
    public static synchronized String getOrders(Context context) {
        return SharedPreferencesUtil.getSimpleString(context, PREFS, KEY);
    }

    public static synchronized void save(Context context, String orderId, JSONObject order) {
        String orders = getOrders(context);
        try {
            JSONObject all = orders.isEmpty() ? new JSONObject() : new JSONObject(orders);
            all.put(orderId, order);
            saveAll(context, all.toString());
        } catch (JSONException e) {
            LogUtil.e("OrderUtil.save: " + e);
        }
    }

    /**
     * Replaces the whole store.
     */
    public static synchronized void saveAll(Context context, String orders) {
        SharedPreferencesUtil.saveSimpleInfo(context, PREFS, KEY, orders);
    }
}
