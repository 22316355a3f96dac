package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CRI", "ro.product.model", "SCH-R970C", "ro.build.type", "eng"})
public class J110CriTestMenuTest {
    /**
     * ##TEST# through the MSL gate, with the modem's EVRC-B on, eHRPD on and 1x diversity on.
     * The eHRPD reply asks the Phone for the network type, which stops there (⚠PNT); the
     * replies queued behind it are then delivered.
     */
    private Test_cri open() {
        SecPhoneService.answerText("0C 28 00 07 02 00 00", "00060004000400010001");
        SecPhoneService.answer("51 07 00 04", "04");
        SecPhoneService.answer("51 1B 00 04", "01 00 00 00");
        Host.secretCode("TEST");
        Intent next = Host.passMsl(Host.started());
        assertEquals(Test_cri.class.getName(), next.getComponent().getClassName());
        ActivityController<Test_cri> cri = Robolectric.buildActivity(Test_cri.class, next);
        stopsAt("getPreferredNetworkType", cri::setup);
        Host.idle();
        assertEquals(Arrays.asList("0C 28 00 07 02 00 00", "51 07 00 04", "51 1B 00 04"),
                SecPhoneService.requests().subList(1, 4));
        return cri.get();
    }

    private static void stopsAt(String member, Runnable action) {
        try {
            action.run();
            fail("Phone." + member + " is not in Android 15");
        } catch (NoSuchMethodError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(member));
        }
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void J110_showsTheModemsEvrcBAndDiversity() {
        Test_cri cri = open();
        assertTrue(((CheckBoxPreference) Host.pref(cri, "EVRC-B")).isChecked());
        assertEquals("ON", Host.summary(cri, "EVRC-B"));
        assertTrue(((CheckBoxPreference) Host.pref(cri, "1X Diversity")).isChecked());
        assertEquals("On", Host.summary(cri, "1X Diversity"));
    }

    @Test
    public void J110_togglesWriteToTheModemAndNetworkModeGoesToThePhone() {
        Test_cri cri = open();
        Host.click(cri, "EVRC-B");
        assertEquals("0C 28 00 08 03 03 00 00", last(SecPhoneService.requests()));
        assertEquals("Off", Host.summary(cri, "EVRC-B"));
        Host.click(cri, "1X Diversity");
        assertEquals("51 1A 00 08 03 00 00 00", last(SecPhoneService.requests()));
        assertEquals("Off", Host.summary(cri, "1X Diversity"));
        stopsAt("setPreferredNetworkType", () -> J104UtilitiesAndTestMenuTest.choose(cri, "Network Mode", "LTE Only Mode"));
    }
}
