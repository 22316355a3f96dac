package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;

import com.sec.phone.SecPhoneService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** User steps that several job tests take. */
final class Steps {
    private Steps() {
    }

    /** Dials the MSL_OTKSL code with the typed number and runs the service it starts; returns what that opened. */
    static Intent mslOtksl(String typed) {
        SecPhoneService.answerText("51 02 00 05 01", Host.MSL + "1234560");
        shadowOf(Host.app()).clearStartedServices();
        Host.broadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://MSL_OTKSL"))
                .putExtra("String", typed));
        Intent service = shadowOf(Host.app()).getNextStartedService();
        if (service == null) {
            return null;
        }
        assertEquals(MSL_Service.class.getName(), service.getComponent().getClassName());
        // As the device runs it: created and started before the modem's bind arrives (the controller would idle between).
        MSL_Service running = Robolectric.buildService(MSL_Service.class, service).get();
        running.onCreate();
        running.onStartCommand(service, 0, 1);
        Host.idle();
        return Host.started();
    }

    /** Answers the "Need Power Recycle" dialog with Yes; returns the reboots asked for within 4 s. */
    static List<String> powerRecycle() throws InterruptedException {
        AlertDialog cycle = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Power Recycle", shadowOf(cycle).getTitle().toString());
        cycle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        return J44to50SprintResetTest.rebootsWithin(4000);
    }

    /** Taps the preference, picks the dialog's choice and presses OK. */
    static void choose(PreferenceActivity screen, String key, int choice) {
        Host.click(screen, key);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(choice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }
}
