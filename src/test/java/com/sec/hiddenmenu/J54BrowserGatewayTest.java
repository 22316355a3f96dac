/*
 * Checks, on a Sprint-configured device, that a port typed into the browser gateway edit screen is
 * saved. The screen is opened from the BSR data menu. A freshly started copy of the screen must
 * show the new port, while the gateway IP keeps its value.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR"})
public class J54BrowserGatewayTest {
    @Test
    public void J54_editedGatewayPortIsKept() {
        hdata_view_Bsr menu = Host.start(hdata_view_Bsr.class, Host.screen(hdata_view_Bsr.class));
        editgateway1 edit = Host.follow(Host.click(menu, "Browser"), editgateway1.class);
        // 80 is the port before any edit.
        assertEquals("80", Host.summary(edit, "Port"));
        EditTextPreference port = (EditTextPreference) Host.pref(edit, "Port");
        // Clicking the preference opens its edit dialog, so getDialog below has a dialog whose
        // positive button can be pressed.
        Host.click(edit, "Port");
        port.getEditText().setText("8080");
        ((AlertDialog) port.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's close before the summary is read.
        Host.idle();
        assertEquals("8080", Host.summary(edit, "Port"));
        // A new instance can only show 8080 if the value was stored, not just held by the old
        // screen.
        editgateway1 again = Host.start(editgateway1.class, Host.screen(editgateway1.class));
        assertEquals("8080", Host.summary(again, "Port"));
        assertEquals("203.0.113.1", Host.summary(again, "Gateway IP"));
    }
}
