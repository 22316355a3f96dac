/*
 * On a TFN user build, each typed code goes first in a 03 request and, when that reply is 02,
 * again in a 02 request. The replies choose between the NAM menu, the OTKSL2 follow-on screen and
 * a refusal toast.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A TracFone device: the modem itself checks the typed MSL or OTKSL. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TFN", "ro.baseband", "MSM", "ro.build.type", "user"})
public class J10J11TracfoneTest {
    // Request tail shared by both requests for the typed 123456.
    private static final String OTKSL_TYPED = "31 32 33 34 35 36";

    @Test
    public void J10_theModemAcceptsTheTypedOtkslAndTheNamMenuOpens() {
        SecPhoneService.answer("51 64 00 0B 03 " + OTKSL_TYPED, "02");
        SecPhoneService.answer("51 64 00 0B 02 " + OTKSL_TYPED, "02");
        Intent check = Steps.mslOtksl("123456");
        // EnteredValue holds the typed code as bytes, so it is turned back into a String to
        // compare.
        assertEquals("123456", new String(check.getByteArrayExtra("EnteredValue")));
        Host.follow(check, OTKSL.class);
        // Both requests go out in this order, the second only after the first got 02.
        assertEquals(List.of("51 64 00 0B 03 " + OTKSL_TYPED, "51 64 00 0B 02 " + OTKSL_TYPED), SecPhoneService.requests());
        // A 02 reply to the second request moves on to OTKSL2.
        Host.follow(Host.started(), OTKSL2.class);
    }

    @Test
    public void J10_theMslOpensTheNamMenuAndARefusedOtkslShowsTheToast() {
        // A 01 reply to the first request for the MSL opens MSL_option directly.
        SecPhoneService.answer("51 64 00 0B 03 30 30 30 30 30 30", "01");
        Host.follow(Steps.mslOtksl(Host.MSL), MSL_option.class);
        SecPhoneService.answer("51 64 00 0B 03 " + OTKSL_TYPED, "02");
        // A 00 reply to the second request makes OTKSL toast TFN Invalid Lock Code and start
        // nothing.
        SecPhoneService.answer("51 64 00 0B 02 " + OTKSL_TYPED, "00");
        Host.follow(Steps.mslOtksl("123456"), OTKSL.class);
        assertEquals("TFN Invalid Lock Code", ShadowToast.getTextOfLatestToast());
        assertNull(Host.started());
    }

    @Test
    public void J11_theSwitchOpensAfterTheModemAcceptsTheMsl() {
        SecPhoneService.answer("51 64 00 0B 03 30 30 30 30 30 30", "01");
        Host.secretCode("HIDDENMENUENABLE");
        Intent gate = Host.started();
        // The secret code starts the gate with keyString HIDDENMENUENABLE.
        assertEquals("HIDDENMENUENABLE", gate.getStringExtra("keyString"));
        MSL_Checker checker = Host.follow(gate, MSL_Checker.class);
        ((EditText) checker.findViewById(R.id.input_pwd)).setText(Host.MSL);
        checker.findViewById(R.id.ok_button).performClick();
        Host.idle();
        // Once the modem accepts the MSL, HiddenMenuEnable opens in its disabled state and the
        // gate finishes.
        HiddenMenuEnable screen = Host.follow(Host.started(), HiddenMenuEnable.class);
        assertEquals("Hidden Menu Disabled", String.valueOf(Host.pref(screen, "hidden_menu").getTitle()));
        assertTrue(checker.isFinishing());
    }
}
