/*
 * On a model without 3CA, the CA entry leads to single-flag screens instead of combination
 * screens. The view shows Enabled for a read reply of 01. In the edit screen, clicking the box
 * that reads Disabled writes the flag and then requests exactly one reboot.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J83 on a model without 3CA: the CA entry opens the single-flag screens. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G920P",
        "CscFeature_HiddenMenu_SupportCarrierAggregation", "true"})
public class J83CaNo3CaTest {
    @Test
    public void J83_no3CaViewShowsTheFlag() {
        SecPhoneService.answer("51 6C 00 04", "01");
        CAEnabled_View_no3CA view = Host.follow(Host.click(Host.lteMenu("View"), "CA Enabled"),
                CAEnabled_View_no3CA.class);
        assertEquals("Enabled", Host.summary(view, "CA Enabled"));
    }

    @Test
    public void J83_no3CaCheckingWritesTheFlagAndReboots() {
        SecPhoneService.answer("51 6C 00 04", "00");
        // The write's 01 reply is staged before the screen opens, next to the read reply.
        SecPhoneService.answer("51 6B 00 05 01", "01");
        CAEnabled_Edit_no3CA edit = Host.follow(Host.click(Host.lteMenu("Edit"), "CA Enabled"),
                CAEnabled_Edit_no3CA.class);
        assertEquals("Disabled", Host.summary(edit, "CA Enabled"));
        // Opening the screen requests no reboot; the count goes from zero to one only after the
        // click.
        assertTrue(J83CarrierAggregationTest.reboots().isEmpty());
        Host.click(edit, "CA Enabled");
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains("51 6B 00 05 01"));
        assertEquals(1, J83CarrierAggregationTest.reboots().size());
    }
}
