/*
 * Runs the same hidden codes on a Verizon prepaid msm eng device. Here NAMBASIC and AKEY need the
 * MSL gate, MEID needs a diag flag, and SCRTN and BRAND reset without a confirm dialog. Tests can
 * modem answers, open screens by secret code, and check the exact request list, dialog and toast
 * texts, master-clear broadcasts and reboots. Some reboots come from timer threads, so the tests
 * wait for them in real time using the Sprint reset class's helper. Files a test makes on /sdcard
 * and /efs are removed after each test.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.product.model", "SCH-I535PP", "ro.baseband", "msm",
    "ro.build.type", "eng"})
public class J34to47VzwPrepaidTest {
    // Fixed path of the test PRL file that the PRL Write screen reads.
    static final File PRL = new File("/sdcard/TEST.prl");

    @After
    public void removeFiles() {
        // Deletes the PRL file and then /sdcard, which File.delete removes only if it is empty.
        // The /efs cleanup comes from the Sprint reset test because the Verizon reset also writes
        // /efs/imei/last_rtn.
        PRL.delete();
        PRL.getParentFile().delete();
        new J44to50SprintResetTest().removeEfsFiles();
    }

    @Test
    public void J34_namBasicGoesThroughTheMslGate() {
        Host.secretCode("NAMBASIC");
        // Unlike on Sprint, NAMBASIC reaches MSL_option only after the MSL gate.
        Host.follow(Host.passMsl(Host.started()), MSL_option.class);
    }

    private AKEY2_Vzw akey(String reply) {
        // Four leading bytes plus "1234" make eight bytes, hence 08; the reply passed in decides
        // the outcome.
        SecPhoneService.answer("51 01 00 08 31 32 33 34", reply);
        Host.secretCode("AKEY");
        AKEY2_Vzw akey = Host.follow(Host.passMsl(Host.started()), AKEY2_Vzw.class);
        ((EditText) akey.findViewById(R.id.input_a)).setText("1234");
        akey.findViewById(R.id.ok_button).performClick();
        Host.idle();
        return akey;
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void J35_storedAkeyRebootsAfterFiveSeconds() throws Exception {
        // Reply 01 is stored: the screen shows STORED and clears the input. No reboot is asked at
        // once; it comes later from the screen's own timer, so the check waits up to eight seconds
        // of real time.
        AKEY2_Vzw akey = akey("01");
        assertEquals("STORED", dialogText());
        assertEquals("", ((EditText) akey.findViewById(R.id.input_a)).getText().toString());
        assertTrue(J34to41SprintNamTest.reboots().isEmpty());
        assertEquals(1, J44to50SprintResetTest.rebootsWithin(8000).size());
    }

    @Test
    public void J35_endStopsTheIdleWorker() throws Exception {
        Host.secretCode("AKEY");
        AKEY2_Vzw akey = Host.follow(Host.passMsl(Host.started()), AKEY2_Vzw.class);
        // The worker thread is read by reflection from the field named tread before Cancel is
        // pressed, so it can still be joined afterwards.
        Thread worker = ReflectionHelpers.getField(akey, "tread");
        akey.findViewById(R.id.cancel_button).performClick();
        // join waits at most three seconds, so a thread that Cancel did not stop is still alive
        // and fails the check.
        worker.join(3000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void J35_badAkeyShowsChecksumError() throws Exception {
        akey("00");
        assertEquals("CHECKSUM ERROR", dialogText());
        // The 300 ms pause gives a timer thread time to ask for a reboot, so the empty list that
        // follows means more than a reboot not yet asked.
        Thread.sleep(300);
        assertTrue(J34to41SprintNamTest.reboots().isEmpty());
    }

    @Test
    public void J41_meidOpensOnlyOnceTheDiagFlagIsSet() {
        Host.secretCode("MEID");
        // Without the diag flag the MEID code starts no screen at all.
        assertNull(Host.started());
        // The chameleon_diag broadcast with String "1" sets the flag, after which the same code
        // opens MEIDInfo.
        Host.broadcast(new Intent("com.samsung.sec.android.application.csc.chameleon_diag").putExtra("String", "1"));
        Host.secretCode("MEID");
        Host.follow(Host.started(), MEIDInfo.class);
        // No device ID is set in this class, so the dialog message reads unknown.
        assertEquals("unknown", dialogText());
    }

    // DATA opens hdata_options with no MSL gate; its View item leads to hdata, from which NAM
    // Block and PRL Write are opened.
    private hdata dataView() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        return Host.follow(Host.click(options, "View"), hdata.class);
    }

    @Test
    public void J42_namBlockShowsTheModemsBlockAndATapWritesTheTestBlock() {
        // The NAM block read is four bytes with no payload, and its canned text becomes the item's
        // summary.
        SecPhoneService.answerText("0A 1D 00 04", "NAMBLOCK");
        NamBlock block = Host.follow(Host.click(dataView(), "NAM Block"), NamBlock.class);
        assertEquals("NAMBLOCK", Host.summary(block, "NAM_BLOCK"));
        Host.click(block, "NAM_BLOCK");
        // Tapping writes a fixed block: 27 listed bytes plus 76 zero bytes make 103, which is 67
        // in hex and matches the fourth byte.
        String write = "0A 1E 00 67 00 00 00 7B 2D 02 A6 01 59 00 00 03 85 05 01 00 01 01 00 20 02 FF FF"
                + " 00".repeat(76);
        assertEquals(List.of("0A 1D 00 04", write), SecPhoneService.requests());
    }

    // The 250-byte file goes out as 200 data bytes (C8) and then 50 (32), and FA (250) appears in
    // both chunks. Eight leading bytes plus 200 make 208, or D0, and eight plus 50 make 58, or 3A.
    static final String PRL_CHUNK1 = "0A 1C 00 D0 00 FA C8 01 11" + " 00".repeat(199);
    static final String PRL_CHUNK2 = "0A 1C 00 3A 00 FA 32 00" + " 00".repeat(49) + " 22";

    private void writePrl() throws Exception {
        PRL.getParentFile().mkdirs();
        // Only the first and last bytes are non-zero, so the expected chunks show where each one
        // starts and ends: 0x11 opens the first and 0x22 closes the second.
        byte[] prl = new byte[250];
        prl[0] = 0x11;
        prl[249] = 0x22;
        Files.write(PRL.toPath(), prl);
        Prl_Write screen = Host.follow(Host.click(dataView(), "PRL Write"), Prl_Write.class);
        screen.findViewById(R.id.prl_write_btn).performClick();
        Host.idle();
    }

    @Test
    public void J43_prlFileIsSentInChunksThenTheDeviceReboots() throws Exception {
        // With both chunks answered 00, both are sent and the device then reboots.
        SecPhoneService.answer(PRL_CHUNK1, "00");
        SecPhoneService.answer(PRL_CHUNK2, "00");
        writePrl();
        assertEquals(List.of(PRL_CHUNK1, PRL_CHUNK2), SecPhoneService.requests());
        assertEquals(1, J34to41SprintNamTest.reboots().size());
    }

    @Test
    public void J43_aRefusedChunkEndsTheWriteWithoutAReboot() throws Exception {
        // No answer is registered here, so the first chunk is not accepted, the second is never
        // sent and no reboot is asked.
        writePrl();
        assertEquals(List.of(PRL_CHUNK1), SecPhoneService.requests());
        assertEquals("Fail to send TEST PRL file", ShadowToast.getTextOfLatestToast());
        assertTrue(J34to41SprintNamTest.reboots().isEmpty());
    }

    @Test
    public void J43_missingPrlFileIsReported() {
        // Without writePrl the file does not exist, and the screen reports that before sending
        // anything.
        Prl_Write screen = Host.follow(Host.click(dataView(), "PRL Write"), Prl_Write.class);
        screen.findViewById(R.id.prl_write_btn).performClick();
        Host.idle();
        assertEquals("There is no TEST PRL file in SDcard", ShadowToast.getTextOfLatestToast());
        assertTrue(SecPhoneService.requests().isEmpty());
    }

    @Test
    public void J44_vzwResetSkipsTheGateResetsTheModemAndMasterClears() throws Exception {
        SecPhoneService.answer("0C 01 00 05 02", 0, null, null);
        // On Verizon, RTN opens with no gate and its Reset item opens RTN_Reset directly. That
        // screen sends one reset request, creates last_rtn, and master-clears with no OMADM clear.
        Host.secretCode("RTN");
        RTN rtn = Host.follow(Host.started(), RTN.class);
        Host.follow(Host.click(rtn, "Reset"), RTN_Reset.class);
        assertEquals(List.of("0C 01 00 05 02"), SecPhoneService.requests());
        assertTrue(new File("/efs/imei/last_rtn").exists());
        // The master clear is addressed to package android with reason HIDDEN_MENU.
        Intent clear = J44to50SprintResetTest.broadcasts("android.intent.action.MASTER_CLEAR").get(0);
        assertEquals("HIDDEN_MENU", clear.getStringExtra(Intent.EXTRA_REASON));
        assertEquals("android", clear.getPackage());
        assertTrue(J44to50SprintResetTest.broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA").isEmpty());
    }

    @Test
    public void J45_scrtnOutsideSprintResetsWithoutDialogAndReboots() throws Exception {
        // SCRTN sends its reset request without asking and reboots from a timer, which the test
        // waits up to four seconds for.
        SecPhoneService.answer("0C 01 00 05 06", 0, null, null);
        Host.secretCode("SCRTN");
        Host.follow(Host.started(), SCRTN.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("0C 01 00 05 06"), SecPhoneService.requests());
        assertEquals(1, J44to50SprintResetTest.rebootsWithin(4000).size());
        assertTrue(J44to50SprintResetTest.broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA").isEmpty());
    }

    @Test
    public void J46_clearConfirmedResetsNetworkSettingsAndReboots() {
        SecPhoneService.answer("0C 01 00 05 06", 0, null, null);
        Host.secretCode("CLEAR");
        // CLEAR does ask first; its positive button sends the request, and the reboot follows at
        // once with no wait.
        Host.follow(Host.started(), CLEAR_Reset.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(List.of("0C 01 00 05 06"), SecPhoneService.requests());
        assertEquals(1, J34to41SprintNamTest.reboots().size());
    }

    @Test
    public void J47_brandOutsideSprintResetsWithoutDialogAndReboots() throws Exception {
        ShadowBuild.setType("eng");
        SecPhoneService.answer("0C 01 00 05 06", 0, null, null);
        Host.secretCode("BRAND");
        Host.follow(Host.started(), BRAND.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("0C 01 00 05 06"), SecPhoneService.requests());
        // BRAND sets persist.sys.shutdown to RTNR before its delayed reboot and sends no OMADM
        // clear.
        assertEquals("RTNR", SystemProperties.get("persist.sys.shutdown"));
        assertEquals(1, J44to50SprintResetTest.rebootsWithin(4000).size());
        assertTrue(J44to50SprintResetTest.broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA").isEmpty());
    }
}
