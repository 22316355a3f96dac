/*
 * Runs with the lock file reading ON, written before each test and removed after it, and checks
 * three secret-code paths on this user-build profile. HIDDENMENUENABLE starts nothing. The DATA
 * path through options, edit and More reaches a screen whose choice writes the global_hidden_menu
 * secure setting and retitles its preference. An MSL_OTKSL broadcast carrying a code opens the IOT
 * list. The setup and teardown bracket every test, so the lock state does not carry over into
 * other classes.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

/** A Verizon user build whose factory lock state is ON, so its codes pass the G1 gate. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.baseband", "MSM", "ro.build.type", "user"})
public class J11to13VerizonTest {
    // The lock file that the gate reads; the @Before step writes ON into it.
    private static final String MENU = "/efs/carrier/HiddenMenu";

    @Before
    public void menuUnlocked() throws IOException {
        DeviceFiles.write(MENU, "ON");
    }

    @After
    public void removeDeviceFiles() {
        // Removes the file, then its two parent directories innermost first, because a directory
        // can be deleted only once it is empty.
        DeviceFiles.remove(MENU, "/efs/carrier", "/efs");
    }

    @Test
    public void J11_theSwitchIsIgnoredOnVerizonUserBuilds() {
        Host.secretCode("HIDDENMENUENABLE");
        assertNull(Host.started());
    }

    @Test
    public void J12_globalHiddenMenuSettingFollowsTheChoice() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        hdata_edit edit = Host.follow(Host.click(options, "Edit"), hdata_edit.class);
        Hdata_edit_others more = Host.follow(Host.click(edit, "More"), Hdata_edit_others.class);
        GlobalHiddenMenuEnable screen = Host.follow(Host.click(more, "Global Hidden Menu"), GlobalHiddenMenuEnable.class);
        assertEquals("Hidden Menu Disabled", String.valueOf(Host.pref(screen, "global_hidden_menu").getTitle()));
        // Choosing entry 1 stores 1 and retitles the preference to Enabled; choosing 0 afterwards
        // reverses both, so the test also proves that the setting can be turned back.
        Steps.choose(screen, "global_hidden_menu", 1);
        assertEquals(1, Settings.Secure.getInt(Host.app().getContentResolver(), "global_hidden_menu", -1));
        assertEquals("Hidden Menu Enabled", String.valueOf(Host.pref(screen, "global_hidden_menu").getTitle()));
        Steps.choose(screen, "global_hidden_menu", 0);
        assertEquals(0, Settings.Secure.getInt(Host.app().getContentResolver(), "global_hidden_menu", -1));
        assertEquals("Hidden Menu Disabled", String.valueOf(Host.pref(screen, "global_hidden_menu").getTitle()));
    }

    @Test
    public void J13_theIotCodeTypedAsMslOtkslOpensTheVerizonList() {
        // Here the code arrives as the String extra of a SECRET_CODE broadcast instead of through
        // Host.secretCode.
        Host.broadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://MSL_OTKSL"))
                .putExtra("String", "433346"));
        IOTHiddenMenu menu = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = menu.findViewById(R.id.list);
        // The list has eight rows, with the debug menu at index 4.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("##DEBUG# Menu", list.getAdapter().getItem(4));
        // Checks that no service was started along this path.
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
