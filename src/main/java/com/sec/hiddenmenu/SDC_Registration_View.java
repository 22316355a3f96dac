/*
 * Preference screen gated by CheckHiddenMenu.permissionCheck on its launching intent, closing with
 * a toast when the check fails.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class SDC_Registration_View extends PreferenceActivity {
    private static final String LOG_TAG = SDC_Registration_View.class.getSimpleName();

    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);

        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }

        Log.i(LOG_TAG, "onCreate2");
    }
}
