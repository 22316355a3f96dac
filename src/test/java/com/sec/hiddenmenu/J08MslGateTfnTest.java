/*
 * Tests a TFN device, where the gate sends the typed code to the modem and the modem's reply
 * decides whether HiddenMenuEnable opens; it also checks that SCRTN on an LTE-on-CDMA phone
 * finishes at once.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TFN"})
public class J08MslGateTfnTest {
    // Opens the gate through HIDDENMENUENABLE, types code and presses OK, then idles so the modem
    // reply is handled before the caller reads Host.started().
    private MSL_Checker typeCode(String code) {
        Host.secretCode("HIDDENMENUENABLE");
        MSL_Checker gate = Host.follow(Host.started(), MSL_Checker.class);
        ((EditText) gate.findViewById(R.id.input_pwd)).setText(code);
        gate.findViewById(R.id.ok_button).performClick();
        Host.idle();
        return gate;
    }

    @Test
    public void J08_tfnModemJudgesTheEnteredCode() {
        // The request ends in the bytes of the typed digits; with a 01 reply the gate opens
        // HiddenMenuEnable, and this request is the only one sent.
        SecPhoneService.answer("51 64 00 0B 03 31 32 33 34 35 36", "01");
        typeCode("123456");
        assertEquals("[51 64 00 0B 03 31 32 33 34 35 36]", SecPhoneService.requests().toString());
        assertEquals(HiddenMenuEnable.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void J08_tfnOtkslVerdictDoesNotOpen() {
        // With a 02 reply to the request for 654321, nothing is started.
        SecPhoneService.answer("51 64 00 0B 03 36 35 34 33 32 31", "02");
        typeCode("654321");
        assertNull(Host.started());
    }

    @Test
    public void J45_scrtnOnAnLteOnCdmaPhoneClosesWithoutAReset() {
        // With this property set, SCRTN finishes and sends no modem request at all.
        Host.set("telephony.lteOnCdmaDevice", "1");
        Host.secretCode("SCRTN");
        SCRTN scrtn = Host.follow(Host.started(), SCRTN.class);
        assertTrue(scrtn.isFinishing());
        assertTrue(SecPhoneService.requests().isEmpty());
    }
}
