/*
 * Runs AlarmService once per call through Robolectric's create and start-command steps, then
 * checks what a run does. One test counts how often a task added to the shared TaskRegistry
 * executes. The other checks that GoogleLocationService starts only once location permissions are
 * granted.
 */
package us.renbenix.april.module.common.service;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renbenix.location.service.GoogleLocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    private static void alarm() {
        // Each call builds a new service instance, so the registry and the location service are
        // the only state carried between runs.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    }

    @Test
    public void alarmRunsEachRegisteredTask() {
        final int[] runs = {0};
        TaskRegistry.getInstance().addTask(new ServiceTask() {
            @Override
            public void execute() {
                runs[0]++;
            }
        });
        alarm();
        assertEquals(1, runs[0]);
    }

    @Test
    public void locationIsAskedOnlyWithPermission() {
        GoogleLocationService location = GoogleLocationService.getInstance();
        // The location service is a singleton shared across tests, so it is stopped first and the
        // first check starts from a stopped state.
        if (location.isRunning()) {
            location.stop();
        }
        alarm();
        assertFalse(location.isRunning());

        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted before the second run; the same alarm call
        // must now start the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        alarm();
        assertTrue(location.isRunning());
    }
}
