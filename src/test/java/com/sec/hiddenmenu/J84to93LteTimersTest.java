package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P"})
public class J84to93LteTimersTest {
    private static <T extends PreferenceActivity> T open(PreferenceActivity menu, String entry, Class<T> type) {
        return Host.follow(Host.click(menu, entry), type);
    }

    private static void assertSent(String request) {
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains(request));
    }

    /** The user types a value into an EditText preference and presses OK. */
    private static void type(PreferenceActivity screen, String pref, String value) {
        ((EditTextPreference) Host.pref(screen, pref)).setText(value);
        Host.idle();
    }

    private static void answerBsrChain() {
        SecPhoneService.answer("02 22 00 04", "0A 00");
        SecPhoneService.answer("02 24 00 04", "03 00");
        SecPhoneService.answer("02 28 00 04", "05 00");
    }

    /** Checks a box whose read said off, and whose write reply says on. */
    private static void check(PreferenceActivity menu, String entry, Class<? extends PreferenceActivity> type,
            String read, String write, String pref) {
        SecPhoneService.answer(read, "00 00");
        SecPhoneService.answer(write, "00 01");
        PreferenceActivity edit = open(menu, entry, type);
        assertFalse(((CheckBoxPreference) Host.pref(edit, pref)).isChecked());
        Host.click(edit, pref);
        assertSent(write);
        assertEquals("Enabled", Host.summary(edit, pref));
    }

    /** J89–J91: with 1X→LTE handup on, the view shows the read value and the edit writes the input. */
    private static void handupTimer(String entry, Class<? extends PreferenceActivity> view, String viewPref,
            Class<? extends PreferenceActivity> edit, String editPref, String read, String reply, String shown,
            String input, String write) {
        PreferenceActivity menu = Host.lteMenu("Edit");
        check(menu, "1XtoLTEHandup", OneXToLTEHandup_edit.class, "02 70 00 04", "02 71 00 06 00 01",
                "OneX to LTE Handup Enabled");
        SecPhoneService.answer(read, reply);
        PreferenceActivity v = open(Host.lteMenu("View"), entry, view);
        assertEquals(shown, Host.summary(v, viewPref));
        assertTrue(Host.pref(v, viewPref).isEnabled());
        PreferenceActivity e = open(menu, entry, edit);
        assertEquals(shown, Host.summary(e, editPref));
        assertTrue(Host.pref(e, editPref).isEnabled());
        type(e, editPref, input);
        assertSent(write);
        assertEquals(input, Host.summary(e, editPref));
    }

    @Test
    public void J84_lteAvailableFileListsSidNidBsidPages() {
        SecPhoneService.answer("02 20 00 05 01", "A0 0F FF FF D2 04" + " 00".repeat(54));
        LTE_available_view list = open(Host.lteMenu("View"), "LTE_Available File", LTE_available_view.class);
        File_view file = Host.follow(Host.click(list, "View LTE_available file"), File_view.class);
        String text = ((TextView) file.findViewById(R.id.text1)).getText().toString();
        assertTrue(text, text.matches("(?s).*page : 1\\s+num 1 :\\s+4000\\s+65535\\s+1234\\s.*"));
        LteScreens.clickButton(file, "next");
        assertSent("02 20 00 05 02");
    }

    @Test
    public void J84_clearingTheLteAvailableFileAsksFirst() {
        SecPhoneService.answer("02 21 00 04", "00");
        LTE_available_edit list = open(Host.lteMenu("Edit"), "LTE_Available File", LTE_available_edit.class);
        Host.pref(list, "View LTE_available file");
        BSR_Clear clear = Host.follow(Host.click(list, "Clear LTE_available file"), BSR_Clear.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(SecPhoneService.requests().contains("02 21 00 04"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertSent("02 21 00 04");
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear is done.", String.valueOf(((ShadowAlertDialog) Shadow.extract(done)).getMessage()));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(clear.isFinishing());
    }

    @Test
    public void J85_nextLteScanTimer() {
        answerBsrChain();
        assertEquals("10", Host.summary(open(Host.lteMenu("View"), "NextLTE", NextLTE_view.class),
                "nextLTEScan timer"));
        NextLTE_edit edit = open(Host.lteMenu("Edit"), "NextLTE", NextLTE_edit.class);
        assertEquals("10", Host.summary(edit, "nextLTEScan timer"));
        type(edit, "nextLTEScan timer", "30");
        assertSent("02 23 00 06 00 1E");
    }

    @Test
    public void J86_bsrTimer() {
        answerBsrChain();
        assertEquals("3", Host.summary(open(Host.lteMenu("View"), "BSRTimer", BSRTimer_view.class), "BSR timer"));
        BSRTimer_edit edit = open(Host.lteMenu("Edit"), "BSRTimer", BSRTimer_edit.class);
        assertEquals("3", Host.summary(edit, "BSR timer"));
        type(edit, "BSR timer", "4");
        assertSent("02 25 00 06 00 04");
    }

    @Test
    public void J86_outOfRangeBsrTimerIsRefusedAndTheScreenCloses() {
        answerBsrChain();
        BSRTimer_edit edit = open(Host.lteMenu("Edit"), "BSRTimer", BSRTimer_edit.class);
        int sent = SecPhoneService.requests().size();
        type(edit, "BSR timer", "6");
        assertEquals(sent, SecPhoneService.requests().size());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void J87_bsrMaxStage() {
        answerBsrChain();
        assertEquals("5", Host.summary(open(Host.lteMenu("View"), "BSRMaxStage", BSRMaxStage_view.class),
                "Bsr_Max_Stage"));
        BSRMaxStage_edit edit = open(Host.lteMenu("Edit"), "BSRMaxStage", BSRMaxStage_edit.class);
        assertEquals("5", Host.summary(edit, "BSR Max Stage"));
        type(edit, "BSR Max Stage", "20");
        assertSent("02 29 00 06 00 14");
    }

    @Test
    public void J88_oneXToLteHandup() {
        SecPhoneService.answer("02 70 00 04", "00 01");
        assertEquals("Enabled", Host.summary(open(Host.lteMenu("View"), "1XtoLTEHandup", OneXToLTEHandup_view.class),
                "1x to LTE Handup enabled"));
        check(Host.lteMenu("Edit"), "1XtoLTEHandup", OneXToLTEHandup_edit.class, "02 70 00 04", "02 71 00 06 00 01",
                "OneX to LTE Handup Enabled");
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(Host.app())
                .getBoolean("oneXtoLtePref", false));
    }

    @Test
    public void J89_oneXPsActiveDuration() {
        handupTimer("oneXPSActiveDuration", oneXPSActiveDuration_view.class, "OneXPSActiveDuration",
                oneXPSActiveDuration_edit.class, "OneX PS Active Duration", "02 72 00 04", "00 0A", "10", "20",
                "02 73 00 06 00 14");
    }

    @Test
    public void J90_oneXPsDormancy() {
        handupTimer("oneXPSDormancy", OneXPSDormancy_view.class, "1X PS Dormancy", OneXPSDormancy_edit.class,
                "1X PS Dormancy", "02 74 00 04", "01 F4", "500", "1000", "02 75 00 06 03 E8");
    }

    @Test
    public void J91_maxScanTime() {
        handupTimer("MaxScanTime", MaxScanTime_view.class, "Max_Scan_Time", MaxScanTime_edit.class, "max_scan_time",
                "02 76 00 04", "00 1E", "30", "45", "02 77 00 06 00 2D");
    }

    @Test
    public void J85to91_timerScreensReleaseTheModemWhenTheyClose() {
        List<Class<? extends Activity>> screens = List.of(NextLTE_view.class, BSRTimer_edit.class,
                oneXPSActiveDuration_view.class, oneXPSActiveDuration_edit.class, OneXPSDormancy_view.class,
                MaxScanTime_view.class);
        for (Class<? extends Activity> screen : screens) {
            Robolectric.buildActivity(screen, Host.screen(screen)).setup().destroy();
            assertEquals(screen.getSimpleName(), screens.indexOf(screen) + 1,
                    shadowOf(Host.app()).getUnboundServiceConnections().size());
        }
    }

    @Test
    public void J91_withoutHandupTheOneXTimersAreGreyedOut() {
        PreferenceActivity menu = Host.lteMenu("Edit");
        assertFalse(Host.pref(open(menu, "MaxScanTime", MaxScanTime_edit.class), "max_scan_time").isEnabled());
        assertFalse(Host.pref(open(menu, "oneXPSDormancy", OneXPSDormancy_edit.class), "1X PS Dormancy").isEnabled());
        assertFalse(Host.pref(open(menu, "oneXPSActiveDuration", oneXPSActiveDuration_edit.class),
                "OneX PS Active Duration").isEnabled());
    }

    @Test
    public void J92_doToLteCustomScan() {
        SecPhoneService.answer("02 78 00 04", "00 01");
        assertEquals("Enabled", Host.summary(open(Host.lteMenu("View"), "DoToLTECustomScan",
                DOtoLTECustomScan_view.class), "Custom Scan Enabled"));
        check(Host.lteMenu("Edit"), "DoToLTECustomScan", DOtoLTECustomScan_edit.class, "02 78 00 04",
                "02 79 00 06 00 01", "DO to LTE Custom Scan Enabled");
    }

    @Test
    public void J93_lteHdrScanIntervalAfterCustomScanIsOn() {
        PreferenceActivity menu = Host.lteMenu("Edit");
        SecPhoneService.answer("02 7A 00 04", "00 3C");
        assertFalse(Host.pref(open(menu, "LteHDRScanInterval", LTEHDRScanInterval_edit.class),
                "Lte_Hdr_Scan_Interval").isEnabled());
        check(menu, "DoToLTECustomScan", DOtoLTECustomScan_edit.class, "02 78 00 04", "02 79 00 06 00 01",
                "DO to LTE Custom Scan Enabled");
        SecPhoneService.answer("02 7A 00 04", "00 3C");
        PreferenceActivity view = open(Host.lteMenu("View"), "LteHDRScanInterval", LTEHDRScanInterval_view.class);
        assertEquals("60", Host.summary(view, "Lte_Hdr_Scan_Interval"));
        LTEHDRScanInterval_edit edit = open(menu, "LteHDRScanInterval", LTEHDRScanInterval_edit.class);
        assertTrue(Host.pref(edit, "Lte_Hdr_Scan_Interval").isEnabled());
        assertEquals("60", Host.summary(edit, "Lte_Hdr_Scan_Interval"));
        type(edit, "Lte_Hdr_Scan_Interval", "300");
        assertSent("02 7B 00 06 01 2C");
    }
}
