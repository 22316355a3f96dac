/*
 * Covers the DUN screen reached through DATA, Edit and More on a Verizon eng build with an MSM
 * baseband. dunScreen walks that path for each test. The tests then click the On or Off radio and
 * answer any confirmation dialog. Host.idle flushes the looper before the data setting, the modem
 * requests, the status file and whether the screen finished are checked.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.RadioButton;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.build.type", "eng", "ro.baseband", "MSM"})
public class J74DunTest {
    private DUN dunScreen() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        hdata_edit edit = Host.follow(Host.click(options, "Edit"), hdata_edit.class);
        Hdata_edit_others more = Host.follow(Host.click(edit, "More"), Hdata_edit_others.class);
        // The entry is looked up by its string resource, so it follows whatever title the
        // resources give it.
        return Host.follow(Host.click(more, Host.app().getString(R.string.DUN_title)), DUN.class);
    }

    @Test
    public void J74_dunOnAsksThenTurnsDataOffAndSwitchesUsbToTheModem() {
        TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Data starts enabled so the test can see DUN On turn it off.
        shadowOf(tm).setDataEnabled(true);
        DUN dun = dunScreen();
        assertTrue(((RadioButton) dun.findViewById(R.id.DUN_Off)).isChecked());
        dun.findViewById(R.id.DUN_On).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(tm.isDataEnabled());
        // Comparing the list's text checks both the count and the order of the two requests.
        assertEquals("[75 13 00 05 10, 51 15 00 05 02]", SecPhoneService.requests().toString());
        assertTrue(dun.isFinishing());
    }

    @Test
    public void J74_dunOffTurnsDataBackOnAtOnce() {
        DUN dun = dunScreen();
        // Off shows no dialog; data comes back on at once, and the two requests differ from the On
        // pair only in their last bytes, 20 and 01 instead of 10 and 02.
        dun.findViewById(R.id.DUN_Off).performClick();
        Host.idle();
        assertTrue(((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        assertEquals("[75 13 00 05 20, 51 15 00 05 01]", SecPhoneService.requests().toString());
        assertTrue(dun.isFinishing());
    }

    @Test
    public void J74_decliningDunOnLeavesTheStatusOff() throws Exception {
        // The status file sits at a fixed device path; its parent is created first so the screen
        // can write there, and the finally block removes both.
        File status = new File("/sdcard/cfg_dun_status");
        status.getParentFile().mkdirs();
        try {
            DUN dun = dunScreen();
            dun.findViewById(R.id.DUN_On).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle();
            // After declining, the file holds the digit 2 followed by a NUL.
            assertEquals("2\0", DeviceFiles.read(status.getPath()));
            DUN_vzw other = Host.start(DUN_vzw.class, Host.screen(DUN_vzw.class)); // the other basebands' DUN
            // The same decline on DUN_vzw must leave the file with the same content.
            other.findViewById(R.id.DUN_On).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle();
            assertEquals("2\0", DeviceFiles.read(status.getPath()));
        } finally {
            DeviceFiles.remove(status.getPath(), status.getParent());
        }
    }
}
