/*
 * Lists the login platforms with a numeric id and two string codes each: platformStr and pfStr.
 * The constructor derives both strings from the id. getEnum(int) maps ids back to members, and
 * getEnum(String) maps pfStr codes back to members. Any unknown id or code resolves to None.
 */
package com.tencent.ysdk.framework.common;

import android.text.TextUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;

public enum ePlatform
{
  None(0),
  QQ(1),
  WX(2),
  QZone(3),
  MyApp(4),
  QQBrowser(5),
  Game3366(6),
  @YSDKSupportVersion("1.2.3") Guest(7),
  @YSDKSupportVersion("1.3.3") FreeLogin(8);
  
  public static final String PLATFORM_STR_NONE = "desktop";
  public static final String PF_STR_NONE = "desktop_m";
  public static final String PLATFORM_STR_QQ = "qq";
  public static final String PF_STR_QQ = "qq_m";
  public static final String PLATFORM_STR_WX = "wx";
  public static final String PF_STR_WX = "wechat";
  public static final String PLATFORM_STR_QZONE = "qzone";
  public static final String PF_STR_QZONE = "qzone_m";
  public static final String PLATFORM_STR_MYAPP = "myapp";
  public static final String PF_STR_MYAPP = "myapp_m";
  public static final String PLATFORM_STR_QQBROWSER = "qqbrowser";
  public static final String PF_STR_QQBROWSER = "qqbrowser_m";
  public static final String PLATFORM_STR_3366 = "3366";
  public static final String PF_STR_3366 = "3366_m";
  @YSDKSupportVersion("1.3.3")
  public static final String PLATFORM_STR_FREE_LOGIN = "freelogin";
  @YSDKSupportVersion("1.3.3")
  public static final String PF_STR_FREE_LOGIN = "freelogin";
  public static final String PLATFORM_STR_QQHALL = "mobile";
  public static final String PF_STR_QQHALL = "mobile";
  @YSDKSupportVersion("1.2.3")
  public static final String PLATFORM_STR_GUEST = "guest";
  @YSDKSupportVersion("1.2.3")
  public static final String PF_STR_GUEST = "guest";
  /**
   * These IDs must match the constructor arguments above.
   */
  public static final int PLATFORM_ID_NONE = 0;
  public static final int PLATFORM_ID_QQ = 1;
  public static final int PLATFORM_ID_WX = 2;
  public static final int PLATFORM_ID_QZONE = 3;
  public static final int PLATFORM_ID_MYAPP = 4;
  public static final int PLATFORM_ID_QQBROWER = 5;
  public static final int PLATFORM_ID_3366 = 6;
  public static final int PLATFORM_ID_GUEST = 7;
  public static final int PLATFORM_ID_FREE_LOGIN = 8;
  /**
   * Set once per constant by the constructor and read through val, platformStr and pfStr.
   */
  private int value = 0;
  private String platformStr = "";
  private String pfStr = "";
  
  /**
   * Reverse of val(): each id from 1 to 8 returns its member, and 0, a negative id or anything
   * above 8 returns None. For example, getEnum(2) is WX.
   */
  public static ePlatform getEnum(int value)
  {
    ePlatform platform;
    switch (value)
    {
    case PLATFORM_ID_QQ: 
      platform = QQ;
      break;
    case PLATFORM_ID_GUEST: 
      platform = Guest;
      break;
    case PLATFORM_ID_FREE_LOGIN: 
      platform = FreeLogin;
      break;
    case PLATFORM_ID_WX: 
      platform = WX;
      break;
    case PLATFORM_ID_QZONE: 
      platform = QZone;
      break;
    case PLATFORM_ID_MYAPP: 
      platform = MyApp;
      break;
    case PLATFORM_ID_QQBROWER: 
      platform = QQBrowser;
      break;
    case PLATFORM_ID_3366: 
      platform = Game3366;
      break;
    default: 
      platform = None;
    }
    return platform;
  }
  
  /**
   * Matches only pfStr codes, not platformStr codes. For example, "wechat" gives WX, but "wx"
   * falls through, logs an error and gives None. "desktop_m" and "mobile" have no case here, so
   * they also log an error and return None. Null or empty input returns None without logging.
   */
  public static ePlatform getEnum(String pfStr)
  {
    if (TextUtils.isEmpty(pfStr)) {
      return None;
    }
    if (pfStr.equals(PF_STR_QQ)) {
      return QQ;
    }
    if (pfStr.equals(PF_STR_WX)) {
      return WX;
    }
    if (pfStr.equals(PF_STR_MYAPP)) {
      return MyApp;
    }
    if (pfStr.equals(PF_STR_QZONE)) {
      return QZone;
    }
    if (pfStr.equals(PF_STR_QQBROWSER)) {
      return QQBrowser;
    }
    if (pfStr.equals(PF_STR_3366)) {
      return Game3366;
    }
    if (pfStr.equals(PF_STR_GUEST)) {
      return Guest;
    }
    if (pfStr.equals(PF_STR_FREE_LOGIN)) {
      return FreeLogin;
    }
    // Reached for any non-empty string that matches no pfStr code; the error log is the only sign
    // that the value was not recognised.
    Logger.error("Bad platformStr:" + pfStr);
    return None;
  }
  
  /**
   * The string constants it reads are compile-time constants, which Java inlines, so they are
   * available here while the enum constants are still being built, before other static fields are
   * set. Guest and FreeLogin use the same text for both codes.
   */
  private ePlatform(int value)
  {
    this.value = value;
    // The default branch serves None (0).
    switch (value)
    {
    default: 
      this.platformStr = PLATFORM_STR_NONE;
      this.pfStr = PF_STR_NONE;
      break;
    case PLATFORM_ID_QQ: 
      this.platformStr = PLATFORM_STR_QQ;
      this.pfStr = PF_STR_QQ;
      break;
    case PLATFORM_ID_WX: 
      this.platformStr = PLATFORM_STR_WX;
      this.pfStr = PF_STR_WX;
      break;
    case PLATFORM_ID_QZONE: 
      this.platformStr = PLATFORM_STR_QZONE;
      this.pfStr = PF_STR_QZONE;
      break;
    case PLATFORM_ID_MYAPP: 
      this.platformStr = PLATFORM_STR_MYAPP;
      this.pfStr = PF_STR_MYAPP;
      break;
    case PLATFORM_ID_QQBROWER: 
      this.platformStr = PLATFORM_STR_QQBROWSER;
      this.pfStr = PF_STR_QQBROWSER;
      break;
    case PLATFORM_ID_3366: 
      this.platformStr = PLATFORM_STR_3366;
      this.pfStr = PF_STR_3366;
      break;
    case PLATFORM_ID_GUEST: 
      this.platformStr = PLATFORM_STR_GUEST;
      this.pfStr = PF_STR_GUEST;
      break;
    case PLATFORM_ID_FREE_LOGIN: 
      this.platformStr = PLATFORM_STR_FREE_LOGIN;
      this.pfStr = PF_STR_FREE_LOGIN;
    }
  }
  
  public String pfStr()
  {
    return this.pfStr;
  }
  
  public String platformStr()
  {
    return this.platformStr;
  }
  
  public int val()
  {
    return this.value;
  }
}
