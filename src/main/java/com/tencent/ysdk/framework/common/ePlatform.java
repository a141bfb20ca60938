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
   * These IDs must match the constructor arguments above and the cases in both switches.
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
  private int value = 0;
  private String platformStr = "";
  private String pfStr = "";
  
  /**
   * Any unlisted value, including 0, maps to None.
   */
  public static ePlatform getEnum(int value)
  {
    ePlatform platform;
    switch (value)
    {
    case 1: 
      platform = QQ;
      break;
    case 7: 
      platform = Guest;
      break;
    case 8: 
      platform = FreeLogin;
      break;
    case 2: 
      platform = WX;
      break;
    case 3: 
      platform = QZone;
      break;
    case 4: 
      platform = MyApp;
      break;
    case 5: 
      platform = QQBrowser;
      break;
    case 6: 
      platform = Game3366;
      break;
    default: 
      platform = None;
    }
    return platform;
  }
  
  /**
   * Matches pf strings only, and case-sensitively. Platform strings such as "qq" or "wx" are not
   * recognised, except for Guest and FreeLogin, whose two strings are equal. "desktop_m" also
   * falls through to None, with an error logged.
   */
  public static ePlatform getEnum(String pfStr)
  {
    if (TextUtils.isEmpty(pfStr)) {
      return None;
    }
    if (pfStr.equals("qq_m")) {
      return QQ;
    }
    if (pfStr.equals("wechat")) {
      return WX;
    }
    if (pfStr.equals("myapp_m")) {
      return MyApp;
    }
    if (pfStr.equals("qzone_m")) {
      return QZone;
    }
    if (pfStr.equals("qqbrowser_m")) {
      return QQBrowser;
    }
    if (pfStr.equals("3366_m")) {
      return Game3366;
    }
    if (pfStr.equals("guest")) {
      return Guest;
    }
    if (pfStr.equals("freelogin")) {
      return FreeLogin;
    }
    Logger.error("Bad platformStr:" + pfStr);
    return None;
  }
  
  private ePlatform(int value)
  {
    this.value = value;
    // The default branch serves None (0). The literals here duplicate the PLATFORM_STR and PF_STR
    // constants and must be changed together with them.
    switch (value)
    {
    default: 
      this.platformStr = "desktop";
      this.pfStr = "desktop_m";
      break;
    case 1: 
      this.platformStr = "qq";
      this.pfStr = "qq_m";
      break;
    case 2: 
      this.platformStr = "wx";
      this.pfStr = "wechat";
      break;
    case 3: 
      this.platformStr = "qzone";
      this.pfStr = "qzone_m";
      break;
    case 4: 
      this.platformStr = "myapp";
      this.pfStr = "myapp_m";
      break;
    case 5: 
      this.platformStr = "qqbrowser";
      this.pfStr = "qqbrowser_m";
      break;
    case 6: 
      this.platformStr = "3366";
      this.pfStr = "3366_m";
      break;
    case 7: 
      this.platformStr = "guest";
      this.pfStr = "guest";
      break;
    case 8: 
      this.platformStr = "freelogin";
      this.pfStr = "freelogin";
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
