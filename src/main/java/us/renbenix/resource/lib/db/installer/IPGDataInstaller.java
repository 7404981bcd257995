/*
 * Each operation reports success as a boolean, and unInstallAll takes a String rather than T.
 */
package us.renbenix.resource.lib.db.installer;

public interface IPGDataInstaller<T> {

    boolean update(T data);

    boolean install(T data);

    boolean unInstall(T data);

    boolean unInstallAll(String data);
}
