package com.sec.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sec.phone.SecPhoneService;
import com.sec.phone.SecPhoneService2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/** Joins the app to the stand-ins as the device does, for the tests and the start. */
public final class Host {
    private Host() {
    }

    /** Sets properties that the app reads at run time (name, value, name, value, ...). */
    public static void set(String... properties) {
        for (int i = 0; i + 1 < properties.length; i += 2) {
            ShadowSystemProperties.override(properties[i], properties[i + 1]);
        }
    }

    /** Registers the modem stand-in for both service names, with an empty table (HostRunner does). */
    public static void modem() {
        SecPhoneService.reset();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        bindModem(app, SecPhoneService.class);
        bindModem(app, SecPhoneService2.class);
    }

    private static void bindModem(ShadowApplication app, Class<? extends SecPhoneService> service) {
        Intent intent = new Intent().setClassName("com.sec.phone", service.getName());
        app.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(service).onBind(intent));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An intent for an in-app screen, with the permission extra that in-app callers put. */
    public static Intent screen(Class<?> target) {
        return new Intent(Intent.ACTION_MAIN).setClass(app(), target)
                .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
    }

    /** Starts (creates, starts, resumes) the activity for the intent and lets queued replies arrive. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, or null. */
    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Delivers a broadcast to the receivers that the manifest declares for it, as the system does. */
    public static void broadcast(Intent intent) {
        PackageManager pm = app().getPackageManager();
        intent.setPackage(app().getPackageName());
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            throw new IllegalStateException("no receiver in the manifest for " + intent);
        }
        for (ResolveInfo info : receivers) {
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                        .getDeclaredConstructor().newInstance();
                receiver.onReceive(app(), intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** The dialer's secret code ##HOST#. */
    public static void secretCode(String host) {
        broadcast(new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + host)));
    }
}
