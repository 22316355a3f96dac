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
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.EditText;

import com.sec.phone.SecPhoneService;
import com.sec.phone.SecPhoneService2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.ShadowPhone;
import standin.ShadowPhoneFactory;

import java.time.Duration;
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

    /**
     * Registers the modem stand-in for both service names, with an empty table, and resets the
     * phone stand-in (Robolectric resets only its own shadows). HostRunner calls it before each test.
     */
    public static void modem() {
        SecPhoneService.reset();
        ShadowPhone.reset();
        ShadowPhoneFactory.reset();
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

    /**
     * Lets the looper's clock run a short, bounded stretch: the modem's answers arrive (after its
     * latency) and chains of requests complete, and a live page refreshes a bounded number of times.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The next activity that the app started, or null. */
    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The preference whose title (or key) is the given text, searched through the whole screen. */
    public static Preference pref(PreferenceActivity screen, String titleOrKey) {
        Preference pref = find(screen.getPreferenceScreen(), titleOrKey);
        if (pref == null) {
            throw new AssertionError("no preference " + titleOrKey + " on " + screen.getClass().getSimpleName());
        }
        return pref;
    }

    static Preference find(PreferenceGroup group, String titleOrKey) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (titleOrKey.equals(String.valueOf(pref.getTitle())) || titleOrKey.equals(pref.getKey())) {
                return pref;
            }
            if (pref instanceof PreferenceGroup) {
                Preference inner = find((PreferenceGroup) pref, titleOrKey);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The summary of a preference, as text (null when it has none). */
    public static String summary(PreferenceActivity screen, String titleOrKey) {
        CharSequence summary = pref(screen, titleOrKey).getSummary();
        return summary == null ? null : summary.toString();
    }

    /** Taps a preference as the user does, and returns the activity that this started, or null. */
    public static Intent click(PreferenceActivity screen, String titleOrKey) {
        pref(screen, titleOrKey).performClick(screen.getPreferenceScreen());
        idle();
        return started();
    }

    /** Opens the screen that a started intent names, as the system does. */
    public static <T extends Activity> T follow(Intent intent, Class<T> type) {
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return start(type, intent);
    }

    /** The MSL that the modem gives (MSL 000000, OTKSL 123456, flag '0'). */
    public static final String MSL = "000000";

    /**
     * Passes the MSL gate that a started intent opens, as the user does: the modem gives the MSL,
     * the user types it and presses OK. Returns what the gate started.
     */
    public static Intent passMsl(Intent gate) {
        SecPhoneService.answerText("51 02 00 05 01", MSL + "1234560");
        MSL_Checker checker = follow(gate, MSL_Checker.class);
        ((EditText) checker.findViewById(R.id.input_pwd)).setText(MSL);
        checker.findViewById(R.id.ok_button).performClick();
        idle();
        return started();
    }

    /** ##DATA# › View or Edit › LTE, as the user reaches it (Edit through the MSL gate). */
    public static PreferenceActivity lteMenu(String side) {
        secretCode("DATA");
        hdata_options options = follow(started(), hdata_options.class);
        if ("View".equals(side)) {
            return follow(click(follow(click(options, "View"), hdata.class), "LTE"), LTE.class);
        }
        return follow(click(follow(passMsl(click(options, "Edit")), hdata_edit.class), "LTE"), LTE_ed.class);
    }

    /** Delivers a broadcast to the receivers that the manifest declares for it (maybe none), as the system does. */
    public static void broadcast(Intent intent) {
        PackageManager pm = app().getPackageManager();
        intent.setPackage(app().getPackageName());
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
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
