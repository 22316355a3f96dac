/*
 * Builds the edit-mode "Others" data menu as a preference hierarchy made entirely in code, with no
 * XML layout. onCreate first passes the launching intent to CheckHiddenMenu.permissionCheck and
 * closes with a toast if that fails. Otherwise it creates one root screen holding one category and
 * appends clickable sub-screens whose intents open further activities. Which items appear, and
 * which activity each opens, depends on system properties read once into static fields, on the
 * product model and on an optional "Tethered" intent extra. The finished root is installed only at
 * the very end with setPreferenceScreen.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class Hdata_edit_others extends PreferenceActivity {
    /**
     * Each property is trimmed and upper-cased once, when the class loads, so the equals tests
     * below against upper-case literals match however the value is cased; a missing property
     * yields its default, e.g. "NONE", which equals none of the codes tested below.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Defaults to "FALSE", so a device without this property never passes the "TRUE" test in the
     * LTE APN section.
     */
    private static final String pro_ship =SystemProperties.get("ro.product_ship", "FALSE").trim().toUpperCase();
    private static final String productname = SystemProperties.get("ro.product.name", "NONE").trim().toUpperCase();
    private static final String buildType = SystemProperties.get("ro.build.type", "user").trim();
    private String LOG_TAG = Hdata_edit_others.class.getSimpleName();
    /**
     * The model is lower-cased, but every comparison below uses equalsIgnoreCase, so upper-case
     * literals such as "SCH-I605" still match.
     */
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tetherd;
        // When the check fails, finish() is called and the whole else branch is skipped, so no
        // preference screen is ever built or set.
        if(!CheckHiddenMenu.permissionCheck (getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
             // Null when the launcher sent no "Tethered" extra; the later "3".equals(tetherd) test
             // treats null like any value other than "3".
             tetherd = getIntent ().getStringExtra ("Tethered");
            Log.i (LOG_TAG,"Tetherddata"+tetherd);
            /** Root Category */
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            /** In-line Preferences */
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Others");
            // The category is added to the root before any item is added to it, because a
            // preference group attaches each new child with its own preference manager, which it
            // only has once it is in the hierarchy.
            root.addPreference(inlinePrefCat);

            /** MMSC settings */
            if(!("SPR".equals (mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals (mSalesCode))) {
                PreferenceScreen pcituremailscreenPref = getPreferenceManager().createPreferenceScreen(this);
                pcituremailscreenPref.setKey("picturemail_preference");
                pcituremailscreenPref.setTitle("MMSC URL");
                pcituremailscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                        .setClass(this, MMSC.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                   );
                inlinePrefCat.addPreference(pcituremailscreenPref);

                // Under sales code VZW only the MMSC URL item is shown; all other codes reaching
                // this point also get Proxy, Proxy Port, DSS and Multimedia, added in that order.
                if( !("VZW".equalsIgnoreCase(mSalesCode)) ){
                    PreferenceScreen pcitureProxyscreenPref = getPreferenceManager().createPreferenceScreen(this);
                    pcitureProxyscreenPref.setKey("picturemail_preference");
                    pcitureProxyscreenPref.setTitle("MMSC Proxy");
                    pcitureProxyscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                            .setClass(this, MMSC_Proxy.class)
                            .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                            );
                    inlinePrefCat.addPreference(pcitureProxyscreenPref);

                    PreferenceScreen pciturePortscreenPref = getPreferenceManager().createPreferenceScreen(this);
                    pciturePortscreenPref.setKey("picturemail_preference");
                    pciturePortscreenPref.setTitle("MMSC Proxy Port");
                    pciturePortscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                            .setClass(this, MMSC_Proxy_Port.class)
                            .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                            );
                    inlinePrefCat.addPreference(pciturePortscreenPref);

                    PreferenceScreen dssscreenPref = getPreferenceManager().createPreferenceScreen(this);
                    dssscreenPref.setKey("dss_preference");
                    dssscreenPref.setTitle("DSS");
                    dssscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                            .setClass(this, DSA_Edit.class)
                            .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                            );
                    inlinePrefCat.addPreference(dssscreenPref);
                    PreferenceScreen multimediascreenPref = getPreferenceManager().createPreferenceScreen(this);
                    multimediascreenPref.setKey("multimedia_preference");
                    multimediascreenPref.setTitle("Multimedia");
                    multimediascreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                            .setClass(this, Multimedia_Edit.class)
                            .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                            );
                    inlinePrefCat.addPreference(multimediascreenPref);
                }
            }

            /** RC Data */
            PreferenceScreen rcdatascreenPref = getPreferenceManager().createPreferenceScreen(this);
            // RC Data, HDR/1X Selection and Voice Privacy are added for every sales code and
            // model.
            rcdatascreenPref.setKey("rcdata_preference");
            rcdatascreenPref.setTitle("RC Data");
            rcdatascreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                    .setClass(this, RC_DATA.class)
                    .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                    );
            inlinePrefCat.addPreference(rcdatascreenPref);

            /** HDR 1X Selection */
            PreferenceScreen hdr1xscreenPref = getPreferenceManager().createPreferenceScreen(this);
            hdr1xscreenPref.setKey("hdr1x_preference");
            hdr1xscreenPref.setTitle("HDR/1X Selection");
            // The board check wins over everything else: an MSM7630_SURF board always opens
            // HDR1X_Selection_C1vzw whatever its baseband or sales code.
            if( cpuPreCode.equalsIgnoreCase("MSM7630_SURF")) {
                Log.i(LOG_TAG,"For prevail 2 code");
                hdr1xscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                                      .setClass(this, HDR1X_Selection_C1vzw.class)
                                      .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                      );
            }
            else{
                // cpuCode is upper-cased, so "MSM" matches with plain equals and the lower-case
                // literals match through equalsIgnoreCase. For example, baseband "mdm" with sales
                // code SPR opens HDR1X_Selection, with VZW opens HDR1X_Selection2, while an
                // unlisted baseband falls through to HDR1X_Selection_C1vzw.
                if(("MSM".equals(cpuCode) || "mdm".equalsIgnoreCase(cpuCode) || "mdm2".equalsIgnoreCase(cpuCode) || "sdm".equalsIgnoreCase(cpuCode))) {
                    if(("SPR".equals(mSalesCode) || "XAS".equals(mSalesCode) || "BST".equals(mSalesCode) || "VMU".equals(mSalesCode))) {
                        hdr1xscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                                .setClass(this, HDR1X_Selection.class)
                                .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                    }
                    else {
                        hdr1xscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                                .setClass(this, HDR1X_Selection2.class)
                                .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                                );
                    }
                } else {
                hdr1xscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                        .setClass(this, HDR1X_Selection_C1vzw.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                        );
                }
            }
            inlinePrefCat.addPreference(hdr1xscreenPref);

            PreferenceScreen voiceprivacyscreenPref = getPreferenceManager().createPreferenceScreen(this);
            voiceprivacyscreenPref.setKey("voiceprivacypreference");
            voiceprivacyscreenPref.setTitle("Voice Privacy");
            voiceprivacyscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                    .setClass(this, VoicePrivacy.class)
                    .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                    );
            inlinePrefCat.addPreference(voiceprivacyscreenPref);

            // Global Hidden Menu is added only for sales code VZW.
            if ("VZW".equals(mSalesCode)) {
                 PreferenceScreen globalhiddenmenu = getPreferenceManager().createPreferenceScreen(this);
                 globalhiddenmenu.setKey("global_hiddenmenu");
                 globalhiddenmenu.setTitle("Global Hidden Menu");
                 globalhiddenmenu.setIntent(new Intent().setAction("android.intent.action.VIEW")
                           .setClass(this, GlobalHiddenMenuEnable.class)
                           .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                           );
                 inlinePrefCat.addPreference(globalhiddenmenu);
            }
	// IMS SMS FORMAT is added only when the model is one of the three listed, compared ignoring
	// case.
	if ("SCH-I605".equalsIgnoreCase(model) || "EK-GC120".equalsIgnoreCase(model) || "SCH-I545".equalsIgnoreCase(model)) {
		 	// IMS SMS format
            PreferenceScreen imssmsformat = getPreferenceManager().createPreferenceScreen(this);
            imssmsformat.setKey("imssmsformat");
            imssmsformat.setTitle("IMS SMS FORMAT");
            imssmsformat.setIntent(new Intent().setAction("android.intent.action.VIEW")
                    .setClass(this, SMSFormat.class)
                    .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(imssmsformat);

        }	


		// DTMF set
			PreferenceScreen DTMF_setPref = getPreferenceManager().createPreferenceScreen(this);
			// DTMF Set has no condition and is always added, after the model- and
			// sales-code-specific items above.
			DTMF_setPref.setKey("DTMF_Set");
			DTMF_setPref.setTitle("DTMF Set");
			DTMF_setPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
			        .setClass(this, DTMF_Set.class)
			        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(DTMF_setPref);

		// Toggle NAI
		if (!("SPR".equalsIgnoreCase(mSalesCode) || "CSP".equalsIgnoreCase(mSalesCode) || "BST".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
				|| "XAS".equalsIgnoreCase(mSalesCode) || "SCH-L710".equalsIgnoreCase(model) || "SCH-I535PP".equalsIgnoreCase(model))) {
            // Reached only when the sales code is none of SPR, CSP, BST, VMU and XAS and the model
            // is neither SCH-L710 nor SCH-I535PP.
            PreferenceScreen Toggle_NAIPref = getPreferenceManager().createPreferenceScreen(this);
            Toggle_NAIPref.setKey("Toggle_NAI");
            Toggle_NAIPref.setTitle(R.string.Toggle_NAI);
            Toggle_NAIPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                    .setClass(this, Toggle_NAI.class)
                    .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                    );
            inlinePrefCat.addPreference(Toggle_NAIPref);
        }

            // Advance1x, SO73COP0, SO73COP17
            if ((!("VZW".equalsIgnoreCase(mSalesCode))) && (!(("SPR".equals (mSalesCode)) || ("BST".equals (mSalesCode)) || ("XAS".equals (mSalesCode))))&& (!("VMU".equals(mSalesCode)))) {
                   // Advance1x, SO73COP0 and SO73COP17 share this one condition, so they appear
                   // together or not at all; they are skipped for sales codes VZW, SPR, BST, XAS
                   // and VMU.
                   PreferenceScreen Advance1xPref = getPreferenceManager().createPreferenceScreen(this);
                    Advance1xPref.setKey("Advance1x");
                    Advance1xPref.setTitle(R.string.Advance1x_title);
                    Log.i(LOG_TAG, "Advance1x");
                    Advance1xPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                          .setClass(this, Advanced1x.class)
                          .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                          );
                    inlinePrefCat.addPreference(Advance1xPref);
			                   PreferenceScreen SO73COP0_pref = getPreferenceManager().createPreferenceScreen(this);
			                           SO73COP0_pref.setKey("SO73COP0");	
						          SO73COP0_pref.setTitle(R.string.SO73COP0_title);
						          Log.i(LOG_TAG, "SO73COP0");
						          SO73COP0_pref.setIntent(new Intent().setAction("android.intent.action.MAIN")
						              .setClass(this, SO73COP0.class)
						              .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
						              );
						          inlinePrefCat.addPreference(SO73COP0_pref);
						                   PreferenceScreen SO73COP17_pref = getPreferenceManager().createPreferenceScreen(this);
						                           SO73COP17_pref.setKey("SO73COP17");
						          SO73COP17_pref.setTitle(R.string.SO73COP17_title);
						          Log.i(LOG_TAG, "SO73COP17");
						          SO73COP17_pref.setIntent(new Intent().setAction("android.intent.action.MAIN")
						              .setClass(this, SO73COP17.class)
						              .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
						              );
						          inlinePrefCat.addPreference(SO73COP17_pref);
            }
             // Korea mode
              PreferenceScreen KOREA_ModePref = getPreferenceManager().createPreferenceScreen(this);
				 // Korea mode is always added; only the target activity depends on the board, with
				 // MSM7630_SURF opening KoreaMode_Prevail and every other board opening
				 // KOREA_Mode.
				 KOREA_ModePref.setKey("korea_mode");
				 KOREA_ModePref.setTitle(R.string.Korea_mode_title);
				     if( "MSM7630_SURF".equalsIgnoreCase(cpuPreCode) ) {
						 Log.i(LOG_TAG,"For prevail 2 code");
						 KOREA_ModePref.setIntent(new Intent().setAction("android.intent.action.MAIN")
		                                 .setClass(this, KoreaMode_Prevail.class)
									     .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
		                                 );

				      }  else {
							 Log.i(LOG_TAG,"For d2/C1  code");
						 KOREA_ModePref.setIntent(new Intent().setAction("android.intent.action.MAIN")
		                                    .setClass(this, KOREA_Mode.class)
									.putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
		                                    );
						                }
				              inlinePrefCat.addPreference(KOREA_ModePref);
					// Port map
			if(!("MSM".equals(cpuCode) || "mdm".equalsIgnoreCase(cpuCode) )) {
	            // Port Map is added only when the baseband is neither "MSM" nor "mdm"; a baseband
	            // of "mdm2" or "sdm" still gets it.
	            PreferenceScreen Port_MapPref = getPreferenceManager().createPreferenceScreen(this);
	                            Port_MapPref.setKey("Port_map");
	                            Port_MapPref.setTitle(R.string.portmap);
	                Port_MapPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
	                    .setClass(this, Port_Map.class)
	                    .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
	                    );
	            inlinePrefCat.addPreference(Port_MapPref);
			}
	  // LTE APN settings
         if( !"MSM7630_SURF".equalsIgnoreCase(cpuPreCode)) {
        // LTE APN Settings needs three things together: a board other than MSM7630_SURF, sales
        // code VZW or a ship flag of "TRUE", and the model and sales-code test on the next
        // condition.
        if ("VZW".equalsIgnoreCase(mSalesCode) || "TRUE".equalsIgnoreCase (pro_ship)) {
        Log.i(LOG_TAG, "Data->edit->others");

			// The sales-code test is a substring search in the joined text, so a code such as
			// "BST" is found and the item is skipped, while "VZW" is not found and the item is
			// kept.
			if (!("SCH-I535PP".equalsIgnoreCase (model)) && (!("SPR|VMU|BST|XAS".contains(mSalesCode)))) {

        PreferenceScreen LTE_APN = getPreferenceManager ().createPreferenceScreen(this);
        LTE_APN.setKey ("LTE_APN_Settings");
        LTE_APN.setTitle ("LTE APN Settings");
        // A product name starting with "KLTE" opens the settings app's ApnSettings class, and any
        // other name opens its Settings$ApnSettingsActivity.
        if (!productname.startsWith("KLTE")) {
        // Both APN intents name a component in the com.android.settings package by string and,
        // unlike every other item here, carry no permission extra.
        LTE_APN.setIntent(new Intent().setAction("android.intent.action.MAIN")
                .setClassName("com.android.settings", "com.android.settings.Settings$ApnSettingsActivity")
        );
        } else {
           LTE_APN.setIntent(new Intent().setAction("android.intent.action.MAIN")
                   .setClassName("com.android.settings", "com.android.settings.ApnSettings")
           );
         }
        inlinePrefCat.addPreference (LTE_APN);

            }
         }
         }

			// DUN is normally shown only for sales code SPR on model SPH-L710. A "Tethered" value
			// of "3", or sales code VZW or USC, takes the else branch instead, which always adds
			// DUN. For example, "Tethered"="3" on a SPR device reaches the else branch.
			if(!"3".equals (tetherd) && !"VZW".equalsIgnoreCase(mSalesCode) && !"USC".equalsIgnoreCase(mSalesCode)) {
				if("SPR".equalsIgnoreCase(mSalesCode) && "SPH-L710".equalsIgnoreCase(model)){
            PreferenceScreen DUNPref = getPreferenceManager().createPreferenceScreen(this);
            DUNPref.setKey("Dun_key");
            DUNPref.setTitle(R.string.DUN_title);
            DUNPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
                  .setClass(this, DUN.class)
                  .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                  );
            inlinePrefCat.addPreference(DUNPref);
				}
         	} else {
				Log.i(LOG_TAG,"inside Dun");
				PreferenceScreen DUNPref = getPreferenceManager().createPreferenceScreen(this);
				DUNPref.setKey("Dun_key");
				DUNPref.setTitle(R.string.DUN_title);
			   // In that branch, a baseband of "MSM" or "mdm" opens DUN, and any other baseband
			   // opens DUN_vzw.
			   if(("MSM".equalsIgnoreCase(cpuCode) || "mdm".equalsIgnoreCase(cpuCode)))  {
                 	DUNPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
						  .setClass(this, DUN.class)
						  .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
						  );
                		} else {
         		DUNPref.setIntent(new Intent().setAction("android.intent.action.MAIN")
						  .setClass(this, DUN_vzw.class)
						  .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
						  );
                }
                inlinePrefCat.addPreference(DUNPref);
        }

		// setPreferenceScreen is called only after every conditional item is in place; items
		// appear in the order they were added above.
		Log.i(LOG_TAG,"dss complete");
            /** Set Preference Screen */
        setPreferenceScreen(root);
    }// end of else
    }
}
