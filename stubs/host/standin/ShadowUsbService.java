/*
 * Stand-in for the USB service behind UsbManager (a Robolectric shadow, on top of Robolectric's
 * own ShadowUsbManager): it records each function set through the hidden
 * setCurrentFunction(String, boolean) and gives it back (current(), set()); like the device's
 * service it publishes the current function as the property sys.usb.config. The service lives as
 * long as the device: a new application (each test) starts with none set, since Robolectric
 * calls no resetter of a shadow that robolectric.properties adds.
 */
package standin;

import android.app.Application;
import android.hardware.usb.UsbManager;
import android.os.SystemProperties;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayList;
import java.util.List;

@Implements(UsbManager.class)
public class ShadowUsbService extends ShadowUsbManager {
    private static final List<String> set = new ArrayList<>();
    private static Application device;

    private static List<String> state() {
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            set.clear();
        }
        return set;
    }

    @Implementation
    protected void setCurrentFunction(String functions, boolean usbDataUnlocked) {
        state().add(functions);
        SystemProperties.set("sys.usb.config", functions);
    }

    /** The function in use, or null when none was set. */
    public static String current() {
        List<String> set = state();
        return set.isEmpty() ? null : set.get(set.size() - 1);
    }

    /** Every function set, in order. */
    public static List<String> set() {
        return new ArrayList<>(state());
    }
}
