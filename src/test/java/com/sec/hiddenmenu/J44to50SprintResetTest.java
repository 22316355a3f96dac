/*
 * Checks the Sprint reset family on a Sprint msm eng device: RTN view and reset, SCRTN, BRAND,
 * UICC and GPSCLRX. The resets clear OMADM data first and continue on the DONE broadcast, which
 * the tests send themselves. Tests then check the modem request, files under /efs/imei,
 * MASTER_CLEAR extras and reboots, some of which come from timer threads. DONE, broadcasts,
 * rebootsWithin and removeEfsFiles are also used by the Verizon and Gaudi tests.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemProperties;

import com.sec.phone.SecPhoneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;

import standin.ShadowGpsLocationManager;
import standin.ShadowPhone;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P", "ro.baseband", "msm",
    "ro.build.type", "eng", "CscFeature_Common_EnableSprintExtension", "true"})
public class J44to50SprintResetTest {
    // Broadcast that tells a waiting reset the OMADM clear has finished.
    static final String DONE = "com.samsung.hiddenmenu.OMADM_CLEAR_DATA_DONE";
    // Directory holding the reset files, last_rtn and mps_code.dat among them.
    static final File IMEI = new File("/efs/imei");

    @After
    public void removeEfsFiles() {
        // Deletes the known files first, because File.delete leaves a non-empty directory in
        // place, and then /efs/imei and /efs if they are empty.
        for (String name : new String[] {"last_rtn", "mps_code.dat", "omcnw_code.dat"}) {
            new File(IMEI, name).delete();
        }
        IMEI.delete();
        IMEI.getParentFile().delete();
    }

    // Collects every broadcast the app has sent with this action, in send order.
    static List<Intent> broadcasts(String action) {
        List<Intent> out = new java.util.ArrayList<>();
        for (Intent i : shadowOf(Host.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    /** Waits (real time) for a reboot that the screen asks for from its timer thread. */
    static List<String> rebootsWithin(long millis) throws InterruptedException {
        // Polls every 50 ms until a reboot is recorded or the time runs out; on time-out it
        // returns the empty list, so the caller's size check fails.
        long end = System.currentTimeMillis() + millis;
        while (J34to41SprintNamTest.reboots().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return J34to41SprintNamTest.reboots();
    }

    private RTN rtn() {
        Host.secretCode("RTN");
        Intent intent = Host.started();
        // On this device the RTN intent carries DIAGFLAG none, and the Reset intent carries it
        // too.
        assertEquals("none", intent.getStringExtra("DIAGFLAG"));
        return Host.follow(intent, RTN.class);
    }

    @Test
    public void J44_viewShowsPhoneValuesModemRecordsAndLastRtnDate() throws Exception {
        IMEI.mkdirs();
        Files.writeString(new File(IMEI, "last_rtn").toPath(), "05/17/2019 13:45:30\n");
        ShadowPhone.deviceId = "A0000000000001";
        // Canned replies for the modem reads the view makes, which the screen formats into the
        // call time and activation date titles checked below.
        SecPhoneService.answer("0B 0A 00 04", "78 00 00 00 46 00 00 00 32 00 00 00 5C 1C 00 00 10 0E 00 00 4C 0E 00 00");
        SecPhoneService.answer("51 0D 00 04", "E2 07 0C 18 09 1E 00");
        // The four-argument answer supplies the MSID, which is shown as 3-3-4 digits with dashes.
        SecPhoneService.answer("51 0F 00 04", 0, "00", "9135559999");
        RTN_View view = Host.follow(Host.click(rtn(), "View"), RTN_View.class);
        assertEquals("913-555-9999", Host.summary(view, "MSIDPref"));
        assertEquals("Total Call Time : 000121M", String.valueOf(Host.pref(view, "LIFETIMETIMERPref").getTitle()));
        assertEquals("12/24/2018/ 09:30:00", String.valueOf(Host.pref(view, "ACTIVATIONDATEPref").getTitle()));
        assertEquals("A0000000000001", Host.summary(view, "HEXAMEIDPref"));
        // 268435456000000001 is 0xA0000000 (2684354560) followed by 0x000001 as eight digits, with
        // no grouping on this screen.
        assertEquals("268435456000000001", Host.summary(view, "ESNMEIDPref"));
        assertEquals("05/17/2019 13:45:30", String.valueOf(Host.pref(view, "mLastRTNdate").getTitle()));
    }

    @Test
    public void J44_resetThroughMslClearsOmadmThenModemAndMasterClears() throws Exception {
        SecPhoneService.answer("0C 01 00 05 02", 0, null, null);
        // On Sprint, RTN's Reset goes through the MSL gate first.
        Intent reset = Host.passMsl(Host.click(rtn(), "Reset"));
        assertEquals("none", reset.getStringExtra("DIAGFLAG"));
        Host.follow(reset, RTN_Reset.class);
        // The OMADM clear comes first, addressed to com.sec.omadmspr with type RTN.
        Intent omadm = broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA").get(0);
        assertEquals("RTN", omadm.getStringExtra("type"));
        assertEquals("com.sec.omadmspr", omadm.getPackage());
        // After the first DONE, mps_code.dat holds XAS, and neither it nor last_rtn is writable by
        // others.
        Host.app().sendBroadcast(new Intent(DONE));
        Host.idle();
        assertEquals("XAS", Files.readString(new File(IMEI, "mps_code.dat").toPath()));
        for (String name : new String[] {"mps_code.dat", "last_rtn"}) {
            assertFalse(name, Files.getPosixFilePermissions(new File(IMEI, name).toPath())
                    .contains(PosixFilePermission.OTHERS_WRITE));
        }
        // The second DONE sends a modem request ending in 58 41 53, which is XAS in ASCII, and a
        // master clear with WipeCustomerPartiotion set to true.
        Host.app().sendBroadcast(new Intent(DONE));
        Host.idle();
        assertTrue(SecPhoneService.requests().contains("06 01 00 09 00 00 58 41 53"));
        Intent clear = broadcasts("android.intent.action.MASTER_CLEAR").get(0);
        assertEquals("HIDDEN_MENU", clear.getStringExtra(Intent.EXTRA_REASON));
        assertTrue(clear.getBooleanExtra("WipeCustomerPartiotion", false));
    }

    // In the SCRTN and BRAND dialogs the negative button goes ahead with the reset, as the
    // requests checked after it show.
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
    }

    @Test
    public void J45_scrtnConfirmedClearsModemAndOmadmThenReboots() throws Exception {
        ShadowBuild.setType("eng");
        SecPhoneService.answer("0C 01 00 05 06", 0, null, null);
        Host.secretCode("SCRTN");
        Host.follow(Host.started(), SCRTN.class);
        assertEquals("This will reset the provisioning parameters to Factory default. Would you like to continue?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals(List.of("0C 01 00 05 06"), SecPhoneService.requests());
        assertEquals("SCRTN", broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA").get(0).getStringExtra("type"));
        Host.app().sendBroadcast(new Intent(DONE));
        Host.idle();
        // After DONE, SCRTN sets persist.sys.shutdown to RTNR and reboots from a timer.
        assertEquals("RTNR", SystemProperties.get("persist.sys.shutdown"));
        assertEquals(1, rebootsWithin(4000).size());
    }

    @Test
    public void J47_brandConfirmedClearsModemAndOmadmThenReboots() throws Exception {
        SecPhoneService.answer("0C 01 00 05 06", 0, null, null);
        Host.secretCode("BRAND");
        Host.follow(Host.started(), BRAND.class);
        confirm();
        // BRAND follows the same path as SCRTN but tags the OMADM clear with its own type.
        assertEquals(List.of("0C 01 00 05 06"), SecPhoneService.requests());
        assertEquals("BRAND", broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA").get(0).getStringExtra("type"));
        Host.app().sendBroadcast(new Intent(DONE));
        Host.idle();
        assertEquals(1, rebootsWithin(4000).size());
    }

    @Test
    public void J49_uiccCodeAsksOmadmForAnUpdate() {
        Host.secretCode("UICC");
        // UICC opens no screen and only sends the OMADM UICC update broadcast.
        assertNull(Host.started());
        assertEquals("com.sec.omadmspr", broadcasts("com.samsung.syncservice.OMADM_UPDATE_UICC").get(0).getPackage());
    }

    @Test
    public void J50_gpsClearThroughMslDeletesAidingData() {
        Host.secretCode("GPSCLRX");
        GPSCLRX gps = Host.follow(Host.passMsl(Host.started()), GPSCLRX.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // ShadowGpsLocationManager records each command sent; the first deletes aiding data, and
        // all eleven flags must be true.
        ShadowGpsLocationManager.Command sent = ShadowGpsLocationManager.COMMANDS.get(0);
        assertEquals("gps delete_aiding_data", sent.provider + " " + sent.command);
        for (String flag : new String[] {"ephemeris", "position", "time", "iono", "utc", "health", "svdir",
            "svsteer", "sadata", "rti", "celldb-info"}) {
            assertTrue(flag, sent.extras.getBoolean(flag));
        }
        assertTrue(gps.isFinishing());
    }
}
