package com.sec.hiddenmenu;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Other basebands reach the modem through Phone.invokeOemRilRequestRaw (⚠RAW): checked up to that call. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-M830", "ro.baseband", "qsc"})
public class J34to35ViaRawTest {
    private static void assertStopsAtRaw(Throwable t) {
        assertTrue(t.getMessage(), t.getMessage().contains("invokeOemRilRequestRaw"));
    }

    @Test
    public void J34_namViewAndEditUseThePhoneVariantsUpToTheRawCall() {
        Host.secretCode("NAMBASIC");
        MSL_option menu = Host.follow(Host.started(), MSL_option.class);
        Intent view = Host.click(menu, "View");
        assertStopsAtRaw(assertThrows(NoSuchMethodError.class, () -> Host.follow(view, MSL_NamView_via.class)));
        Intent edit = Host.click(menu, "Edit");
        assertStopsAtRaw(assertThrows(NoSuchMethodError.class, () -> Host.follow(edit, MSL_NamEdit_via.class)));
    }

    @Test
    public void J35_akeyCodeOpensAkeyViaWhichSendsThroughTheRawCall() {
        Host.secretCode("AKEY");
        AKEY2_via akey = Host.follow(Host.started(), AKEY2_via.class);
        ((EditText) akey.findViewById(R.id.input_a)).setText("1234");
        assertStopsAtRaw(assertThrows(NoSuchMethodError.class, () -> akey.findViewById(R.id.ok_button).performClick()));
    }
}
