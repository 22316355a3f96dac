/*
 * Runs the shared permission check on the launch intent. A failing check shows a short toast and
 * finishes; a passing one only writes a log line and shows no content.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.logging.Logger;

public class APNActiveConnection extends Activity {
	private static final String LOG_TAG =
            APNActiveConnection.class.getSimpleName();
	Logger log = Logger.getLogger(APNActiveConnection.class.getSimpleName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i(LOG_TAG,"Dummy file");
		}
	}
}
