/*
 * Stand-in for the device policy service's camera query (a Robolectric shadow of
 * DevicePolicyManager): as the system service answers, an admin that is not active has
 * disabled nothing, so getCameraDisabled(admin) is false for it; Robolectric's shadow throws
 * there. Everything else, the active admins and the camera flag included, is Robolectric's
 * ShadowDevicePolicyManager.
 */
package standin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

@Implements(DevicePolicyManager.class)
public class ShadowDevicePolicy extends ShadowDevicePolicyManager {
    @Implementation
    @Override
    protected boolean getCameraDisabled(ComponentName admin) {
        return (admin == null || isAdminActive(admin)) && super.getCameraDisabled(admin);
    }
}
