/*
 * Drives a Cricket user build through its broadcasts. It sends factory AT+KSTRINGB commands and
 * records what the app broadcasts back. It also sends boot completion and the BIP start and stop
 * events. The tests check the lock file under /efs/carrier and the notification that results. /efs
 * is made before each test and removed after it, so every test starts from no carrier directory.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A Cricket (G1) user build: the factory's AT+KSTRINGB, the boot check of the lock file, BIP notifications. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CRI", "ro.build.type", "user"})
public class J02to07CricketBroadcastsTest {
    // Lock state file. Valid contents are exactly "ON" or "OFF".
    private static final String MENU = "/efs/carrier/HiddenMenu";

    @Before
    public void devicePartition() {
        // mkdir makes only this one level. The app itself must create /efs/carrier below it.
        new File("/efs").mkdir();
    }

    @After
    public void removeDeviceFiles() {
        // The file goes first, then its directories, because DeviceFiles.remove deletes a
        // directory only when it is already empty.
        DeviceFiles.remove(MENU, "/efs/carrier", "/efs");
    }

    /** The factory app's AT command; returns what the app broadcast (action, and the reply message). */
    private List<String> kstring(String command) {
        // Clearing first keeps broadcasts from earlier commands out of the list.
        shadowOf(Host.app()).clearBroadcastIntents();
        Host.broadcast(new Intent("com.sec.factory.RECEIVED_FROM_RIL").putExtra("command", command));
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            // Each entry is the action, plus a space and the message extra when one is present.
            // For example, a read gives "com.sec.factory.SEND_TO_RIL
            // \r\n+KSTRINGB:1,OFF\r\n\r\nOK\r\n".
            sent.add(intent.getAction() + (intent.hasExtra("message") ? " " + intent.getStringExtra("message") : ""));
        }
        return sent;
    }

    private static String reply(String text) {
        // Reply framing that the factory path expects: the answer line, a blank line, then OK,
        // each line ending in CR LF.
        return "com.sec.factory.SEND_TO_RIL \r\n" + text + "\r\n\r\nOK\r\n";
    }

    @Test
    public void J02_factoryReadsAndWritesTheLockState() throws IOException {
        // With no file yet, a read answers OFF and also writes OFF to the file.
        assertEquals(List.of(reply("+KSTRINGB:1,OFF")), kstring("AT+KSTRINGB=1,1"));
        assertEquals("OFF", DeviceFiles.read(MENU));
        // Argument 3 turns the lock ON and broadcasts ENABLED before the OK reply. Argument 2
        // turns it OFF and broadcasts DISABLED.
        assertEquals(List.of("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_ENABLED",
                reply("+KSTRINGB:0,OK")), kstring("AT+KSTRINGB=0,3"));
        assertEquals("ON", DeviceFiles.read(MENU));
        assertEquals(List.of(reply("+KSTRINGB:1,ON")), kstring("AT+KSTRINGB=1,1"));
        assertEquals(List.of("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_DISABLED",
                reply("+KSTRINGB:0,OK")), kstring("AT+KSTRINGB=0,2"));
        assertEquals("OFF", DeviceFiles.read(MENU));
    }

    @Test
    public void J02_anInvalidStateReadsOffAndAnUnknownArgumentGetsNoReply() throws IOException {
        // Any contents other than "ON" or "OFF" are read as OFF and rewritten as OFF.
        DeviceFiles.write(MENU, "maybe");
        assertEquals(List.of(reply("+KSTRINGB:1,OFF")), kstring("AT+KSTRINGB=1,1"));
        assertEquals("OFF", DeviceFiles.read(MENU));
        // An unknown argument produces no broadcast at all and leaves the file as it was.
        assertEquals(List.of(), kstring("AT+KSTRINGB=0,9"));
        assertEquals("OFF", DeviceFiles.read(MENU));
    }

    @Test
    public void J03_bootCreatesTheCarrierDirectoryAndTheLockStateOff() throws IOException {
        // Starts with no carrier directory, so boot must create both the directory and the file.
        DeviceFiles.remove(MENU, "/efs/carrier");
        Host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(new File("/efs/carrier").isDirectory());
        assertEquals("OFF", DeviceFiles.read(MENU));
    }

    @Test
    public void J03_bootRepairsOnlyAnInvalidState() throws IOException {
        // The check is case sensitive: "on" is reset to OFF, while "ON" is kept.
        DeviceFiles.write(MENU, "on");
        Host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("OFF", DeviceFiles.read(MENU));
        DeviceFiles.write(MENU, "ON");
        Host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("ON", DeviceFiles.read(MENU));
    }

    @Test
    public void J07_bipStartAndStopShowTheActivationState() {
        NotificationManager manager = Host.app().getSystemService(NotificationManager.class);
        Host.broadcast(new Intent("com.samsung.sec.android.application.bip_start_notification"));
        // Start and stop both post under notification id 9999.
        Notification shown = shadowOf(manager).getNotification(9999);
        assertEquals("Activation in Progress", shown.tickerText.toString());
        assertEquals("Activation in Progress", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Host.broadcast(new Intent("com.samsung.sec.android.application.bip_stop_notification"));
        // Stop replaces the notification with the same id rather than adding one, so exactly one
        // remains and it now shows the completed text.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Activation Completed", shadowOf(manager).getNotification(9999).tickerText.toString());
    }
}
