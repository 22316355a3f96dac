/*
 * Preference screen that shows, read-only, the voice service option for home origination, home
 * paging and roam origination. onCreate splits the "Voice" intent extra into three 4-character
 * decimal fields at offsets 0, 4 and 8. Each field is shown as "EVRC" for 1, "EVRC-B" for 4 and
 * "Not Set" otherwise. Example: "000100040000" shows EVRC, EVRC-B, Not Set.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;

public class Voice_SoSetting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private Preference home_page;
	private Preference home_org;
	private Preference roam_org;
	private static int homeorg = 0;
	private static int homepage = 0;
	private static int roamorg = 0;
	private PreferenceScreen voice_sosettings;

	private String VoiceSettings = null;

	private static final String[] VoiceSettings_VALUES = { "EVRC", "EVRC-B" };
	private static final String LOG_TAG = Voice_SoSetting.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(LOG_TAG, "onCreate");

		addPreferencesFromResource(R.xml.voice_sosetting);
		voice_sosettings = getPreferenceScreen();

		home_page = voice_sosettings
				.findPreference("pref_key_homepage_voiceso");
		home_org = voice_sosettings
				.findPreference("pref_key_homeorg_voiceso");
		roam_org = voice_sosettings
				.findPreference("pref_key_roamorg_voiceso");

		Intent launchingIntent = getIntent();

		// The extra must be present and at least 12 characters long, with numeric fields;
		// otherwise substring or parseInt throws, and onCreate has no catch.
		VoiceSettings = launchingIntent.getStringExtra("Voice");
		Log.i(LOG_TAG, "VoiceSettings = " + VoiceSettings);

		String temp = TextUtils.substring(VoiceSettings, 0, 4);
		Log.i(LOG_TAG, "homeorg = " + temp);
		// Integer.parseInt reads the field as decimal, so "0004" and "4" both match 4.
		if (Integer.parseInt(temp) == 1) {

			home_org.setSummary(VoiceSettings_VALUES[0]);

		} else if (Integer.parseInt(temp) == 4) {

			home_org.setSummary(VoiceSettings_VALUES[1]);
		} else {

			home_org.setSummary("Not Set");
		}

		temp = TextUtils.substring(VoiceSettings, 4, 8);
		Log.i(LOG_TAG, "homepage = " + temp);

		if (Integer.parseInt(temp) == 1) {

			home_page.setSummary(VoiceSettings_VALUES[0]);

		} else if (Integer.parseInt(temp) == 4) {

			home_page.setSummary(VoiceSettings_VALUES[1]);
		} else {

			home_page.setSummary("Not Set");
		}

		temp = TextUtils.substring(VoiceSettings, 8, 12);
		Log.i(LOG_TAG, "roamorg= " + temp);

		if (Integer.parseInt(temp) == 1) {

			roam_org.setSummary(VoiceSettings_VALUES[0]);

		} else if (Integer.parseInt(temp) == 4) {

			roam_org.setSummary(VoiceSettings_VALUES[1]);
		} else {

			roam_org.setSummary("Not Set");
		}

	}

	/**
	 * Does nothing; summaries are set once in onCreate and are not refreshed when a preference
	 * changes.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		
	}

}
