// Stand-in for the Adobe AIR runtime (host program).
package com.adobe.air;

public interface LifeCycle extends ActivityResultCallback, StateChangeCallback {
}
