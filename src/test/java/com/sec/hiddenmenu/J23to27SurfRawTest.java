/*
 * Builds modem answers for the test-mode and engineering screens on a SURF board profile, then
 * checks what the screens show and which requests they send. page() encodes a test-mode page as
 * hex, and sprintMenuAnswers registers one text for a mode's enter and query frames. rows()
 * flattens a SprintMenu list, and lastRequests() takes the tail of the request log. Answers must
 * be registered before a screen starts, and Host.idle runs the queued modem traffic before
 * assertions.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** Board MSM7630_SURF: the service screens go through Phone.invokeOemRilRequestRaw. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "BST", "ro.product.model", "SPH-M840", "ro.baseband", "MSM",
        "ro.product.board", "MSM7630_SURF"})
public class J23to27SurfRawTest {

    /** A Prevail2TestMode page as the modem sends it: line count, keypad flag, records of 34 bytes (text + NUL padding). */
    private static String page(boolean keypad, String... lines) {
        // The header is the line count, then the keypad flag, as two-digit hex; three lines with
        // the keypad on give "03 01".
        StringBuilder hex = new StringBuilder(String.format("%02X %02X", lines.length, keypad ? 1 : 0));
        for (String line : lines) {
            // Each line is zero-padded to 34 bytes; lines must fit in 34 bytes and be single-byte
            // text, because line.length() counts chars while the bytes are copied.
            byte[] record = new byte[34];
            System.arraycopy(line.getBytes(), 0, record, 0, line.length());
            for (byte b : record) {
                // Each byte gets a leading space, so records follow the header; "RSSI" becomes "
                // 52 53 53 49" followed by thirty " 00".
                hex.append(String.format(" %02X", b));
            }
        }
        return hex.toString();
    }

    /** The SprintMenu page's ';' text for the mode, on its enter and its query frame. */
    private static void sprintMenuAnswers(String mode, String fields) {
        // The two frames differ only in their last byte, so the same text answers both.
        SecPhoneService.answerText("01 01 00 07 " + mode + " 00 00", fields);
        SecPhoneService.answerText("01 01 00 07 " + mode + " 00 01", fields);
    }

    /** The rows that a SprintMenu page shows, as "label=value". */
    private static List<String> rows(ListActivity screen) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = screen.getListAdapter();
        // Reads each row's KEY_LABEL and KEY_DESC entries and joins them as label=value.
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            rows.add(row.get("KEY_LABEL") + "=" + row.get("KEY_DESC"));
        }
        return rows;
    }

    // The caller must ask for no more requests than have been recorded.
    private static List<String> lastRequests(int n) {
        List<String> sent = SecPhoneService.requests();
        return sent.subList(sent.size() - n, sent.size());
    }

    private DEBUGMENU debugMenu() {
        Host.secretCode("DEBUG");
        return Host.follow(Host.started(), DEBUGMENU.class);
    }

    @Test
    public void J23_testModeShowsTheModemsMenuAndARowTapSendsItsKeys() {
        String menu = page(true, "Service Mode", "[1] DEBUG SCREEN", "[2] VERSION INFO");
        // The same page answers both frames, so the menu shows the same whichever frame the screen
        // reads.
        SecPhoneService.answer("01 01 00 07 01 00 00", menu);
        SecPhoneService.answer("01 01 00 07 01 00 01", menu);
        Host.secretCode("TESTMODE");
        Prevail2TestMode test = Host.follow(Host.passMsl(Host.started()), Prevail2TestMode.class);
        ListView list = test.findViewById(R.id.list);
        // Row 0 holds the title and rows 1 and 2 the menu lines; Layout1 is visible because this
        // page sets the keypad flag.
        assertEquals("[1] DEBUG SCREEN", list.getAdapter().getItem(1));
        assertEquals("[2] VERSION INFO", list.getAdapter().getItem(2));
        assertEquals(View.VISIBLE, test.findViewById(R.id.Layout1).getVisibility());

        // Counts the requests made before the tap, so only the three that follow it are compared.
        int before = SecPhoneService.requests().size();
        shadowOf(list).performItemClick(1);
        Host.idle();
        // No line is marked as focused, so the modem's cursor goes down twice to line 1, then Enter
        // (the menu's polls follow).
        assertEquals("[01 03 00 06 64 00, 01 03 00 06 64 00, 01 03 00 06 53 00]",
                SecPhoneService.requests().subList(before, before + 3).toString());
    }

    @Test
    public void J23_iotTestModeOpensPrevail2TestMode() {
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu iot = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = iot.findViewById(R.id.list);
        // The IOT list puts TestMode at index 2, and its intent carries keyString TESTMODE.
        assertEquals("TestMode Menu", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        Intent test = Host.started();
        assertEquals(Prevail2TestMode.class.getName(), test.getComponent().getClassName());
        assertEquals("TESTMODE", test.getStringExtra("keyString"));
    }

    @Test
    public void J24_iotDebugOpensTheDebugMenu() {
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu iot = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = iot.findViewById(R.id.list);
        assertEquals("##DEBUG# Menu", list.getAdapter().getItem(5));
        shadowOf(list).performItemClick(5);
        Host.follow(Host.started(), DEBUGMENU.class);
    }

    @Test
    public void J25_sprintMenuPagesShowTheModemsFieldsAndEndTheModeOnLeaving() {
        // The semicolon-separated values fill the 1x rows in order, from State through Neighbor
        // Set.
        sprintMenuAnswers("07", "Idle;3;283;1;4000;65535;1234;168;6;37.77;-122.41;-75;-6;0;-20;168;240,312");
        // A controller is kept so the test can pause the screen later.
        ActivityController<SprintMenu> oneX = Robolectric.buildActivity(SprintMenu.class,
                Host.click(debugMenu(), "1x Engineering")).setup();
        Host.idle();
        assertEquals("[State=Idle, SO=3, Channel=283, Band Class=1, SID=4000, NID=65535, Base ID=1234, PN=168,"
                + " P_rev=6, Latitude=37.77, Longitude=-122.41, Rx Pwr=-75, Rx Ec/Io=-6, Rx FER=0, Tx Pwr=-20,"
                + " Active Set:=168, Neighbor Set:=240,312]", rows(oneX.get()).toString());
        // Pausing sends the end frame; the LinkedHashSet drops repeated polls but keeps first-seen
        // order, so enter, query and end each appear once.
        oneX.pause();
        assertEquals("[01 01 00 07 07 00 00, 01 01 00 07 07 00 01, 01 02 00 05 07]",
                new LinkedHashSet<>(SecPhoneService.requests()).toString());

        sprintMenuAnswers("08", "Connected;12;475;7;00A8C0;240;-80;1.5;-3;8;9;Pass;10.0.0.2");
        SprintMenu evdo = Host.follow(Host.click(debugMenu(), "EVDO Engineering"), SprintMenu.class);
        assertEquals("[State=Connected, Mac Index=12, Channel=475, Color Code=7, Sector ID=00A8C0, PN=240,"
                + " RX Pwr=-80, RX PER=1.5, Pilot Energy=-3, DRC=8, SINR=9, AN-AAA=Pass, IP Address=10.0.0.2]",
                rows(evdo).toString());

        // The fields x and y are not shown; the Technology and PRL Version rows do not come from
        // the answer text, and only the first seven rows are compared.
        sprintMenuAnswers("0A", "On;Off;On;x;MSM7630;y;S1.0.1");
        SprintMenu config = Host.follow(Host.click(debugMenu(), "Configuration"), SprintMenu.class);
        assertEquals("[Technology=EVDO Rev. 0, 1x Diversity=On, EVDO Diversity=Off, QLIC=On,"
                + " PRL Version=PRL : <unknown>, Chipset=MSM7630, AMSS Version=S1.0.1]",
                rows(config).subList(0, 7).toString());
    }

    @Test
    public void J27_debugScreenShowsTheModemsLiveMonitorPageAndEndsWhenTheUserLeaves() {
        SecPhoneService.answer("01 01 00 07 04 00 00", page(false, "1x DEBUG", "CH:283 PN:168"));
        // A live page: each answer asks for the next at once, and the modem answers the poll too.
        SecPhoneService.answer("01 01 00 07 04 00 01", page(false, "1x DEBUG", "CH:283 PN:170"));
        // These answers serve the two raw requests that the screen sends when it is left.
        SecPhoneService.answer("0C 08 00 05 02", "01");
        SecPhoneService.answer("0C 10 00 05 02", "00 00");
        Others others = Host.follow(Host.click(debugMenu(), "Others"), Others.class);
        Intent debug = Host.click(others, "Debug Screen");
        assertEquals("DEBUG_SCR", debug.getStringExtra("keyString"));
        ActivityController<Prevail2TestMode> screen = Robolectric.buildActivity(Prevail2TestMode.class, debug).setup();
        Host.idle();
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals("1x DEBUG", list.getAdapter().getItem(0));
        // The second line shows PN:170 from the query answer, not PN:168 from the first page, so
        // the page was refreshed.
        assertEquals("CH:283 PN:170", list.getAdapter().getItem(1));
        // A page without the keypad flag hides Layout1.
        assertEquals(View.GONE, screen.get().findViewById(R.id.Layout1).getVisibility());

        // Leaving sends the end frame and then the two raw requests, and finishes the screen.
        screen.userLeaving().pause();
        Host.idle();
        assertEquals("[01 02 00 05 04, 0C 08 00 05 02, 0C 10 00 05 02]", lastRequests(3).toString());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void J27_aRowWithOnlyTheRssiLabelIsShown() {
        // The page's second line holds only the RSSI label, and the test checks that it still
        // appears as its own row.
        SecPhoneService.answer("01 01 00 07 04 00 00", page(false, "1x DEBUG", "RSSI"));
        Others others = Host.follow(Host.click(debugMenu(), "Others"), Others.class);
        ActivityController<Prevail2TestMode> screen =
                Robolectric.buildActivity(Prevail2TestMode.class, Host.click(others, "Debug Screen")).setup();
        Host.idle();
        assertEquals("RSSI", ((ListView) screen.get().findViewById(R.id.list)).getAdapter().getItem(1));
    }
}
