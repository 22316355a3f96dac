/*
 * Builds the hidden-menu LTE settings list, where each entry is a PreferenceScreen whose intent
 * opens a separate editor activity. onCreate first gates on CheckHiddenMenu.permissionCheck of the
 * launching intent; on failure it shows a toast and finishes without building a screen. On success
 * it sets carrier and model flags from system properties, then adds entries in display order. LTE
 * Enabled is always added. Band, roaming and CA editors are added for the SPR, VMU, XAS and BST
 * sales codes on non-SVLTE models. A longer block of timer, scan and modulation editors is added
 * for those sales codes on any model. Every launch intent carries the CheckHiddenMenu permission
 * extra.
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

public class LTE_ed extends PreferenceActivity{
    /**
     * Trimmed and upper-cased once at class load, with NONE as the default, so the sales-code
     * tests in onCreate ignore case and padding.
     */
    private static final String mSalesCode =
        SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Static, so the value is shared by every instance in the process; onCreate only ever sets it
     * to true and never back to false.
     */
    private static boolean isSprFamily = false;
    /**
     * Lower-cased here, but every test below uses equalsIgnoreCase, so the case of the property
     * never changes a result; the Unknown default matches no listed model.
     */
    private String model =  SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    /**
     * True only for the two models tested in onCreate; it hides the band, roaming and CA block
     * even when the sales code is in the SPR family.
     */
    private boolean isSVLTEModel = false;
    /**
     * Picks the CA editor without 3CA; it is tested before is9CASupported, so it takes precedence.
     */
    private boolean is3CAnotSupported = false;
    /**
     * Picks the 9CA editor, but only when is3CAnotSupported is false; no model appears in both
     * lists, so at most one of the two flags is true.
     */
    private boolean is9CASupported = false;

    /**
     * The flags must be set before the list is built, because the conditional blocks below read
     * them. The order of the addPreference calls is the order in which entries appear on screen.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below runs unless the intent passes the check, so none of the editors can be
        // reached from this screen without it.
        if (CheckHiddenMenu.permissionCheck(getIntent())) {
                // Any of these four sales codes marks the device as SPR family; any other code,
                // including the NONE default, leaves the flag as it was.
                if("SPR".equals(mSalesCode) || "VMU".equals(mSalesCode) || "XAS".equals(mSalesCode) ||  "BST".equals(mSalesCode)) {
                    isSprFamily = true;
                }
                // Example: a model property of sm-n900p matches SM-N900P ignoring case, so this
                // flag becomes true. The band and CA block is then skipped, while the SPR-family
                // block further down still appears.
                if ("SPH-L720".equalsIgnoreCase(model) || "SM-N900P".equalsIgnoreCase(model))
                { isSVLTEModel = true; }

                // Five models get the CA editor without 3CA; for example, SM-G920P sets this flag.
                if ("SM-G920P".equalsIgnoreCase(model) || "SM-G925P".equalsIgnoreCase(model) || "SM-N920P".equalsIgnoreCase(model)
                        || "SM-G928P".equalsIgnoreCase(model) || "SM-T817P".equalsIgnoreCase(model))
                { is3CAnotSupported = true; }

                // Example: SM-G960U sets this flag, so the CA entry opens CAEnabled_Edit_9CA; a
                // model in neither list falls through to CAEnabled_Edit.
                if ("SM-G960U".equalsIgnoreCase(model) || "SM-G965U".equalsIgnoreCase(model) || "SM-N960U".equalsIgnoreCase(model) || "SM-T837P".equalsIgnoreCase(model))
                { is9CASupported = true; }

                // root holds a single category, and every entry below is added to inlinePrefCat
                // rather than to root directly.
                PreferenceScreen root = getPreferenceManager().createPreferenceScreen( this );
                PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
                inlinePrefCat.setTitle("LTE");
                root.addPreference(inlinePrefCat);

                //LTE_enabled
                PreferenceScreen LTEscreenPref = getPreferenceManager().createPreferenceScreen( this );
                // The only entry added on every device once the permission check passes; on a
                // non-SPR sales code it is the whole list.
                LTEscreenPref.setKey("LTE_preference");
                LTEscreenPref.setTitle("LTE Enabled");
                // Each editor is launched with ACTION_MAIN, an explicit class and the permission
                // extra, so tapping the entry starts that activity directly.
                LTEscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                        .setClass(this, LTE_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                );
                inlinePrefCat.addPreference( LTEscreenPref );

                // Band, roaming and CA settings, not shown on SVLTE models
                if(isSprFamily && !isSVLTEModel) {
                                // Band25_Enabled
                                PreferenceScreen Band25screenPref = getPreferenceManager().createPreferenceScreen( this );
                                // Reached only for SPR-family codes on non-SVLTE models. Inside
                                // this block, six entries are added without further conditions:
                                // Band25, Band26, Band41, Band41 PCII, Band Priority and LTE
                                // Roaming.
                                Band25screenPref.setKey("Band25_preference");
                                Band25screenPref.setTitle("Band25 Enabled");
                                Band25screenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                        .setClass(this, Band25_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                                inlinePrefCat.addPreference( Band25screenPref );

                                // Band26_Enabled
                                PreferenceScreen Band26screenPref = getPreferenceManager().createPreferenceScreen( this );
                                Band26screenPref.setKey("Band26_preference");
                                Band26screenPref.setTitle("Band26 Enabled");
                                Band26screenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                        .setClass(this, Band26_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                                inlinePrefCat.addPreference( Band26screenPref );

                                // Band41_Enabled
                                PreferenceScreen Band41screenPref = getPreferenceManager().createPreferenceScreen( this );
                                // Band41 and Band41 PCII are separate entries, with distinct keys
                                // and separate editor classes.
                                Band41screenPref.setKey("Band41_preference");
                                Band41screenPref.setTitle("Band41 Enabled");
                                Band41screenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                        .setClass(this, Band41_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                                inlinePrefCat.addPreference( Band41screenPref );

                                // Band41PCII_Enabled
                                PreferenceScreen Band41PCIIscreenPref = getPreferenceManager().createPreferenceScreen( this );
                                Band41PCIIscreenPref.setKey("Band41PCII_preference");
                                Band41PCIIscreenPref.setTitle("Band41 PCII Enabled");
                                Band41PCIIscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                        .setClass(this, Band41PCII_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                                inlinePrefCat.addPreference( Band41PCIIscreenPref );

                                // Band Priority
                                PreferenceScreen BandPriorityscreenPref = getPreferenceManager().createPreferenceScreen( this );
                                BandPriorityscreenPref.setKey("BandPriority_preference");
                                BandPriorityscreenPref.setTitle("Band Priority");
                                BandPriorityscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                        .setClass(this, BandPriorityEdit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                                inlinePrefCat.addPreference( BandPriorityscreenPref );

                                //LTERoaming_enabled
                                PreferenceScreen LTERoamingscreenPref = getPreferenceManager().createPreferenceScreen( this );
                                // LTE Roaming is the last entry in this block that does not depend
                                // on the CSC feature.
                                LTERoamingscreenPref.setKey("LTERoaming_preference");
                                LTERoamingscreenPref.setTitle("LTE Roaming Enabled");
                                LTERoamingscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                        .setClass(this, LTERoaming_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                                inlinePrefCat.addPreference( LTERoamingscreenPref );

                                // CA_Enabled
                                if(SemCscFeature.getInstance().getBoolean("CscFeature_HiddenMenu_SupportCarrierAggregation")) {
                                        // Reached only when the CSC feature
                                        // CscFeature_HiddenMenu_SupportCarrierAggregation is true;
                                        // otherwise this device gets no CA entry at all.
                                        PreferenceScreen CAEnabledscreenPref = getPreferenceManager().createPreferenceScreen( this );
                                        // The key and title stay the same whichever of the three
                                        // CA editors is attached below.
                                        CAEnabledscreenPref.setKey("CAEnabled_preference");
                                        CAEnabledscreenPref.setTitle("CA Enabled");
                                        // Exactly one of three editors is attached: the no-3CA
                                        // editor first, then the 9CA editor, and otherwise the
                                        // default CA editor.
                                        if(is3CAnotSupported){
                                                CAEnabledscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                                        .setClass(this, CAEnabled_Edit_no3CA.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                                );
                                        } else {

                                                // Reached only when is3CAnotSupported is false, so
                                                // the models that set it never get the 9CA or
                                                // default editor.
                                                if(!is9CASupported){
                                                        CAEnabledscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                                                .setClass(this, CAEnabled_Edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                                        );
                                                } else {
                                                        CAEnabledscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                                                .setClass(this, CAEnabled_Edit_9CA.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                                        );
                                                }
                                        }
                                        // Added after the intent is chosen, so the CA entry always
                                        // has an intent when it appears.
                                        inlinePrefCat.addPreference( CAEnabledscreenPref );
                                }
                }

                if(isSprFamily) {
                //LTE_Available_File
                PreferenceScreen LteAvailabeFile = getPreferenceManager().createPreferenceScreen( this );
                // This block tests only isSprFamily, so SVLTE models with an SPR-family code still
                // get all seventeen entries. Totals: a non-SVLTE SPR-family device with the CA
                // feature shows 1 + 6 + 1 + 17 = 25 entries. An SVLTE one shows 1 + 17 = 18, and
                // any other sales code shows 1.
                LteAvailabeFile.setKey("LTE_availabe_file");
                LteAvailabeFile.setTitle("LTE_Available File");
                LteAvailabeFile.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, LTE_available_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( LteAvailabeFile );
                //next lte
                PreferenceScreen NextLte = getPreferenceManager().createPreferenceScreen( this );
                // From here on, each entry uses the same string for its key and its title, except
                // the PCI/EARFCN Lock entry.
                NextLte.setKey("NextLTE");
                NextLte.setTitle("NextLTE");
                NextLte.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, NextLTE_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( NextLte );
                //BSR timer
                PreferenceScreen BsrTimer = getPreferenceManager().createPreferenceScreen( this );
                BsrTimer.setKey("BSRTimer");
                BsrTimer.setTitle("BSRTimer");
                BsrTimer.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, BSRTimer_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( BsrTimer );
                //BSR maxstage
                PreferenceScreen BsrMaxStage = getPreferenceManager().createPreferenceScreen( this );
                BsrMaxStage.setKey("BSRMaxStage");
                BsrMaxStage.setTitle("BSRMaxStage");
                BsrMaxStage.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, BSRMaxStage_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( BsrMaxStage );
                //1x to lte handup
                PreferenceScreen oneXtoLTEHandup = getPreferenceManager().createPreferenceScreen( this );
                // The key starts with a digit while the Java variable spells it oneX; the key is
                // only a preference identifier and is not tied to the variable name.
                oneXtoLTEHandup.setKey("1XtoLTEHandup");
                oneXtoLTEHandup.setTitle("1XtoLTEHandup");
                oneXtoLTEHandup.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                .setClass(this, OneXToLTEHandup_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                inlinePrefCat.addPreference( oneXtoLTEHandup );
                //1x PS Active Duration
                PreferenceScreen oneXPSActiveDuration = getPreferenceManager().createPreferenceScreen( this );
                oneXPSActiveDuration.setKey("oneXPSActiveDuration");
                oneXPSActiveDuration.setTitle("oneXPSActiveDuration");
                oneXPSActiveDuration.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, oneXPSActiveDuration_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( oneXPSActiveDuration );
                //1x PS Dormancy
                PreferenceScreen oneXPSDormancy = getPreferenceManager().createPreferenceScreen( this );
                oneXPSDormancy.setKey("oneXPSDormancy");
                oneXPSDormancy.setTitle("oneXPSDormancy");
                oneXPSDormancy.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, OneXPSDormancy_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( oneXPSDormancy );
                //Max Scan time
                PreferenceScreen MaxScanTime = getPreferenceManager().createPreferenceScreen( this );
                MaxScanTime.setKey("MaxScanTime");
                MaxScanTime.setTitle("MaxScanTime");
                MaxScanTime.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, MaxScanTime_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);

                // The order of this block fixes the on-screen order: scan and timer settings come
                // first, then PCI lock, transmission mode and modulation entries.
                inlinePrefCat.addPreference( MaxScanTime );
                //DO to LTE custom scan
                PreferenceScreen DoToLTECustomScan = getPreferenceManager().createPreferenceScreen( this );
                DoToLTECustomScan.setKey("DoToLTECustomScan");
                DoToLTECustomScan.setTitle("DoToLTECustomScan");
                DoToLTECustomScan.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                                .setClass(this, DOtoLTECustomScan_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                inlinePrefCat.addPreference( DoToLTECustomScan );
                //LteHDRScanInterval
                PreferenceScreen LteHDRScanInterval = getPreferenceManager().createPreferenceScreen( this );
                LteHDRScanInterval.setKey("LteHDRScanInterval");
                LteHDRScanInterval.setTitle("LteHDRScanInterval");
                LteHDRScanInterval.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, LTEHDRScanInterval_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( LteHDRScanInterval );
                //PCI/EARFCN Lock
                PreferenceScreen PciEarfcnLock = getPreferenceManager().createPreferenceScreen( this );
                // The title contains a slash but the key does not, so anything that looks this
                // entry up must use PciEarfcnLock.
                PciEarfcnLock.setKey("PciEarfcnLock");
                PciEarfcnLock.setTitle("PCI/EARFCN Lock");
                PciEarfcnLock.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, PciEarfcnLock_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( PciEarfcnLock );
                //TM9TDD
                PreferenceScreen TM9TDD = getPreferenceManager().createPreferenceScreen( this );
                TM9TDD.setKey("TM9TDD");
                TM9TDD.setTitle("TM9TDD");
                TM9TDD.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, TM9TDD_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( TM9TDD );
                //TM9FDD
                PreferenceScreen TM9FDD = getPreferenceManager().createPreferenceScreen( this );
                TM9FDD.setKey("TM9FDD");
                TM9FDD.setTitle("TM9FDD");
                TM9FDD.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, TM9FDD_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( TM9FDD );
                //DL256QAM
                PreferenceScreen DL256QAM = getPreferenceManager().createPreferenceScreen( this );
                DL256QAM.setKey("DL256QAM");
                DL256QAM.setTitle("DL256QAM");
                DL256QAM.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, DL256QAM_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                // DL256QAM and UL64QAM sit in the same block but are separated by the two MIMO
                // entries, so they do not appear next to each other.
                inlinePrefCat.addPreference( DL256QAM );
                //Band41MIMO
                PreferenceScreen Band41MIMO = getPreferenceManager().createPreferenceScreen( this );
                Band41MIMO.setKey("Band41MIMO");
                Band41MIMO.setTitle("Band41MIMO");
                Band41MIMO.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, Band41MIMO_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( Band41MIMO );
                //Band25MIMO
                PreferenceScreen Band25MIMO = getPreferenceManager().createPreferenceScreen( this );
                Band25MIMO.setKey("Band25MIMO");
                Band25MIMO.setTitle("Band25MIMO");
                Band25MIMO.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, Band25MIMO_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                inlinePrefCat.addPreference( Band25MIMO );
                //UL64QAM
                PreferenceScreen UL64QAM = getPreferenceManager().createPreferenceScreen( this );
                UL64QAM.setKey("UL64QAM");
                UL64QAM.setTitle("UL64QAM");
                UL64QAM.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
								.setClass(this, UL64QAM_edit.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
								);
                // UL64QAM is the last entry in the list.
                inlinePrefCat.addPreference( UL64QAM );
                }
                // Installed in both branches of the family test; for a non-SPR sales code the
                // category holds only LTE Enabled.
                setPreferenceScreen(root);
        } else {
               // No preference screen is set on this path, and finish() closes the activity right
               // after the toast is queued.
               Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
               finish();
        }
    }

}
