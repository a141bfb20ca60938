/*
 * Turns the menu endpoint's JSON into a list of MenuItem objects. parseBody first runs parseBase
 * to set ret. Only when ret is 0 does parseMenuList walk data.menu_list and hand each entry to
 * parseMenuItem, which fills a MenuItem and appends it to menuItems. Errors are caught in
 * parseMenuList, so items added before a failure stay in the list and the rest are skipped.
 */
package com.tencent.ysdk.module.immersiveicon.impl.gamemenu;

import android.text.TextUtils;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.immersiveicon.impl.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the items parsed from data.menu_list. It stays empty when ret is nonzero or when data
 * is absent.
 */
public class GameMenuResponse extends BaseResponse {
    /**
     * Public and raw-typed; filled in the same order as menu_list.
     */
    public List menuItems = new ArrayList();
    
    /**
     * 用于解析data下面每个item的信息（desc、jmp_url、red_point）
     */
    private void parseMenuItem(JSONObject menu) throws JSONException {
        // Missing keys leave the MenuItem fields at whatever MenuItem starts with.
        MenuItem item = new MenuItem();
        if (menu.has("desc")) {
            item.setDesc(menu.getString("desc"));
        }
        if (menu.has("jmp_url")) {
            item.setJumpUrl(menu.getString("jmp_url"));
        }
        if (menu.has("red_point")) {
            // getJSONObject throws if red_point is not an object, which skips this item and every
            // later one.
            JSONObject red_point = menu.getJSONObject("red_point");
            if (red_point.has("has_red")) {
                // Any positive value counts as a red point: 1 gives true, 0 or -1 gives false.
                item.setHasRedPoint(red_point.getInt("has_red") > 0);
            }
            // id and last_ts are read only for items flagged with a red point.
            if (item.isHasRedPoint()) {
                // 记录红点id和最后时间戳
                if (red_point.has("id")) {
                    String id = red_point.getString("id");
                    // An empty id is ignored, leaving the item's earlier value.
                    if (!TextUtils.isEmpty(id)) {
                        item.setRedPointId(id);
                    }
                }
                if (red_point.has("last_ts")) {
                    String ts = red_point.getString("last_ts");
                    if (!TextUtils.isEmpty(ts)) {
                        item.setRedPointTs(ts);
                    }
                }
            }
        }
        // Added only after every field parsed, so an item that throws midway is never added.
        menuItems.add(item);
    }
    /**
     * 解析data下面的menu_list
     */
    private void parseMenuList(JsonWrapper menuList) {
        try {
            if(menuList.has("data")){
                JsonWrapper data = new JsonWrapper(menuList.getJSONObject("data"));
                if (data.has("menu_list")){
                    // menu_list is read as a string and re-parsed into a JSONArray.
                    JSONArray menus = new JSONArray(data.getString("menu_list"));
                    for(int index = 0; index < menus.length(); ++index) {
                        // A non-object entry makes getJSONObject throw, caught below, ending the
                        // loop.
                        if(menus.getJSONObject(index) != null){
                            parseMenuItem(menus.getJSONObject(index));
                        }
                    }
                }
            }else{
                // Without data, the body is only logged and menuItems stays empty.
                Logger.warn("YSDK IMMERSIVE ICON", menuList.toString());
            }
        } catch (Exception e) {
            // Swallowed here, so parseBody never fails on bad menu JSON.
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(JsonWrapper body) {
        // parseBase sets ret, which decides whether the menu list is parsed.
        parseBase(body);
        if (ret == 0) {
            parseMenuList(body);
        }else{
            Logger.warn("YSDK ICON", body.toString());
        }
    }
}
