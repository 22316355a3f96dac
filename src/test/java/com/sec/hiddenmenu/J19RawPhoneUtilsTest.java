/*
 * Checks three PhoneUtil variants against the canned answers and recorded requests of
 * SecPhoneService. Prevail2SPR and Icon read the UART side from the modem and send a write after a
 * tap. Gaudi reads the hub port from a system property, stores a new one and sends one packet.
 * Host.idle runs the queued work, so the writes are recorded before the request list is read.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemProperties;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The Phone Util screens that reach the modem through Phone.invokeOemRilRequestRaw: the SIO mode
 * read (0C 0B) and write (0C 0C), and Gaudi's hub-port packet. An XAS device of the SPH-D710 family.
 */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "XAS", "ro.product.model", "SPH-D710"})
public class J19RawPhoneUtilsTest {

    private static boolean checked(Activity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void J19_prevail2sprShowsTheModemsUartPathAndWritesTheChoice() {
        // The canned answer to the SIO read makes the modem button start checked.
        SecPhoneService.answer("0C 0B 00 04", "00");
        Host.secretCode("PUTIL");
        PhoneUtil_Prevail2SPR util = Host.follow(Host.passMsl(Host.started()), PhoneUtil_Prevail2SPR.class);
        assertTrue(checked(util, R.id.uart_modem));

        util.findViewById(R.id.uart_pda).performClick();
        Host.idle();
        List<String> sent = SecPhoneService.requests();
        // Compares the last two requests: the read at start, then the write for the PDA choice.
        assertEquals("[0C 0B 00 04, 0C 0C 00 05 02]", sent.subList(sent.size() - 2, sent.size()).toString());
        // The USB button starts USBSettings.
        util.findViewById(R.id.UsbBut).performClick();
        assertEquals(USBSettings.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void J19_iconShowsTheModemsUartPathEchoesItAndWritesTheChoice() {
        SecPhoneService.answer("0C 0B 00 04", "00");
        // Icon is started directly through Host.screen, skipping the secret code and the MSL
        // prompt.
        PhoneUtil_Icon icon = Host.start(PhoneUtil_Icon.class, Host.screen(PhoneUtil_Icon.class));
        assertTrue(checked(icon, R.id.uart_modem));

        icon.findViewById(R.id.uart_pda).performClick();
        Host.idle();
        // Compares the whole list: the read, an echo of the value read, then the write for the
        // choice.
        assertEquals("[0C 0B 00 04, 0C 0C 00 05 00, 0C 0C 00 05 02]", SecPhoneService.requests().toString());
    }

    @Test
    public void J19_gaudiShowsTheHubPortAndSendsTheChoicesPacket() {
        // A hub port of 8 makes cp_sel start checked; choosing AP then stores 4 and sends one
        // packet, the only request recorded.
        Host.set("persist.service.usb.hubport", "8");
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu menu = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = menu.findViewById(R.id.list);
        // populateItems lays out the rows, so getChildAt finds a view for the index of the Phone
        // Util row.
        shadowOf(list).populateItems();
        int i = shadowOf(list).findIndexOfItemContainingText("##Phone Util# Menu");
        list.performItemClick(list.getChildAt(i), i, i);
        PhoneUtil_Gaudi gaudi = Host.follow(Host.started(), PhoneUtil_Gaudi.class);
        assertTrue(checked(gaudi, R.id.cp_sel));

        gaudi.findViewById(R.id.ap_sel).performClick();
        assertEquals("4", SystemProperties.get("persist.service.usb.hubport"));
        assertEquals("[0C 08 00 06 03 00]", SecPhoneService.requests().toString());
    }
}
