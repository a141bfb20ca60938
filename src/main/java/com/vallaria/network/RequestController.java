package com.vallaria.network;

import android.content.Context;

import com.vallaria.api.ChannelLoginResult;
import com.vallaria.bean.LoginResult;
import com.vallaria.bean.OrderParam;
import com.vallaria.bean.PayParam;
import com.vallaria.bean.TencentBalance;
import com.vallaria.support.listener.OnRequestListener;
import com.vallaria.support.utils.JsonUtil;
import com.vallaria.support.utils.ResourceUtil;
import com.vallaria.support.utils.http.HttpUtil;
import com.vallaria.utils.ParamUtils;
import com.vallaria.utils.SaveUtil;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The game server's requests, to the base URL of the "mcServerUrl" string. Each carries the
 * game's appId ("mcAppId"), the channelId and a sign made with "mcAppkey" over the sorted
 * parameters, and reports through its listener on the main thread.
 */
public class RequestController {

    private static final RequestController instance = new RequestController();

    public static RequestController getInstance() {
        return instance;
    }

    public void init(Context context, OnRequestListener listener) {
        post(context, "/sdk/init", params(context), listener);
    }

    /**
     * Exchanges the channel login for the game's token and user id. They are saved, and the
     * listener gets them as a LoginResult.
     */
    public void login(final Context context, ChannelLoginResult result, final OnRequestListener listener) {
        TreeMap<String, Object> params = params(context);
        params.putAll(result.getChannelData());
        post(context, "/sdk/login", params, new OnRequestListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject answer = (JSONObject) data;
                String token = answer.optString("token");
                String userId = answer.optString("userId");
                SaveUtil.saveMcToken(context, token);
                SaveUtil.saveMcUserId(context, userId);
                SaveUtil.saveChannelUserId(context, answer.optString("channelUserId"));
                listener.onSuccess(new LoginResult(token, userId));
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Creates the order for the saved login. The listener gets the same OrderParam with the
     * server's order id.
     */
    public void pay(Context context, final OrderParam order, final OnRequestListener listener) {
        PayParam pay = order.getPayParam();
        TreeMap<String, Object> params = params(context);
        params.put("token", SaveUtil.getMcToken(context));
        params.put("userId", SaveUtil.getMcUserId(context));
        params.put("count", pay.getCount());
        params.put("price", pay.getPrice());
        params.put("productId", pay.getProductId());
        params.put("productName", pay.getProductName());
        params.put("productDesc", pay.getProductDesc());
        params.put("serverID", pay.getServerID());
        params.put("serverName", pay.getServerName());
        params.put("roleID", pay.getRoleID());
        params.put("roleName", pay.getRoleName());
        params.put("extend", pay.getExtend());
        post(context, "/sdk/order", params, new OnRequestListener() {
            @Override
            public void onSuccess(Object data) {
                order.setMcOrderId(((JSONObject) data).optString("orderId"));
                listener.onSuccess(order);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Asks the server to confirm a YYB payment, sending the TencentBalance's fields by name.
     * Success means the order is confirmed; anything else is a failure.
     */
    public void notifyResult(Context context, TencentBalance balance, OnRequestListener listener) {
        TreeMap<String, Object> params = params(context);
        JSONObject fields = JsonUtil.BeanToJson(balance);
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, fields.opt(key));
        }
        post(context, "/sdk/pay/yyb/notify", params, listener);
    }

    private TreeMap<String, Object> params(Context context) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("appId", ResourceUtil.findStringByName(context, "mcAppId"));
        params.put("channelId", ResourceUtil.findStringByName(context, "channelId"));
        return params;
    }

    private void post(Context context, String path, TreeMap<String, Object> params, OnRequestListener listener) {
        params.put("sign", ParamUtils.createSign(params, ResourceUtil.findStringByName(context, "mcAppkey")));
        HttpUtil.post(ResourceUtil.findStringByName(context, "mcServerUrl") + path, params, listener);
    }
}
