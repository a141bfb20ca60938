/*
 * Holds the WeChat-specific login result on top of UserLoginRet: the auth code, the access and
 * refresh tokens with their expiry times in epoch seconds, and the nickname. fillFromWxLogin
 * copies a server LoginResponse into the record and works out the expiry times from the current
 * clock.
 */
package com.tencent.ysdk.module.user.impl.wx;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.wx.request.LoginResponse;

public class WXUserLoginRet extends UserLoginRet {

  /**
   * Strings start empty and expiry times start at zero, so an unfilled record never holds null
   * tokens.
   */
  public String wxCode = "";

  public String accessToken = "";

  public long accessTokenExpire = 0;

  public String refreshToken = "";

  public long refreshTokenExpire = 0;

  public String nickName = "";

  public WXUserLoginRet() {
    super();
    super.platform = ePlatform.WX.val();
  }

  /**
   * Copies every field of src, the WeChat tokens included.
   */
  public WXUserLoginRet(WXUserLoginRet src) {
    super(src);
    wxCode = src.wxCode;
    accessToken = src.accessToken;
    accessTokenExpire = src.accessTokenExpire;
    refreshToken = src.refreshToken;
    refreshTokenExpire = src.refreshTokenExpire;
    nickName = src.nickName;
  }

  /**
   * Expiry times are epoch seconds. For example, at now_time 1000 with expiresIn 0 the default
   * applies, so accessTokenExpire becomes 1000 + 7200 = 8200.
   */
  protected void fillFromWxLogin(LoginResponse resp) {
    flag = 0;
    ret = resp.ret;
    msg = "wx first login succ, get login info!";
    platform = ePlatform.WX.val();
    accessToken = resp.accessToken;
    long now_time = System.currentTimeMillis()/1000;
    if (resp.expiresIn > 0) {
      accessTokenExpire = now_time + resp.expiresIn;
    } else {
      accessTokenExpire = now_time + (3600 * 2); // 2小时有效期
    }
    open_id = resp.openId;
    pf = resp.pf;
    pf_key = resp.pfKey;
    nickName = resp.nickName;
    refreshToken = resp.refreshToken;
    // The refresh expiry is only set while it is still zero, so a value already on this record is
    // kept and is not pushed forward by a later fill.
    if (refreshTokenExpire == 0) {
      refreshTokenExpire = now_time + (3600 * 24 * 30); // 30天有效期
    }
    setRegChannel(resp.regChannel);
    setUserType(resp.userType);
  }

  @Override
  public String toString() {
    String wx_code = "wx_code : " + wxCode + "\n";
    String access_token = "access_token : " + accessToken + "\n";
    String access_token_expire = "access_token_expire : " + accessTokenExpire + "\n";
    String nick_name = "nick_name :" + nickName + "\n";
    String refresh_token = "refresh_token :" + refreshToken + "\n";
    String refresh_token_expire = "refresh_token_expire" + refreshTokenExpire + "\n";

    return "WXUserLoginRet : \n"
        + super.toString()
        + wx_code
        + access_token
        + access_token_expire
        + nick_name
        + refresh_token
        + refresh_token_expire;
  }
}
