package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** RTN_Reset_Gaudi, the SPH-D710 (WiMAX) reset that no menu opens; its SD-card format stops at ⚠SUBSYS. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-D710"})
public class J44GaudiResetTest {
    @Test
    public void J44_gaudiResetAsksWimaxForDefaultsFormatsTheSdCardAndMasterClearsWhenOmadmIsDone() throws Exception {
        StorageManager storage = (StorageManager) Host.app().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/sd"), "SD card",
                UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        CompletableFuture<Throwable> formatFailure = new CompletableFuture<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> formatFailure.complete(e));
        try {
            Host.start(RTN_Reset_Gaudi.class, Host.screen(RTN_Reset_Gaudi.class));
            Throwable stop = formatFailure.get(5, TimeUnit.SECONDS);
            assertTrue(stop.toString(), stop instanceof NoSuchMethodError && stop.getMessage().contains("semGetSubSystem"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(1, J44to50SprintResetTest.broadcasts("com.samsung.WIMAX.ODB").size());
        Host.app().sendBroadcast(new Intent("com.samsung.WIMAX.ODB").putExtra("ODB_RETURNVAL", 1));
        Host.idle();
        assertEquals("RTN Reset Success : WIMAX default success", ShadowToast.getTextOfLatestToast());
        shadowOf(Host.app()).grantPermissions("android.permission.MASTER_CLEAR");
        Host.app().sendBroadcast(new Intent(J44to50SprintResetTest.DONE));
        Host.idle();
        assertEquals(1, J44to50SprintResetTest.broadcasts("android.intent.action.MASTER_CLEAR").size());
    }
}
