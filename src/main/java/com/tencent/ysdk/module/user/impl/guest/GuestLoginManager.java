package com.tencent.ysdk.module.user.impl.guest;

import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.impl.guest.db.GuestUserDao;
import com.tencent.ysdk.module.user.impl.guest.login.GuestLoginRequest;
import com.tencent.ysdk.module.user.impl.guest.login.GuestLoginResponse;

/**
 * Guest login: the server verifies the device's stored guest (or issues a new one). The openid,
 * pf and regChannel are stored in guest_user_info; the openkey, the guest's pay token, is kept
 * in memory only.
 */
public class GuestLoginManager {
    private static final String LOG_TAG = "YSDK_LOGIN_GUEST";
    private static volatile GuestLoginManager instance;
    private UserListener userListener;
    private volatile GuestUserInfo loginRecord;

    private GuestLoginManager() {
    }

    public static GuestLoginManager getInstance() {
        if (instance == null) {
            synchronized (GuestLoginManager.class) {
                if (instance == null) {
                    instance = new GuestLoginManager();
                }
            }
        }
        return instance;
    }

    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    /**
     * The result reaches the user listener on the request's thread.
     */
    public void login() {
        final GuestUserInfo stored = GuestUserDao.loadLatest();
        Logger.info(LOG_TAG, "guest login, stored openid: " + stored.open_id);
        GuestLoginRequest request = new GuestLoginRequest(stored.open_id, stored.getRegChannel(),
                new ResponseCallback<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse response) {
                        onLoginResponse(stored, response);
                    }
                });
        RequestManager.getInstance().sendRequest(request);
    }

    private void onLoginResponse(GuestUserInfo stored, GuestLoginResponse response) {
        Logger.info(LOG_TAG, "guest login response: " + response);
        GuestUserInfo info = new GuestUserInfo();
        info.msg = response.msg;
        if (response.ret == 0) {
            info.ret = 0;
            info.flag = 0;
            info.open_id = response.openId;
            info.pf = response.pf;
            info.pf_key = response.pfKey;
            info.setRegChannel(response.regChannel);
            info.setUserType(response.first);
            info.getTokenByType(1).value = response.openKey;
            // The same guest keeps its creation time; a new one gets now (0 = unset).
            if (stored.open_id.equals(info.open_id)) {
                info.create_timestamp = stored.create_timestamp;
            }
            GuestUserDao.save(info);
        } else {
            info.flag = response.ret;
        }
        loginRecord = info;
        if (userListener != null) {
            userListener.OnLoginNotify(info);
        }
    }

    /**
     * The last guest login; before any, or after logout, a failure with flag 3100.
     */
    public GuestUserInfo getGuestLoginRecord() {
        GuestUserInfo record = loginRecord;
        if (record == null) {
            record = new GuestUserInfo();
            record.flag = 3100;
            record.msg = "guest not logged in";
        }
        return record;
    }

    public void logout() {
        loginRecord = null;
        GuestUserDao.clearLoginState();
    }
}
