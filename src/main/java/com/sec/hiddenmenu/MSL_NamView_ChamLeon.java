/*
 * Activity that only gates entry with CheckHiddenMenu: a caller without the permission extra sees
 * a toast and the activity finishes; otherwise it logs and shows no preferences.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class MSL_NamView_ChamLeon extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = MSL_NamView_ChamLeon.class.getSimpleName();

    /**
     * Empty, and never registered as a listener in this class.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "Dummy file");
        }
    }
}
