/*
 * Reaches items of the IOT hidden menu on an eng-build profile and checks the screens they open.
 * These are USB settings with the mass-storage modes, DmMode falling back to mtp, the reboot
 * reasons of PhoneUtil_C1vzw, and the SmartDock screens. The iot helper sends the IOTHIDDENMENU
 * code and taps the row whose text contains the given item. It then asserts that
 * CheckHiddenMenu.permissionCheck accepts the launched intent before returning it.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.ShadowUsbService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** A Verizon Galaxy S5 (eng build, so the lock file does not apply), reached through ##IOTHIDDENMENU#. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.product.model", "SM-G900V", "ro.build.type", "eng"})
public class J16J19J22VerizonIotTest {

    private static Intent iot(String item) {
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu menu = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = menu.findViewById(R.id.list);
        // populateItems lays out the rows, so getChildAt returns a view for the found index; the
        // index also serves as the position and id of the click.
        shadowOf(list).populateItems();
        int i = shadowOf(list).findIndexOfItemContainingText(item);
        list.performItemClick(list.getChildAt(i), i, i);
        Intent next = Host.started();
        assertTrue(CheckHiddenMenu.permissionCheck(next));
        return next;
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void J16_iotUsbSettingOffersMassStorageOnVerizon() {
        // Presetting this configuration makes mass_storage_adb start checked.
        Host.set("sys.usb.config", "mass_storage,adb");
        USBSettings usb = Host.follow(iot("USBSetting Menu"), USBSettings.class);
        // This profile shows both mass-storage modes and hides the three rndis modes.
        int[] shown = {R.id.mtp_mode, R.id.mtp_adb_mode, R.id.ptp_mode, R.id.ptp_adb_mode, R.id.rndis_dm_modem_mode,
            R.id.rmnet_dm_modem_mode, R.id.dm_modem_adb_mode, R.id.mass_storage_adb_mode, R.id.mass_storage_mode};
        for (int id : shown) {
            assertEquals(View.VISIBLE, usb.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.rndis_adb_mode, R.id.rndis_acm_dm_mode, R.id.rndis_acm_dm_adb_mode}) {
            assertEquals(View.GONE, usb.findViewById(id).getVisibility());
        }
        assertTrue(checked(usb, R.id.mass_storage_adb_mode));
        usb.findViewById(R.id.mass_storage_mode).performClick();
        assertEquals("mass_storage", ShadowUsbService.current());
    }

    @Test
    public void J17_verizonDmDisableFallsBackToMtp() {
        // Starting from diag,acm,adb, enable is checked; here disable falls back to mtp, while the
        // gated profile in J15J17GatedUsbTest goes to mass_storage.
        Host.set("sys.usb.config", "diag,acm,adb");
        Host.secretCode("DMMODE");
        DmMode dm = Host.follow(Host.started(), DmMode.class);
        assertTrue(checked(dm, R.id.dm_enable));
        dm.findViewById(R.id.dm_disable).performClick();
        assertEquals("mtp", ShadowUsbService.current());
    }

    @Test
    public void J19_c1vzwRebootsWithTheChosenUartAndUsbSides() {
        PhoneUtil_C1vzw util = Host.follow(iot("##Phone Util# Menu"), PhoneUtil_C1vzw.class);
        // Two save-and-reset rounds each record one reboot reason from the UART and USB choices:
        // PDA and PDA give swsel7, then LTE and modem give swsel4.
        util.findViewById(R.id.uart_pda).performClick();
        util.findViewById(R.id.usb_pda).performClick();
        util.findViewById(R.id.button_savereset).performClick();
        util.findViewById(R.id.uart_lte).performClick();
        util.findViewById(R.id.usb_modem).performClick();
        util.findViewById(R.id.button_savereset).performClick();
        PowerManager pm = (PowerManager) Host.app().getSystemService(Context.POWER_SERVICE);
        assertEquals(Arrays.asList("swsel7", "swsel4"), shadowOf(pm).getRebootReasons());
    }

    @Test
    public void J22_iotSmartDockMmdOpensItsScreen() {
        // Checks only the class that the intent names; the screen itself is not started.
        assertEquals(SmartdockMMDSetting.class.getName(), iot("SmartDock MMD Setting Menu").getComponent().getClassName());
    }

    @Test
    public void J22_smartDockSettingSeedsDisableAndSavesTheChoice() throws Exception {
        File efs = new File("/efs");
        File carrier = new File(efs, "carrier");
        // Records whether /efs was absent and whether mkdirs made carrier, so the finally block
        // removes only what this test created.
        boolean madeEfs = !efs.exists();
        boolean madeCarrier = carrier.mkdirs();
        File file = new File(carrier, "SmartdockSetting");
        try {
            // Starting the screen with no file seeds it with DISABLE and shows disable checked.
            SmartDockSetting dock = Host.start(SmartDockSetting.class, Host.screen(SmartDockSetting.class));
            assertEquals("DISABLE", new String(Files.readAllBytes(file.toPath())));
            assertTrue(checked(dock, R.id.smartdoc_disable));
            dock.findViewById(R.id.smartdoc_enable).performClick();
            // OK saves ENABLE, and a second start reads it back as checked.
            dock.findViewById(R.id.ok_button).performClick();
            assertEquals("ENABLE", new String(Files.readAllBytes(file.toPath())));
            assertTrue(checked(Host.start(SmartDockSetting.class, Host.screen(SmartDockSetting.class)), R.id.smartdoc_enable));
        } finally {
            file.delete();
            if (madeCarrier) {
                carrier.delete();
            }
            if (madeEfs) {
                efs.delete();
            }
        }
    }
}
