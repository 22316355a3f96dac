package com.sec.hiddenmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Small helpers for the LTE job tests (J76–J103). */
final class LteScreens {
    private LteScreens() {
    }

    /** The hex form of ASCII text, as SecPhoneService.requests() shows it. */
    static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(out.length() == 0 ? "" : " ").append(String.format("%02X", (int) c));
        }
        return out.toString();
    }

    /** Taps the button with the given text, also in a list's header or footer views. */
    static void clickButton(Activity activity, String text) {
        Button button = find(activity.getWindow().getDecorView(), text);
        View list = activity.findViewById(android.R.id.list);
        if (button == null && list instanceof ListView) {
            ListAdapter adapter = ((ListView) list).getAdapter();
            for (int i = 0; button == null && i < adapter.getCount(); i++) {
                button = find(adapter.getView(i, null, (ListView) list), text);
            }
        }
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
        Host.idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
