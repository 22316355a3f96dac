/*
 * Covers the carrier-aggregation screens on a Sprint model with the CA feature on. They read the
 * active combinations as comma-separated text and show one checkbox per combination. Two
 * package-level helpers are shared with the 9CA and no-3CA tests: checked reads a CheckBox by id,
 * and reboots returns the reasons recorded by the Robolectric PowerManager shadow. Edit tests tick
 * boxes, press Set, idle the looper, then look for the exact write among the sent requests.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.widget.CheckBox;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P",
        "CscFeature_HiddenMenu_SupportCarrierAggregation", "true"})
public class J83CarrierAggregationTest {
    static boolean checked(android.app.Activity a, int id) {
        // The cast is unchecked, so id must name a CheckBox in the activity's layout.
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    static java.util.List<String> reboots() {
        // The shadow records one reason for each reboot call, so the tests compare sizes rather
        // than the reason text.
        return shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).getRebootReasons();
    }

    @Test
    public void J83_viewChecksTheModemsCombinations() {
        // A reply of 41C,41D checks exactly those boxes, while 25A25A and off stay unchecked.
        SecPhoneService.answerText("11 64 00 04", "41C,41D");
        CAEnabled_View view = Host.follow(Host.click(Host.lteMenu("View"), "CA Enabled"), CAEnabled_View.class);
        assertTrue(checked(view, R.id.ca41c));
        assertTrue(checked(view, R.id.ca41d));
        assertFalse(checked(view, R.id.ca25a25a));
        assertFalse(checked(view, R.id.caoff));
    }

    @Test
    public void J83_setWritesTheChosenCombinationsAndReboots() {
        SecPhoneService.answerText("11 64 00 04", "41C");
        // Starting from 41C and adding 41D gives the text =HM=,41C,41D, in the write.
        String write = "11 65 00 11 " + LteScreens.hex("=HM=,41C,41D,");
        SecPhoneService.answer(write, "00");
        CAEnabled_Edit edit = Host.follow(Host.click(Host.lteMenu("Edit"), "CA Enabled"), CAEnabled_Edit.class);
        assertTrue(checked(edit, R.id.ca41c));
        edit.findViewById(R.id.ca41d).performClick();
        // Ticking a box alone requests no reboot; only Set does.
        assertTrue(reboots().isEmpty());
        edit.findViewById(R.id.setca).performClick();
        Host.idle();
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains(write));
        assertEquals(1, reboots().size());
    }

    @Test
    public void J83_aReopenedEditSendsOnlyTheCombinationsItShows() {
        SecPhoneService.answerText("11 64 00 04", "41C");
        Host.follow(Host.click(Host.lteMenu("Edit"), "CA Enabled"), CAEnabled_Edit.class)
                .findViewById(R.id.ca41d).performClick();
        CAEnabled_Edit edit = Host.follow(Host.click(Host.lteMenu("Edit"), "CA Enabled"), CAEnabled_Edit.class);
        assertFalse(checked(edit, R.id.ca41d));
        edit.findViewById(R.id.setca).performClick();
        Host.idle();
        String write = "11 65 00 0D " + LteScreens.hex("=HM=,41C,");
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains(write));
    }
}
