/*
 * On a model with the carrier-aggregation feature, the CA entry opens the 9CA screens, which have
 * one checkbox per combination. The view checks the boxes named in the modem's comma-separated
 * reply. The edit screen starts from that reply, and Set writes the chosen combination and
 * requests a reboot. Boxes are read and reboots counted with the helpers in
 * J83CarrierAggregationTest.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J83 on a 9CA model: one box per combination. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G960U",
        "CscFeature_HiddenMenu_SupportCarrierAggregation", "true"})
public class J83Ca9CaTest {
    @Test
    public void J83_9CaViewChecksTheModemsCombinations() {
        // The reply names 41E and 25A41C, so only those boxes are checked, and neither 41C nor off
        // is.
        SecPhoneService.answerText("11 64 00 04", "41E,25A41C");
        CAEnabled_View_9CA view = Host.follow(Host.click(Host.lteMenu("View"), "CA Enabled"), CAEnabled_View_9CA.class);
        assertTrue(J83CarrierAggregationTest.checked(view, R.id.ca41e));
        assertTrue(J83CarrierAggregationTest.checked(view, R.id.ca25a41c));
        assertFalse(J83CarrierAggregationTest.checked(view, R.id.ca41c));
        assertFalse(J83CarrierAggregationTest.checked(view, R.id.caoff));
    }

    @Test
    public void J83_9CaSetWritesTheChosenCombinationAndReboots() {
        // An off reply leaves only the caoff box checked when the edit screen opens.
        SecPhoneService.answerText("11 64 00 04", "off");
        // The write text is =HM= followed by each chosen combination with a trailing comma, so
        // picking 41A41D alone gives =HM=,41A41D,.
        String write = "11 65 00 10 " + LteScreens.hex("=HM=,41A41D,");
        SecPhoneService.answer(write, "00");
        CAEnabled_Edit_9CA edit = Host.follow(Host.click(Host.lteMenu("Edit"), "CA Enabled"), CAEnabled_Edit_9CA.class);
        assertTrue(J83CarrierAggregationTest.checked(edit, R.id.caoff));
        edit.findViewById(R.id.ca41a41d).performClick();
        edit.findViewById(R.id.setca).performClick();
        Host.idle();
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains(write));
        // Set leads to exactly one reboot request.
        assertEquals(1, J83CarrierAggregationTest.reboots().size());
    }
}
