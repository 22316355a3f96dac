/*
 * Follows the same password gate into DEBUGMENU_GAUDI, opens its WiMAX Menu, and checks that each
 * of the four entries starts an activity in another application, matched by package and class
 * name.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-D710"})
public class J29WiMaxTest {
    @Test
    public void J29_wimaxMenuStartsTheWimaxScreens() {
        Host.secretCode("DEBUG");
        DebugMenu_Check gate = Host.follow(Host.started(), DebugMenu_Check.class);
        ((EditText) gate.findViewById(R.id.input_pwd)).setText("777468");
        gate.findViewById(R.id.ok_button).performClick();
        DEBUGMENU_GAUDI debug = Host.follow(Host.started(), DEBUGMENU_GAUDI.class);
        WiMAX_Menu wimax = Host.follow(Host.click(debug, "WiMAX Menu"), WiMAX_Menu.class);
        // Each pair is a menu label and the full class name its click must start; all four share
        // one package, which is checked separately.
        String[][] screens = {{"WiMAX DM", "com.samsung.wimax.DM.DM"}, {"WiMAX IP", "com.samsung.wimax.staticip.staticip"},
            {"WiMAX CT", "com.samsung.wimax.CT.CT"}, {"WiMAX MODE", "com.samsung.wimax.wibropath.WiBroPath"}};
        for (String[] screen : screens) {
            Intent started = Host.click(wimax, screen[0]);
            assertEquals("com.samsung.wimax", started.getComponent().getPackageName());
            assertEquals(screen[1], started.getComponent().getClassName());
        }
    }
}
