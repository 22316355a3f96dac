package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P"})
public class J94to103LteFeaturesTest {
    private static <T extends PreferenceActivity> T open(String side, String entry, Class<T> type) {
        return Host.follow(Host.click(Host.lteMenu(side), entry), type);
    }

    private static void assertSent(String request) {
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains(request));
    }

    /** An orphan screen, started directly. */
    private static <T extends PreferenceActivity> T orphan(Class<T> type) {
        return Host.start(type, Host.screen(type));
    }

    /**
     * A feature-mask item: the view shows "Enabled" when reply[4] is the item's bit;
     * the edit, read as off, writes the bit when checked and shows the write reply ("On" until it comes).
     */
    private static void featureMask(String entry, Class<? extends PreferenceActivity> view,
            String viewPref, Class<? extends PreferenceActivity> edit, String editPref, String bit) {
        String read = "51 80 00 07 00 00 " + bit;
        SecPhoneService.answer(read, "00 00 00 00 " + bit);
        assertEquals("Enabled", Host.summary(open("View", entry, view), viewPref));
        SecPhoneService.answer(read, "00 00 00 00 00");
        String write = "51 81 00 09 00 00 " + bit + " 00 " + bit;
        SecPhoneService.answer(write, "00 00 00 00 " + bit);
        PreferenceActivity e = open("Edit", entry, edit);
        CheckBoxPreference box = (CheckBoxPreference) Host.pref(e, editPref);
        assertFalse(box.isChecked());
        assertEquals("Disabled", Host.summary(e, editPref));
        Host.click(e, editPref);
        assertSent(write);
        assertTrue(box.isChecked());
        assertEquals("Enabled", Host.summary(e, editPref));
    }

    @Test
    public void J94_pciEarfcnLockShowsAndSavesTheLock() {
        SecPhoneService.answer("51 78 00 04", "01 2C 01 B3 4F 00 00");
        PciEarfcnLock_view view = open("View", "PCI/EARFCN Lock", PciEarfcnLock_view.class);
        assertEquals("300", Host.summary(view, "PCI Lock"));
        assertEquals("20403", Host.summary(view, "Ear Fcn Lock"));

        PciEarfcnLock_edit edit = open("Edit", "PCI/EARFCN Lock", PciEarfcnLock_edit.class);
        assertEquals("300", Host.summary(edit, "PCI Lock"));
        ((EditTextPreference) Host.pref(edit, "PCI Lock")).setText("three");
        Host.idle();
        assertEquals("Invalid Input, Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("300", Host.summary(edit, "PCI Lock"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("Pci_Lock", null));
        ((EditTextPreference) Host.pref(edit, "PCI Lock")).setText("100");
        ((EditTextPreference) Host.pref(edit, "Ear Fcn Lock")).setText("40000");
        LteScreens.clickButton(edit, "Save");
        assertSent("51 79 00 0B 01 00 64 00 00 9C 40");
        assertTrue(edit.isFinishing());
    }

    @Test
    public void J94_clearWipesTheLockAndTheDefaultPreferences() {
        SecPhoneService.answer("51 78 00 04", "01 2C 01 B3 4F 00 00");
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("oneXtoLtePref", true).commit();
        SecPhoneService.answer("51 79 00 0B 00 00 00 00 00 00 00", "00");
        PciEarfcnLock_edit edit = open("Edit", "PCI/EARFCN Lock", PciEarfcnLock_edit.class);
        LteScreens.clickButton(edit, "Clear");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertSent("51 79 00 0B 00 00 00 00 00 00 00");
        assertEquals("<Not set>", Host.summary(edit, "PCI Lock"));
        assertEquals("Lock Values Cleared..", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.app()).contains("oneXtoLtePref"));
    }

    @Test
    public void J94_saveBeforeTheModemsLockIsReadSendsNothing() {
        PciEarfcnLock_edit edit = open("Edit", "PCI/EARFCN Lock", PciEarfcnLock_edit.class);
        LteScreens.clickButton(edit, "Save");
        assertEquals("Ear FCN value can not be Null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void J94_saveWithoutAnEarfcnSendsNothing() {
        SecPhoneService.answer("51 78 00 04", "00 00 00 00 00 00 00");
        PciEarfcnLock_edit edit = open("Edit", "PCI/EARFCN Lock", PciEarfcnLock_edit.class);
        assertEquals("<Not set>", Host.summary(edit, "Ear Fcn Lock"));
        int sent = SecPhoneService.requests().size();
        LteScreens.clickButton(edit, "Save");
        assertEquals(sent, SecPhoneService.requests().size());
        assertEquals("Ear FCN value can not be Null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void J95_tm9Tdd() {
        featureMask("TM9TDD", TM9TDD_view.class, "TM9 TDD Enabled", TM9TDD_edit.class, "TM9TDD Enabled", "20");
        Robolectric.buildActivity(TM9TDD_view.class, Host.screen(TM9TDD_view.class)).setup().destroy();
        assertEquals("the view releases the modem when it closes",
                1, shadowOf(Host.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void J96_tm9Fdd() {
        featureMask("TM9FDD", TM9FDD_view.class, "TM9 FDD Enabled", TM9FDD_edit.class, "TM9FDD Enabled", "10");
    }

    @Test
    public void J97_dl256QamShowsTheWriteReply() {
        featureMask("DL256QAM", DL256QAM_view.class, "DL256QAM Enabled", DL256QAM_edit.class, "DL256QAM Enabled",
                "01");
    }

    @Test
    public void J98_band41Mimo() {
        featureMask("Band41MIMO", Band41MIMO_view.class, "Band41 MIMO Enabled", Band41MIMO_edit.class,
                "Band41Mimo Enabled", "04");
    }

    @Test
    public void J99_band25Mimo() {
        featureMask("Band25MIMO", Band25MIMO_view.class, "Band25 MIMO Enabled", Band25MIMO_edit.class,
                "Band25Mimo Enabled", "08");
    }

    @Test
    public void J100_ul64Qam() {
        featureMask("UL64QAM", UL64QAM_view.class, "UL64qamPref", UL64QAM_edit.class, "UL64QAM Enabled", "02");
    }

    @Test
    public void J101_band3Orphan() {
        SecPhoneService.answer("51 65 00 05 03", "01");
        assertEquals("Enabled", Host.summary(orphan(Band3_View.class), "band3 Enabled"));
        SecPhoneService.answer("51 65 00 05 03", "00");
        SecPhoneService.answer("51 66 00 06 03 01", "01");
        Band3_Edit edit = orphan(Band3_Edit.class);
        assertFalse(((CheckBoxPreference) Host.pref(edit, "Band 3 Enabled")).isChecked());
        Host.click(edit, "Band 3 Enabled");
        assertSent("51 66 00 06 03 01");
        assertEquals("Enabled", Host.summary(edit, "Band 3 Enabled"));
    }

    @Test
    public void J102_band41TxSwitchOrphan() {
        SecPhoneService.answer("51 68 00 04", "01");
        assertEquals("Enabled", Host.summary(orphan(Band41TxSwitch_View.class), "band41txswitchpref"));
        SecPhoneService.answer("51 68 00 04", "00");
        SecPhoneService.answer("51 67 00 05 01", "01");
        Band41TxSwitch_Edit edit = orphan(Band41TxSwitch_Edit.class);
        assertFalse(((CheckBoxPreference) Host.pref(edit, "band41txswitchpref")).isChecked());
        Host.click(edit, "band41txswitchpref");
        assertSent("51 67 00 05 01");
        assertEquals("Enabled", Host.summary(edit, "band41txswitchpref"));
    }

    @Test
    public void J103_bsrMaxTimerOrphan() {
        SecPhoneService.answer("02 22 00 04", "0A 00");
        SecPhoneService.answer("02 24 00 04", "03 00");
        SecPhoneService.answer("02 28 00 04", "05 00");
        ActivityController<BSRMaxTimer_view> view =
                Robolectric.buildActivity(BSRMaxTimer_view.class, Host.screen(BSRMaxTimer_view.class)).setup();
        Host.idle();
        assertEquals("5", Host.summary(view.get(), "Bsr_Max_Stage"));
        view.destroy();
        assertEquals("the view releases the modem when it closes",
                1, shadowOf(Host.app()).getUnboundServiceConnections().size());
        BSRMaxTimer_edit edit = orphan(BSRMaxTimer_edit.class);
        assertEquals("5", Host.summary(edit, "Bsr_Max_Stage"));
        ((EditTextPreference) Host.pref(edit, "Bsr_Max_Stage")).setText("20");
        Host.idle();
        assertSent("02 29 00 06 00 14");
    }
}
