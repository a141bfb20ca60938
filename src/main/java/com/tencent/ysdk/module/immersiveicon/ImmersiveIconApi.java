/*
 * Keeps one eagerly built instance whose menu list is replaced by each fetch in performFeature and
 * read by setRedPoint, which the state notifier calls. Until a fetch has answered, the list is
 * empty and red point changes are dropped. The fetch uses the stored login record's platform, open
 * id and access token.
 */
package com.tencent.ysdk.module.immersiveicon;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.web.opener.UrlOpener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.immersiveicon.impl.MenuItem;
import com.tencent.ysdk.module.immersiveicon.impl.gamemenu.GameMenuRequest;
import com.tencent.ysdk.module.immersiveicon.impl.gamemenu.GameMenuResponse;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

/**
 * The game assist menu of the logged-in user, fetched from the server; a feature such as
 * "launchGift" opens the page of the menu item whose jump URL names it.
 */
public class ImmersiveIconApi {
    private static final String TAG = "YSDK IMMERSIVE ICON";
    /**
     * H5View type of the float menu.
     */
    private static final int OPEN_TYPE_MENU = 1;
    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    /**
     * volatile, so a list swapped in by the response callback is seen by setRedPoint on other
     * threads. The reference is replaced whole, not added to.
     */
    private volatile List menuItems = new ArrayList();

    private ImmersiveIconApi() {
    }

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public String getIconVersion() {
        // Falls back to "YSDK_1" when the YSDK_ICON_VERSION config entry is absent.
        return Config.readConfig("YSDK_ICON_VERSION", "YSDK_1");
    }

    /**
     * Fetches the menu and opens the first item whose jump URL contains the feature name.
     */
    public void performFeature(final String feature) {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        RequestManager.getInstance().sendRequest(new GameMenuRequest(ePlatform.getEnum(login.platform),
                login.open_id, login.getAccessToken(), new ResponseCallback<GameMenuResponse>() {
                    @Override
                    public void onResponse(GameMenuResponse response) {
                        // Stored before the search, so a later setRedPoint acts on this list.
                        // Flags set on the previous list are lost with it.
                        menuItems = response.menuItems;
                        for (Object o : response.menuItems) {
                            MenuItem item = (MenuItem) o;
                            // This is a substring match taken in list order. Feature "launchGift"
                            // matches a jump URL such as ".../launchGift?from=menu", and only the
                            // first match is opened.
                            if (item.getJumpUrl().contains(feature)) {
                                UrlOpener.open(YsdkCore.getInstance().getActivity(),
                                        item.getJumpUrl(), null, OPEN_TYPE_MENU, null, null);
                                return;
                            }
                        }
                        Logger.warn(TAG, "no menu item for feature " + feature);
                    }
                }));
    }

    void setRedPoint(String iconId, boolean show) {
        for (Object o : menuItems) {
            MenuItem item = (MenuItem) o;
            // Every item carrying that id is updated, not just the first. equals is called on the
            // item's id, so a null iconId matches nothing.
            if (item.getRedPointId().equals(iconId)) {
                item.setHasRedPoint(show);
            }
        }
    }
}
