/*
 * Preference screen that checks the launching intent's permission, closing with a toast if it
 * fails and otherwise only logging one line; it adds no preferences.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class MSLOption_Cham extends PreferenceActivity {

    private static final String LOG_TAG = MSLOption_Cham.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i(LOG_TAG, "Dummy file");
    }
}
