package com.tencent.ysdk.framework.common;

import android.content.pm.ActivityInfo;

/**
 * These values are this SDK's own codes, not ActivityInfo constants. SENSOR is 0 here while
 * ActivityInfo uses 0 for landscape.
 */
public enum ScreenOrientation
{
  SENSOR(0),
  PORTRAIT(1),
  LANDSCAPE(2);
  
  int value = 0;
  
  ScreenOrientation(int paramInt)
  {
    this.value = paramInt;
  }
  
  /**
   * A null ActivityInfo, or any orientation not listed below (such as unspecified or sensor), maps
   * to SENSOR.
   */
  public static ScreenOrientation fromActivityInfo(ActivityInfo paramActivityInfo)
  {
    ScreenOrientation localScreenOrientation = SENSOR;
    if (isLandscape(paramActivityInfo)) {
      localScreenOrientation = LANDSCAPE;
    } else if (isPortrait(paramActivityInfo)) {
      localScreenOrientation = PORTRAIT;
    }
    return localScreenOrientation;
  }
  
  private static boolean isLandscape(ActivityInfo paramActivityInfo)
  {
    boolean bool = false;
    if (paramActivityInfo != null) {
      // ActivityInfo landscape, reverse landscape, sensor landscape and user landscape.
      bool = (paramActivityInfo.screenOrientation == 0) || (paramActivityInfo.screenOrientation == 8) || (paramActivityInfo.screenOrientation == 6) || (paramActivityInfo.screenOrientation == 11);
    }
    return bool;
  }
  
  private static boolean isPortrait(ActivityInfo paramActivityInfo)
  {
    boolean bool = false;
    if (paramActivityInfo != null) {
      // ActivityInfo portrait, sensor portrait, reverse portrait and user portrait.
      bool = (paramActivityInfo.screenOrientation == 1) || (paramActivityInfo.screenOrientation == 7) || (paramActivityInfo.screenOrientation == 9) || (paramActivityInfo.screenOrientation == 12);
    }
    return bool;
  }
  
  public int getValue()
  {
    return this.value;
  }

  /**
   * The game screen direction sent to web pages; the same code as getValue.
   */
  public int getGameScreenDir()
  {
    return this.value;
  }
}
