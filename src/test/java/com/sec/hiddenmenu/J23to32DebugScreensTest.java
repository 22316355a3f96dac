/*
 * Drives the hidden debug screens for the device profile in @Device and checks what each one shows
 * and which modem requests it sends. Tests reach a screen by dialing a secret code or clicking
 * menu entries through Host, start it under Robolectric, and read its list rows. Replies are
 * registered with SecPhoneService.answer per request string before the screen starts, and
 * SecPhoneService.requests returns what was sent, in order. Checking the tail of that list after a
 * pause confirms the closing request a screen sends. records builds text-screen replies, and poll
 * advances the main looper so refreshes run.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemProperties;
import android.preference.ListPreference;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P", "ro.baseband", "mdm",
        "ro.chipname", "MSM8996", "CscFeature_Common_SupportAccessSteering", "true"})
public class J23to32DebugScreensTest {

    /** A service-mode screen as the modem sends it: records of 34 bytes, 00 00 + text + NUL padding. */
    static String records(String... lines) {
        // For example records("AB") yields 34 two-digit values: two zero bytes, the two bytes of
        // AB, then 30 zero bytes, so a screen of n lines is 34·n values.
        StringBuilder hex = new StringBuilder();
        for (String line : lines) {
            byte[] record = new byte[34];
            byte[] text = line.getBytes();
            // getBytes uses the platform default charset, and the text must fit in the 32 bytes
            // after the two-byte header or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(text, 0, record, 2, text.length);
            for (byte b : record) {
                // Every byte, including a record's last, is followed by one space, so consecutive
                // records run on with single spaces and nothing marks a record boundary.
                hex.append(String.format("%02X ", b));
            }
        }
        // trim strips only the final trailing space, so a one-line screen is 101 characters (34 ×
        // 3 − 1).
        return hex.toString().trim();
    }

    /** Lets the modem screens poll for a few seconds of device time. */
    static void poll(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs the tasks due within that
        // span, so delayed refresh requests a screen has posted fire during the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String row(ListAdapter adapter, int i) {
        return String.valueOf(adapter.getItem(i));
    }

    private DEBUGMENU debugMenu() {
        // With this profile the code leads straight to DEBUGMENU, while the profiles in
        // J24GaudiDebugMenuTest and J29WiMaxTest pass through a password screen first.
        Host.secretCode("DEBUG");
        return Host.follow(Host.started(), DEBUGMENU.class);
    }

    private Others others() {
        return Host.follow(Host.click(debugMenu(), "Others"), Others.class);
    }

    @Test
    public void J23_testModeCodeOpensTheServiceModeMenuAndSendsKeys() {
        // The reply is registered before the screen starts so its opening request finds it; the
        // same string is the first of the last three requests checked below.
        SecPhoneService.answer("01 01 00 08 02 01 23 00", records("Service Mode", "[1] DEBUG SCREEN", "[2] VERSION INFO"));
        Host.secretCode("TESTMODE");
        // TESTMODE passes through the MSL gate, and the intent that follows keeps the dialed code
        // as keyString for ServiceModeApp.
        Intent next = Host.passMsl(Host.started());
        assertEquals("TESTMODE", next.getStringExtra("keyString"));
        ActivityController<ServiceModeApp> screen = Robolectric.buildActivity(ServiceModeApp.class, next).setup();
        // Three seconds lets the opening request and its reply complete before the list is read;
        // row 0 is the title line and the rows follow the record order.
        poll(3);
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals("Service Mode", row(list.getAdapter(), 0));
        assertEquals("[2] VERSION INFO", row(list.getAdapter(), 2));
        // Clicking row 1, the "[1] DEBUG SCREEN" line, sends the middle request checked below.
        shadowOf(list).performItemClick(1);
        screen.pause();
        Host.idle();
        List<String> sent = SecPhoneService.requests();
        // The last three requests are the opening request, the key request from the click, and the
        // closing request sent on pause; checking only the tail tolerates refresh polls in
        // between.
        assertEquals("[01 01 00 08 02 01 23 00, 01 03 00 07 02 31 00, 01 02 00 06 02 01]",
                sent.subList(sent.size() - 3, sent.size()).toString());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void J24_debugCodeOpensTheDebugMenuWithTheModelsEntries() {
        DEBUGMENU menu = debugMenu();
        // Entries that open a modem screen carry their key in keyString, while Bluetooth and Data
        // Status route to DebugingMenu with screen extras 7 and 8.
        assertEquals("ENG_RF", Host.click(menu, "1x Engineering RF").getStringExtra("keyString"));
        assertEquals("LTE_ENG", Host.click(menu, "LTE Engineering").getStringExtra("keyString"));
        assertEquals("EHRPD", Host.click(menu, "eHRPD").getStringExtra("keyString"));
        Intent bt = Host.click(menu, "Bluetooth");
        assertEquals(DebugingMenu.class.getName(), bt.getComponent().getClassName());
        assertEquals(7, bt.getIntExtra("screen", 0));
        assertEquals(8, Host.click(menu, "Data Status").getIntExtra("screen", 0));
        assertEquals(SprintMenu.class.getName(), Host.click(menu, "Memory").getComponent().getClassName());
        assertTrue(CheckHiddenMenu.permissionCheck(Host.click(menu, "Others")));
    }

    @Test
    public void J25_engineeringPageShowsTheModemTextPollsAndEndsOnPause() {
        // The first reply answers the opening request and the second the refresh request the page
        // repeats, which is what moves SID from 4000 to 4001.
        SecPhoneService.answer("01 01 00 08 02 08 00 00", records("1X PROTOCOL", "SID:4000 NID:65535"));
        SecPhoneService.answer("01 01 00 08 02 00 00 01", records("1X PROTOCOL", "SID:4001 NID:65535"));
        Intent intent = Host.click(debugMenu(), "1x Engineering Protocol");
        ActivityController<ServiceModeApp> screen = Robolectric.buildActivity(ServiceModeApp.class, intent).setup();
        Host.idle();
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals("SID:4000 NID:65535", row(list.getAdapter(), 1));
        // Four seconds allows at least one refresh, so row 1 now holds the refresh reply's second
        // line.
        poll(4);
        assertEquals("SID:4001 NID:65535", row(list.getAdapter(), 1));
        screen.pause();
        Host.idle();
        List<String> sent = SecPhoneService.requests();
        assertEquals("01 01 00 08 02 08 00 00", sent.get(0));
        // At least four requests are expected, with the refresh request second; the exact count
        // depends on how many refreshes fit in four seconds, so only a lower bound is checked.
        assertTrue(sent.toString(), sent.size() >= 4 && sent.get(1).equals("01 01 00 08 02 00 00 01"));
        assertEquals("01 02 00 06 02 01", sent.get(sent.size() - 1));
    }

    @Test
    public void J25_aOneCharacterPageIsShown() {
        // A single-character line still produces a row, and with no title line it lands at row 0.
        SecPhoneService.answer("01 01 00 08 02 08 00 00", records("7"));
        ServiceModeApp page = Host.follow(Host.click(debugMenu(), "1x Engineering Protocol"), ServiceModeApp.class);
        assertEquals("7", row(((ListView) page.findViewById(R.id.list)).getAdapter(), 0));
    }

    @Test
    public void J25_configAndEvdoPagesAddTheChipsetAndIpLines() {
        SecPhoneService.answer("01 01 00 08 02 0C 00 00", records("CONFIGURATION", "PRL: 51234"));
        SecPhoneService.answer("01 01 00 08 02 09 00 00", records("EVDO RF", "CH:25 PN:168"));
        DEBUGMENU menu = debugMenu();
        ServiceModeApp config = Host.follow(Host.click(menu, "Configuration"), ServiceModeApp.class);
        // Rows 0 and 1 are the modem's two lines; row 2 is added by the page from the ro.chipname
        // value in the class profile.
        assertEquals("Chipset : MSM8996", row(((ListView) config.findViewById(R.id.list)).getAdapter(), 2));
        ServiceModeApp evdo = Host.follow(Host.click(menu, "EVDO Engineering RF"), ServiceModeApp.class);
        // The EVDO page appends an IP line instead, which reads No Data Connection with no data
        // link set in this test.
        assertEquals("Ip Address : No Data Connection", row(((ListView) evdo.findViewById(R.id.list)).getAdapter(), 2));
    }

    @Test
    public void J25_debugingMenuScreen2ShowsThe1xProtocolFieldsAndEndsOnPause() {
        // Semicolon-separated fields; list item 4 is the SID row and shows the fifth field, 4000.
        String fields = "Idle;3;283;1;4000;65535;1234;168;6;37.4;-122.1;-75;-6;0;-10;168,200;120,300";
        SecPhoneService.answer("01 01 00 07 0C 00 00", 0, "00", fields);
        SecPhoneService.answer("01 01 00 07 0C 00 01", 0, "00", fields);
        ActivityController<DebugingMenu> screen = Robolectric.buildActivity(DebugingMenu.class,
                Host.screen(DebugingMenu.class).putExtra("screen", 2)).setup();
        Host.idle();
        assertEquals("1x Engineering PT", screen.get().getTitle().toString());
        Map<?, ?> sid = (Map<?, ?>) screen.get().getListAdapter().getItem(4);
        assertEquals("SID", sid.get("KEY_LABEL"));
        assertEquals("4000", sid.get("KEY_DESC"));
        screen.pause();
        Host.idle();
        // Exactly three requests: open, one refresh, and this screen's closing request, which is
        // shorter than the one the service-mode pages send.
        assertEquals("[01 01 00 07 0C 00 00, 01 01 00 07 0C 00 01, 01 02 00 05 0C]",
                SecPhoneService.requests().toString());
    }

    @Test
    public void J26_dataStatusShowsTheLinkAndCopiesTheGateway() {
        Host.set("net.ppp0.remote-ip", "10.1.2.3");
        DebugingMenu data = Host.follow(Host.click(debugMenu(), "Data Status"), DebugingMenu.class);
        assertEquals("Data Status", data.getTitle().toString());
        Map<?, ?> ip = (Map<?, ?>) data.getListAdapter().getItem(0);
        assertEquals("IP Address", ip.get("KEY_LABEL"));
        // The IP row keeps a leading space before No Data Connection, unlike the EVDO page's line.
        assertEquals(" No Data Connection", ip.get("KEY_DESC"));
        assertEquals("Technology", ((Map<?, ?>) data.getListAdapter().getItem(1)).get("KEY_LABEL"));
        assertEquals("10.1.2.3", SystemProperties.get("net.ppp0.gw"));
    }

    @Test
    public void J26_bluetoothPageShowsTheStackAndFirmwareVersions() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Host.set("persist.service.bdroid.version", "4.2", "persist.bluetooth_fw_ver", "BCM4358");
        DebugingMenu bt = Host.follow(Host.click(debugMenu(), "Bluetooth"), DebugingMenu.class);
        assertEquals("Bluetooth", bt.getTitle().toString());
        assertEquals("BT_SPEC_VERSION_4.2", ((Map<?, ?>) bt.getListAdapter().getItem(2)).get("KEY_DESC"));
        // The stack version 4.2 appears both as a spec string in row 2 and in parentheses in row
        // 4.
        assertEquals("AirforceBT 2.1 (4.2 Update)", ((Map<?, ?>) bt.getListAdapter().getItem(4)).get("KEY_DESC"));
        assertEquals("BCM4358", ((Map<?, ?>) bt.getListAdapter().getItem(6)).get("KEY_DESC"));
    }

    @Test
    public void J26_bluetoothPageOpensWhenTheFirmwareVersionFileIsEmpty() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new File("/system/vendor/firmware").mkdirs();
        // The case checked is an empty version file: the page must still open and show an empty
        // string in row 0.
        DeviceFiles.write("/data/misc/conn/.wifiver.info", "");
        try {
            DebugingMenu bt = Host.follow(Host.click(debugMenu(), "Bluetooth"), DebugingMenu.class);
            assertEquals("", ((Map<?, ?>) bt.getListAdapter().getItem(0)).get("KEY_DESC"));
        } finally {
            // Removal runs from the file up through each parent, deepest first, so every directory
            // is already empty when it is deleted.
            DeviceFiles.remove("/data/misc/conn/.wifiver.info", "/data/misc/conn", "/data/misc", "/data",
                    "/system/vendor/firmware", "/system/vendor", "/system");
        }
    }

    @Test
    public void J26_memoryOnSprintMenuShowsTheDataPartitionsFreeAndTotalSpace() {
        // ShadowStatFs uses 4096-byte blocks: 2048 blocks give 8 MB total and the 768 available
        // blocks give 3 MB, so the free figure comes from available blocks, not the 1024 free ones
        // (4 MB).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2048, 1024, 768);
        Intent memory = Host.click(debugMenu(), "Memory");
        assertEquals(7, memory.getIntExtra("screen", 0));
        SprintMenu page = Host.follow(memory, SprintMenu.class);
        assertEquals("Memory", page.getTitle().toString());
        Map<?, ?> row = (Map<?, ?>) page.getListAdapter().getItem(0);
        assertEquals("Memory Utilization", row.get("KEY_LABEL"));
        assertEquals("Free Memory 3MB\nTotal Memory 8MB", row.get("KEY_DESC"));
    }

    @Test
    public void J27_debugScreenShowsTheModemMonitorPageAndEndsWhenTheUserLeaves() {
        SecPhoneService.answer("01 01 00 08 02 04 00 00", records("1x DEBUG", "CH:283 PN:168"));
        SecPhoneService.answer("01 01 00 08 02 04 00 01", records("1x DEBUG", "CH:283 PN:170")); // a live page
        // The two 0C replies answer the requests the screen sends after its closing request,
        // checked at the end of the list.
        SecPhoneService.answer("0C 08 00 05 02", "01");
        SecPhoneService.answer("0C 10 00 05 02", "00 00");
        Intent debug = Host.click(others(), "Debug Screen");
        assertEquals("DEBUG_SCR", debug.getStringExtra("keyString"));
        ActivityController<TerminalMode> screen = Robolectric.buildActivity(TerminalMode.class, debug).setup();
        poll(2);
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals("CH:283 PN:170", row(list.getAdapter(), 1));
        // After userLeaving and pause the screen sends its closing request and then the two 0C
        // requests, in that order, and finishes.
        screen.userLeaving().pause();
        Host.idle();
        List<String> sent = SecPhoneService.requests();
        assertEquals("01 01 00 08 02 04 00 00", sent.get(0));
        assertTrue(sent.contains("01 01 00 08 02 04 00 01"));
        assertEquals("[01 02 00 06 02 04, 0C 08 00 05 02, 0C 10 00 05 02]",
                sent.subList(sent.size() - 3, sent.size()).toString());
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals("the screen releases the modem when it closes",
                1, shadowOf(Host.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void J27_aRowWithOnlyTheRssiLabelIsShown() {
        // A line holding only the RSSI label, with no value after it, must still appear as row 1.
        SecPhoneService.answer("01 01 00 08 02 04 00 00", records("1x DEBUG", "RSSI"));
        Intent debug = Host.click(others(), "Debug Screen");
        ActivityController<TerminalMode> screen = Robolectric.buildActivity(TerminalMode.class, debug).setup();
        poll(1);
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals("RSSI", row(list.getAdapter(), 1));
    }

    @Test
    public void J27_testCallsOpenServiceModeWhichSendsNoCall() {
        Intent call = Host.click(others(), "13K Loopback");
        assertEquals("TEST_CALL", call.getStringExtra("keyString"));
        assertEquals(4, call.getIntExtra("callType", 0));
        ActivityController<ServiceModeApp> screen = Robolectric.buildActivity(ServiceModeApp.class, call).setup();
        poll(3);
        // Three seconds pass without any request; the requests list is printed in the failure
        // message.
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().isEmpty());
        screen.pause();
        Host.idle();
        // Pausing still sends the service-mode closing request, which becomes the only request.
        assertEquals("[01 02 00 06 02 01]", SecPhoneService.requests().toString());
    }

    @Test
    public void J28_asmDebugShowsAndWritesTheAndsfFlag() {
        Asmdebug asm = Host.follow(Host.click(others(), "ASM Debug UI"), Asmdebug.class);
        // ON is shown before any change; setting "0" writes andsf_debug into Settings.System and
        // turns the summary to OFF, with the default -1 telling a missing setting apart from a
        // written 0.
        assertEquals("ON", Host.summary(asm, "andsf_key"));
        ((ListPreference) Host.pref(asm, "andsf_key")).setValue("0");
        assertEquals(0, Settings.System.getInt(Host.app().getContentResolver(), "andsf_debug", -1));
        assertEquals("OFF", Host.summary(asm, "andsf_key"));
    }

    @Test
    public void J30_apnEntryOpensTheEmptyApnScreen() {
        APNActiveConnection apn = Host.follow(Host.click(debugMenu(), "APN"), APNActiveConnection.class);
        assertFalse(apn.isFinishing());
    }

    @Test
    public void J32_logCodeStartsTheSystemDump() {
        Host.secretCode("LOG");
        Intent dump = Host.started();
        // LOG starts an activity in another package, matched by its full class name, and that
        // intent passes permissionCheck.
        assertEquals("com.sec.android.app.servicemodeapp.SysDump", dump.getComponent().getClassName());
        assertTrue(CheckHiddenMenu.permissionCheck(dump));
    }
}
