/*
 * Drives the feature-mode screens through the Host helpers: the FEATUREMODE code, the MSL prompt,
 * the option list, and then the view or edit screen. The tests check the camera, OTADM and Wi-Fi
 * rows against the otadm_enable secure setting, WifiManager and DevicePolicyManager. Each test
 * reaches its screens afresh through options() or edit(). The secret code must be sent before
 * Host.started() can return the launched intent. The last test checks that LTEMODE starts nothing
 * on this profile and that the IOT list has no LTE Mode row.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.product.model", "SCH-I535PP", "ro.build.type", "eng"})
public class J111FeatureProgrammingTest {
    // The admin component that the camera row asks to activate; tests compare it with the intent
    // extra and use it as the key for getCameraDisabled.
    private final ComponentName admin = new ComponentName(Host.app(), Feature_Edit.CameraDeviceAdminReceiver.class);

    private static DevicePolicyManager policy() {
        return (DevicePolicyManager) Host.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static WifiManager wifi() {
        return (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
    }

    // Sends the code, passes the MSL prompt on the started activity and follows the result into
    // Feature_Option; edit() and the View test build on this chain.
    private static Feature_Option options() {
        Host.secretCode("FEATUREMODE");
        return Host.follow(Host.passMsl(Host.started()), Feature_Option.class);
    }

    private static Feature_Edit edit() {
        return Host.follow(Host.click(options(), "Edit"), Feature_Edit.class);
    }

    @Test
    public void J111_viewShowsCameraOtaDmAndWifi() {
        // Seeds otadm_enable to 0 so the OTADM row must read Off, while Wi-Fi is turned on so its
        // row must read On.
        Settings.Secure.putInt(Host.app().getContentResolver(), "otadm_enable", 0);
        wifi().setWifiEnabled(true);
        Feature_View view = Host.follow(Host.click(options(), "View"), Feature_View.class);
        assertEquals("On", Host.summary(view, "Camera"));
        assertEquals("Off", Host.summary(view, "OTADM"));
        assertEquals("On", Host.summary(view, "Wi-Fi"));
    }

    @Test
    public void J111_editSwitchesOtaDmAndWifiOff() {
        wifi().setWifiEnabled(true);
        Feature_Edit edit = edit();
        // No otadm_enable value is seeded here, yet the box starts checked; a single click then
        // stores 0.
        assertTrue(((CheckBoxPreference) Host.pref(edit, "OTADM")).isChecked());
        Host.click(edit, "OTADM");
        assertEquals(0, Settings.Secure.getInt(Host.app().getContentResolver(), "otadm_enable", -1));
        Host.click(edit, "Wi-Fi");
        assertFalse(wifi().isWifiEnabled());
        assertFalse(((CheckBoxPreference) Host.pref(edit, "Wi-Fi")).isChecked());
    }

    @Test
    public void J111_cameraAsksForTheDeviceAdminThenDisablesTheCamera() {
        Feature_Edit edit = edit();
        // Without an active admin, the click returns the add-admin intent and shows a warning
        // toast instead of disabling the camera.
        Intent asked = Host.click(edit, "Camera");
        assertEquals(Host.app().getString(R.string.admin_warnning), ShadowToast.getTextOfLatestToast());
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(policy().getCameraDisabled(admin));

        // Registering the admin with the shadow policy manager lets the second pass reach
        // getCameraDisabled; edit() is called again so the screen is rebuilt with the admin
        // active.
        shadowOf(policy()).setActiveAdmin(admin);
        edit = edit();
        assertTrue(((CheckBoxPreference) Host.pref(edit, "Camera")).isChecked());
        Host.click(edit, "Camera");
        assertTrue(policy().getCameraDisabled(admin));
    }

    @Test
    public void J107_noLteModeOnTheI535pp() {
        Host.secretCode("LTEMODE");
        // Null means the LTEMODE code started no activity on this profile.
        assertNull(Host.started());
        Host.secretCode("IOTHIDDENMENU");
        ListView list = Host.follow(Host.started(), IOTHiddenMenu.class).findViewById(R.id.list);
        // Scans every row, so the check holds whatever the list order.
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse("LTE Mode Menu".equals(list.getItemAtPosition(i)));
        }
    }
}
