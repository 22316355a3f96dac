/*
 * Exercises the USB-mode secret codes, the PhoneUtil USB and UART controls, the serial-port
 * screen, the port map and USB charging on the modem board set in @Device. State passes between
 * the app and the tests through sys.usb.config, ShadowUsbService, a relative UART file,
 * Settings.Global, the recorded requests and canned answers of SecPhoneService, and the app's
 * broadcast list. Helpers read back the newest secret-code broadcast and a radio button's state,
 * and reach the DATA view or edit screen. The UART file is removed after each test.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import com.sec.phone.SecPhoneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowUsbService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A Sprint device on a Shannon modem: ##set*#, USB settings, serial port, UART, port map, USB charging. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P", "ril.modem.board", "SHANNON333",
        "CscFeature_Common_EnableSprintExtension", "true"})
public class J15to21SprintUsbSerialTest {
    /** The UART file, relative as the app names it (ro.baseband is neither msm nor mdm). */
    private static final File UART = new File("data/radio/uart.txt");

    // Deletes the file, then data/radio, then data; delete on a missing or non-empty directory
    // just returns false, so this is harmless when a test wrote no file.
    @After
    public void removeUartFile() {
        UART.delete();
        UART.getParentFile().delete();
        UART.getParentFile().getParentFile().delete();
    }

    private static void uart(String side) throws Exception {
        // Creates the parent directories first, because Files.write needs them to exist.
        UART.getParentFile().mkdirs();
        Files.write(UART.toPath(), side.getBytes());
    }

    // Returns the data URI of the newest broadcast, and fails the test if that broadcast is not a
    // secret-code intent.
    private static String lastSecretCode() {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.provider.Telephony.SECRET_CODE", last.getAction());
        return last.getData().toString();
    }

    private static boolean checked(android.app.Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    // "View" goes straight to the data view screen; any other value goes through Edit and the MSL
    // prompt to the edit screen.
    private static PreferenceActivity dataMenu(String side) {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        if ("View".equals(side)) {
            return Host.follow(Host.click(options, "View"), hdata.class);
        }
        return Host.follow(Host.passMsl(Host.click(options, "Edit")), hdata_edit.class);
    }

    @Test
    public void J15_eachSetCodeSwitchesUsbAndOpensNothing() {
        String[] hosts = {"setMTP", "setMTPADB", "setPTP", "setPTPADB", "setRNDISADB", "setRNDISDMMODEM",
            "setRNDISACMDM", "setMASSSTORAGEADB", "setMASSSTORAGE", "setRMNETDMMODEM", "setDMMODEMADB",
            "setRNDISACMDMADB"};
        for (String host : hosts) {
            Host.secretCode(host);
        }
        // One configuration per code, in sending order; for example the second code, setMTPADB,
        // yields "mtp,adb", and no code opens a screen.
        assertEquals(Arrays.asList("mtp", "mtp,adb", "ptp", "ptp,adb", "rndis,adb", "rndis,acm,diag",
                "rndis,acm,dm", "mass_storage,adb", "mass_storage", "rmnet,acm,diag", "diag,acm,adb",
                "rndis,acm,dm,adb"), ShadowUsbService.set());
        assertNull(Host.started());
    }

    @Test
    public void J16_phoneUtilUsbOpensShannonModesAndSwitches() {
        // Presetting this configuration is what makes the rndis_acm_dm_adb radio start checked.
        Host.set("sys.usb.config", "rndis,acm,dm,adb");
        Host.secretCode("PUTIL");
        PhoneUtil util = Host.follow(Host.started(), PhoneUtil.class);
        util.findViewById(R.id.UsbBut).performClick();
        USBSettings usb = Host.follow(Host.started(), USBSettings.class);
        // On this board only these four modes are visible; the eight others are GONE.
        int[] shown = {R.id.mtp_adb_mode, R.id.rndis_adb_mode, R.id.rndis_acm_dm_mode, R.id.rndis_acm_dm_adb_mode};
        int[] hidden = {R.id.mtp_mode, R.id.ptp_mode, R.id.ptp_adb_mode, R.id.rndis_dm_modem_mode,
            R.id.rmnet_dm_modem_mode, R.id.dm_modem_adb_mode, R.id.mass_storage_adb_mode, R.id.mass_storage_mode};
        for (int id : shown) {
            assertEquals(View.VISIBLE, usb.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertEquals(View.GONE, usb.findViewById(id).getVisibility());
        }
        assertTrue(checked(usb, R.id.rndis_acm_dm_adb_mode));

        // A mode click applies at once and broadcasts the matching set code; OK then shows a saved
        // toast and finishes the screen.
        usb.findViewById(R.id.rndis_adb_mode).performClick();
        assertEquals("rndis,adb", ShadowUsbService.current());
        assertEquals("android_secret_code://setRNDISADB", lastSecretCode());
        usb.findViewById(R.id.ok_button).performClick();
        assertEquals("Saved! 6", ShadowToast.getTextOfLatestToast());
        assertTrue(usb.isFinishing());
    }

    @Test
    public void J18_serialEnableSetsUartToApAdbOnAndDmUsb() throws Exception {
        // With the UART on CP, the port screen opens showing disabled.
        uart("CP");
        Host.secretCode("SERIALSET");
        SerialMode menu = Host.follow(Host.passMsl(Host.started()), SerialMode.class);
        SerialPort port = Host.follow(Host.click(menu, "Serial Port Enable/Disable"), SerialPort.class);
        assertTrue(checked(port, R.id.serial_disable));

        // Enable writes AP to the UART file, sets ADB_ENABLED to 1, broadcasts setDMMODEMADB and
        // finishes the screen.
        port.findViewById(R.id.serial_enable).performClick();
        assertEquals("AP", new String(Files.readAllBytes(UART.toPath())));
        assertEquals(1, Settings.Global.getInt(port.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
        assertEquals("android_secret_code://setDMMODEMADB", lastSecretCode());
        assertTrue(port.isFinishing());
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // The shadow only records the broadcast, so the test re-sends it so that the set code can
        // change USB to diag,acm,adb.
        Host.broadcast(sent.get(sent.size() - 1));
        assertEquals("diag,acm,adb", ShadowUsbService.current());
    }

    @Test
    public void J18_serialPortShowsEnabledOnlyWithApUartAndDiagUsb() throws Exception {
        // Enabled shows only when the UART reads AP and USB is diag,acm,adb; disable turns ADB off
        // and broadcasts setMTP.
        uart("AP");
        Host.set("sys.usb.config", "diag,acm,adb");
        SerialPort port = Host.start(SerialPort.class, Host.screen(SerialPort.class));
        assertTrue(checked(port, R.id.serial_enable));
        port.findViewById(R.id.serial_disable).performClick();
        assertEquals(0, Settings.Global.getInt(port.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
        assertEquals("android_secret_code://setMTP", lastSecretCode());

        // With USB no longer diag,acm,adb, the reopened screen shows disabled.
        Host.set("sys.usb.config", "mtp,adb");
        port = Host.start(SerialPort.class, Host.screen(SerialPort.class));
        assertTrue(checked(port, R.id.serial_disable));
    }

    @Test
    public void J18_diagFlagZeroSkipsTheMslGate() {
        // A chameleon_diag broadcast with "0" lets the SERIALSET code reach SerialMode without
        // passMsl.
        Host.broadcast(new Intent("com.samsung.sec.android.application.csc.chameleon_diag").putExtra("String", "0"));
        Host.secretCode("SERIALSET");
        Host.follow(Host.started(), SerialMode.class);
    }

    @Test
    public void J19_phoneUtilShowsAndSwitchesTheUartSide() throws Exception {
        uart("CP");
        Host.secretCode("PUTIL");
        PhoneUtil util = Host.follow(Host.started(), PhoneUtil.class);
        assertTrue(checked(util, R.id.uart_modem));
        util.findViewById(R.id.uart_pda).performClick();
        assertEquals("AP", new String(Files.readAllBytes(UART.toPath())));
    }

    @Test
    public void J20_portMapShowsTheModemsPortAndWritesTheChoice() {
        // The canned answer to the port-map read makes the screen open with the DPRAM radio
        // checked.
        SecPhoneService.answer("0C 08 00 05 02", "02");
        PreferenceActivity others = Host.follow(Host.click(dataMenu("Edit"), "More"), Hdata_edit_others.class);
        Port_Map map = Host.follow(Host.click(others, "Port Map"), Port_Map.class);
        assertTrue(checked(map, R.id.radio_dpram));

        map.findViewById(R.id.radio_usb).performClick();
        map.findViewById(R.id.ok_button).performClick();
        // Runs the queued work, so the write for the USB choice is recorded before the request
        // list is read.
        Host.idle();
        // Prints the whole request list when the expected write is missing.
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains("0C 08 00 06 03 01"));
        assertEquals("Saved! 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void J21_usbChargingEditTogglesAndViewShowsTheChargingState() {
        USBChargeMenu edit = Host.follow(Host.click(dataMenu("Edit"), "USB Charging"), USBChargeMenu.class);
        // The slate-mode node is kernel sysfs, absent here: the write fails and nothing claims it.
        edit.findViewById(R.id.usb_disable).performClick();
        assertFalse(ShadowToast.showedToast("Usb Disabled"));
        assertFalse(checked(edit, R.id.usb_disable));

        // The View path yields an intent with screen extra 8, which SprintMenu shows as the
        // charging page.
        Intent view = Host.click(dataMenu("View"), "USB Charging");
        assertEquals(8, view.getIntExtra("screen", 0));
        SprintMenu charging = Host.follow(view, SprintMenu.class);
        // The slate-mode file is kernel sysfs, absent here: the page shows its default.
        Map<?, ?> row = (Map<?, ?>) charging.getListAdapter().getItem(0);
        assertEquals("USB Charging: ", row.get("KEY_LABEL"));
        assertEquals("Enabled", row.get("KEY_DESC"));
        // Opening the page sends this request as its newest one.
        List<String> sent = SecPhoneService.requests();
        assertEquals("01 01 00 07 00 00 00", sent.get(sent.size() - 1));
    }
}
