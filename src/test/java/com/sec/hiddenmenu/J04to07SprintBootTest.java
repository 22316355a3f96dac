package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;

import com.sec.phone.SecPhoneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** A Sprint device with the MMSC update service: boot work and the Chameleon DIAG flags. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "CscFeature_Setting_SupportMmscUpdateService", "true"})
public class J04to07SprintBootTest {
    // Marker file. Its presence at boot is what triggers the RTN reset.
    private static final String RTN_CONFIG = "/efs/recovery/rtn_config";

    @After
    public void removeDeviceFiles() {
        // File first, then the directories, since each directory is deleted only when empty.
        DeviceFiles.remove(RTN_CONFIG, "/efs/recovery", "/efs");
    }

    private static void boot() {
        Host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    private static String pad(String text, int size) {
        // Pads with NUL characters to a fixed field width. For example, pad("Sprint", 64) gives
        // "Sprint" plus 58 NULs. A text longer than size makes repeat throw
        // IllegalArgumentException.
        return text + "\0".repeat(size - text.length());
    }

    @Test
    public void J04_odinMarkerStartsTheRtnResetOnce() throws IOException {
        // The marker's contents here are "rtn".
        DeviceFiles.write(RTN_CONFIG, "rtn");
        boot();
        Intent reset = Host.started();
        assertEquals(RTN_Reset.class.getName(), reset.getComponent().getClassName());
        assertTrue(CheckHiddenMenu.permissionCheck(reset));
        // The reset is started from a broadcast receiver rather than an activity, so the intent
        // must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((reset.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Boot consumes the marker. Because started() already took the first intent, a null after
        // the second boot means no new start.
        assertFalse(new File(RTN_CONFIG).exists());
        boot();
        assertNull(Host.started());
    }

    @Test
    public void J05_bootCopiesMmsOperatorAndVoicemailFromTheModem() {
        // Queued modem answers, one per request. The MMS answer is five 100-character fields, and
        // the empty fifth one ends up as "Not Used" in settings.
        SecPhoneService.answerText("24 01 00 04", pad("http://mms.sprintpcs.com", 100) + pad("SprintUA", 100)
                + pad("http://uaprof.sprint.com/p.xml", 100) + pad("http://mms.sprintpcs.com/post", 100) + pad("", 100));
        SecPhoneService.answerText("51 60 00 04", pad("310120", 7) + pad("Sprint", 64));
        SecPhoneService.answerText("51 61 00 04", pad("19135551234", 16));
        boot();
        // Boot only starts UpdateService, so the test builds that service from the started intent
        // to run its work.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started).create();
        // Lets the modem's delayed answers arrive and the chain of requests finish.
        Host.idle();

        // The requests are made in this order: operator, then voicemail, then the MMS settings.
        assertEquals(List.of("51 60 00 04", "51 61 00 04", "24 01 00 04"), SecPhoneService.requests());
        ContentResolver settings = Host.app().getContentResolver();
        assertEquals("http://mms.sprintpcs.com", Settings.System.getString(settings, "mms_domain"));
        assertEquals("SprintUA", Settings.System.getString(settings, "mms_user_agent"));
        assertEquals("http://uaprof.sprint.com/p.xml", Settings.System.getString(settings, "mms_x_wap_profile_url"));
        assertEquals("http://mms.sprintpcs.com/post", Settings.System.getString(settings, "mms_post_url"));
        assertEquals("Not Used", Settings.System.getString(settings, "mms_subscriber_id"));
        // The first content update is the one to the current APN row, which receives the MMSC
        // address.
        ShadowContentResolver.UpdateStatement apn = shadowOf(settings).getUpdateStatements().get(0);
        assertEquals(Telephony.Carriers.CONTENT_URI, apn.getUri());
        assertEquals("http://mms.sprintpcs.com", apn.getContentValues().getAsString("mmsc"));
        assertEquals("current = 1", apn.getWhere());

        assertEquals("310120", SystemProperties.get("gsm.sim.operator.numeric"));
        assertEquals("Sprint", SystemProperties.get("gsm.sim.operator.alpha"));
        SharedPreferences phone = PreferenceManager.getDefaultSharedPreferences(Host.app());
        assertEquals("310120", phone.getString("Oper_Numeric", null));
        assertEquals("Sprint", phone.getString("Oper_Alpha", null));
        // The voicemail number is stored without its leading 1, as "9135551234" from
        // "19135551234", and is typed MDN.
        assertEquals("9135551234", phone.getString("vm_number_key_cdma", null));
        assertEquals("MDN", phone.getString("vm_number_type_cdma", null));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void J05_forAnotherUserOnlyTheMmsSettingsAreAskedForAndTheServiceStops() {
        // No modem answers are queued here, yet the service still stops.
        ShadowProcess.setUid(1010001); // an app of user 10, not the owner
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
        Host.idle();
        // For a non-owner user, only the MMS settings are requested.
        assertEquals(List.of("24 01 00 04"), SecPhoneService.requests());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void J06_chameleonFlagsAreKeptAndPassedOn() {
        // The "String" extra becomes the DIAG flag and "tethered" becomes the tethered flag.
        Host.broadcast(new Intent("com.samsung.sec.android.application.csc.chameleon_diag")
                .putExtra("String", "0").putExtra("tethered", "3"));
        SharedPreferences flags = Host.app().getSharedPreferences("hidden.diagMSLReq.preferences_name", Context.MODE_PRIVATE);
        assertEquals("0", flags.getString("HIDDEN_DIAGMSLREQ", null));
        assertEquals("3", flags.getString("TETHERED", null));
        Host.secretCode("DATA");
        // The stored flags reach the intents that ##DATA# and ##RTN# start, without any
        // preferences being set beforehand.
        assertEquals("3", Host.started().getStringExtra("Tethered"));
        Host.secretCode("RTN");
        assertEquals("0", Host.started().getStringExtra("DIAGFLAG"));
    }

    @Test
    public void J07_noBipNotificationOutsideCricket() {
        // On a sales code other than Cricket, the BIP start broadcast posts no notification.
        Host.broadcast(new Intent("com.samsung.sec.android.application.bip_start_notification"));
        assertEquals(0, shadowOf(Host.app().getSystemService(NotificationManager.class)).size());
    }
}
