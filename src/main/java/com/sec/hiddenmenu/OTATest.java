/*
 * Lets the user switch the system property sys.hidden.otatest between "1" and "0" and commits the
 * choice only on OK. The radio listener records the selection in isOTA, and onResume sets the
 * radio from the current property value. OK writes the property, shows a toast and finishes;
 * Cancel finishes without writing.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

public class OTATest extends Activity implements View.OnClickListener {

	private RadioGroup mOTATestGroup;
	/**
	 * Follows the radio selection; the check() call in onResume fires the listener, so it also
	 * matches the stored property.
	 */
	private boolean isOTA = false;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent())) {

			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			mContext = this;
			setContentView(R.layout.ota_test);
			Log.i("OTATest_SELECTION", "OTA Test value  "
					+ android.os.SystemProperties.get("sys.hidden.otatest"));
			mOTATestGroup = (RadioGroup) findViewById(R.id.otaTest);

			mOTATestGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {

							if (checkedId == R.id.otatest_setting_on) {
								isOTA = true;
							} else if (checkedId == R.id.otatest_setting_off) {
								isOTA = false;
							}
						}
					});

			View ok_button = findViewById(R.id.ok_button);
			ok_button.setOnClickListener(this);
			View cancel_button = findViewById(R.id.cancel_button);
			cancel_button.setOnClickListener(this);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An unset property reads as "0", which selects off. Any value other than "0" or "1"
		// leaves no selection, so isOTA stays false and OK would write "0".
		String LTEBand = android.os.SystemProperties.get("sys.hidden.otatest", "0");
		Log.i("OTATest_SELECTION", "OTA Test Get Status  " + LTEBand);
		if (LTEBand != null) {
			if (LTEBand.equals("1")) {
				mOTATestGroup.check(R.id.otatest_setting_on);
			} else if (LTEBand.equals("0")) {
				mOTATestGroup.check(R.id.otatest_setting_off);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ok_button: {

			if (isOTA) {
				try {
					Log.i("OTATest_SELECTION", "OTA Test Enable  1");
					// If setting the property throws, the error is printed and the toast is
					// skipped, but the activity still finishes below.
					android.os.SystemProperties.set("sys.hidden.otatest", "1");
					Log.i("OTATest_SELECTION", "OTA Test value onclick 1 "
							+ android.os.SystemProperties.get("sys.hidden.otatest"));
					Toast.makeText(this, "OTA Enabled Successfully",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					System.err.println(e);
				}

			} else {
				try {
					Log.i("OTATest_SELECTION", "OTA Test Disable  0");
					android.os.SystemProperties.set("sys.hidden.otatest", "0");
					Log.i("OTATest_SELECTION", "OTA Test value onclick 0 "
							+ android.os.SystemProperties.get("sys.hidden.otatest"));
					Toast.makeText(this, "OTA Disabled Successfully",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					System.err.println(e);
				}

			}

			super.finish();
		}

			break;
		case R.id.cancel_button:
			super.finish();
			break;
		}

	}
}
