package com.sec.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

/**
 * The program's start, as the device runs it: a secret code (or another broadcast) reaches the
 * receiver that the manifest declares, and the screen or service that it starts is run and shown.
 *
 *   mvn -q test -Dtest=Start -Dcode=HOST [-Dro.csc.sales_code=VZW ...] [-DCscFeature_X=true ...]
 *       [-Dmodem=stubs/modem-replies.txt] [-Daction=ACTION] [-Dextra.NAME=VALUE ...] [-Dtype=CODE]
 *
 * Device properties are the -D options whose names start with ro., gsm., sys., init., ril.,
 * persist. or net.; CSC and floating features those that start with CscFeature_ or
 * SEC_FLOATING_FEATURE_. -Dtype types CODE into a code-entry screen's field and presses OK.
 */
@RunWith(HostRunner.class)
@Device({"*"})
public class Start {

    @Test
    public void start() throws Exception {
        String modem = System.getProperty("modem");
        if (modem != null && !modem.isEmpty()) {
            SecPhoneService.load(Paths.get(modem));
        }

        String code = System.getProperty("code");
        String action = System.getProperty("action");
        Intent intent = action != null && !action.isEmpty() ? new Intent(action)
                : new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code));
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                intent.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        System.out.println("> " + intent + " " + intent.getExtras());
        Host.broadcast(intent);

        boolean shown = false;
        for (int round = 0; round < 5; round++) {
            Intent service = shadowOf(Host.app()).getNextStartedService();
            while (service != null && !service.getComponent().getClassName().startsWith(Host.app().getPackageName())) {
                service = shadowOf(Host.app()).getNextStartedService(); // the modem binds
            }
            if (service != null) {
                System.out.println("> service " + service.getComponent().getClassName());
                // As the device runs it: created and started before the modem's bind arrives.
                Service running = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).get();
                running.onCreate();
                running.onStartCommand(service, 0, 1);
                Host.idle();
                continue;
            }
            Intent screen = Host.started();
            if (screen == null) {
                break;
            }
            String name = screen.getComponent() == null ? null : screen.getComponent().getClassName();
            if (name == null || !name.startsWith(Host.app().getPackageName())) {
                System.out.println("> started " + screen + " (not this app's: not run)");
                shown = true;
                break;
            }
            Activity activity = Host.start(Class.forName(name).asSubclass(Activity.class), screen);
            show(activity);
            shown = true;
            String typed = System.getProperty("type");
            if (typed != null && activity.findViewById(R.id.input_pwd) != null) {
                System.out.println("> typed " + typed + ", OK");
                ((TextView) activity.findViewById(R.id.input_pwd)).setText(typed);
                activity.findViewById(R.id.ok_button).performClick();
                Host.idle();
                typed = null;
            }
        }
        if (!shown) {
            System.out.println("> no screen was opened");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
            System.out.println("> broadcast: " + sent + " " + sent.getExtras());
        }
        for (String request : SecPhoneService.requests()) {
            System.out.println("> modem request: " + request);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (closed)" : "") + ": " + activity.getTitle());
        if (activity instanceof PreferenceActivity && ((PreferenceActivity) activity).getPreferenceScreen() != null) {
            showPreferences(((PreferenceActivity) activity).getPreferenceScreen(), "");
        } else if (activity.getWindow() != null) {
            showView(activity.getWindow().getDecorView(), "");
        }
    }

    private static void showPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            String state = pref instanceof Checkable ? (((Checkable) pref).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println(indent + "- " + pref.getTitle() + state
                    + (pref.getSummary() == null ? "" : ": " + pref.getSummary()));
            if (pref instanceof PreferenceGroup) {
                showPreferences((PreferenceGroup) pref, indent + "  ");
            }
        }
    }

    private static void showView(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "- " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof TextView) {
            String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? "(o) " : "( ) ") : "";
            System.out.println(indent + state + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showView(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
