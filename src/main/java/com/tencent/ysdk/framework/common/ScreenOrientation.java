/*
 * Reduces an activity's declared screen orientation to one of three codes: 0 for sensor or
 * unspecified, 1 for any portrait variant, 2 for any landscape variant.
 */
package com.tencent.ysdk.framework.common;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation
{
  SENSOR(0),
  PORTRAIT(1),
  LANDSCAPE(2);
  
  int value = 0;
  
  ScreenOrientation(int value)
  {
    this.value = value;
  }
  
  public static ScreenOrientation fromActivityInfo(ActivityInfo info)
  {
    // Landscape is tested before portrait. A null info, or any value outside both groups such as
    // SCREEN_ORIENTATION_UNSPECIFIED, stays SENSOR.
    ScreenOrientation orientation = SENSOR;
    if (isLandscape(info)) {
      orientation = LANDSCAPE;
    } else if (isPortrait(info)) {
      orientation = PORTRAIT;
    }
    return orientation;
  }
  
  private static boolean isLandscape(ActivityInfo info)
  {
    boolean landscape = false;
    if (info != null) {
      // All four landscape constants count, including the reverse, sensor and user variants, so a
      // fixed or rotating landscape both give LANDSCAPE.
      landscape = (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) || (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    }
    return landscape;
  }
  
  private static boolean isPortrait(ActivityInfo info)
  {
    boolean portrait = false;
    if (info != null) {
      portrait = (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) || (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) || (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) || (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }
    return portrait;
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
