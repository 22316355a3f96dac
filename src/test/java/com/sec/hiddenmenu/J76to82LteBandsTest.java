/*
 * Exercises the LTE View and Edit menus on a Sprint model: the LTE switch, bands 26, 41 and 41
 * PCII, band priority, LTE roaming, and the absence of a CA entry. Two helpers share the pattern
 * for the single-flag screens. viewShows stages a read reply of 01 and expects Enabled. editWrites
 * stages 00 for the read and 01 for the write, then checks that clicking the unchecked box sends
 * the write and leaves it checked and Enabled. The LTE switch tests drive the
 * preferred_network_mode secure setting, and ShadowPhone's static fields record the requested type
 * or make the phone refuse it.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowPhone;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P"})
public class J76to82LteBandsTest {
    // side names the menu opened by Host.lteMenu, which is View or Edit here; entry is the title
    // clicked in that menu.
    private static <T extends PreferenceActivity> T open(String side, String entry, Class<T> type) {
        return Host.follow(Host.click(Host.lteMenu(side), entry), type);
    }

    /** The view shows "Enabled" for a read reply of 01. */
    private static void viewShows(String entry, Class<? extends PreferenceActivity> type, String read, String pref) {
        SecPhoneService.answer(read, "01");
        assertEquals("Enabled", Host.summary(open("View", entry, type), pref));
    }

    /** Read 00 leaves the box unchecked; checking it sends the write, whose reply 01 shows "Enabled". */
    private static void editWrites(String entry, Class<? extends PreferenceActivity> type, String read, String write,
            String pref) {
        SecPhoneService.answer(read, "00");
        SecPhoneService.answer(write, "01");
        PreferenceActivity edit = open("Edit", entry, type);
        assertFalse(((CheckBoxPreference) Host.pref(edit, pref)).isChecked());
        Host.click(edit, pref);
        // The request list is the failure message, so a missing write shows what was sent instead.
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains(write));
        assertTrue(((CheckBoxPreference) Host.pref(edit, pref)).isChecked());
        assertEquals("Enabled", Host.summary(edit, pref));
    }

    @Test
    public void J76_viewShowsLteFromThePreferredNetworkMode() {
        // With mode 8 stored, the view reports LTE as Enabled.
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 8);
        SecPhoneService.answer("0C 28 00 07 02 00 00", "01");
        assertEquals("Enabled", Host.summary(open("View", "LTE Enabled", LTE_View.class), "LTE"));
    }

    @Test
    public void J76_checkingLteSetsTheNetworkTypeThroughThePhone() {
        // Starting from mode 4, the box is unchecked and reads OFF; checking it asks the phone for
        // type 8 and stores 8 in the setting.
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 4);
        SecPhoneService.answer("0C 28 00 07 02 00 00", "01");
        LTE_Edit edit = open("Edit", "LTE Enabled", LTE_Edit.class);
        assertEquals("OFF", Host.summary(edit, "LTE"));
        assertFalse(((CheckBoxPreference) Host.pref(edit, "LTE")).isChecked());
        Host.click(edit, "LTE");
        assertEquals(8, ShadowPhone.preferredNetworkType);
        assertEquals(8, Settings.Secure.getInt(Host.app().getContentResolver(), "preferred_network_mode", -1));
        assertTrue(((CheckBoxPreference) Host.pref(edit, "LTE")).isChecked());
        assertEquals("ON", Host.summary(edit, "LTE"));
        // With the phone refusing, the second click must leave both the stored mode and the box as
        // they were.
        ShadowPhone.refusesNetworkType = true;
        Host.click(edit, "LTE");
        assertEquals("a refused mode is not stored", 8,
                Settings.Secure.getInt(Host.app().getContentResolver(), "preferred_network_mode", -1));
        assertTrue(((CheckBoxPreference) Host.pref(edit, "LTE")).isChecked());
    }

    @Test
    public void J76_airplaneModeDisablesTheLteBox() {
        // With airplane mode on, the box is disabled and the toast appears as soon as the screen
        // opens.
        Settings.Global.putInt(Host.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        LTE_Edit edit = open("Edit", "LTE Enabled", LTE_Edit.class);
        assertFalse(Host.pref(edit, "LTE").isEnabled());
        assertEquals("Please disable airplane mode first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void J76_onAnLteOnlyDeviceTheBoxIsOnAndLocked() {
        // Both the default network and the stored mode are 11, which the screen treats as
        // LTE-only: the box is forced on, locked, and its summary reads ON.
        Host.set("ro.telephony.default_network", "11");
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 11);
        SecPhoneService.answer("0C 28 00 07 02 00 00", 0, null, null);
        LTE_Edit edit = open("Edit", "LTE Enabled", LTE_Edit.class);
        CheckBoxPreference box = (CheckBoxPreference) Host.pref(edit, "LTE");
        assertTrue(box.isChecked());
        assertFalse(box.isEnabled());
        assertEquals("ON", box.getSummary());
    }

    @Test
    public void J78_band26() {
        // The view and edit screens title the box differently, Band26 Enabled versus Band 26
        // Enabled, so each helper gets its own title.
        viewShows("Band26 Enabled", Band26_View.class, "51 3D 00 04", "Band26 Enabled");
        editWrites("Band26 Enabled", Band26_Edit.class, "51 3D 00 04", "51 3C 00 05 01", "Band 26 Enabled");
    }

    @Test
    public void J79_band41() {
        viewShows("Band41 Enabled", Band41_View.class, "51 3F 00 04", "Band41 Enabled");
        editWrites("Band41 Enabled", Band41_Edit.class, "51 3F 00 04", "51 3E 00 05 01", "Band 41 Enabled");
    }

    @Test
    public void J80_band41Pcii() {
        viewShows("Band41 PCII Enabled", Band41PCII_View.class, "51 76 00 04", "Band41 PCII Enabled");
        editWrites("Band41 PCII Enabled", Band41PCII_Edit.class, "51 76 00 04", "51 77 00 05 01",
                "Band 41 PCII Enabled");
    }

    @Test
    public void J81_bandPriorityListsAndMovesBands() {
        // The modem's list is comma-separated text ending in NUL. Each band's summary is its
        // 1-based position, so Band41 is 1 and Band26 is 3.
        SecPhoneService.answerText("51 6E 00 04", "Band41,Band25,Band26\0");
        BandPriority view = open("View", "Band Priority", BandPriority.class);
        assertEquals("1", Host.summary(view, "Band 41"));
        assertEquals("3", Host.summary(view, "Band 26"));

        BandPriorityEdit edit = open("Edit", "Band Priority", BandPriorityEdit.class);
        ((EditTextPreference) Host.pref(edit, "Band 26")).setText("first");
        assertEquals("text that is no priority moves nothing", "Band 41",
                String.valueOf(Host.pref(edit, "key0").getTitle()));
        ((EditTextPreference) Host.pref(edit, "Band 26")).setText("1");
        assertEquals("Band 26", String.valueOf(Host.pref(edit, "key0").getTitle()));
        LteScreens.clickButton(edit, "Save");
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests()
                .contains("51 6D 00 19 " + LteScreens.hex("Band26,Band41,Band25\0")));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void J81_bandPrioritySaveWithoutTheModemsListSendsNothing() {
        // No list is staged for the read, so Save adds no request but still finishes the screen.
        BandPriorityEdit edit = open("Edit", "Band Priority", BandPriorityEdit.class);
        int before = SecPhoneService.requests().size();
        LteScreens.clickButton(edit, "Save");
        assertEquals(before, SecPhoneService.requests().size());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void J82_lteRoaming() {
        viewShows("LTE Roaming Enabled", LTERoaming_View.class, "51 6A 00 04", "LTE Roaming Enabled");
        editWrites("LTE Roaming Enabled", LTERoaming_Edit.class, "51 6A 00 04", "51 69 00 05 01",
                "LTE Roaming Enabled");
    }

    @Test
    public void J83_withoutTheCaFeatureTheLteMenusHaveNoCaEntry() {
        for (String side : new String[] {"View", "Edit"}) {
            PreferenceActivity menu = Host.lteMenu(side);
            // The roaming entry is looked up first, as a sign the menu has its entries, before the
            // CA key is checked for absence.
            Host.pref(menu, "LTE Roaming Enabled");
            assertNull(menu.findPreference("CAEnabled_preference"));
        }
    }
}
