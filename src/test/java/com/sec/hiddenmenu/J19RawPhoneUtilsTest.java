package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The Phone Util screens that reach the modem through Phone.invokeOemRilRequestRaw (⚠RAW, missing
 * from Android 15): each is checked up to that call. An XAS device of the SPH-D710 family.
 */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "XAS", "ro.product.model", "SPH-D710"})
public class J19RawPhoneUtilsTest {

    private static void stopsAtRaw(NoSuchMethodError e) {
        assertTrue(e.getMessage(), e.getMessage().contains("invokeOemRilRequestRaw"));
    }

    @Test
    public void J19_prevail2sprOpensThroughTheMslGateAndStopsAtTheSioRead() {
        Host.secretCode("PUTIL");
        Intent next = Host.passMsl(Host.started());
        assertEquals(PhoneUtil_Prevail2SPR.class.getName(), next.getComponent().getClassName());
        ActivityController<PhoneUtil_Prevail2SPR> screen = Robolectric.buildActivity(PhoneUtil_Prevail2SPR.class, next);
        stopsAtRaw(assertThrows(NoSuchMethodError.class, screen::create));
        screen.get().findViewById(R.id.UsbBut).performClick();
        assertEquals(USBSettings.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void J19_iconStopsAtTheSioRead() {
        stopsAtRaw(assertThrows(NoSuchMethodError.class,
                () -> Host.start(PhoneUtil_Icon.class, Host.screen(PhoneUtil_Icon.class))));
    }

    @Test
    public void J19_gaudiShowsTheHubPortAndSetsItBeforeTheRawPacket() {
        Host.set("persist.service.usb.hubport", "8");
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu menu = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = menu.findViewById(R.id.list);
        shadowOf(list).populateItems();
        int i = shadowOf(list).findIndexOfItemContainingText("##Phone Util# Menu");
        list.performItemClick(list.getChildAt(i), i, i);
        PhoneUtil_Gaudi gaudi = Host.follow(Host.started(), PhoneUtil_Gaudi.class);
        assertTrue(((RadioButton) gaudi.findViewById(R.id.cp_sel)).isChecked());

        stopsAtRaw(assertThrows(NoSuchMethodError.class, () -> gaudi.findViewById(R.id.ap_sel).performClick()));
        assertEquals("4", SystemProperties.get("persist.service.usb.hubport"));
    }
}
