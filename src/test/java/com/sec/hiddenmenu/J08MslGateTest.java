/*
 * Exercises the MSL_Checker gate on a TMB model, using Host to drive the gate and reading each
 * outcome from Host.started(), the latest toast and the recorded broadcasts. The first test covers
 * a wrong code, which keeps the gate open. The second maps each keyString to the screen the gate
 * opens once the MSL passes. The third covers the operator-defined code, which the gate hands to
 * the messaging package by broadcast instead of opening a screen.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TMB", "ro.product.model", "SM-G930T", "ro.baseband", "unknown"})
public class J08MslGateTest {
    // Builds a gate intent for keyString, adds one string extra only when extra is non-null, and
    // returns what Host.passMsl starts after the MSL is entered, so extras given to the gate can
    // be checked on the opened screen.
    private static Intent pass(String keyString, String extra, String value) {
        Intent gate = Host.screen(MSL_Checker.class).putExtra("keyString", keyString);
        if (extra != null) {
            gate.putExtra(extra, value);
        }
        return Host.passMsl(gate);
    }

    @Test
    public void J08_wrongCodeKeepsTheGateAndHidesPasswords() {
        // show_password starts at 1, so the later read of 0 shows the gate switched it off while
        // shown.
        Settings.System.putInt(Host.app().getContentResolver(), "show_password", 1);
        // Scripted reply for the gate's request; the assertion below proves that request was the
        // first one sent.
        SecPhoneService.answerText("51 02 00 05 01", "0000001234560");
        Host.secretCode("GPSCLRX");
        MSL_Checker gate = Host.follow(Host.started(), MSL_Checker.class);
        assertEquals("51 02 00 05 01", SecPhoneService.requests().get(0));
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "show_password", -1));
        ((EditText) gate.findViewById(R.id.input_pwd)).setText("123456");
        gate.findViewById(R.id.ok_button).performClick();
        assertEquals("Invalid Lock Code!", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        // Null means the refused code started nothing, and the gate stays open for another try.
        assertNull(Host.started());
    }

    @Test
    public void J08_theMslOpensTheScreenOfEachKeyString() {
        // Each row pairs a keyString with the activity the gate must start; PhoneUtil,
        // PhoneUtil_VMU and PUTIL all lead to PhoneUtil.
        Object[][] table = {
            {"TEST", Test_Edit.class}, {"PROGRAM", Program_Opt.class}, {"FEATURE", Feature_Option.class},
            {"RESET", RESET.class}, {"DEBUG", DEBUGMENU.class}, {"NAMBASIC", MSL_option.class},
            {"SERIALSET", SerialMode.class}, {"GPSCLRX", GPSCLRX.class}, {"PhoneUtil_JSPR", PhoneUtil_Jspr.class},
            {"PhoneUtil", PhoneUtil.class}, {"PhoneUtil_VMU", PhoneUtil.class}, {"PUTIL", PhoneUtil.class},
            {"PhoneUtil_Prevail2SPR", PhoneUtil_Prevail2SPR.class}, {"AKEY", AKEY2_Vzw.class},
            {"HIDDENMENUENABLE", HiddenMenuEnable.class}, {"MSL_NamEdit", MSL_NamEdit.class},
            {"WiMAX", WiMAX_Menu.class},
        };
        for (Object[] row : table) {
            Intent opened = pass((String) row[0], null, null);
            // The keyString is the assertion message, so a failure names the row that routed
            // wrong.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            // Each opened intent must also pass CheckHiddenMenu.permissionCheck.
            assertTrue(CheckHiddenMenu.permissionCheck(opened));
        }
        // Unlike the table rows, TESTMODE also forwards its keyString as an extra to TerminalMode.
        Intent testMode = pass("TESTMODE", null, null);
        assertEquals(TerminalMode.class.getName(), testMode.getComponent().getClassName());
        assertEquals("TESTMODE", testMode.getStringExtra("keyString"));
        // RTN_Reset and hdata_edit check that an extra given to the gate (DIAGFLAG 1, Tethered 3)
        // reaches the opened screen unchanged.
        Intent reset = pass("RTN_Reset", "DIAGFLAG", "1");
        assertEquals(RTN_Reset.class.getName(), reset.getComponent().getClassName());
        assertEquals("1", reset.getStringExtra("DIAGFLAG"));
        Intent edit = pass("hdata_edit", "Tethered", "3");
        assertEquals(hdata_edit.class.getName(), edit.getComponent().getClassName());
        assertEquals("3", edit.getStringExtra("Tethered"));
    }

    @Test
    public void J08_operatorDefinedCodeHandsOffToMessaging() {
        SecPhoneService.answerText("51 02 00 05 01", "0000001234560");
        Host.secretCode("com.samsung.operator_defined");
        MSL_Checker gate = Host.follow(Host.started(), MSL_Checker.class);
        ((EditText) gate.findViewById(R.id.input_pwd)).setText(Host.MSL);
        gate.findViewById(R.id.ok_button).performClick();
        // Idling runs posted work so the hand-off broadcast is recorded before the list is read.
        Host.idle();
        // The right MSL here opens no screen; the gate only finishes and broadcasts.
        assertNull(Host.started());
        assertTrue(gate.isFinishing());
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // The hand-off is the newest broadcast, so it is taken from the end of the list.
        Intent handOff = sent.get(sent.size() - 1);
        assertEquals("android.provider.Telephony.SECRET_CODE", handOff.getAction());
        assertEquals("android_secret_code://com.samsung.operator_defined_hiddenmenu", handOff.getDataString());
        assertEquals("com.samsung.android.messaging", handOff.getPackage());
    }
}
