/*
 * Switches the TalkBack screen reader on or off by rewriting the system accessibility settings,
 * then speaks and toasts a confirmation. onCreate checks the launch intent, enables the radio
 * buttons and checks the one that matches whether the service name appears in the enabled-services
 * setting. A radio click runs turnOnTalkBack or turnOffTalkBack, which both read the
 * colon-separated setting through getEnabledServicesFromSettings. Each then adds or removes one
 * component, writes the list back and sets the master accessibility flag. A TextToSpeech engine
 * made in onCreate speaks the result, and onDestroy shuts it down.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BLV extends Activity 
{
	/**
	 * Result of the startup check; it picks which radio button starts checked.
	 */
	private boolean status = false;
	private TextToSpeech mTts;
	private Context mContext;

	private final String enable_msg 		= "Talk Back is enabled";
	private final String disable_msg 		= "Talk Back is disabled";
	private final String mSamTalkBack 		= "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";

	/**
	 * Dispatches on the clicked view's id; each branch changes the settings first, then gives
	 * feedback by log, toast and speech.
	 */
	public void onRadioButtonClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.TalkBack_on:
				turnOnTalkBack("SamsungTalkback");
				Log.d("BLV", "Talk back enabled");
				Toast.makeText(mContext, enable_msg, Toast.LENGTH_LONG).show();
				talkbackOnWarning();
				break;

			case R.id.TalkBack_off:
				turnOffTalkBack(mContext);
				Log.d("BLV", "Talk back disabled");
				Toast.makeText(mContext, disable_msg, Toast.LENGTH_LONG).show();
				talkbackOffWarning();
				break;
		}
	}

	/****** Listeners *******/
	private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener() {
		@Override
		public void onInit(int status) {
			// It does not matter whether the initialization succeeded or not.
		}
	};

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("BLV", "Service onCreate()");
		mContext = getApplicationContext();
		// For TTS
		mTts = new TextToSpeech(mContext, mTtsInitListener);

		// The TTS engine already exists at this point, so onDestroy still shuts it down when the
		// check fails and the activity finishes.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {

			setContentView(R.layout.blv);
			RadioGroup rdoGroup = (RadioGroup) findViewById(R.id.TalkBack_radiogroup);
			int rdoGroupId = rdoGroup.getChildCount();
			// Every child of the radio group is enabled so both choices can be clicked.
			for (int i = 0; i < rdoGroupId; i++) {
				rdoGroup.getChildAt(i).setEnabled(true);
			}
			// Uses a substring test on the raw setting, so an unset setting counts as off and
			// checks the off button.
			status = isTalkBackEnabled(mContext,
					"com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService");

			if (status) {
				((RadioButton) this.findViewById(R.id.TalkBack_on))
						.setChecked(status);
			} else {
				((RadioButton) this.findViewById(R.id.TalkBack_off))
						.setChecked(!status);
			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		if (mTts != null) {
			// Releases the speech engine made in onCreate; it is null-checked because onDestroy
			// may run before onCreate has assigned it.
			mTts.shutdown();
		}
		Log.e("BLV", "onDestroy finish");
		super.onDestroy();
	}

	/**
	 * mtype equal to "SamsungTalkback" picks the Samsung package and any other value picks the
	 * Google one; both share the ".TalkBackService" suffix.
	 */
	private void turnOnTalkBack(String mtype) {
		// Switch to Samsung or Google TalkBack
		final String SamsungTalkback = "SamsungTalkback";
		char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';

		String DEFAULT_SCREENREADER_NAME;
		String DEFAULT_TALKBACK_SERVICES;

		Log.d("BLV", "ON : TalkBack on fuction called");
		if (SamsungTalkback.equals(mtype)) {
			// enable Samsung Talkback
			DEFAULT_SCREENREADER_NAME = "com.samsung.android.app.talkback";
			DEFAULT_TALKBACK_SERVICES = ".TalkBackService";
		} else {
			// enable Google Talkback
			DEFAULT_SCREENREADER_NAME = "com.google.android.marvin.talkback";
			DEFAULT_TALKBACK_SERVICES = ".TalkBackService";
		}

		Set<ComponentName> enabledServices = getEnabledServicesFromSettings(mContext);

		// When the setting is unset, the helper returns the shared immutable empty set, which
		// would reject add, so a HashSet replaces it.
		if (enabledServices == (Set)Collections.emptySet()) {
			enabledServices = new HashSet<ComponentName>();
		}

		// For the Samsung package this yields
		// "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService",
		// matching the name checked in onCreate.
		final ComponentName toggledService = ComponentName
				.unflattenFromString(DEFAULT_SCREENREADER_NAME + "/"
						+ DEFAULT_SCREENREADER_NAME + DEFAULT_TALKBACK_SERVICES);

		// Adding to a set makes enabling twice harmless, because the component is stored only
		// once.
		enabledServices.add(toggledService);
		final StringBuilder enabledServicesBuilder = new StringBuilder();
		for (ComponentName enabledService : enabledServices) {
			enabledServicesBuilder.append(enabledService
					.flattenToString());
			enabledServicesBuilder
					.append(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);
		}
		final int enabledServicesBuilderLength = enabledServicesBuilder
				.length();
		// Drops the trailing colon, so {a/b, c/d} written as "a/b:c/d:" becomes "a/b:c/d"; HashSet
		// iteration order decides the entry order.
		if (enabledServicesBuilderLength > 0) {
			enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
		}
		final String enabledServicesSetting = enabledServicesBuilder
				.toString();

		Settings.Secure.putString(mContext.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				enabledServicesSetting);

		Log.d("BLV", "ON: Talk back going to on");
		// The master accessibility flag is set to 1 after the list is written, so the newly listed
		// service can run.
		Settings.Secure.putInt(mContext.getContentResolver(),
				Settings.Secure.ACCESSIBILITY_ENABLED, 1);
	}

	/**
	 * Removes whichever TalkBack component is active, rewrites the list and sets the master flag
	 * from what remains.
	 */
	private boolean turnOffTalkBack(Context cont) {
		// Possible Talkbacks
		String DEFAULT_SCREENREADER_NAME = "com.samsung.android.app.talkback";
		final String SamsungTalkback = "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";

		boolean accessibilityEnabled = false;

		Log.d("BLV", "OFF : Talk back off function");

		// If the Samsung name is missing from the setting, the Google package is the one removed.
		if (!isTalkBackEnabled(cont, SamsungTalkback))
			DEFAULT_SCREENREADER_NAME = "com.google.android.marvin.talkback";

		final TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		Set<ComponentName> enabledServices = getEnabledServicesFromSettings(cont);

		if (enabledServices == (Set)Collections.emptySet()) {
			enabledServices = new HashSet<ComponentName>();
		}

		final ComponentName toggledService = ComponentName
				.unflattenFromString(DEFAULT_SCREENREADER_NAME + "/"
						+ DEFAULT_SCREENREADER_NAME + ".TalkBackService");
		// Removing a component that is not listed leaves the set unchanged, so turning off twice
		// is harmless.
		enabledServices.remove(toggledService);

		final Set<ComponentName> installedServices = new HashSet<ComponentName>();

		for (ComponentName enabledService : enabledServices) {
			if (installedServices.contains(enabledService)) {
				accessibilityEnabled = true;
				break;
			}
		}

		final StringBuilder enabledServicesBuilder = new StringBuilder();
		for (ComponentName enabledService : enabledServices) {
			enabledServicesBuilder.append(enabledService
					.flattenToString());
			enabledServicesBuilder.append(':');
		}
		final int enabledServicesBuilderLength = enabledServicesBuilder
				.length();
		if (enabledServicesBuilderLength > 0) {
			enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
		}
		final String enabledServicesSetting = enabledServicesBuilder
				.toString();

		Settings.Secure.putString(cont.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				enabledServicesSetting);

		Log.d("BLV", "OFF: checking enabled service");
		// Any entry left in the rewritten list that parses as a component keeps the master flag at
		// 1; an empty list has no entries, so the flag becomes 0.
		if (enabledServicesSetting != null) {
			sStringColonSplitter.setString(enabledServicesSetting);
			while (sStringColonSplitter.hasNext()) {
				final String componentNameString = sStringColonSplitter
						.next();
				final ComponentName enabledService = ComponentName
						.unflattenFromString(componentNameString);

				if (enabledService == null) {
					continue;
				} else {
					accessibilityEnabled = true;
					break;
				}
			}
		}

		Log.d("BLV", "OFF: Talk back going to off");
		Settings.Secure
				.putInt(cont.getContentResolver(),
						Settings.Secure.ACCESSIBILITY_ENABLED,
						accessibilityEnabled ? 1 : 0);
		return true;
	}

	/**
	 * Parses the colon-separated enabled-services setting. A null setting gives the immutable
	 * empty set, entries that fail to parse are skipped, and duplicates collapse into one.
	 */
	private Set<ComponentName> getEnabledServicesFromSettings(Context context) {
		Log.d("BLV", "inside getEnabledServicesFromSettings");

		char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';
		final TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
				ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);

		final String enabledServicesSetting = Settings.Secure.getString(context
				.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (enabledServicesSetting == null) {
			return Collections.emptySet();
		}

		final Set<ComponentName> enabledServices = new HashSet<ComponentName>();
		sStringColonSplitter.setString(enabledServicesSetting);

		while (sStringColonSplitter.hasNext()) {
			final String componentNameString = sStringColonSplitter.next();
			final ComponentName enabledService = ComponentName
					.unflattenFromString(componentNameString);

			if (enabledService != null) {
				enabledServices.add(enabledService);
			}
		}
		return enabledServices;
	}

	/**
	 * This is a plain substring test on the raw setting, so a null setting returns false and a
	 * name inside a longer entry still matches.
	 */
	private boolean isTalkBackEnabled(Context cont, String serviceName) {
		Log.d("BLV", "inside isTalkBackEnabled");

		String enabledServiceSetting = Settings.Secure.getString(
				cont.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

		boolean isEnabled = false;
		if (enabledServiceSetting != null) {
			isEnabled = enabledServiceSetting.contains(serviceName);
		}
		return isEnabled;
	}

	/**
	 * Announces the new state in the default locale; QUEUE_FLUSH drops any speech still queued,
	 * and the utterance id tags this request.
	 */
	private void talkbackOnWarning() {
		HashMap <String, String> localHashMap = new HashMap<String, String>();
		
		localHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "talkbackOn");
		Log.d("BLV", "Talkack ON TTS speak.");
		mTts.setLanguage(Locale.getDefault());
		mTts.speak("Talk Back is enabled", TextToSpeech.QUEUE_FLUSH, localHashMap);
	}

	/**
	 * Mirrors talkbackOnWarning with the disabled message and its own utterance id.
	 */
	private void talkbackOffWarning() {
		HashMap <String, String> localHashMap = new HashMap<String, String>();
		
		localHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "talkbackOff");
		Log.d("BLV", "Talkack OFF TTS speak.");
		mTts.setLanguage(Locale.getDefault());
		mTts.speak("Talk Back is disabled", TextToSpeech.QUEUE_FLUSH, localHashMap);
	}
}
