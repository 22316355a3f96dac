/*
 * Shows two values read from the modem through raw OEM RIL requests, in a read-only preference
 * list. onCreate checks the launch intent's permission extra, then sends two asynchronous requests
 * tagged 1000 and 1001 before building the screen, so both summaries start as the placeholder.
 * Each reply reaches mHandler, which stores the decoded text in the matching temporary field and
 * calls updatePreference to refresh both summaries. getOemData picks the request's second header
 * byte from the product model.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MSL_NamView_via extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = MSL_NamView.class.getSimpleName();

	private static String sNotSet = "<Not set>";
	private Preference NAM_MDN_Pref;
	private Preference NAM_MIN_Pref;

	/**
	 * Read once per instance and lowercased, but getOemData compares it with equalsIgnoreCase, so
	 * the lowercasing does not change which branch is taken.
	 */
	private String model = SystemProperties.get("ro.product.model", "Unknown")
			.trim().toLowerCase();

	private Phone mPhone = null;
	private String mArResultString;

	/**
	 * Hold the latest reply text for each value; they stay null until the matching reply arrives,
	 * and checkNull turns null into the placeholder.
	 */
	private String tmpNamMdnPref;
	private String tmpNamMinPref;

	/**
	 * The handler is created during activity construction, so it runs on the main looper and can
	 * update preferences directly. msg.what is the response code given to getOemData: 1000 fills
	 * the MDN value, 1001 fills the MIN value, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.i(LOG_TAG, "handleMessage called");

			AsyncResult ar;

			ar = (AsyncResult) msg.obj;

			// On an exception or a null result the reply is only logged, so the summary keeps its
			// earlier value.
			if (ar.exception != null) {
				Log.i(LOG_TAG,"AsyncResult Exception Occur!!!"
						+ ar.exception.toString());

			} else if (ar.result == null) {
				Log.i(LOG_TAG,
						"NULL result!! at : " + msg.what);

			} else {
				byte[] result = (byte[]) ar.result;
				switch (msg.what) {
				case 1000:
					// The whole reply array is decoded with the platform default charset and shown
					// as is.
					mArResultString = new String(((byte[]) ar.result));
					Log.i(LOG_TAG,
							"OEM_MISC_MDN_PROP_RESPONSE result!! at : "
									+ mArResultString);
					tmpNamMdnPref = mArResultString;
					// Replies are handled only after onCreate returns, because the handler shares
					// the main looper, so both preferences exist by the time this runs.
					updatePreference();
					break;
				case 1001:
					mArResultString = new String(((byte[]) ar.result));
					Log.i(LOG_TAG,
							"OEM_MISC_MIN_PROP_RESPONSE result!! at : "
									+ mArResultString);
					tmpNamMinPref = mArResultString;
					updatePreference();
					break;
				}
			}
		}
	};

	private String checkNull(String value) {
		if (value == null || (value.length() == 0)) {
			return sNotSet;
		} else {
			return value;
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// If the check fails, the activity finishes without sending any request, and mPhone stays
		// null.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {

			Log.i(LOG_TAG,"onCreate");
			
			mPhone = PhoneFactory.getDefaultPhone();
			// The requests go out before the screen is built; the flag strings are sent as ASCII
			// payload.
			getOemData(1000, "001");
			getOemData(1001, "035");

			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);

			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
			root.addPreference(inlinePrefCat);


			NAM_MDN_Pref = new Preference(this);
			NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
			NAM_MDN_Pref.setKey("NAM_MDN_Pref");
			// The reply has not been handled yet at this point, so the summary starts as "<Not
			// set>".
			NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
			inlinePrefCat.addPreference(NAM_MDN_Pref);


			NAM_MIN_Pref= new Preference(this);
			NAM_MIN_Pref.setTitle(R.string.MSL_min);
			NAM_MIN_Pref.setKey("NAM_MIN_Pref");
			NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
			inlinePrefCat.addPreference(NAM_MIN_Pref);

			setPreferenceScreen(root);
		}
	}

	private void updatePreference() {
			Log.i(LOG_TAG,"updatePreference called");
			NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
			NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Packet layout is two header bytes, a big-endian short, and then the flag text. For "001" the
	 * short is 3 + 4 = 7, which equals the total size of 2 + 2 + 3 bytes. writeBytes keeps only
	 * the low byte of each char.
	 */
	private void getOemData(int response, String set_flag) {
		Log.i(LOG_TAG,"getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(bos);

		try {
			// Only these three model strings get the other second header byte; every other model,
			// including the "Unknown" default, takes the else branch.
			if ("SPH-D710".equalsIgnoreCase(model)
					|| "SPH-D710VMUB".equalsIgnoreCase(model)
					|| "SPH-D710BST".equalsIgnoreCase(model)) {
				dos.writeByte(0x11);
				dos.writeByte(0x16);
				dos.writeShort(set_flag.length() + 4);
				dos.writeBytes(set_flag);
			} else {
				dos.writeByte(0x11);
				dos.writeByte(0x14);
				dos.writeShort(set_flag.length() + 4);
				dos.writeBytes(set_flag);
			}

			// The reply message carries what = response and so is routed by mHandler's switch.
			mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(response));
		} catch (IOException e) {
			// Returning here skips the closing log line, but the finally block still closes both
			// streams.
			Log.i(LOG_TAG,"getOemData(int, int).. exception occured during operation"
					+ response);
			return;
		} finally {
			try {
				dos.close();
				bos.close();

			} catch (Exception e) {
				Log.i(LOG_TAG,e.getMessage());
			}
		}

		Log.i(LOG_TAG," getOemData with " + response + set_flag
				+ set_flag.length());

	}
}
