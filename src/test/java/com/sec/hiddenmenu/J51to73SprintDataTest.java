package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** ##DATA# on a Sprint phone (SPR, SM-G900P, MSM baseband, ItsOn on). */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G900P", "ro.baseband", "MSM",
    "CscFeature_Common_EnableItsOn", "true"})
public class J51to73SprintDataTest {

    static hdata view() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        return Host.follow(Host.click(options, "View"), hdata.class);
    }

    static hdata_edit edit() {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        return Host.follow(Host.passMsl(Host.click(options, "Edit")), hdata_edit.class);
    }

    static Hdata_edit_others more() {
        return Host.follow(Host.click(edit(), "More"), Hdata_edit_others.class);
    }

    static <T extends Activity> T open(PreferenceActivity menu, String entry, Class<T> type) {
        return Host.follow(Host.click(menu, entry), type);
    }

    static List<String> titles(PreferenceGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (pref instanceof PreferenceGroup && !(pref instanceof android.preference.PreferenceScreen)) {
                out.addAll(titles((PreferenceGroup) pref));
            } else {
                out.add(String.valueOf(pref.getTitle()));
            }
        }
        return out;
    }

    /** The user picks an entry of a list (these screens listen to the stored value, not to the dialog). */
    static void choose(PreferenceActivity screen, String title, String value) {
        ListPreference list = (ListPreference) Host.pref(screen, title);
        list.setValue(value);
        Host.idle();
    }

    static void type(PreferenceActivity screen, String title, String text) {
        EditTextPreference field = (EditTextPreference) Host.pref(screen, title);
        field.setText(text);
        Host.idle();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    static boolean sent(String request) {
        return SecPhoneService.requests().contains(request);
    }

    @Test
    public void J51_sprintMenusListTheSprintEntriesAndEditPassesTheGate() {
        assertEquals(List.of("Data Profile", "Browser", "MMSC", "EVDO", "Advanced", "APN Settings",
                "USB Charging", "eHRPD", "Direct Connect", "LTE", "NetworkSystemProvider", "SMS Settings"),
                titles(view().getPreferenceScreen()));
        List<String> edit = titles(edit().getPreferenceScreen());
        assertEquals(List.of("Data Profile", "MMSC", "EVDO", "Advanced", "USB Charging", "eHRPD",
                "Direct Connect", "LTE", "APN Settings", "SMS Settings", "NetworkSystemProvider", "More"), edit);
    }

    @Test
    public void J52_profileViewShowsTheModemsProfile() {
        SecPhoneService.answer("51 0E 00 04", PROFILE);
        Dataprofile_View view = open(view(), "Data Profile", Dataprofile_View.class);
        assertEquals("user@example.com", Host.summary(view, "Username"));
        assertEquals("On", Host.summary(view, "Rev. Tunneling"));
        assertEquals("192.168.0.1", Host.summary(view, "Device IP"));
        assertEquals("1.2.3.4", Host.summary(view, "Primary HA IP"));
        assertEquals("5.6.7.8", Host.summary(view, "Secondary HA IP"));
    }

    static final String PROFILE = "10 75 73 65 72 40 65 78 61 6D 70 6C 65 2E 63 6F 6D"
            + " D2 04 00 00 2E 16 00 00 01 01 00 A8 C0 04 03 02 01 08 07 06 05"
            + " 04 61 61 61 61 04 68 68 68 68 00";

    @Test
    public void J52_profileEditSendsTheWholeProfileAfterAnEdit() {
        SecPhoneService.answer("51 0E 00 04", PROFILE);
        Dataprofile_Edit edit = open(edit(), "Data Profile", Dataprofile_Edit.class);
        assertEquals("1234", Host.summary(edit, "HA SPI"));
        type(edit, "HA SPI", "4321");
        assertTrue(SecPhoneService.requests().toString(), sent("51 0F 00 35 "
                + PROFILE.replace("D2 04 00 00", "E1 10 00 00")));
    }

    @Test
    public void J56_ddtmViewAndEdit() {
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
        assertEquals("ON", Host.summary(open(view(), "SMS Settings", Sms_View.class), "L3 ACK"));
        Sms_Edit edit = open(edit(), "SMS Settings", Sms_Edit.class);
        choose(edit, "L3 ACK", "0");
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "L3Ack", -1));
        assertEquals("OFF", Host.summary(edit, "L3 ACK"));
    }

    @Test
    public void J67_rcDataShowsTheModemsRcAndSavesTheChoice() {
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
        Settings.System.putInt(Host.app().getContentResolver(), "dtmf_tone_type", 1);
        DTMF_Set dtmf = open(more(), "DTMF Set", DTMF_Set.class);
        assertTrue(((RadioButton) dtmf.findViewById(R.id.dtmf_long)).isChecked());
        tap(dtmf, R.id.dtmf_short);
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "dtmf_tone_type", -1));
    }

    @Test
    public void J73_koreaModeShowsAndSetsTheMode() {
        SecPhoneService.answer("51 12 00 04", "FF");
        KOREA_Mode korea = open(more(), "Korea Mode", KOREA_Mode.class);
        assertTrue(((RadioButton) korea.findViewById(R.id.mode_off)).isChecked());
        tap(korea, R.id.india_mode);
        assertEquals("9", android.os.SystemProperties.get("net.cdma.configurable.mode"));
        assertTrue(sent("51 13 00 05 09"));
        assertTrue(korea.isFinishing());
    }
}
