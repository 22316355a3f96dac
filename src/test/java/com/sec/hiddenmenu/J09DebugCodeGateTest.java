/*
 * Tests the DebugMenu_Check gate on a TMB SPH-D710. A wrong code toasts and keeps the gate open.
 * 777468 opens, by keyString, either this model's debug menu or CLEAR_Reset, and finishes the
 * gate. show_password is forced to 0 while the gate shows and restored on pause.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TMB", "ro.product.model", "SPH-D710"})
public class J09DebugCodeGateTest {

    // Starts the gate with keyString, types code and presses OK, then returns the gate so a test
    // can check whether it finished.
    private DebugMenu_Check gate(String keyString, String code) {
        DebugMenu_Check gate = Host.start(DebugMenu_Check.class,
                Host.screen(DebugMenu_Check.class).putExtra("keyString", keyString));
        ((EditText) gate.findViewById(R.id.input_pwd)).setText(code);
        gate.findViewById(R.id.ok_button).performClick();
        return gate;
    }

    @Test
    public void J09_wrongCodeShowsInvalidAndStays() {
        // A code other than 777468 gives the invalid toast and starts nothing.
        DebugMenu_Check gate = gate("DEBUG", "123456");
        assertEquals("Invalid Lock Code!", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        assertNull(Host.started());
    }

    @Test
    public void J09_debugCodeOpensTheDebugMenuOfTheModel() {
        // On this model DEBUG leads to DEBUGMENU_GAUDI, and the next intent must pass
        // permissionCheck.
        DebugMenu_Check gate = gate("DEBUG", "777468");
        Intent next = Host.started();
        assertEquals(DEBUGMENU_GAUDI.class.getName(), next.getComponent().getClassName());
        assertTrue(CheckHiddenMenu.permissionCheck(next));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void J09_clearCodeOpensClearReset() {
        // The same code with keyString CLEAR routes to CLEAR_Reset instead.
        gate("CLEAR", "777468");
        assertEquals(CLEAR_Reset.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void J09_passwordsAreHiddenWhileTheGateIsShown() {
        // Starting from 1 shows that the gate forced the value to 0 while visible and put the
        // earlier value back on pause.
        Settings.System.putInt(Host.app().getContentResolver(), "show_password", 1);
        ActivityController<DebugMenu_Check> gate = Robolectric.buildActivity(DebugMenu_Check.class,
                Host.screen(DebugMenu_Check.class).putExtra("keyString", "DEBUG")).setup();
        Host.idle();
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "show_password", -1));
        // Pausing is what restores the setting; idling lets that write land before the read.
        gate.pause();
        Host.idle();
        assertEquals(1, Settings.System.getInt(Host.app().getContentResolver(), "show_password", -1));
    }
}
