/*
 * Checks the NAM and AKEY screens for a baseband that uses the _via classes. NAM View reads MDN
 * and MIN, NAM Edit reads both again and writes each changed value, and AKEY sends the entered
 * key, shows a confirmation dialog and leads to a reboot. Each test asserts the complete request
 * list, so any extra or reordered request fails it.
 */
package com.sec.hiddenmenu;

import static com.sec.hiddenmenu.J34to41SprintNamTest.ascii;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Other basebands reach the modem through Phone.invokeOemRilRequestRaw (the "_via" screens). */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-M830", "ro.baseband", "qsc"})
public class J34to35ViaRawTest {
    // Both reads share one prefix and differ only in the three-character field tag after it; the
    // same tags lead the write payloads below.
    private static final String READ_MDN = "11 14 00 07" + ascii("001");
    private static final String READ_MIN = "11 14 00 07" + ascii("035");

    @Test
    public void J34_namViewShowsMdnAndMinAndNamEditWritesThem() {
        SecPhoneService.answerText(READ_MDN, "9135551234");
        SecPhoneService.answerText(READ_MIN, "5551230000");
        Host.secretCode("NAMBASIC");
        MSL_option menu = Host.follow(Host.started(), MSL_option.class);
        MSL_NamView_via view = Host.follow(Host.click(menu, "View"), MSL_NamView_via.class);
        assertEquals("9135551234", Host.summary(view, "MDN"));
        assertEquals("5551230000", Host.summary(view, "MIN"));

        MSL_NamEdit_via edit = Host.follow(Host.click(menu, "Edit"), MSL_NamEdit_via.class);
        ((EditTextPreference) Host.pref(edit, "MDN")).setText("9135550000");
        ((EditTextPreference) Host.pref(edit, "MIN")).setText("5551239999");
        Host.idle();
        // View and Edit each read both fields on open, so four reads come before the two writes,
        // and each write carries the field tag followed by the new value.
        assertEquals(List.of(READ_MDN, READ_MIN, READ_MDN, READ_MIN,
                "11 15 00 11" + ascii("0019135550000"), "11 15 00 11" + ascii("0355551239999")),
                SecPhoneService.requests());
        assertEquals("9135550000", Host.summary(edit, "MDN"));
        assertEquals("5551239999", Host.summary(edit, "MIN"));
    }

    @Test
    public void J35_akeyViaSendsTheKeySaysOkAndReboots() {
        // Registered before the key is entered so the single request finds its reply.
        SecPhoneService.answer("51 01 00 18" + ascii("12345678901234567890"), "01");
        Host.secretCode("AKEY");
        AKEY2_via akey = Host.follow(Host.started(), AKEY2_via.class);
        ((EditText) akey.findViewById(R.id.input_a)).setText("12345678901234567890");
        akey.findViewById(R.id.ok_button).performClick();
        Host.idle();
        assertEquals(List.of("51 01 00 18" + ascii("12345678901234567890")), SecPhoneService.requests());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AKEY OK.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // reboots() from J34to41SprintNamTest counts reboot requests, and exactly one follows the
        // OK.
        assertEquals(1, J34to41SprintNamTest.reboots().size());
    }
}
