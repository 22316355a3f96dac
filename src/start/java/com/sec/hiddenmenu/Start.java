package com.sec.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CarriersProvider;
import standin.MmsProvider;
import standin.ShadowPhone;
import standin.ShadowUsbService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start, as the device runs it: a secret code (or another broadcast) reaches the
 * receiver that the manifest declares, and the screen or service that it starts is run and shown.
 * Then each -Dtap step is taken as the user's tap on what is showing.
 *
 *   mvn -q test -Dtest=Start -Dcode=HOST [-Dro.csc.sales_code=VZW ...] [-DCscFeature_X=true ...]
 *       [-Dmodem=stubs/modem-replies.txt] [-Daction=ACTION] [-Dextra.NAME=VALUE ...] [-Dtype=CODE]
 *       [-Dphone.deviceId=VALUE ...] [-Drows=FILE] [-Dbattery.level=N ...] [-Dtap=STEP,STEP,...]
 *
 * Device properties are the -D options whose names start with ro., gsm., sys., init., ril.,
 * persist. or net.; CSC and floating features those that start with CscFeature_ or
 * SEC_FLOATING_FEATURE_. -Dtype types CODE into a code-entry screen's field and presses OK.
 * -Dphone.NAME sets the phone's deviceId, esn, line1Number, cdmaMin, cdmaPrlVersion or phoneName.
 * The carrier and MMS stores are served; -Drows fills them, a row a line: CONTENT_URI | column=value | ...
 * -Dbattery.level, scale, voltage and temperature make the sticky battery state.
 * A tap step names a preference, list row, button, check box or radio button, or a dialog's button
 * or list item, by its text; "=TEXT" types TEXT into the text field that is showing and confirms it.
 */
@RunWith(HostRunner.class)
@Device({"*"})
public class Start {
    /** The device's partitions that the app writes under. */
    private static final String[] PARTITIONS = {"/efs", "/carrier", "/sdcard"};

    /** The screens that are open, the last on top, each with the request code it was started for (or -1). */
    private final List<Activity> screens = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private String typed = System.getProperty("type");
    private int toasts;

    @Test
    public void start() throws Exception {
        List<File> made = new ArrayList<>();
        for (String partition : PARTITIONS) {
            File dir = new File(partition);
            if (dir.mkdir()) {
                made.add(dir);
            }
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("phone.")) {
                ShadowPhone.class.getField(name.substring("phone.".length())).set(null, System.getProperty(name));
            }
        }
        String modem = System.getProperty("modem");
        if (modem != null && !modem.isEmpty()) {
            SecPhoneService.load(Paths.get(modem));
        }
        // The device's telephony provider (carriers, MMS) and battery service, as the system serves them.
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        String rows = System.getProperty("rows");
        if (rows != null && !rows.isEmpty()) {
            insertRows(Paths.get(rows));
        }
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        for (String name : new String[] {"level", "scale", "voltage", "temperature"}) {
            String value = System.getProperty("battery." + name);
            if (value != null && !value.isEmpty()) {
                battery.putExtra(name, Integer.parseInt(value));
            }
        }
        if (battery.getExtras() != null) {
            Host.app().sendStickyBroadcast(battery);
            shadowOf(Host.app()).clearBroadcastIntents(); // the host's, not the app's: not listed at the end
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
        if (!run(null)) {
            System.out.println("> no screen was opened");
        }
        String tap = System.getProperty("tap");
        for (String step : tap == null || tap.isEmpty() ? new String[0] : tap.split(",")) {
            if (!tap(step.trim())) {
                System.out.println("> nothing showing is called \"" + step.trim() + "\": stopped");
                break;
            }
        }

        // What the screens do a little later (delayed messages, timers), as the device would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(2500);
        Host.idle();
        showToasts();
        for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
            System.out.println("> broadcast: " + sent + " " + sent.getExtras());
        }
        for (String request : SecPhoneService.requests()) {
            System.out.println("> modem request: " + request);
        }
        for (StatusBarNotification posted : shadowOf(Host.app().getSystemService(NotificationManager.class))
                .getActiveNotifications()) {
            System.out.println("> notification " + posted.getId() + ": "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (String function : ShadowUsbService.set()) {
            System.out.println("> USB function set: " + function);
        }
        for (String reason : shadowOf(Host.app().getSystemService(PowerManager.class)).getRebootReasons()) {
            System.out.println("> reboot asked for, reason: " + reason);
        }
        for (File dir : made) {
            remove(dir);
        }
    }

    /** Inserts each line's row, CONTENT_URI | column=value | ..., through the content resolver ('#' starts a comment). */
    private static void insertRows(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            String[] cells = (hash < 0 ? line : line.substring(0, hash)).split("\\|");
            if (cells[0].trim().isEmpty()) {
                continue;
            }
            ContentValues values = new ContentValues();
            for (int i = 1; i < cells.length; i++) {
                int equals = cells[i].indexOf('=');
                if (equals < 0) {
                    throw new IOException("expected column=value: " + line);
                }
                values.put(cells[i].substring(0, equals).trim(), cells[i].substring(equals + 1).trim());
            }
            Host.app().getContentResolver().insert(Uri.parse(cells[0].trim()), values);
        }
    }

    /** Removes a partition that the run made, with what the app wrote in it. */
    private static void remove(File file) {
        File[] inside = file.listFiles();
        for (File each : inside == null ? new File[0] : inside) {
            remove(each);
        }
        file.delete();
    }

    /**
     * Runs the services and screens that were started (by the broadcast, or by a tap on the caller),
     * shows each, and closes the screens that finished. Returns whether anything was started.
     */
    private boolean run(Activity caller) throws Exception {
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
            shown = true;
            String name = screen.getComponent() == null ? null : screen.getComponent().getClassName();
            if (name == null || !name.startsWith(Host.app().getPackageName())) {
                System.out.println("> started " + screen + " (not this app's: not run)");
                break;
            }
            ShadowActivity.IntentForResult forResult = caller == null ? null
                    : shadowOf(caller).getNextStartedActivityForResult();
            Activity activity = Host.start(Class.forName(name).asSubclass(Activity.class), screen);
            screens.add(activity);
            requestCodes.add(forResult == null ? -1 : forResult.requestCode);
            show(activity);
            if (typed != null && activity.findViewById(R.id.input_pwd) != null) {
                System.out.println("> typed " + typed + ", OK");
                ((TextView) activity.findViewById(R.id.input_pwd)).setText(typed);
                activity.findViewById(R.id.ok_button).performClick();
                Host.idle();
                typed = null;
            }
            caller = activity;
        }
        showToasts();
        closeFinished();
        return shown;
    }

    /** Drops the screens that finished, handing a result to the screen below where it asked for one. */
    private void closeFinished() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            if (!screen.isFinishing()) {
                continue;
            }
            screens.remove(i);
            int requestCode = requestCodes.remove(i);
            if (requestCode >= 0 && i > 0) {
                shadowOf(screens.get(i - 1)).callOnActivityResult(requestCode,
                        shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                Host.idle();
            }
        }
    }

    /** Takes one step on what is showing: the dialog on top, or else the screen on top. */
    private boolean tap(String step) throws Exception {
        System.out.println("> tap " + step);
        Dialog dialog = dialog();
        Activity screen = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        View root = dialog != null ? dialog.getWindow().getDecorView()
                : screen != null ? screen.getWindow().getDecorView() : null;
        if (root == null) {
            return false;
        }
        if (step.startsWith("=")) {
            if (!type(root, step.substring(1), dialog)) {
                return false;
            }
        } else {
            Preference pref = dialog == null && screen instanceof PreferenceActivity
                    && ((PreferenceActivity) screen).getPreferenceScreen() != null
                    ? Host.find(((PreferenceActivity) screen).getPreferenceScreen(), step) : null;
            if (pref != null) {
                pref.performClick(((PreferenceActivity) screen).getPreferenceScreen());
            } else if (!click(root, step)) {
                return false;
            }
        }
        Host.idle();
        if (!run(screen)) { // what the tap changed: the screen, or that it closed and the one below
            if (screen != null && screen.isFinishing()) {
                show(screen);
            }
            if (!screens.isEmpty()) {
                show(screens.get(screens.size() - 1));
            }
        }
        return true;
    }

    /** Taps the visible list row or view (button, check box, radio button, text) that shows the text. */
    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    shadowOf(list).performItemClick(i);
                    return true;
                }
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into the focused (or else the first) visible text field, and confirms: the dialog's OK, or the keyboard's Done. */
    private static boolean type(View root, String text, Dialog dialog) {
        List<EditText> fields = new ArrayList<>();
        fields(root, fields);
        if (fields.isEmpty()) {
            return false;
        }
        EditText field = fields.get(0);
        for (EditText each : fields) {
            if (each.isFocused()) {
                field = each;
            }
        }
        field.setText(text);
        View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) : null;
        if (ok != null && ok.getVisibility() == View.VISIBLE) {
            ok.performClick();
        } else {
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        return true;
    }

    private static void fields(View view, List<EditText> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog that is showing on top, or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void showToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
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
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("-- dialog:");
            showView(dialog.getWindow().getDecorView(), "   ");
        }
    }

    private static void showPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            String state = pref instanceof TwoStatePreference
                    ? (((TwoStatePreference) pref).isChecked() ? " [x]" : " [ ]") : "";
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
                String state = list.getChoiceMode() == AbsListView.CHOICE_MODE_NONE ? ""
                        : list.isItemChecked(i) ? "(o) " : "( ) ";
                System.out.println(indent + "- " + state + list.getAdapter().getItem(i));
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
