/*
 * Tests PermissionActivity.requestPermissions with several PermissionCallback objects in one call.
 * A callback whose permissions are all granted already is answered at once; the rest are merged
 * into one system request, and each later learns whether all of its own permissions were granted.
 * HostActivity only gives the layout hook an empty body so the activity can be built.
 */
package us.renbenix.april.appbase.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    public static class HostActivity extends PermissionActivity {
        @Override
        protected void initLayout(Bundle savedInstanceState) {
        }
    }

    /**
     * Each callback appends "name=granted", so the list's toString shows both answer order and
     * outcome.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Builds a callback that asks for perms and uses name both as its description and as its key
     * in results.
     */
    private PermissionCallback callback(final String name, final String... perms) {
        return new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return perms;
            }

            @Override
            public String getDescription() {
                return name;
            }

            @Override
            public void onResult(boolean granted) {
                results.add(name + "=" + granted);
            }
        };
    }

    @Test
    public void grantedAnswersAtOnceAndOthersAreAskedInTurn() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Only CAMERA is granted beforehand; the location and phone permissions are not.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.requestPermissions(callback("camera", Manifest.permission.CAMERA),
                callback("location", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                callback("phone", Manifest.permission.READ_PHONE_STATE));
        // Only camera has answered so far; the other two wait for the system's result.
        assertEquals("[camera=true]", results.toString());

        // The two others are asked in one request; each learns whether all of its own were granted.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The merged request keeps the callbacks' order and each callback's own permission order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // FINE granted, COARSE denied, READ_PHONE_STATE granted: location has a denial and gets
        // false, phone gets true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("[camera=true, location=false, phone=true]", results.toString());

        // A request interrupted by the system (empty answer) grants nothing.
        results.clear();
        activity.requestPermissions(callback("phone", Manifest.permission.READ_PHONE_STATE));
        request = shadow.getLastRequestedPermission();
        // The same request code ties the empty answer to the pending phone callback.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("[phone=false]", results.toString());
    }
}
