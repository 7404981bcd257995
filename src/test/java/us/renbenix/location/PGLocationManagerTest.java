/*
 * Starts the location stack twice, first under a Chinese and then under a US default locale, and
 * checks the string each run passes to the listener's onError, with StandInSupport.CityGeocoder
 * installed as a Robolectric shadow. locate sets a fresh listener, starts the manager and waits
 * until a callback fills the one-slot result. tearDown restores the locale captured when the test
 * object was built.
 */
package us.renbenix.location;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import us.renbenix.april.module.common.cache2.StandInSupport;
import us.renbenix.location.data.PGLocation;

import static org.junit.Assert.assertEquals;
import static us.renbenix.april.module.common.cache2.StandInSupport.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StandInSupport.CityGeocoder.class)
public class PGLocationManagerTest {
    private final Locale locale = Locale.getDefault();
    /**
     * A one-slot array lets the anonymous callbacks store an outcome that the test thread then
     * reads; null means no outcome yet.
     */
    private final String[] error = new String[1];

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void noFixOrNoPermissionReachOnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        startStack(app);
        assertEquals("location fail: getLocType=62", locate());

        // The second run repeats the same start and expects a different error, so the outcome has
        // to follow the default locale.
        Locale.setDefault(Locale.US);
        startStack(app);
        assertEquals("permission error", locate());
    }

    private String locate() throws Exception {
        // Cleared first so that the outcome of the earlier run cannot end the wait below.
        error[0] = null;
        PGLocationManager.getInstance().setListener(new LocationCallbacks.LocationCallback() {
            public void onLocation(PGLocation location) {
                error[0] = "located";
            }

            public void onError(String errCode) {
                error[0] = errCode;
            }
        });
        PGLocationManager.getInstance().start();
        waitFor(new Condition() {
            public boolean met() {
                return error[0] != null;
            }
        });
        return error[0];
    }
}
