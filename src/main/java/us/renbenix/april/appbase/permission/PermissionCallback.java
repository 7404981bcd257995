/*
 * Describes one caller's permissions, the message shown on refusal, and where the result goes.
 */
package us.renbenix.april.appbase.permission;

public interface PermissionCallback {

    String[] getPermissions();

    String getDescription();

    void onResult(boolean granted);
}
