package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Board MSM7630_SURF: the service screens go through Phone.invokeOemRilRequestRaw (⚠RAW). */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "BST", "ro.product.model", "SPH-M840", "ro.baseband", "MSM",
        "ro.product.board", "MSM7630_SURF"})
public class J23to27SurfRawTest {

    /** Opening the screen stops at Phone.invokeOemRilRequestRaw, which Android 15 lacks. */
    static void stopsAtRaw(Intent intent, Class<? extends android.app.Activity> screen) {
        NoSuchMethodError stop = assertThrows(NoSuchMethodError.class, () -> Host.follow(intent, screen));
        assertTrue(stop.getMessage(), stop.getMessage().contains("invokeOemRilRequestRaw"));
    }

    private DEBUGMENU debugMenu() {
        Host.secretCode("DEBUG");
        return Host.follow(Host.started(), DEBUGMENU.class);
    }

    @Test
    public void J23_testModeCodeOpensPrevail2TestModeThroughTheGateAndStopsAtTheRawCall() {
        Host.secretCode("TESTMODE");
        Intent test = Host.passMsl(Host.started());
        assertEquals("TESTMODE", test.getStringExtra("keyString"));
        stopsAtRaw(test, Prevail2TestMode.class);
    }

    @Test
    public void J23_iotTestModeOpensPrevail2TestMode() {
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu iot = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = iot.findViewById(R.id.list);
        assertEquals("TestMode Menu", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        Intent test = Host.started();
        assertEquals(Prevail2TestMode.class.getName(), test.getComponent().getClassName());
        assertEquals("TESTMODE", test.getStringExtra("keyString"));
    }

    @Test
    public void J24_iotDebugOpensTheDebugMenu() {
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu iot = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = iot.findViewById(R.id.list);
        assertEquals("##DEBUG# Menu", list.getAdapter().getItem(5));
        shadowOf(list).performItemClick(5);
        Host.follow(Host.started(), DEBUGMENU.class);
    }

    @Test
    public void J25_debugMenuOpensSprintMenuPagesWhichStopAtTheRawCall() {
        DEBUGMENU menu = debugMenu();
        assertEquals(1, Host.click(menu, "1x Engineering").getIntExtra("screen", 0));
        assertEquals(2, Host.click(menu, "EVDO Engineering").getIntExtra("screen", 0));
        assertEquals(4, Host.click(menu, "Configuration").getIntExtra("screen", 0));
        assertEquals(5, Host.click(menu, "Bluetooth").getIntExtra("screen", 0));
        Intent data = Host.click(menu, "Data Status");
        assertEquals(6, data.getIntExtra("screen", 0));
        stopsAtRaw(data, SprintMenu.class);
        stopsAtRaw(Host.click(debugMenu(), "1x Engineering"), SprintMenu.class);
    }

    @Test
    public void J27_debugScreenIsPrevail2TestModeWhichStopsAtTheRawCall() {
        Others others = Host.follow(Host.click(debugMenu(), "Others"), Others.class);
        Intent debug = Host.click(others, "Debug Screen");
        assertEquals("DEBUG_SCR", debug.getStringExtra("keyString"));
        stopsAtRaw(debug, Prevail2TestMode.class);
    }
}
