/*
 * Checks the CTN, OTASP, RESET and BSR timer screens on a CRI tablet, where CTN and OTASP open
 * with no gate and RESET needs the MSL gate. List screens are driven by position through their
 * R.id.list ListView, and the BSR test compares the exact modem requests.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.ListView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ShadowPhone;

import java.util.List;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CRI", "ro.product.model", "SM-T537R4", "ro.build.type", "eng"})
public class J39to48CriTabletTest {
    private static ListView list(android.app.Activity screen) {
        return (ListView) screen.findViewById(R.id.list);
    }

    @Test
    public void J39_ctnActivateAsksThePhoneForVoicelessOta() {
        Host.secretCode("CTN");
        CTN ctn = Host.follow(Host.started(), CTN.class);
        assertEquals("Activate", list(ctn).getAdapter().getItem(0));
        list(ctn).performItemClick(null, 0, 0);
        assertEquals(1, J44to50SprintResetTest.broadcasts("com.android.phone.ACTION_VOICELESS_OTA_PROVISIONING").size());
    }

    @Test
    public void J40_otaspAsksThePhoneToProvisionTheTappedCodeAndBroadcastsIt() {
        Host.secretCode("OTASP");
        OTASP otasp = Host.follow(Host.started(), OTASP.class);
        assertEquals("*22898", list(otasp).getAdapter().getItem(0));
        assertEquals("*22899", list(otasp).getAdapter().getItem(1));
        // Tapping position 1 sends only that code: ShadowPhone records *22899, and exactly one
        // broadcast carries it as ctnnumber.
        list(otasp).performItemClick(null, 1, 1);
        assertEquals(List.of("*22899"), ShadowPhone.otaNumbers);
        List<Intent> sent = J44to50SprintResetTest.broadcasts("com.samsung.android.phone.ACTION_VOICELESS_OTA_PROVISIONING");
        assertEquals(1, sent.size());
        assertEquals("*22899", sent.get(0).getStringExtra("ctnnumber"));
    }

    @Test
    public void J48_resetThroughMslAsksThenOpensRtnReset() {
        Host.secretCode("RESET");
        RESET reset = Host.follow(Host.passMsl(Host.started()), RESET.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset the phone to manufacture's default?", shadowOf(dialog).getMessage().toString());
        // After the positive button, the next started intent targets RTN_Reset and passes
        // CheckHiddenMenu.permissionCheck, and RESET finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent next = Host.started();
        assertEquals(RTN_Reset.class.getName(), next.getComponent().getClassName());
        assertTrue(CheckHiddenMenu.permissionCheck(next));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void J75_criBsrTimerWriteReplyStartsNoNstRead() {
        // The timer is read as 0A 00, low byte first, which shows as 10. Writing 300 (0x012C)
        // sends 2C 01 in the same order, and the modem echoes it back.
        SecPhoneService.answer("11 21 00 04", "0A 00");
        SecPhoneService.answer("11 22 00 06 2C 01", "2C 01");
        Bsr_Edit bsr = Host.start(Bsr_Edit.class, Host.screen(Bsr_Edit.class));
        assertEquals("10", Host.summary(bsr, "Bsr_Timer"));
        ((EditTextPreference) Host.pref(bsr, "Bsr_Timer")).setText("300");
        Host.idle();
        // Exactly two requests are made, so the write reply starts no further read.
        assertEquals(List.of("11 21 00 04", "11 22 00 06 2C 01"), SecPhoneService.requests());
    }
}
