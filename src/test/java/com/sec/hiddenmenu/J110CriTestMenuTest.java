/*
 * Covers Test_cri, which ##TEST# opens through the MSL gate on a CRI eng build. open() scripts the
 * modem's EVRC-B, network-mode and diversity replies, sets network mode 4 on the phone and in
 * Settings, and passes the gate. The tests then check the summaries built from those replies and
 * the writes that each toggle or list choice sends.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import standin.ShadowPhone;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CRI", "ro.product.model", "SCH-R970C", "ro.build.type", "eng"})
public class J110CriTestMenuTest {
    /**
     * ##TEST# through the MSL gate, with the modem's EVRC-B on, eHRPD on and 1x diversity on, and
     * network mode 4 kept by the phone and in Settings.
     */
    private Test_cri open() {
        // The mode is set on the phone and in Settings alike, so both sources start at 4.
        ShadowPhone.preferredNetworkType = 4;
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 4);
        SecPhoneService.answerText("0C 28 00 07 02 00 00", "00060004000400010001");
        SecPhoneService.answer("51 07 00 04", "04");
        SecPhoneService.answer("51 1B 00 04", "01 00 00 00");
        Host.secretCode("TEST");
        Test_cri cri = Host.follow(Host.passMsl(Host.started()), Test_cri.class);
        // Requests 1 to 3 must be the screen's three reads in this order; index 0, sent before
        // Test_cri opens, is skipped.
        assertEquals(Arrays.asList("0C 28 00 07 02 00 00", "51 07 00 04", "51 1B 00 04"),
                SecPhoneService.requests().subList(1, 4));
        return cri;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void J110_showsTheModemsEvrcBDiversityAndNetworkMode() {
        Test_cri cri = open();
        assertTrue(((CheckBoxPreference) Host.pref(cri, "EVRC-B")).isChecked());
        assertEquals("ON", Host.summary(cri, "EVRC-B"));
        assertTrue(((CheckBoxPreference) Host.pref(cri, "1X Diversity")).isChecked());
        assertEquals("On", Host.summary(cri, "1X Diversity"));
        assertEquals("1x EHRDP Mode", Host.summary(cri, "Network Mode"));
    }

    @Test
    public void J110_togglesWriteToTheModemAndANetworkModeChoiceSetsThePhone() throws Exception {
        // Scripted reply for the network-mode write that the LTE + CDMA + EVDO choice sends.
        SecPhoneService.answer("51 08 00 05 04", "00");
        Test_cri cri = open();
        // Each click turns off a box that open() left on, sends that box's write, and changes its
        // summary to Off.
        Host.click(cri, "EVRC-B");
        assertEquals("0C 28 00 08 03 03 00 00", last(SecPhoneService.requests()));
        assertEquals("Off", Host.summary(cri, "EVRC-B"));
        Host.click(cri, "1X Diversity");
        assertEquals("51 1A 00 08 03 00 00 00", last(SecPhoneService.requests()));
        assertEquals("Off", Host.summary(cri, "1X Diversity"));
        // Choosing the mode in the dialog sets 8 on the phone and in Settings, sends the write,
        // and causes exactly one power recycle.
        J104UtilitiesAndTestMenuTest.choose(cri, "Network Mode", "LTE + CDMA + EVDO Mode");
        assertEquals(8, ShadowPhone.preferredNetworkType);
        assertEquals(8, Settings.Secure.getInt(Host.app().getContentResolver(), "preferred_network_mode", -1));
        assertEquals("51 08 00 05 04", last(SecPhoneService.requests()));
        assertEquals(1, Steps.powerRecycle().size());
    }
}
