/*
 * Compile-time declaration of StorageVolume, for the members that the app calls. Android 15
 * lacks Samsung's semGetSubSystem, so it is declared here for the code to compile as
 * written. At run time (under Robolectric) the android-all class is used, which lacks it: the
 * app's call goes to the stand-in (stubs/host/standin/FrameworkCalls).
 */
package android.os.storage;

public final class StorageVolume {
    private StorageVolume() {
    }

    public String getId() {
        throw new UnsupportedOperationException("compile-time declaration");
    }

    public boolean isRemovable() {
        throw new UnsupportedOperationException("compile-time declaration");
    }

    public String getPath() {
        throw new UnsupportedOperationException("compile-time declaration");
    }

    public String getState() {
        throw new UnsupportedOperationException("compile-time declaration");
    }

    /** Not in Android 15: "sd" or "usb". */
    public String semGetSubSystem() {
        throw new UnsupportedOperationException("compile-time declaration");
    }
}
