package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

/**
 * Login record handed to the game and to the inner listeners. A fresh object has ret 1 and flag -1,
 * so it never reads as a successful login.
 */
public class UserLoginRet extends BaseRet {
    public int platform = ePlatform.None.val();
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String nick_name = "";
    public long create_timestamp;
    public long update_timestamp;
    public int errorCode;
    public Vector<UserToken> token = new Vector<UserToken>();
    private String regChannel = "";
    private int userType;
    private int loginType;

    public UserLoginRet() {
    }

    /**
     * A null source leaves the fresh defaults.
     */
    public UserLoginRet(UserLoginRet src) {
        this();
        copy(src);
    }

    /**
     * Copies every field and the tokens (as new objects) from src. A null src changes nothing.
     */
    public void copy(UserLoginRet src) {
        if (src == null) {
            return;
        }
        ret = src.ret;
        flag = src.flag;
        msg = src.msg;
        platform = src.platform;
        open_id = src.open_id;
        pf = src.pf;
        pf_key = src.pf_key;
        nick_name = src.nick_name;
        create_timestamp = src.create_timestamp;
        update_timestamp = src.update_timestamp;
        errorCode = src.errorCode;
        regChannel = src.regChannel;
        userType = src.userType;
        loginType = src.loginType;
        token = new Vector<UserToken>();
        for (UserToken t : src.token) {
            UserToken copy = new UserToken();
            copy.type = t.type;
            copy.value = t.value;
            copy.expiration = t.expiration;
            token.add(copy);
        }
    }

    /**
     * Never null: a type that is not present is added as an empty token.
     */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        UserToken t = new UserToken();
        t.type = type;
        token.add(t);
        return t;
    }

    /**
     * Type 3 for WeChat, type 1 for every other platform.
     */
    public String getAccessToken() {
        return getTokenByType(platform == ePlatform.WX.val() ? 3 : 1).value;
    }

    /**
     * The QQ pay token (type 2); WeChat has none and uses its access token.
     */
    public String getPayToken() {
        if (platform == ePlatform.QQ.val()) {
            return getTokenByType(2).value;
        }
        return getAccessToken();
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel == null ? "" : regChannel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * 0 first login, 1 local, 2 auto, 3 logout.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return super.toString() + "\nplatform: " + platform + "\nopen_id: " + open_id
                + "\npf: " + pf + "\npf_key: " + pf_key + "\nnick_name: " + nick_name
                + "\nloginType: " + loginType + "\nuserType: " + userType
                + "\nregChannel: " + regChannel + "\ntoken: " + token + "\n";
    }
}
