/*
 * Batches runtime permission requests from several callers into one system dialog and routes the
 * answer back. requestPermissions answers callers already covered at once, stores the rest under a
 * fresh request code and asks for the union of their permissions. onRequestPermissionsResult takes
 * that list out by code, collects what was granted and tells each callback its own result.
 */
package us.renbenix.april.appbase.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import us.renbenix.april.appbase.BaseActivity;

public abstract class PermissionActivity extends BaseActivity {

    /** Callbacks waiting for the answer to each request, by request code. */
    private final SparseArray<List<PermissionCallback>> pending = new SparseArray<>();
    /**
     * Grows by one per batch, so each outstanding batch has its own code.
     */
    private int nextRequestCode = 1;

    /**
     * Callbacks whose permissions are all granted get onResult(true) at once. The permissions of the
     * others are asked in one request, and each of them then learns whether all of its own were
     * granted; a refused one has its description shown.
     */
    public void requestPermissions(PermissionCallback... callbacks) {
        List<PermissionCallback> waiting = new ArrayList<>();
        // LinkedHashSet drops permissions shared between callbacks and keeps first-seen order, so
        // each is asked only once.
        Set<String> permissions = new LinkedHashSet<>();
        for (PermissionCallback callback : callbacks) {
            if (EasyPermissions.hasPermissions(this, callback.getPermissions())) {
                // Callbacks already covered are answered synchronously, before any dialog appears.
                callback.onResult(true);
            } else {
                waiting.add(callback);
                permissions.addAll(Arrays.asList(callback.getPermissions()));
            }
        }
        if (!waiting.isEmpty()) {
            int requestCode = nextRequestCode++;
            pending.put(requestCode, waiting);
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<PermissionCallback> waiting = pending.get(requestCode);
        // Codes not issued here, or already answered, are ignored.
        if (waiting == null) {
            return;
        }
        // Removed before the callbacks run, so a repeated answer for the same code does nothing.
        pending.remove(requestCode);
        // An interrupted request answers with empty arrays: nothing was granted.
        Set<String> granted = new HashSet<>();
        // Bounded by both arrays, so arrays of unequal length cannot index past either.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        for (PermissionCallback callback : waiting) {
            // Example: asked for A and B with only A granted, a callback needing A gets true and
            // one needing both gets false.
            boolean allGranted = granted.containsAll(Arrays.asList(callback.getPermissions()));
            if (!allGranted) {
                // A refused permission tells the user what it is for.
                Toast.makeText(this, callback.getDescription(), Toast.LENGTH_LONG).show();
            }
            // Callbacks are answered in the order they were passed, each after its own toast.
            callback.onResult(allGranted);
        }
    }
}
