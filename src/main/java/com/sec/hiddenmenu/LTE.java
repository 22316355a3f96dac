/*
 * Builds an LTE settings screen whose entries each open another activity, choosing which entries
 * appear from the device's sales code, model name and a CSC feature flag. onCreate first checks
 * the launching intent with CheckHiddenMenu.permissionCheck and closes the activity if that fails.
 * Otherwise it derives four flags, adds PreferenceScreen entries to a single "LTE" category in a
 * fixed order, and installs the tree with setPreferenceScreen. Each entry's intent attaches
 * CheckHiddenMenu.permissionKey with CheckHiddenMenu.permission before the target activity is
 * launched. The flags and the tree are computed once per onCreate, so later property changes have
 * no effect until the activity is recreated.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

/**
 * The whole preference tree is built in code, with no XML resource. A device outside the four
 * sales codes gets one entry. A matching device gets 18 entries if its model is in the first model
 * list, and otherwise 24 or 25, depending on the carrier aggregation flag.
 */
public class LTE extends PreferenceActivity {
	/**
	 * Read once when the class is initialised, then trimmed and upper-cased, so a value such as "
	 * spr" still matches "SPR". When the property is absent the value is "NONE", which matches no
	 * listed code and so hides every carrier-specific entry.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	/**
	 * Static and only ever assigned true, never reset to false. Because mSalesCode is fixed for
	 * the life of the process, recomputing it in a later instance gives the same result.
	 */
	private static boolean isSprFamily = false;
	/**
	 * Lower-cased here, but every comparison below uses equalsIgnoreCase, so the case conversion
	 * does not change any outcome. The default "unknown" matches none of the listed models, which
	 * leaves all three model flags false.
	 */
	private String model = SystemProperties.get("ro.product.model","Unknown").trim().toLowerCase();
	/**
	 * When true, the band and carrier aggregation entries are hidden, while the later carrier-only
	 * entries still appear.
	 */
	private boolean isSVLTEModel = false;
	/**
	 * Takes precedence over is9CASupported when choosing which carrier aggregation screen to open.
	 */
	private boolean is3CAnotSupported = false;
	private boolean is9CASupported = false;

	/**
	 * The flags are set only after the permission check passes, so a rejected launch never
	 * evaluates the sales code or the model.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On failure the activity shows a toast and finishes, and setPreferenceScreen is never
		// called, so no entries are ever shown.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Exact match against four upper-case codes. Any other code, including "NONE", leaves
			// the flag unchanged.
			if ("SPR".equals(mSalesCode) || "VMU".equals(mSalesCode) || "XAS".equals(mSalesCode) || "BST".equals(mSalesCode)) {
				isSprFamily = true;
			}
			if ("SPH-L720".equalsIgnoreCase(model) || "SM-N900P".equalsIgnoreCase(model)) {
				isSVLTEModel = true;
			}
			// This list and the list below share no model, so at most one of is3CAnotSupported and
			// is9CASupported is true for any device.
			if ("SM-G920P".equalsIgnoreCase(model) || "SM-G925P".equalsIgnoreCase(model)
					|| "SM-N920P".equalsIgnoreCase(model) || "SM-G928P".equalsIgnoreCase(model)
					|| "SM-T817P".equalsIgnoreCase(model)) {
				is3CAnotSupported = true;
			}
			if ("SM-G960U".equalsIgnoreCase(model) || "SM-G965U".equalsIgnoreCase(model)
					|| "SM-N960U".equalsIgnoreCase(model) || "SM-T837P".equalsIgnoreCase(model)) {
				is9CASupported = true;
			}

			// The root holds only this one category, and every entry below is added to it, so the
			// entries appear in the order they are added.
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("LTE");
			root.addPreference(inlinePrefCat);

			PreferenceScreen LTEscreenPref = getPreferenceManager().createPreferenceScreen(this);
			LTEscreenPref.setKey("LTE_preference");
			LTEscreenPref.setTitle("LTE Enabled");

			// The same pattern repeats for every entry: an explicit-class ACTION_MAIN intent that
			// carries the permission extra, attached with setIntent so that tapping the entry
			// starts that activity.
			Intent LTEinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, LTE_View.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
			LTEscreenPref.setIntent(LTEinent);
			// Added unconditionally, so even devices outside the sales-code group see this single
			// entry.
			inlinePrefCat.addPreference(LTEscreenPref);

			// For example, sales code "SPR" with model "SPH-L720" makes isSVLTEModel true, so this
			// block is skipped, while the block at the isSprFamily check below still adds its 17
			// entries.
			if (isSprFamily && !isSVLTEModel) {
				PreferenceScreen Band25screenPref = getPreferenceManager().createPreferenceScreen(this);
				Band25screenPref.setKey("Band25_preference");
				Band25screenPref.setTitle("Band25 Enabled");

				Intent Band25Inent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Band25_View.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				Band25screenPref.setIntent(Band25Inent);
				inlinePrefCat.addPreference(Band25screenPref);

				PreferenceScreen Band26screenPref = getPreferenceManager().createPreferenceScreen(this);
				Band26screenPref.setKey("Band26_preference");
				Band26screenPref.setTitle("Band26 Enabled");

				Intent Band26Inent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Band26_View.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				Band26screenPref.setIntent(Band26Inent);
				inlinePrefCat.addPreference(Band26screenPref);

				PreferenceScreen Band41screenPref = getPreferenceManager().createPreferenceScreen(this);
				Band41screenPref.setKey("Band41_preference");
				Band41screenPref.setTitle("Band41 Enabled");

				Intent Band41Inent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Band41_View.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				Band41screenPref.setIntent(Band41Inent);
				inlinePrefCat.addPreference(Band41screenPref);

				PreferenceScreen Band41PCIIscreenPref = getPreferenceManager().createPreferenceScreen(this);
				Band41PCIIscreenPref.setKey("Band41PCII_preference");
				Band41PCIIscreenPref.setTitle("Band41 PCII Enabled");

				Intent Band41PCIIInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Band41PCII_View.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				Band41PCIIscreenPref.setIntent(Band41PCIIInent);
				inlinePrefCat.addPreference(Band41PCIIscreenPref);

				PreferenceScreen BandPriorityscreenPref = getPreferenceManager().createPreferenceScreen(this);
				BandPriorityscreenPref.setKey("BandPriority_preference");
				BandPriorityscreenPref.setTitle("Band Priority");

				Intent BandPriorityInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, BandPriority.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				BandPriorityscreenPref.setIntent(BandPriorityInent);
				inlinePrefCat.addPreference(BandPriorityscreenPref);

				PreferenceScreen LTERoamingscreenPref = getPreferenceManager().createPreferenceScreen(this);
				LTERoamingscreenPref.setKey("LTERoaming_preference");
				LTERoamingscreenPref.setTitle("LTE Roaming Enabled");

				Intent LTERoamingInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, LTERoaming_View.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				LTERoamingscreenPref.setIntent(LTERoamingInent);
				inlinePrefCat.addPreference(LTERoamingscreenPref);

				// Read only on devices that reach this block. When the flag is false, the band
				// group ends with the LTE roaming entry.
				if(SemCscFeature.getInstance().getBoolean("CscFeature_HiddenMenu_SupportCarrierAggregation")){
					PreferenceScreen CAEnabledscreenPref = getPreferenceManager().createPreferenceScreen(this);
					CAEnabledscreenPref.setKey("CAEnabled_preference");
					CAEnabledscreenPref.setTitle("CA Enabled");

					Intent CAEnabledInent;
					// Chosen in order: model "SM-G920P" opens CAEnabled_View_no3CA, model
					// "SM-G960U" fails the first test and is9CASupported is true, so it opens
					// CAEnabled_View_9CA, and any other model, such as "SM-G930P", opens
					// CAEnabled_View.
					if (is3CAnotSupported) {
						CAEnabledInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, CAEnabled_View_no3CA.class)
								.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
					}
					else if (!is9CASupported) {
						CAEnabledInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, CAEnabled_View.class)
								.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
					}
					else {
						CAEnabledInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, CAEnabled_View_9CA.class)
								.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
					}
					// Every branch above assigns CAEnabledInent, so the intent is always set
					// before it is attached here.
					CAEnabledscreenPref.setIntent(CAEnabledInent);
					inlinePrefCat.addPreference(CAEnabledscreenPref);
				}
			}

			// Depends only on the sales code, so devices in the first model list also get these 17
			// entries, which appear after the band group.
			if (isSprFamily) {
				PreferenceScreen LteAvailabeFile = getPreferenceManager().createPreferenceScreen(this);
				LteAvailabeFile.setKey("LTE_availabe_file");
				LteAvailabeFile.setTitle("LTE_Available File");

				Intent LteAvailablefileinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
						LTE_available_view.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				LteAvailabeFile.setIntent(LteAvailablefileinent);
				inlinePrefCat.addPreference(LteAvailabeFile);

				PreferenceScreen NextLte = getPreferenceManager().createPreferenceScreen(this);
				NextLte.setKey("NextLTE");
				NextLte.setTitle("NextLTE");

				Intent NextLteinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, NextLTE_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				NextLte.setIntent(NextLteinent);
				inlinePrefCat.addPreference(NextLte);

				PreferenceScreen BsrTimer = getPreferenceManager().createPreferenceScreen(this);
				// The key ("BSR Timer") and the title ("BSRTimer") differ, so anything that looks
				// this entry up by key must use the string with the space.
				BsrTimer.setKey("BSR Timer");
				BsrTimer.setTitle("BSRTimer");

				Intent BsrTimerinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, BSRTimer_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				BsrTimer.setIntent(BsrTimerinent);
				inlinePrefCat.addPreference(BsrTimer);

				PreferenceScreen BsrMaxStage = getPreferenceManager().createPreferenceScreen(this);
				BsrMaxStage.setKey("BSRMaxStage");
				BsrMaxStage.setTitle("BSRMaxStage");

				Intent BsrMaxStageinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, BSRMaxStage_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				BsrMaxStage.setIntent(BsrMaxStageinent);
				inlinePrefCat.addPreference(BsrMaxStage);

				PreferenceScreen oneXtoLTEHandup = getPreferenceManager().createPreferenceScreen(this);
				oneXtoLTEHandup.setKey("1XtoLTEHandup");
				oneXtoLTEHandup.setTitle("1XtoLTEHandup");

				Intent oneXtoLTEHandupinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, OneXToLTEHandup_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				oneXtoLTEHandup.setIntent(oneXtoLTEHandupinent);
				inlinePrefCat.addPreference(oneXtoLTEHandup);

				PreferenceScreen oneXPSActiveDuration = getPreferenceManager().createPreferenceScreen(this);
				oneXPSActiveDuration.setKey("oneXPSActiveDuration");
				oneXPSActiveDuration.setTitle("oneXPSActiveDuration");

				Intent oneXPSActiveDurationinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, oneXPSActiveDuration_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				oneXPSActiveDuration.setIntent(oneXPSActiveDurationinent);
				inlinePrefCat.addPreference(oneXPSActiveDuration);

				PreferenceScreen oneXPSDormancy = getPreferenceManager().createPreferenceScreen(this);
				oneXPSDormancy.setKey("oneXPSDormancy");
				oneXPSDormancy.setTitle("oneXPSDormancy");

				Intent oneXPSDormancyinent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, OneXPSDormancy_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				oneXPSDormancy.setIntent(oneXPSDormancyinent);
				inlinePrefCat.addPreference(oneXPSDormancy);

				PreferenceScreen MaxScanTime = getPreferenceManager().createPreferenceScreen(this);
				MaxScanTime.setKey("MaxScanTime");
				MaxScanTime.setTitle("MaxScanTime");

				Intent MaxScanTimeInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, MaxScanTime_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				MaxScanTime.setIntent(MaxScanTimeInent);
				inlinePrefCat.addPreference(MaxScanTime);

				PreferenceScreen DoToLTECustomScan = getPreferenceManager().createPreferenceScreen(this);
				DoToLTECustomScan.setKey("DoToLTECustomScan");
				DoToLTECustomScan.setTitle("DoToLTECustomScan");

				Intent DoToLTECustomScanInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
						DOtoLTECustomScan_view.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				DoToLTECustomScan.setIntent(DoToLTECustomScanInent);
				inlinePrefCat.addPreference(DoToLTECustomScan);

				PreferenceScreen LteHDRScanInterval = getPreferenceManager().createPreferenceScreen(this);
				LteHDRScanInterval.setKey("LteHDRScanInterval");
				LteHDRScanInterval.setTitle("LteHDRScanInterval");

				Intent LteHDRScanIntervalInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
						LTEHDRScanInterval_view.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				LteHDRScanInterval.setIntent(LteHDRScanIntervalInent);
				inlinePrefCat.addPreference(LteHDRScanInterval);

				// The title uses a slash, while the key has none, so a lookup must use
				// "PciEarfcnLock".
				PreferenceScreen PciEarfcnLock = getPreferenceManager().createPreferenceScreen(this);
				PciEarfcnLock.setKey("PciEarfcnLock");
				PciEarfcnLock.setTitle("PCI/EARFCN Lock");

				Intent PciEarfcnLockInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, PciEarfcnLock_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				PciEarfcnLock.setIntent(PciEarfcnLockInent);
				inlinePrefCat.addPreference(PciEarfcnLock);

				PreferenceScreen TM9TDD = getPreferenceManager().createPreferenceScreen(this);
				TM9TDD.setKey("TM9TDD");
				TM9TDD.setTitle("TM9TDD");

				Intent TM9TDDInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, TM9TDD_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				TM9TDD.setIntent(TM9TDDInent);
				inlinePrefCat.addPreference(TM9TDD);

				PreferenceScreen TM9FDD = getPreferenceManager().createPreferenceScreen(this);
				TM9FDD.setKey("TM9FDD");
				TM9FDD.setTitle("TM9FDD");

				Intent TM9FDDInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, TM9FDD_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				TM9FDD.setIntent(TM9FDDInent);
				inlinePrefCat.addPreference(TM9FDD);

				PreferenceScreen DL256QAM = getPreferenceManager().createPreferenceScreen(this);
				DL256QAM.setKey("DL256QAM");
				DL256QAM.setTitle("DL256QAM");

				Intent DL256QAMInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, DL256QAM_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				DL256QAM.setIntent(DL256QAMInent);
				inlinePrefCat.addPreference(DL256QAM);

				PreferenceScreen Band41MIMO = getPreferenceManager().createPreferenceScreen(this);
				Band41MIMO.setKey("Band41MIMO");
				Band41MIMO.setTitle("Band41MIMO");

				Intent Band41MIMOInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Band41MIMO_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				Band41MIMO.setIntent(Band41MIMOInent);
				inlinePrefCat.addPreference(Band41MIMO);

				PreferenceScreen Band25MIMO = getPreferenceManager().createPreferenceScreen(this);
				Band25MIMO.setKey("Band25MIMO");
				Band25MIMO.setTitle("Band25MIMO");

				Intent Band25MIMOInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Band25MIMO_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				Band25MIMO.setIntent(Band25MIMOInent);
				inlinePrefCat.addPreference(Band25MIMO);

				// The last entry added, so it appears at the bottom of the category whenever the
				// sales code matches.
				PreferenceScreen UL64QAM = getPreferenceManager().createPreferenceScreen(this);
				UL64QAM.setKey("UL64QAM");
				UL64QAM.setTitle("UL64QAM");

				Intent UL64QAMInent = new Intent().setAction(Intent.ACTION_MAIN).setClass(this, UL64QAM_view.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				UL64QAM.setIntent(UL64QAMInent);
				inlinePrefCat.addPreference(UL64QAM);
			}
			// Installed only after every addPreference call, so the screen first appears with its
			// full set of entries.
			setPreferenceScreen(root);
		}
	}
}
