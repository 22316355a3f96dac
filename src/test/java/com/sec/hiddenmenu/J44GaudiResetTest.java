/*
 * Starts RTN_Reset_Gaudi on a Sprint SPH-D710 with a removable, mounted SD card volume and follows
 * its steps: the modem reset and OMADM clear, the WiMAX defaults request and its reply, and the
 * master clear after the OMADM done broadcast.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** RTN_Reset_Gaudi, the SPH-D710 (WiMAX) reset that no menu opens. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-D710"})
public class J44GaudiResetTest {
    @Test
    public void J44_gaudiResetAsksWimaxForDefaultsFormatsTheSdCardThenResetsAndMasterClearsWhenOmadmIsDone()
            throws Exception {
        StorageManager storage = (StorageManager) Host.app().getSystemService(Context.STORAGE_SERVICE);
        // A removable mounted volume is added so the screen has an SD card to format.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/sd"), "SD card",
                UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        SecPhoneService.answer("0C 01 00 05 02", "00");
        Host.start(RTN_Reset_Gaudi.class, Host.screen(RTN_Reset_Gaudi.class));
        // The format runs on its own thread and reports to the screen one second later.
        long end = System.currentTimeMillis() + 5000;
        // Each pass sleeps 20 ms of real time and then advances the main looper by one second. The
        // loop stops once the modem request appears or five real seconds have passed.
        while (SecPhoneService.requests().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(List.of("0C 01 00 05 02"), SecPhoneService.requests());
        List<Intent> omadm = J44to50SprintResetTest.broadcasts("com.samsung.syncservice.OMADM_CLEAR_DATA");
        assertEquals(1, omadm.size());
        assertEquals("RTN", omadm.get(0).getStringExtra("type"));

        // The screen sends one WiMAX defaults broadcast, and the reply with ODB_RETURNVAL 1 is
        // shown as a success toast.
        assertEquals(1, J44to50SprintResetTest.broadcasts("com.samsung.WIMAX.ODB").size());
        Host.app().sendBroadcast(new Intent("com.samsung.WIMAX.ODB").putExtra("ODB_RETURNVAL", 1));
        Host.idle();
        assertEquals("RTN Reset Success : WIMAX default success", ShadowToast.getTextOfLatestToast());
        // MASTER_CLEAR permission is granted before the done broadcast that leads to the master
        // clear.
        shadowOf(Host.app()).grantPermissions("android.permission.MASTER_CLEAR");
        Host.app().sendBroadcast(new Intent(J44to50SprintResetTest.DONE));
        Host.idle();
        assertEquals(1, J44to50SprintResetTest.broadcasts("android.intent.action.MASTER_CLEAR").size());
    }
}
