/*
 * Checks the password-gated route to the debug menu for this profile: dialing DEBUG opens
 * DebugMenu_Check, entering the code and pressing OK starts DEBUGMENU_GAUDI, and each listed entry
 * must start SprintMenu with its own screen number.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-D710", "ro.baseband", "MSM"})
public class J24GaudiDebugMenuTest {

    @Test
    public void J24_debugCodeThroughThePasswordOpensTheGaudiDebugMenu() {
        Host.secretCode("DEBUG");
        DebugMenu_Check gate = Host.follow(Host.started(), DebugMenu_Check.class);
        ((EditText) gate.findViewById(R.id.input_pwd)).setText("777468");
        gate.findViewById(R.id.ok_button).performClick();
        DEBUGMENU_GAUDI menu = Host.follow(Host.started(), DEBUGMENU_GAUDI.class);
        // Parallel arrays: titles[i] must open screen screens[i], so 1x Engineering maps to 1 and
        // Data Status to 6, and screen 3 is not among them.
        int[] screens = {1, 2, 4, 5, 6};
        String[] titles = {"1x Engineering", "EVDO Engineering", "Configuration", "Bluetooth", "Data Status"};
        for (int i = 0; i < titles.length; i++) {
            Intent page = Host.click(menu, titles[i]);
            assertEquals(SprintMenu.class.getName(), page.getComponent().getClassName());
            assertEquals(screens[i], page.getIntExtra("screen", 0));
        }
        Host.follow(Host.click(menu, "Others"), Others.class);
    }
}
