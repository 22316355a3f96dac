/*
 * Checks the Verizon PROGRAM menu, reached through the MSL gate, which shows fields of the modem's
 * NAM record. Its Edit screen hands single fields to small editor screens. Each editor writes its
 * value to the modem and sets a result intent. The tests pass that result back to Program_Edit
 * with receiveResult and check that the summary follows it.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.EditTextPreference;

import com.sec.phone.SecPhoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.build.type", "eng"})
public class J36NamProgrammingTest {
    /** The modem's NAM record (280 characters), with home origination EVRC (0001) and home page EVRC-B (0004). */
    private static final String NAM = "0006000100040001" + "0001002A0000000100020FA0FFFF00D1000100050001000100010003"
            + "12345678901203101234567890120001011B017902B102CB" + "0FA0" + "0".repeat(76) + "FFFF" + "0".repeat(76);

    // Every test starts with the NAM read and the MDN read of item "001" answered.
    @Before
    public void modem() {
        SecPhoneService.answerText("0C 28 00 07 02 00 00", NAM);
        SecPhoneService.answerText("11 16 00 07 30 30 31", "9135551234");
    }

    private Program_Opt programMenu() {
        Host.secretCode("PROGRAM");
        return Host.follow(Host.passMsl(Host.started()), Program_Opt.class);
    }

    @Test
    public void J36_viewShowsTheNamRecordAndItsVoiceOptions() {
        Program_View view = Host.follow(Host.click(programMenu(), "View"), Program_View.class);
        assertEquals("9135551234", Host.summary(view, "phnum_pr"));
        assertEquals("310", Host.summary(view, "mcc_pr"));
        assertEquals("000000", Host.summary(view, "SPC"));
        assertEquals("283", Host.summary(view, "prichna_pr"));
        // The voice option screen shows the NAM's voice codes as names; roaming origination reads
        // EVRC as well.
        Voice_SoSetting voice = Host.follow(Host.click(view, "pref_voice_sosettings_title"), Voice_SoSetting.class);
        assertEquals("EVRC", Host.summary(voice, "pref_key_homeorg_voiceso"));
        assertEquals("EVRC-B", Host.summary(voice, "pref_key_homepage_voiceso"));
        assertEquals("EVRC", Host.summary(voice, "pref_key_roamorg_voiceso"));
    }

    @Test
    public void J36_editOpensTheSidNidEditorAndShowsWhatItReturns() {
        Program_Edit edit = Host.follow(Host.click(programMenu(), "Edit"), Program_Edit.class);
        // 4000/65535 is 0x0FA0 and 0xFFFF, and the Data extra handed to the editor begins with
        // 0FA0.
        assertEquals("4000/65535", Host.summary(edit, "Home SID/NID"));
        Intent open = Host.click(edit, "Home SID/NID");
        assertTrue(open.getStringExtra("Data").startsWith("0FA0"));
        Home_SID_NID_Edit editor = Host.follow(open, Home_SID_NID_Edit.class);
        // The editor shows the current pair as the title of its preference "1".
        assertEquals("4000/65535", Host.pref(editor, "1").getTitle().toString());
        ((EditTextPreference) Host.pref(editor, "1")).setText("4001/65534");
        Host.idle();
        // SID and NID go in separate writes, each as two bytes with the high byte first: 4001 is
        // 0x0FA1 and 65534 is 0xFFFE.
        assertTrue(SecPhoneService.requests().contains("0C 28 00 09 03 13 00 0F A1"));
        assertTrue(SecPhoneService.requests().contains("0C 28 00 09 03 14 00 FF FE"));
        // The editor's result intent is delivered to Program_Edit by hand, and its summary takes
        // the new pair.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("4001/65534", Host.summary(edit, "Home SID/NID"));
    }

    @Test
    public void J36_aSlashWithoutSidOrNidIsRefused() {
        Program_Edit edit = Host.follow(Host.click(programMenu(), "Edit"), Program_Edit.class);
        Home_SID_NID_Edit editor = Host.follow(Host.click(edit, "Home SID/NID"), Home_SID_NID_Edit.class);
        // Counting requests first lets both refusals show that no write was sent.
        int before = SecPhoneService.requests().size();
        ((EditTextPreference) Host.pref(editor, "1")).setText("/");
        Host.idle();
        assertEquals("Wrong input,invalid SID", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SecPhoneService.requests().size());
        ((EditTextPreference) Host.pref(editor, "1")).setText("4001/");
        Host.idle();
        assertEquals("Wrong input,invalid NID", ShadowToast.getTextOfLatestToast());
        assertEquals("a valid SID is not written without its NID", before, SecPhoneService.requests().size());
    }

    @Test
    public void J36_aPairThatCannotReachTheModemIsNotReturned() {
        Program_Edit edit = Host.follow(Host.click(programMenu(), "Edit"), Program_Edit.class);
        // SecPhoneService is made unbindable before the editor opens, so the editor cannot reach
        // the modem to write.
        shadowOf(Host.app()).declareComponentUnbindable(new ComponentName("com.sec.phone", "com.sec.phone.SecPhoneService"));
        Home_SID_NID_Edit editor = Host.follow(Host.click(edit, "Home SID/NID"), Home_SID_NID_Edit.class);
        ((EditTextPreference) Host.pref(editor, "1")).setText("4001/65534");
        Host.idle();
        // A failed write leaves the result as RESULT_CANCELED, keeps the old title and shows a
        // toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals("4000/65535", Host.pref(editor, "1").getTitle().toString());
        assertEquals("Fail to write SID/NID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void J36_editSetsAVoiceOptionThroughItsEditor() {
        Program_Edit edit = Host.follow(Host.click(programMenu(), "Edit"), Program_Edit.class);
        assertEquals("EVRC-B", Host.summary(edit, Host.app().getString(R.string.HomePage_Pref)));
        Intent open = Host.click(edit, Host.app().getString(R.string.HomePage_Pref));
        // The extra carries the current home page code, 4, which is EVRC-B in the NAM.
        assertEquals(4, open.getIntExtra("homepage", 0));
        HomePage_VoiceSO_Edit editor = Host.follow(open, HomePage_VoiceSO_Edit.class);
        editor.findViewById(R.id.EVRC).performClick();
        Host.idle();
        // Choosing EVRC sends a write ending in 00 01, EVRC's code.
        assertTrue(SecPhoneService.requests().contains("0C 28 00 08 03 01 00 01"));
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("EVRC", Host.summary(edit, Host.app().getString(R.string.HomePage_Pref)));
    }
}
