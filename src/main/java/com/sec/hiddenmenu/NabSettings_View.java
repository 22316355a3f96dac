/*
 * Opens an empty preference screen once CheckHiddenMenu accepts the launching intent; otherwise it
 * shows a toast and finishes.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class NabSettings_View extends PreferenceActivity {

    private final static String LOG_TAG = NabSettings_View.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!CheckHiddenMenu.permissionCheck(getIntent()))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
                finish();
            }
            // finish() does not end this method, so the log line is also written for rejected
            // intents.
            Log.i(LOG_TAG, "onCreate2");
    }
    
}
