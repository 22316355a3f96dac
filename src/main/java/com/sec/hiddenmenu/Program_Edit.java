/*
 * Shows the program values of the NAM record and lets each one be changed in a separate editor
 * screen. After the permission check it builds four plain entries and binds the phone service. On
 * connect it sends one read request, and mHandler passes the reply through
 * Utility.responseProcessor to setUI, which fills mSidNid, the three voice values and their
 * summaries. A tap starts the matching editor for a result, passing the current value.
 * onActivityResult stores what the editor returns in these fields and updates that entry's
 * summary.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Edit twin of Program_View: reads the NAM record and opens the home SID/NID and voice service
 * option editors, showing what each editor returns.
 */
public class Program_Edit extends PreferenceActivity {

	private static final String LOG_TAG = Program_Edit.class.getSimpleName();
	private static final String[] VoiceSettings_VALUES = { "EVRC", "EVRC-B" };
	/**
	 * These are the request codes of the four editors, and onActivityResult switches on the same
	 * values.
	 */
	private static final int SID_NID = 0, HOME_ORG = 1, HOME_PAGE = 2, ROAM_ORG = 3;

	private Preference homeSidNid, homeOrg, homePage, roamOrg;
	/* 20 SIDs then 20 NIDs, four hex characters each, as the NAM record holds them */
	private String mSidNid;
	/**
	 * Voice service option codes. voiceSummary shows 1 and 4 by name and shows anything else as
	 * Not Set, including the 0 that parseVoice gives for a missing value.
	 */
	private int mHomeOrg, mHomePage, mRoamOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("Program");
		root.addPreference(inlinePrefCat);
		homeSidNid = addEntry(inlinePrefCat, "Home SID/NID");
		homeOrg = addEntry(inlinePrefCat, getString(R.string.HomeOrgin_Pref));
		homePage = addEntry(inlinePrefCat, getString(R.string.HomePage_Pref));
		roamOrg = addEntry(inlinePrefCat, getString(R.string.RoamOrigin_Pref));
		setPreferenceScreen(root);

		connectToRilService();
	}

	private Preference addEntry(PreferenceCategory category, String title) {
		Preference pref = new Preference(this);
		pref.setTitle(title);
		category.addPreference(pref);
		return pref;
	}

	@Override
	protected void onDestroy() {
		// homeSidNid is set only after the permission check has passed, on the same path that
		// binds. A screen closed by the check therefore never unbinds a connection it did not
		// make.
		if (homeSidNid != null) {
			unbindService(mSecPhoneServiceConnection);
		}
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
		if (preference == homeSidNid) {
			// mSidNid stays null until the NAM reply has arrived, so an early tap opens the editor
			// with a null Data extra.
			startActivityForResult(intent.setClass(this, Home_SID_NID_Edit.class).putExtra("Data", mSidNid), SID_NID);
		} else if (preference == homeOrg) {
			startActivityForResult(intent.setClass(this, HomeOrg_VoiceSO_Edit.class).putExtra("homeorg", mHomeOrg), HOME_ORG);
		} else if (preference == homePage) {
			startActivityForResult(intent.setClass(this, HomePage_VoiceSO_Edit.class).putExtra("homepage", mHomePage), HOME_PAGE);
		} else if (preference == roamOrg) {
			startActivityForResult(intent.setClass(this, RoamOrg_VoiceSO_Edit.class).putExtra("roamorg", mRoamOrg), ROAM_ORG);
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An editor that was cancelled or returned no intent leaves the values and summaries
		// unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case SID_NID:
			int index = data.getIntExtra("index", 0);
			String sid = data.getStringExtra("response1");
			String nid = data.getStringExtra("response2");
			// SID i sits at characters 4i to 4i+4 and NID i at 80+4i to 84+4i. For index 2 this
			// keeps 0–8, puts sid, keeps 12–88, puts nid, then keeps from 92 on. The length stays
			// 160 only when sid and nid are four characters each, and index must be 0 to 19 or
			// substring throws.
			if (mSidNid != null && mSidNid.length() >= 160) {
				mSidNid = mSidNid.substring(0, index * 4) + sid + mSidNid.substring(index * 4 + 4, 80 + index * 4)
						+ nid + mSidNid.substring(84 + index * 4);
			}
			// The summary is updated even when the record was too short or null and the splice was
			// skipped.
			homeSidNid.setSummary(Utility.hex2decimal(sid) + "/" + Utility.hex2decimal(nid));
			break;
		case HOME_ORG:
			mHomeOrg = data.getIntExtra("response", 0);
			homeOrg.setSummary(voiceSummary(mHomeOrg));
			break;
		case HOME_PAGE:
			mHomePage = data.getIntExtra("response", 0);
			homePage.setSummary(voiceSummary(mHomePage));
			break;
		case ROAM_ORG:
			mRoamOrg = data.getIntExtra("response", 0);
			roamOrg.setSummary(voiceSummary(mRoamOrg));
			break;
		}
	}

	/* 1 is EVRC and 4 is EVRC-B, as the voice SO editors and Voice_SoSetting read them. */
	private static String voiceSummary(int value) {
		if (value == 1) {
			return VoiceSettings_VALUES[0];
		} else if (value == 4) {
			return VoiceSettings_VALUES[1];
		}
		return "Not Set";
	}

	/**
	 * A non-String, null or non-numeric value gives 0. For example, " 4 " parses to 4, which
	 * voiceSummary shows as EVRC-B.
	 */
	private static int parseVoice(Object value) {
		try {
			return Integer.parseInt(((String) value).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private void setUI(HashMap hash) {
		mSidNid = (String) hash.get(Utility.tmpSID) + (String) hash.get(Utility.tmpNid);
		// The first four characters are SID 0 and characters 80 to 84 are NID 0, so the summary
		// shows the first pair. The guard skips it for a record shorter than 84.
		if (mSidNid.length() >= 84) {
			homeSidNid.setSummary(Utility.hex2decimal(TextUtils.substring(mSidNid, 0, 4)) + "/"
					+ Utility.hex2decimal(TextUtils.substring(mSidNid, 80, 84)));
		}
		mHomeOrg = parseVoice(hash.get(Utility.tmpHomeOriginPref));
		mHomePage = parseVoice(hash.get(Utility.tmpHomePagePref));
		mRoamOrg = parseVoice(hash.get(Utility.tmpRoamOriginPref));
		homeOrg.setSummary(voiceSummary(mHomeOrg));
		homePage.setSummary(voiceSummary(mHomePage));
		roamOrg.setSummary(voiceSummary(mRoamOrg));
	}

	private Messenger mServiceMessenger = null;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] response = msg.getData().getByteArray("response");
			// The what of 40 matches the message built in onServiceConnected. Another what, an
			// error, or an empty reply leaves the entries without summaries.
			if (msg.what != 40 || msg.getData().getInt("error") != 0 || response == null || response.length == 0) {
				Log.i(LOG_TAG, "no NAM record");
				return;
			}
			// The reply bytes are decoded with the platform default charset before parsing.
			setUI(Utility.responseProcessor(new String(response), null));
		}
	};

	/**
	 * This is declared after mHandler because field initializers run in text order. Moved above
	 * it, the Messenger would receive a null handler and fail.
	 */
	private final Messenger mSvcModeMessenger = new Messenger(mHandler);

	private final ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mServiceMessenger = new Messenger(service);
			// The NAM record, read as Program_View reads it: 0C 28 00 07 02 00 00.
			Message msg = mHandler.obtainMessage(40);
			msg.getData().putByteArray("request", new byte[] { 0x0C, 40, 0, 7, 2, 0, 0 });
			// The service answers through replyTo into mHandler, which then fills the entries.
			msg.replyTo = mSvcModeMessenger;
			try {
				mServiceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		final Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
	}
}
