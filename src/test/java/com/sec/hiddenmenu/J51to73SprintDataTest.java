/*
 * Tests the DATA hidden menu on a device set by @Device to sales code SPR, model SM-G900P, an MSM
 * baseband and the ItsOn feature on. The static helpers and the PROFILE and NAM replies are
 * package-visible because J51to72OtherCarrierDataTest imports them. A test usually primes modem
 * replies with SecPhoneService.answer and then walks the menus by clicking titles and following
 * the started intents. It changes a value with type, choose or tap, each of which ends in
 * Host.idle. It then checks the recorded requests, settings, properties, provider rows or
 * summaries.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.CarriersProvider;
import standin.ShadowPhone;

/** ##DATA# on a Sprint phone (SPR, SM-G900P, MSM baseband, ItsOn on). */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G900P", "ro.baseband", "MSM",
    "CscFeature_Common_EnableItsOn", "true"})
public class J51to73SprintDataTest {

    // Takes the View branch. Unlike edit, it needs no passMsl step.
    static hdata view() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        return Host.follow(Host.click(options, "View"), hdata.class);
    }

    // The Edit intent must pass passMsl before hdata_edit can be followed. Each call dials DATA
    // again, so each call opens a fresh menu chain.
    static hdata_edit edit() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        return Host.follow(Host.passMsl(Host.click(options, "Edit")), hdata_edit.class);
    }

    // On this device More is reached only from the Edit list, where J51 shows it as the last
    // entry.
    static Hdata_edit_others more() {
        return Host.follow(Host.click(edit(), "More"), Hdata_edit_others.class);
    }

    // Clicks the entry titled entry and follows the started intent. T is any Activity, so both
    // preference screens and the radio-button layouts can be opened this way.
    static <T extends Activity> T open(PreferenceActivity menu, String entry, Class<T> type) {
        return Host.follow(Host.click(menu, entry), type);
    }

    // Flattens categories into one title list but keeps a nested PreferenceScreen as a single
    // title. The second instanceof check is needed because PreferenceScreen is itself a
    // PreferenceGroup. For example, a category holding "MMSC URL" adds "MMSC URL", while a screen
    // titled "More" adds just "More".
    static List<String> titles(PreferenceGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (pref instanceof PreferenceGroup && !(pref instanceof android.preference.PreferenceScreen)) {
                out.addAll(titles((PreferenceGroup) pref));
            } else {
                // String.valueOf turns a missing title into "null" rather than throwing.
                out.add(String.valueOf(pref.getTitle()));
            }
        }
        return out;
    }

    /** The user picks an entry of a list (these screens listen to the stored value, not to the dialog). */
    static void choose(PreferenceActivity screen, String title, String value) {
        // Setting the value skips the dialog. Idling afterwards lets the work the screen posts in
        // reply, such as the modem write, finish before the test asserts.
        ListPreference list = (ListPreference) Host.pref(screen, title);
        list.setValue(value);
        Host.idle();
    }

    // Like choose, but for text fields. The new text goes through the same stored-value path a
    // dialog OK would take.
    static void type(PreferenceActivity screen, String title, String text) {
        EditTextPreference field = (EditTextPreference) Host.pref(screen, title);
        field.setText(text);
        Host.idle();
    }

    // Idling after the click lets the click's handlers and any queued modem replies run before the
    // caller checks results.
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    /** The summary of the item (not the category) with the given title. */
    static String shown(PreferenceActivity screen, String title) {
        return shown(screen.getPreferenceScreen(), title);
    }

    // Unlike titles, this descends into nested PreferenceScreens too. The first depth-first match
    // wins. It returns null when no title matches, and "null" when the match has no summary.
    private static String shown(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (pref instanceof PreferenceGroup) {
                String inner = shown((PreferenceGroup) pref, title);
                if (inner != null) {
                    return inner;
                }
            } else if (title.equals(String.valueOf(pref.getTitle()))) {
                return String.valueOf(pref.getSummary());
            }
        }
        return null;
    }

    // Only membership in the recorded request list is checked, not the order or the number of
    // times a request was sent.
    static boolean sent(String request) {
        return SecPhoneService.requests().contains(request);
    }

    @Test
    public void J51_sprintMenusListTheSprintEntriesAndEditPassesTheGate() {
        // The View list has Browser and the Edit list has More instead. APN Settings, SMS Settings
        // and NetworkSystemProvider also appear in a different order in each.
        assertEquals(List.of("Data Profile", "Browser", "MMSC", "EVDO", "Advanced", "APN Settings",
                "USB Charging", "eHRPD", "Direct Connect", "LTE", "NetworkSystemProvider", "SMS Settings"),
                titles(view().getPreferenceScreen()));
        List<String> edit = titles(edit().getPreferenceScreen());
        assertEquals(List.of("Data Profile", "MMSC", "EVDO", "Advanced", "USB Charging", "eHRPD",
                "Direct Connect", "LTE", "APN Settings", "SMS Settings", "NetworkSystemProvider", "More"), edit);
    }

    @Test
    public void J52_profileViewShowsTheModemsProfile() {
        // The profile read gets the canned PROFILE reply. Each summary checked below comes from
        // that one reply.
        SecPhoneService.answer("51 0E 00 04", PROFILE);
        Dataprofile_View view = open(view(), "Data Profile", Dataprofile_View.class);
        assertEquals("user@example.com", Host.summary(view, "Username"));
        assertEquals("On", Host.summary(view, "Rev. Tunneling"));
        assertEquals("1234", Host.summary(view, "HA SPI"));
        assertEquals("5678", Host.summary(view, "AAA SPI"));
        assertEquals("192.168.0.1", Host.summary(view, "Device IP"));
        assertEquals("1.2.3.4", Host.summary(view, "Primary HA IP"));
        assertEquals("5.6.7.8", Host.summary(view, "Secondary HA IP"));
    }

    // This is the canned reply to the profile read. The edit tests expect the write to be "51 0F
    // 00 35 " followed by this same string with one group replaced, so the edit screen sends the
    // whole record back and not just the changed field.
    static final String PROFILE = "10 75 73 65 72 40 65 78 61 6D 70 6C 65 2E 63 6F 6D"
            + " D2 04 00 00 2E 16 00 00 01 01 00 A8 C0 04 03 02 01 08 07 06 05"
            + " 04 61 61 61 61 04 68 68 68 68 00";

    @Test
    public void J52_profileEditSendsTheWholeProfileAfterAnEdit() {
        SecPhoneService.answer("51 0E 00 04", PROFILE);
        Dataprofile_Edit edit = open(edit(), "Data Profile", Dataprofile_Edit.class);
        assertEquals("1234", Host.summary(edit, "HA SPI"));
        // Only HA SPI changes. The expected write is PROFILE with exactly one group swapped and
        // every other byte untouched.
        type(edit, "HA SPI", "4321");
        assertTrue(SecPhoneService.requests().toString(), sent("51 0F 00 35 "
                + PROFILE.replace("D2 04 00 00", "E1 10 00 00")));
        // Every captured log line is scanned so the PROFILE bytes "68 68 68 68" never appear in a
        // log message.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse("the HA password stays out of the log: " + line.msg, line.msg.contains("68 68 68 68"));
        }
    }

    @Test
    public void J52_aUserNameOver63CharactersIsRefused() {
        SecPhoneService.answer("51 0E 00 04", PROFILE);
        Dataprofile_Edit edit = open(edit(), "Data Profile", Dataprofile_Edit.class);
        // A name of 64 characters is one over the limit. It must raise the toast and add no
        // request, as the unchanged request count shows.
        int before = SecPhoneService.requests().size();
        type(edit, "Username", "u".repeat(64));
        assertEquals("Username can not be more than 63 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SecPhoneService.requests().size());
        type(edit, "HA SPI", "4321");
        // The later write must still carry PROFILE's original name, so a refused name is not kept
        // for the next send.
        assertTrue("the next edit sends the modem's name: " + SecPhoneService.requests(), sent("51 0F 00 35 "
                + PROFILE.replace("D2 04 00 00", "E1 10 00 00")));
    }

    @Test
    public void J52_anAddressWithFewerThanFourPartsIsRefused() {
        SecPhoneService.answer("51 0E 00 04", PROFILE);
        Dataprofile_Edit edit = open(edit(), "Data Profile", Dataprofile_Edit.class);
        // A three-part address is refused with a toast. No request starting with the profile
        // write's "51 0F" may appear at all.
        type(edit, "Device IP", "1.2.3");
        assertEquals("Invalid M Home Address", ShadowToast.getTextOfLatestToast());
        assertTrue(SecPhoneService.requests().toString(),
                SecPhoneService.requests().stream().noneMatch(request -> request.startsWith("51 0F")));
    }

    @Test
    public void J56_ddtmViewAndEdit() {
        // The DDTM read answers "01", which both the view and the edit screen show as On. Choosing
        // "0" sends the write ending in 00 and the summary turns Off.
        SecPhoneService.answer("51 16 00 04", "01");
        assertEquals("On", Host.summary(open(view(), "EVDO", EVDO_View.class), "DDTM"));
        EVDO_Edit edit = open(edit(), "EVDO", EVDO_Edit.class);
        assertEquals("On", Host.summary(edit, "DDTM"));
        choose(edit, "DDTM", "0");
        assertTrue(SecPhoneService.requests().toString(), sent("51 17 00 05 00"));
        assertEquals("Off", Host.summary(edit, "DDTM"));
    }

    @Test
    public void J64_l3AckViewAndEdit() {
        // No modem is involved here. The view shows "ON" from the "L3Ack" system setting even
        // though nothing was stored, and choosing "0" stores 0 and shows "OFF".
        assertEquals("ON", Host.summary(open(view(), "SMS Settings", Sms_View.class), "L3 ACK"));
        Sms_Edit edit = open(edit(), "SMS Settings", Sms_Edit.class);
        choose(edit, "L3 ACK", "0");
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "L3Ack", -1));
        assertEquals("OFF", Host.summary(edit, "L3 ACK"));
    }

    @Test
    public void J67_rcDataShowsTheModemsRcAndSavesTheChoice() {
        // The read answers "03", which checks the rc3 radio. Choosing rc5/rc4 has no effect until
        // OK, which sends the write ending in 05 and closes the screen.
        SecPhoneService.answer("51 05 00 04", "03");
        RC_DATA rc = open(more(), "RC Data", RC_DATA.class);
        assertTrue(((RadioButton) rc.findViewById(R.id.radio_f_rc3_r_rc3)).isChecked());
        tap(rc, R.id.radio_f_rc5_r_rc4);
        tap(rc, R.id.ok_button);
        assertTrue(sent("51 06 00 05 05"));
        assertTrue(rc.isFinishing());
    }

    @Test
    public void J71_dtmfToneLength() {
        // A stored dtmf_tone_type of 1 checks the long radio. Tapping short writes 0 at once,
        // since the screen has no OK step.
        Settings.System.putInt(Host.app().getContentResolver(), "dtmf_tone_type", 1);
        DTMF_Set dtmf = open(more(), "DTMF Set", DTMF_Set.class);
        assertTrue(((RadioButton) dtmf.findViewById(R.id.dtmf_long)).isChecked());
        tap(dtmf, R.id.dtmf_short);
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "dtmf_tone_type", -1));
    }

    @Test
    public void J73_koreaModeShowsAndSetsTheMode() {
        // The read answers "FF", which checks mode_off. Tapping india_mode both sets
        // net.cdma.configurable.mode to "9" and sends the write ending in 09, then finishes.
        SecPhoneService.answer("51 12 00 04", "FF");
        KOREA_Mode korea = open(more(), "Korea Mode", KOREA_Mode.class);
        assertTrue(((RadioButton) korea.findViewById(R.id.mode_off)).isChecked());
        tap(korea, R.id.india_mode);
        assertEquals("9", android.os.SystemProperties.get("net.cdma.configurable.mode"));
        assertTrue(sent("51 13 00 05 09"));
        assertTrue(korea.isFinishing());
    }

    // This is the canned text reply to the NAM read used by the advanced tests: a fixed prefix,
    // zero padding, "FFFF" and more zero padding. J57 asserts Home SID, Home NID, MCC and MNC as
    // parsed from it.
    static final String NAM = "00060004000400010001002A0000000100020FA0FFFF00D100010005000100010001000312345678901203101234567890120001011B017902B102CB0FA0"
            + "0".repeat(80) + "FFFF" + "0".repeat(76);

    @Test
    public void J53_mmscUrlProxyAndPortFromTheCarriersTable() {
        ContentResolver carriers = carriers();
        MMSCinfo view = open(view(), "MMSC", MMSCinfo.class);
        // The three views read the 310120 row from the carriers fixture, not the 311490 row.
        assertEquals("http://mms.sprintpcs.com/servlets/mms", shown(open(view, "MMSC URL", MMSC_view.class), "mmsc"));
        assertEquals("68.28.31.7", shown(open(view, "MMSC Proxy", MMSC_Proxy_View.class), "mmsc Proxy"));
        assertEquals("80", shown(open(view, "MMSC Proxy Port", MMSC_Proxy_Port_View.class), "mmsc Proxy Port"));

        // The edit path goes Edit, then MMSC, then MMSC URL. Typing updates both the summary and
        // the provider row.
        MMSC url = open(open(edit(), "MMSC", MMSCinfo_edit.class), "MMSC URL", MMSC.class);
        assertEquals("http://mms.sprintpcs.com/servlets/mms", Host.summary(url, "mmsc"));
        type(url, "mmsc", "http://mms.example.com");
        assertEquals("http://mms.example.com", Host.summary(url, "mmsc"));
        // Sorting by numeric puts 310120 first and 311490 second. The second row keeping its URL
        // proves that only one row was rewritten.
        try (Cursor row = carriers.query(Telephony.Carriers.CONTENT_URI, new String[] {"numeric", "mmsc"},
                null, null, "numeric")) {
            row.moveToFirst();
            assertEquals("http://mms.example.com", row.getString(1));
            row.moveToNext();
            assertEquals("http://other.example.com", row.getString(1));
        }
    }

    @Test
    public void J53_anEmptyUrlIsRefusedAndTheRowKept() {
        ContentResolver carriers = carriers();
        MMSC url = open(open(edit(), "MMSC", MMSCinfo_edit.class), "MMSC URL", MMSC.class);
        // An empty URL must be refused: the field keeps the old text, an alert dialog shows, and
        // the 310120 row keeps its URL.
        type(url, "mmsc", "");
        assertEquals("http://mms.sprintpcs.com/servlets/mms", ((EditTextPreference) Host.pref(url, "mmsc")).getText());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        try (Cursor row = carriers.query(Telephony.Carriers.CONTENT_URI, new String[] {"mmsc"},
                "numeric=?", new String[] {"310120"}, null)) {
            row.moveToFirst();
            assertEquals("http://mms.sprintpcs.com/servlets/mms", row.getString(0));
        }
    }

    @Test
    public void J53_backLeavesTheUrlScreenWhenTheTableHasNoRow() {
        // The provider is registered with no rows at all. After a URL is typed, BACK must still
        // finish the screen.
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        MMSC url = open(open(edit(), "MMSC", MMSCinfo_edit.class), "MMSC URL", MMSC.class);
        type(url, "mmsc", "http://mms.example.com");
        url.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(url.isFinishing());
    }

    /** The telephony provider with a Sprint row (310120) and another carrier's row. */
    static ContentResolver carriers() {
        // Each call registers the provider again and inserts both rows, so every test that calls
        // it starts with exactly these two.
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        ContentResolver resolver = Host.app().getContentResolver();
        for (String[] row : new String[][] {
            {"310120", "http://mms.sprintpcs.com/servlets/mms", "68.28.31.7", "80"},
            {"311490", "http://other.example.com", "10.0.0.1", "8080"}}) {
            ContentValues values = new ContentValues();
            values.put("numeric", row[0]);
            values.put("mmsc", row[1]);
            values.put("mmsproxy", row[2]);
            values.put("mmsport", row[3]);
            resolver.insert(Telephony.Carriers.CONTENT_URI, values);
        }
        return resolver;
    }

    @Test
    public void J57_advancedViewShowsIdsAndTheNamRecord() {
        // The MEID summary must end with the device id in hex. The NAM reply and the two 1x reads
        // supply the remaining summaries.
        ShadowPhone.deviceId = "A0000012345678";
        ShadowPhone.esn = "80123456";
        SecPhoneService.answerText("0C 28 00 07 02 00 00", NAM);
        // The reads answered "01" and "00" show as Enabled for 1xAdvanced and Disabled for SO73
        // COP0.
        SecPhoneService.answer("0A 20 00 06 00 01", "01");
        SecPhoneService.answer("0A 20 00 06 01 01", "00");
        Advanced_View adv = open(view(), "Advanced", Advanced_View.class);
        assertTrue(Host.summary(adv, "MEID"), Host.summary(adv, "MEID").endsWith("Hex:0xA0000012345678"));
        assertEquals("4000", Host.summary(adv, "Home SID"));
        assertEquals("65535", Host.summary(adv, "Home NID"));
        assertEquals("310", Host.summary(adv, "MCC"));
        assertEquals("12", Host.summary(adv, "MNC"));
        assertEquals("Enabled", Host.summary(adv, "1xAdvanced"));
        assertEquals("Disabled", Host.summary(adv, "SO73 COP0"));
        assertEquals(BC10_View.class.getName(), Host.click(adv, "Band Class 10").getComponent().getClassName());
    }

    @Test
    public void J57_advancedViewReleasesTheModemWhenItCloses() {
        // The controller is kept so the activity can be destroyed explicitly. After destroy,
        // exactly one service connection must have been unbound.
        ActivityController<Advanced_View> adv =
                Robolectric.buildActivity(Advanced_View.class, Host.click(view(), "Advanced")).setup();
        Host.idle();
        adv.destroy();
        assertEquals(1, shadowOf(Host.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void J57_advancedEditWritesAFieldAndOpensTheLockCode() {
        // The Home SID shown comes from NAM. Typing 4001 must send a NAM write, and the Lock Code
        // entry must start the SET_NEW_PASSWORD action.
        SecPhoneService.answerText("0C 28 00 07 02 00 00", NAM);
        Advanced_Edit adv = open(edit(), "Advanced", Advanced_Edit.class);
        assertEquals("4000", Host.summary(adv, "Home SID"));
        type(adv, "Home SID", "4001");
        assertTrue(SecPhoneService.requests().toString(), sent("0C 28 00 08 03 05 0F A1"));
        assertEquals("android.app.action.SET_NEW_PASSWORD", Host.click(adv, "Lock Code").getAction());
    }

    @Test
    public void J58_oneXAdvancedShowsAndWritesTheSetting() {
        // The read answers "00", so disable starts checked. Tapping enable sends the write ending
        // in 01 and finishes the screen at once.
        SecPhoneService.answer("0A 20 00 06 00 01", "00");
        Advanced1x adv = open(open(edit(), "Advanced", Advanced_Edit.class), "1x Advanced", Advanced1x.class);
        assertTrue(((RadioButton) adv.findViewById(R.id.advanced_disable)).isChecked());
        tap(adv, R.id.advanced_enable);
        assertTrue(sent("0A 1F 00 06 00 01"));
        assertTrue(adv.isFinishing());
    }

    @Test
    public void J59_so73CopSettingsShowAndWrite() {
        // COP0 and COP1-7 are read separately, and their requests differ in the fifth byte. The
        // same Advanced_Edit screen is reused to open both.
        SecPhoneService.answer("0A 20 00 06 01 01", "01");
        SecPhoneService.answer("0A 20 00 06 02 01", "00");
        Advanced_Edit adv = open(edit(), "Advanced", Advanced_Edit.class);
        SO73COP0 cop0 = open(adv, "SO73 COP0", SO73COP0.class);
        assertTrue(((RadioButton) cop0.findViewById(R.id.advanced_enable)).isChecked());
        tap(cop0, R.id.advanced_disable);
        assertTrue(sent("0A 1F 00 06 01 00"));
        SO73COP17 cop17 = open(adv, "SO73 COP1-7", SO73COP17.class);
        assertTrue(((RadioButton) cop17.findViewById(R.id.advanced_disable)).isChecked());
        tap(cop17, R.id.advanced_enable);
        assertTrue(sent("0A 1F 00 06 02 01"));
    }

    @Test
    public void J60_bandClass10ViewAndEdit() {
        // The Band Class 10 read answers "01", which the view shows as Enabled and the edit box
        // starts checked.
        SecPhoneService.answer("51 3B 00 04", "01");
        assertEquals("Enabled", Host.summary(open(open(view(), "Advanced", Advanced_View.class),
                "Band Class 10", BC10_View.class), "BC10"));
        BC10_Edit edit = open(open(edit(), "Advanced", Advanced_Edit.class), "Band Class 10", BC10_Edit.class);
        CheckBoxPreference box = (CheckBoxPreference) Host.pref(edit, "bc10pref");
        assertTrue(box.isChecked());
        // Clicking through the preference's own click path unchecks the box. Idling then lets the
        // write ending in 00 go out.
        box.performClick(edit.getPreferenceScreen());
        Host.idle();
        assertTrue(SecPhoneService.requests().toString(), sent("51 3A 00 05 00"));
    }

    @Test
    public void J62_ehrpdViewAndEditWithRebootAfterTheSet() throws Exception {
        // The view sees "04" and shows Enabled. Priming "01" again for the same request makes the
        // edit screen show Disabled, so the later answer is the one used.
        SecPhoneService.answer("51 07 00 04", "04");
        assertEquals("Enabled", shown(open(view(), "eHRPD", EHRPD_View.class), "eHRPD"));
        SecPhoneService.answer("51 07 00 04", "01");
        SecPhoneService.answer("51 08 00 05 04", "00");
        EHRPD_Edit edit = open(edit(), "eHRPD", EHRPD_Edit.class);
        assertEquals("Disabled", shown(edit, "eHRPD"));
        // Choosing "1" sends the write ending in 04, shows Enabled and stores
        // preferred_network_mode 4.
        choose(edit, "eHRPD_key", "1");
        assertTrue(SecPhoneService.requests().toString(), sent("51 08 00 05 04"));
        assertEquals("Enabled", shown(edit, "eHRPD"));
        assertEquals(4, Settings.Secure.getInt(Host.app().getContentResolver(), "preferred_network_mode", -1));
        // The test sleeps 2.5 s in real time before checking that exactly one reboot reason was
        // recorded.
        Thread.sleep(2500);
        assertEquals(1, shadowOf(Host.app().getSystemService(PowerManager.class)).getRebootReasons().size());
    }

    @Test
    public void J62_ehrpdEditSendsTheFirstChoiceWhenTheModemConfirmsTheStoredValue() {
        // The stored eHRPD_key is already "0" before the screen opens. Choosing "1" must still
        // send the write.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString("eHRPD_key", "0").commit();
        SecPhoneService.answer("51 07 00 04", "01");
        EHRPD_Edit edit = open(edit(), "eHRPD", EHRPD_Edit.class);
        choose(edit, "eHRPD_key", "1");
        assertTrue(SecPhoneService.requests().toString(), sent("51 08 00 05 04"));
    }

    @Test
    public void J62_ehrpdEditIsLockedWhileSprintForceLteIsOn() {
        // With SprintForceLTE at 1, the eHRPD choice must be disabled.
        Settings.System.putInt(Host.app().getContentResolver(), "SprintForceLTE", 1);
        assertFalse(Host.pref(open(edit(), "eHRPD", EHRPD_Edit.class), "eHRPD_key").isEnabled());
    }

    @Test
    public void J63_directConnectOpensTheViewAndEditStubs() {
        // Direct_Connect serves both branches, but its two entries must lead to the view classes
        // from View and to the edit classes from Edit.
        Direct_Connect view = open(view(), "Direct Connect", Direct_Connect.class);
        Host.follow(Host.click(view, "SDCRegistration"), SDC_Registration_View.class);
        Host.follow(Host.click(view, "LTESpecificParameters"), LTE_Parameters_View.class);
        Direct_Connect edit = open(edit(), "Direct Connect", Direct_Connect.class);
        Host.follow(Host.click(edit, "SDCRegistration"), SDC_Registration.class);
        Host.follow(Host.click(edit, "LTESpecificParameters"), LTE_Parameters.class);
    }

    @Test
    public void J65_itsOnShowsWhetherTheFlagFileExists() throws Exception {
        // This uses the real path /carrier. The value of made records whether this test created
        // the directory, so the finally block removes only what it made.
        File dir = new File("/carrier");
        boolean made = dir.mkdirs();
        File flag = new File(dir, "itson_enabled");
        try {
            assertTrue(flag.createNewFile());
            // While the flag file exists, itson_on is checked but disabled, and the lsmod text
            // mentions insmod.
            ItsOnMenu itson = open(view(), "NetworkSystemProvider", ItsOnMenu.class);
            assertTrue(((RadioButton) itson.findViewById(R.id.itson_on)).isChecked());
            assertFalse(itson.findViewById(R.id.itson_on).isEnabled());
            assertTrue(((TextView) itson.findViewById(R.id.itson_lsmod)).getText().toString().contains("insmod"));
            // The flag is deleted before the button tap and before the edit screen opens. That
            // screen must then check itson_off and hide the more-settings button.
            flag.delete();
            tap(itson, R.id.itson_more_settings_btn);
            assertEquals("com.sprint.teb.some_action", Host.started().getAction());
            assertEquals("Intent sent", ShadowToast.getTextOfLatestToast());
            ItsOnMenu off = open(edit(), "NetworkSystemProvider", ItsOnMenu.class);
            assertTrue(((RadioButton) off.findViewById(R.id.itson_off)).isChecked());
            assertEquals(android.view.View.INVISIBLE, off.findViewById(R.id.itson_more_settings_btn).getVisibility());
        } finally {
            flag.delete();
            if (made) {
                dir.delete();
            }
        }
    }

    @Test
    public void J66_apnSettingsOpenTheSystemScreen() {
        // The View intent names the APN settings action and the settings package. The Edit intent
        // adds keyString "hidden".
        Intent view = Host.click(view(), "APN Settings");
        assertEquals(Settings.ACTION_APN_SETTINGS, view.getAction());
        assertEquals("com.android.settings", view.getPackage());
        Intent edit = Host.click(edit(), "APN Settings");
        assertEquals(Settings.ACTION_APN_SETTINGS, edit.getAction());
        assertEquals("hidden", edit.getStringExtra("keyString"));
    }

    @Test
    public void J68_sprintHdr1xShowsThePhonesNetworkTypeAndSetsTheChoice() throws Exception {
        // The phone's type 4 checks ehrpd_1x_mode. Choosing cdma_only_mode and pressing OK must
        // store 5 in the phone and the secure setting, send the write ending in 01, and record one
        // power recycle.
        ShadowPhone.preferredNetworkType = 4;
        SecPhoneService.answer("51 07 00 04", "04");
        SecPhoneService.answer("51 08 00 05 01", "00");
        HDR1X_Selection hdr = open(more(), "HDR/1X Selection", HDR1X_Selection.class);
        assertTrue(((RadioButton) hdr.findViewById(R.id.ehrpd_1x_mode)).isChecked());
        tap(hdr, R.id.cdma_only_mode);
        tap(hdr, R.id.ok_button);
        assertEquals(5, ShadowPhone.preferredNetworkType);
        assertEquals(5, Settings.Secure.getInt(Host.app().getContentResolver(), "preferred_network_mode", -1));
        assertTrue(sent("51 08 00 05 01"));
        assertEquals(1, Steps.powerRecycle().size());
    }

    @Test
    public void J68_sprintHdr1xOkWithoutAChoiceKeepsThePhonesType() {
        // The stored mode is 5 but the phone reports 4. Pressing OK with no radio tapped must keep
        // the phone at 4, so the stored value does not override it.
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 5);
        ShadowPhone.preferredNetworkType = 4;
        SecPhoneService.answer("51 07 00 04", "04");
        HDR1X_Selection hdr = open(more(), "HDR/1X Selection", HDR1X_Selection.class);
        tap(hdr, R.id.ok_button);
        assertEquals(4, ShadowPhone.preferredNetworkType);
    }

    @Test
    public void J69_voicePrivacyShowsAndSetsThePhonesSetting() {
        // The checkbox starts from the phone's enhanced voice privacy flag. A single click must
        // clear that flag on the phone.
        ShadowPhone.enhancedVoicePrivacy = true;
        VoicePrivacy privacy = open(more(), "Voice Privacy", VoicePrivacy.class);
        CheckBox box = privacy.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        Host.idle();
        assertFalse(ShadowPhone.enhancedVoicePrivacy);
    }
}
