/*
 * Drives utility screens opened by secret codes on a TMB SM-G930T: TTY, OTA test, LTE mode, the
 * talkback switch, the ##TEST# View and Edit menus reached through the IOT list, MRD, and the GLMS
 * and NAB screens. Each test checks what its screen writes to Settings, system properties, the
 * modem request log or broadcasts. choose and press work the latest AlertDialog as a user would,
 * then idle so handlers run; choose is package-visible and also used by J110CriTestMenuTest.
 * iotMenu and testMenu chain the secret code, the IOT list tap and the Test screen, so the View
 * and Edit tests start from one path.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sec.phone.SecPhoneService;

import standin.ShadowPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TMB", "ro.product.model", "SM-G930T"})
public class J104UtilitiesAndTestMenuTest {
    // Component name that BLV adds to or removes from ENABLED_ACCESSIBILITY_SERVICES.
    private static final String TALKBACK = "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";

    // Shorthand for the app's resolver, which every Settings read and write in these tests goes
    // through.
    private static ContentResolver resolver() {
        return Host.app().getContentResolver();
    }

    // Returns the newest recorded broadcast; get(-1) throws when nothing was sent.
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** Picks an entry of a list preference in its dialog, as the user does. */
    static void choose(PreferenceActivity screen, String pref, String entry) {
        // The position is found before clicking because the dialog lists entries in getEntries
        // order; an entry not in the list gives -1.
        int index = Arrays.asList(((ListPreference) Host.pref(screen, pref)).getEntries()).indexOf(entry);
        Host.click(screen, pref);
        // Clicking the preference opens its list dialog, so the latest dialog is that list.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking the item's view at its index is how the dialog learns the choice; idling then
        // lets the change handlers run before the caller asserts.
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        Host.idle();
    }

    // Presses a DialogInterface.BUTTON_* button of the latest dialog, then idles so the click's
    // work is done before asserting.
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle();
    }

    /** Taps an entry of ##IOTHIDDENMENU#'s list. */
    private static Intent iotMenu(String item) {
        // Each call re-enters the IOT list through its secret code, so every tap starts from a
        // freshly opened list.
        Host.secretCode("IOTHIDDENMENU");
        ListView list = Host.follow(Host.started(), IOTHiddenMenu.class).findViewById(R.id.list);
        // The entry is found by its label, not a fixed index.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.idle();
                // Returns the intent that the tapped entry started.
                return Host.started();
            }
        }
        // A label that is not in the list throws AssertionError.
        throw new AssertionError("no " + item + " in the IOT menu");
    }

    // Fully qualified because Test here would name the imported JUnit annotation.
    private static com.sec.hiddenmenu.Test testMenu() {
        return Host.follow(iotMenu("##TEST# Menu"), com.sec.hiddenmenu.Test.class);
    }

    @Test
    public void J104_ttyWarnsThenSetsTheChosenModeOnTheCdmaPhone() {
        Host.secretCode("TTY");
        TTY tty = Host.follow(Host.started(), TTY.class);
        // The warning dialog appears on opening; its text is asserted exactly as shown, spelling
        // included.
        assertEquals("Enabaling TTY may impair headset use and non-TTY accessory performance.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // After Yes the screen stays open and shows the starting state: mode off, tty_mode_enabled
        // 0, enhanced_voice_privacy_enabled 1.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tty.isFinishing());
        assertEquals("TTY Mode OFF", Host.summary(tty, "TTY Mode"));
        assertEquals(1, Settings.Secure.getInt(resolver(), "enhanced_voice_privacy_enabled", -1));
        assertEquals(0, Settings.Secure.getInt(resolver(), "tty_mode_enabled", -1));

        // Choosing TTY Full must carry 1 into three places: the phone's TTY mode, Settings
        // preferred_tty_mode, and a CURRENT_TTY_MODE_CHANGED broadcast's extra.
        choose(tty, "TTY Mode", "TTY Full");
        assertEquals(1, ShadowPhone.ttyMode);
        assertEquals(1, Settings.Secure.getInt(resolver(), "preferred_tty_mode", -1));
        assertEquals("TTY Mode Full", Host.summary(tty, "TTY Mode"));
        Intent changed = lastBroadcast();
        assertEquals("android.telecom.action.CURRENT_TTY_MODE_CHANGED", changed.getAction());
        assertEquals(1, changed.getIntExtra("android.telecom.intent.extra.CURRENT_TTY_MODE", -1));
    }

    @Test
    public void J104_ttyListIsDisabledOnAGsmPhoneAndNoCancelsTheScreen() {
        // With the phone named GSM, the TTY Mode list is disabled.
        ShadowPhone.phoneName = "GSM";
        Host.secretCode("TTY");
        TTY tty = Host.follow(Host.started(), TTY.class);
        // No on the warning then finishes the whole screen, not just the dialog.
        assertFalse(Host.pref(tty, "TTY Mode").isEnabled());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(tty.isFinishing());
    }

    @Test
    public void J106_otaTestOnSetsTheFlag() {
        Host.secretCode("OTATEST");
        OTATest ota = Host.follow(Host.started(), OTATest.class);
        // Off starts checked; selecting On and pressing OK sets sys.hidden.otatest to 1, toasts
        // and finishes.
        assertTrue(ota.<android.widget.RadioButton>findViewById(R.id.otatest_setting_off).isChecked());
        ota.findViewById(R.id.otatest_setting_on).performClick();
        ota.findViewById(R.id.ok_button).performClick();
        assertEquals("1", SystemProperties.get("sys.hidden.otatest"));
        assertEquals("OTA Enabled Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(ota.isFinishing());
    }

    @Test
    public void J107_lteModeWritesThePreferredNetworkMode() {
        Host.secretCode("LTEMODE");
        LTEMode mode = Host.follow(Host.started(), LTEMode.class);
        // Enabling writes preferred_network_mode 11 and sends an MMS_SETTINGS_UPDATE broadcast
        // whose from extra is LTE_MODE.
        mode.findViewById(R.id.lte_Enable).performClick();
        Host.idle();
        assertEquals("LTE enabled, Please restart", ShadowToast.getTextOfLatestToast());
        Intent sent = lastBroadcast();
        assertEquals("com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE", sent.getAction());
        assertEquals("LTE_MODE", sent.getStringExtra("from"));
        assertEquals(11, Settings.Secure.getInt(resolver(), "preferred_network_mode", -1));
    }

    @Test
    public void J108_talkBackOnAndOffKeepsOtherServices() {
        // Another service is listed beforehand so the test can show that BLV edits the list
        // instead of replacing it.
        Settings.Secure.putString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a.b/a.b.Reader");
        Host.secretCode("BLV");
        BLV blv = Host.follow(Host.started(), BLV.class);
        assertTrue(blv.<android.widget.RadioButton>findViewById(R.id.TalkBack_off).isChecked());

        // On adds TALKBACK alongside a.b/a.b.Reader, sets ACCESSIBILITY_ENABLED to 1, and both
        // toasts and speaks the message.
        blv.findViewById(R.id.TalkBack_on).performClick();
        String services = Settings.Secure.getString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        assertTrue(services, services.contains(TALKBACK) && services.contains("a.b/a.b.Reader"));
        assertEquals(1, Settings.Secure.getInt(resolver(), Settings.Secure.ACCESSIBILITY_ENABLED, -1));
        assertEquals("Talk Back is enabled", ShadowToast.getTextOfLatestToast());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Talk Back is enabled", shadowOf(tts).getLastSpokenText());

        // Off removes only TALKBACK; with the other service still listed, ACCESSIBILITY_ENABLED
        // stays 1.
        blv.findViewById(R.id.TalkBack_off).performClick();
        assertEquals("a.b/a.b.Reader", Settings.Secure.getString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(1, Settings.Secure.getInt(resolver(), Settings.Secure.ACCESSIBILITY_ENABLED, -1));
        assertEquals("Talk Back is disabled", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void J108_talkBackOffAloneTurnsAccessibilityOff() {
        // With TALKBACK as the only service, On starts checked, and Off leaves an empty list and
        // ACCESSIBILITY_ENABLED 0.
        Settings.Secure.putString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, TALKBACK);
        Host.secretCode("BLV");
        BLV blv = Host.follow(Host.started(), BLV.class);
        assertTrue(blv.<android.widget.RadioButton>findViewById(R.id.TalkBack_on).isChecked());
        blv.findViewById(R.id.TalkBack_off).performClick();
        assertEquals("", Settings.Secure.getString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(0, Settings.Secure.getInt(resolver(), Settings.Secure.ACCESSIBILITY_ENABLED, -1));
    }

    @Test
    public void J109_viewShowsTheAntennaAndEvrcB() {
        // Scripted replies for the antenna read and the EVRC-B read, from which View must show
        // Primary Antenna and EVRC-B Enable.
        SecPhoneService.answer("51 1B 00 04", "00 00 01 01 00 00 00 00");
        SecPhoneService.answerText("0C 28 00 07 02 03 00", "00060004000400010001");
        com.sec.hiddenmenu.Test test = testMenu();
        Test_View view = Host.follow(Host.click(test, "View"), Test_View.class);
        assertEquals("Primary  Antenna", Host.summary(view, "Antenna Diversity"));
        EVRCB_View evrc = Host.follow(Host.click(view, "EVRC-B"), EVRCB_View.class);
        assertEquals("Enable", Host.summary(evrc, "EVRC_B_Pref"));
    }

    @Test
    public void J109_aShortAntennaReplyIsReadFromItsFirstByte() {
        // A four-byte antenna reply is still read, taking the mode from its first byte.
        SecPhoneService.answer("51 1B 00 04", "00 00 01 01");
        com.sec.hiddenmenu.Test test = testMenu();
        Test_View view = Host.follow(Host.click(test, "View"), Test_View.class);
        assertEquals("Primary  Antenna", Host.summary(view, "Antenna Diversity"));
        // Only the first byte changes here, and Edit's summary follows it to Both Antenna.
        SecPhoneService.answer("51 1B 00 04", "01 00 01 01");
        // Edit sits behind the MSL gate, so Host.passMsl comes between the Test menu click and the
        // Edit screen.
        Test_Edit edit = Host.follow(Host.passMsl(Host.click(test, "Edit")), Test_Edit.class);
        assertEquals("Both  Antenna", Host.summary(edit, "Antenna Diversity"));
    }

    @Test
    public void J109_editWritesTheAntennaModeAndRebootsOnYes() {
        // Scripted so Edit starts on Secondary Antenna, and so the write request below is answered
        // with 00.
        SecPhoneService.answer("51 1B 00 04", "01 00 01 01 00 00 00 01");
        SecPhoneService.answer("51 1A 00 0C 11 00 01 01 00 00 00 00", "00");
        com.sec.hiddenmenu.Test test = testMenu();
        Test_Edit edit = Host.follow(Host.passMsl(Host.click(test, "Edit")), Test_Edit.class);
        assertEquals("Secondary Antenna", Host.summary(edit, "Antenna Diversity"));

        // Picking Diversity Auto sends the write, then the restart prompt appears.
        choose(edit, "Antenna Diversity", "Diversity Auto");
        assertEquals("51 1A 00 0C 11 00 01 01 00 00 00 00", last(SecPhoneService.requests()));
        assertEquals("The phone must restart for the change to take effect. Restart now?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Yes on the prompt reboots exactly once through PowerManager.
        press(DialogInterface.BUTTON_POSITIVE);
        PowerManager power = (PowerManager) Host.app().getSystemService(Context.POWER_SERVICE);
        assertEquals(1, shadowOf(power).getTimesRebooted());
    }

    @Test
    public void J109_editSecondaryClosesWithoutReboot() {
        // Scripted so the Secondary Antenna choice sends a different write than Diversity Auto.
        SecPhoneService.answer("51 1B 00 04", "00 00 01 01 00 00 00 00");
        SecPhoneService.answer("51 1A 00 0C 01 00 01 01 00 00 00 01", "00");
        com.sec.hiddenmenu.Test test = testMenu();
        Test_Edit edit = Host.follow(Host.passMsl(Host.click(test, "Edit")), Test_Edit.class);
        // This choice finishes Edit; no restart prompt is pressed.
        choose(edit, "Antenna Diversity", "Secondary Antenna");
        assertEquals("51 1A 00 0C 01 00 01 01 00 00 00 01", last(SecPhoneService.requests()));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void J109_editEvrcBWritesTheCheckedState() {
        // Scripted so the EVRC-B box starts unchecked.
        SecPhoneService.answer("51 1B 00 04", "00 00 01 01 00 00 00 00");
        SecPhoneService.answerText("0C 28 00 07 02 03 00", "00060004000400010000");
        com.sec.hiddenmenu.Test test = testMenu();
        Test_Edit edit = Host.follow(Host.passMsl(Host.click(test, "Edit")), Test_Edit.class);
        EVRCB_Edit evrc = Host.follow(Host.click(edit, "EVRC-B"), EVRCB_Edit.class);
        assertFalse(((CheckBoxPreference) Host.pref(evrc, "EVRC_B_Pref")).isChecked());
        // One click sends the EVRC-B write asserted below.
        Host.click(evrc, "EVRC_B_Pref");
        assertEquals("0C 28 00 08 03 03 00 01", last(SecPhoneService.requests()));
    }

    @Test
    public void J112_mrdShowsTheModemsSettingsAndOkSetsTheChoiceThenResetsTheRadio() {
        // MRD reads 51 26 00 04 on start, and the four radio groups asserted below must reflect
        // that reply.
        SecPhoneService.answer("51 26 00 04", "01 00 00 00 00 00 00 00 01 00 00 00 00 00 00 00");
        SecPhoneService.answer("51 25 00 08 02 01 02 02", "00 00 00 00");
        MRD mrd = Host.start(MRD.class, Host.screen(MRD.class));
        // The resource entry name is the assertion message, so a failure names the button.
        for (int id : new int[] {R.id.one_x_mrd_on, R.id.hdr_mrd_off, R.id.shdr_on, R.id.diversity_test_off}) {
            assertTrue(mrd.getResources().getResourceEntryName(id), mrd.<RadioButton>findViewById(id).isChecked());
        }
        // Turning HDR MRD on asks for confirmation before anything is written.
        mrd.findViewById(R.id.hdr_mrd_on).performClick();
        assertEquals(Host.app().getString(R.string.alert_dialog_two_buttons_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The log must hold, in order, the read, the write, and then 05 01 00 04 as the radio
        // reset that follows Yes.
        assertEquals(List.of("51 26 00 04", "51 25 00 08 02 01 02 02", "05 01 00 04"), SecPhoneService.requests());
    }

    @Test
    public void J113_glmsAndNabScreensOpenOnlyForTheApp() {
        // Each GLMS and NAB screen stays open for an intent built by Host.screen.
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(GlmsSettings.class,
                GlmsSettings_View.class, NabSettings.class, NabSettings_View.class)) {
            assertFalse(type.getSimpleName(), Host.start(type, Host.screen(type)).isFinishing());
            // A plain ACTION_MAIN intent makes the same screen finish with the permission_check
            // toast.
            Activity refused = Host.start(type, new Intent(Intent.ACTION_MAIN).setClass(Host.app(), type));
            assertTrue(type.getSimpleName(), refused.isFinishing());
            assertEquals(Host.app().getString(R.string.permission_check), ShadowToast.getTextOfLatestToast());
        }
    }

    // Newest entry in the modem request log; throws when the log is empty.
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
