/*
 * Starts McSdkApiImpl on an Application whose resources answer every string lookup with "99", a
 * channel id with no channel class. The test checks that the yoyo log records the failed lookup
 * and that the start does not throw.
 */
package com.vallaria.mcsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import com.pelvono.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnknownChannelTest {

    @Test
    public void anUnknownChannelIdIsLoggedAndTheAppGoesOn() {
        final Resources real = RuntimeEnvironment.getApplication().getResources();
        Application app = new Application() {
            @Override
            public Resources getResources() {
                // Reuses the real assets, metrics and configuration and overrides only getString,
                // so every string resource, the channel id included, reads as "99".
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "99";
                    }
                };
            }

            @Override
            public String getPackageName() {
                return RuntimeEnvironment.getApplication().getPackageName();
            }
        };
        // initApplication is called directly rather than through Start.launch, so no activity
        // takes part.
        new McSdkApiImpl().initApplication(app);
        assertTrue(Start.log("yoyo").contains("找不到渠道类"));
    }
}
