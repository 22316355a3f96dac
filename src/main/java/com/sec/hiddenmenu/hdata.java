/*
 * Builds a one-category menu of data-related test screens, choosing which entries appear from the
 * sales code, board and model system properties and one CSC feature flag. onCreate first checks
 * the launching intent through CheckHiddenMenu.permissionCheck. If that fails, it shows a toast
 * and finishes without building the menu. Otherwise each entry is a PreferenceScreen whose intent
 * opens another activity. Most entries pass the same permission extra on, so the target screen can
 * run the same check. Entries are added in code order, which is also their on-screen order, and
 * the tree is shown only by the single setPreferenceScreen call at the end.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

public class hdata extends PreferenceActivity {
	/**
	 * Each property is read once when the class loads, falls back to "NONE" when unset, and is
	 * trimmed and upper-cased. That is why the exact equals checks against upper-case codes below
	 * still match; for example, a sales code of " spr " becomes "SPR". For the same reason, the
	 * later equalsIgnoreCase checks give the same results as equals.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model","NONE").trim().toUpperCase();
    /**
     * productname is read here but is not used anywhere in onCreate.
     */
    private static final String productname = SystemProperties.get("ro.product.name","NONE").trim().toUpperCase();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The else branch is what stops the menu from being built after finish(), because finish()
        // does not return early from onCreate.
        if(!CheckHiddenMenu.permissionCheck(getIntent())){
        	Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
        	finish();
        } else {
			// root stays detached until the end of onCreate. The category is attached to root
			// before it gets any children, since a preference group hands its manager to each
			// child as it is added; keep that order when adding new entries.
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		   	PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		    inlinePrefCat.setTitle("Data Programming");
			root.addPreference(inlinePrefCat);
			//Data Profile Menu - Not Available in N900V,
			if(!"SM-N900V".equalsIgnoreCase(model))
			{
				PreferenceScreen dataprofilescreenPref = getPreferenceManager().createPreferenceScreen(this);
				dataprofilescreenPref.setKey("dataprofile_preference");
				dataprofilescreenPref.setTitle("Data Profile");
				dataprofilescreenPref.setIntent(new Intent()
						   .setAction(Intent.ACTION_VIEW)
							.setClass(this,Dataprofile_View.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
							);
				inlinePrefCat.addPreference(dataprofilescreenPref);
			} 		

    	// The same four-code group (SPR, BST, XAS, VMU) controls the MMSC, APN, DSS and SMS
    	// entries. Its exact negation hides PRL Write, NAM Block and More. Browser needs this
    	// group and also that the model is not SCH-S960L.
    	if ("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode))
    	{   
        //Hide Browser menu for S960L.
    		if (!"SCH-S960L".equalsIgnoreCase(model))
			{
	    		PreferenceScreen browserscreenPref = getPreferenceManager().createPreferenceScreen(this);
	    		browserscreenPref.setKey("browser_preference");
	    		browserscreenPref.setTitle("Browser");
	    		browserscreenPref.setIntent(new Intent()
					   .setAction(Intent.ACTION_VIEW)
						.setClass(this,viewgateway1.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
	    		inlinePrefCat.addPreference(browserscreenPref);
			}
			//MMS Menu.. 
    		PreferenceScreen pcituremailscreenPref = getPreferenceManager().createPreferenceScreen(this);
    		// The key does not need to match the title; keys only identify entries within this
    		// screen.
    		pcituremailscreenPref.setKey("picturemail_preference");
    		pcituremailscreenPref.setTitle("MMSC");
    		pcituremailscreenPref.setIntent(new Intent()
				   .setAction(Intent.ACTION_VIEW)
					.setClass(this,MMSCinfo.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(pcituremailscreenPref);
    	}

		//Menu not available for VZW	- EVDO.
        if (!"VZW".equals(mSalesCode))
    	{
			PreferenceScreen evdoscreenPref = getPreferenceManager().createPreferenceScreen(this);
			evdoscreenPref.setKey("evdo_preference");
			evdoscreenPref.setTitle("EVDO");
			evdoscreenPref.setIntent(new Intent()
						   .setAction(Intent.ACTION_VIEW)
							.setClass(this,EVDO_View.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
							);
			inlinePrefCat.addPreference(evdoscreenPref);
    	}

		//Advanced Menu - Common Menu 
		PreferenceScreen advancedscreenPref = getPreferenceManager().createPreferenceScreen(this);
		// The Advanced entry has no condition, so every device that passes the permission check
		// gets it.
		advancedscreenPref.setKey("xmsurl_preference");
		advancedscreenPref.setTitle("Advanced");
		advancedscreenPref.setIntent(new Intent()
					   .setAction(Intent.ACTION_VIEW)
						.setClass(this,Advanced_View.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
						);
		inlinePrefCat.addPreference(advancedscreenPref);

        if ("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode))
    	{   
			PreferenceScreen LTE_APN = getPreferenceManager().createPreferenceScreen(this);
			LTE_APN.setKey("LTE_APN_Settings");
			LTE_APN.setTitle("APN Settings");
			// Unlike the other entries, this intent targets the system Settings package rather
			// than a class in this app, and it carries no permission extra. NEW_TASK with
			// CLEAR_TOP opens the APN list in its own task.
			LTE_APN.setIntent(
				new Intent().setAction(Settings.ACTION_APN_SETTINGS )
				.setPackage("com.android.settings")
				.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP ));
			inlinePrefCat.addPreference(LTE_APN);	
	      
	        //Display DSS Menu for G920P, G925P , T817P 
			if("SM-G920P".equalsIgnoreCase(model) || "SM-G925P".equalsIgnoreCase(model)  || "SM-T817P".equalsIgnoreCase(model)) 
			{
				PreferenceScreen dssscreenPref = getPreferenceManager().createPreferenceScreen(this);
				dssscreenPref.setKey("dss_preference");
				dssscreenPref.setTitle("DSS");
				dssscreenPref.setIntent(new Intent()
						   .setAction(Intent.ACTION_VIEW)
							.setClass(this,DSA_View.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
							);
				inlinePrefCat.addPreference(dssscreenPref);
			}
		}
		
		// USB Charging Menu
	    PreferenceScreen usbScreen  = getPreferenceManager().createPreferenceScreen(this);
	    usbScreen.setTitle("USB Charging");
		usbScreen.setIntent(new Intent()
		.setAction(Intent.ACTION_MAIN)
		.setClass(this, SprintMenu.class)
		.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
		.putExtra("screen", 8)
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		inlinePrefCat.addPreference(usbScreen);

			//eHRPD Menu - hidden for MSM7630_SURF boards and SCH-I535PP
			if(!cpuPreCode.equalsIgnoreCase("MSM7630_SURF") && !"SCH-I535PP".equalsIgnoreCase(model))
			{
				PreferenceScreen debugscreenPref = getPreferenceManager().createPreferenceScreen(this);
				debugscreenPref.setKey("debugscreen_preference");
				debugscreenPref.setTitle("eHRPD");
				debugscreenPref.setIntent(new Intent()
						   .setAction(Intent.ACTION_MAIN)
							.setClass(this,EHRPD_View.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
							);
				inlinePrefCat.addPreference(debugscreenPref);
			}
			// Direct Connect menu
			if ("SM-G900P".equalsIgnoreCase(model) || "SPH-L720".equalsIgnoreCase(model) || "SPH-L720T".equalsIgnoreCase(model)
			  || "SPH-L520".equalsIgnoreCase(model) || "SM-N900P".equalsIgnoreCase(model) || "SPH-L600".equalsIgnoreCase(model) 
			   || "SM-G860P".equalsIgnoreCase(model))
			{
				PreferenceScreen directconnectScreen = getPreferenceManager().createPreferenceScreen(this);
				directconnectScreen.setKey("debugscreen_preference");
				directconnectScreen.setTitle("Direct Connect");
				directconnectScreen.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this,Direct_Connect.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
					.putExtra("TYPE", "VIEW"));
				inlinePrefCat.addPreference(directconnectScreen);
			}
		//LTE Menu - not available for SCH-I535PP and VZW
		if(!"SCH-I535PP".equalsIgnoreCase(model) &&  !"VZW".equalsIgnoreCase(mSalesCode))
			{
			PreferenceScreen LTEscreenPref = getPreferenceManager().createPreferenceScreen(this);
			LTEscreenPref.setKey("LTEscreen_preference");
			LTEscreenPref.setTitle("LTE");
			LTEscreenPref.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
							.setClass(this,LTE.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(LTEscreenPref);
			}
	
		// PRL Menu - not available for Sprint, BST, XAS, VMU or MSM7630_SURF boards
		if (!"BST".equalsIgnoreCase(mSalesCode) &&
			!"SPR".equalsIgnoreCase(mSalesCode) && !"XAS".equalsIgnoreCase(mSalesCode) && 
			!"MSM7630_SURF".equalsIgnoreCase(cpuPreCode) && !"VMU".equalsIgnoreCase(mSalesCode))
			{
		PreferenceScreen prlScreen = getPreferenceManager().createPreferenceScreen(this);
		prlScreen.setTitle("PRL Write");
		prlScreen.setIntent(new Intent()
				   .setAction(Intent.ACTION_VIEW)
					.setClass(this,Prl_Write.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
					);
		inlinePrefCat.addPreference(prlScreen);
			}

		// NAM Block Menu - not available for Sprint, BST, XAS, VMU or MSM7630_SURF boards
		if (!"BST".equalsIgnoreCase(mSalesCode) && !"SPR".equalsIgnoreCase(mSalesCode)
			&& !"MSM7630_SURF".equalsIgnoreCase(cpuPreCode) && !"VMU".equalsIgnoreCase(mSalesCode) && !"XAS".equalsIgnoreCase(mSalesCode))
			{
		PreferenceScreen NamScreen = getPreferenceManager().createPreferenceScreen(this);
		NamScreen.setTitle("NAM Block");
		NamScreen.setIntent(new Intent()
				   .setAction(Intent.ACTION_VIEW)
					.setClass(this,NamBlock.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
					);
		inlinePrefCat.addPreference(NamScreen);
			}

		//Display WiMAX Menu
		if ("SPH-D710".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model))
			{
				PreferenceScreen WiMAXPref = getPreferenceManager().createPreferenceScreen(this);
				WiMAXPref.setKey("WiMAX_preference");
				WiMAXPref.setTitle("WiMAX");
				// The Intent constructor sets ACTION_MAIN. The WiMAX entry routes through
				// MSL_Checker with keyString "WiMAX" rather than opening a WiMAX screen directly.
				WiMAXPref.setIntent(new Intent(android.content.Intent.ACTION_MAIN)
						.setClass(this,MSL_Checker.class)
						.putExtra("keyString", "WiMAX")
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
						);
				inlinePrefCat.addPreference(WiMAXPref);
			}

			// "NetworkSystemProvider" submenu when ItsOn is enabled in CSC.
			if (SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableItsOn"))
			{
				PreferenceScreen itson_Pref = getPreferenceManager().createPreferenceScreen(this);
				itson_Pref.setKey("itson_preference");
				itson_Pref.setTitle("NetworkSystemProvider");
				itson_Pref.setIntent(new Intent().setClass(this, ItsOnMenu.class)
						 .setAction("com.sprint.teb.ACTION_VIEW")
						 .setType("vnd.sprint.teb/hiddensettings")
		 				 .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(itson_Pref);
			}

		// Same condition as the MMSC and APN blocks. The "More" block below tests the exact
		// negation, so each device gets either SMS Settings or More, never both.
		if ("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode))
    	{   
			PreferenceScreen smsscreenPref = getPreferenceManager().createPreferenceScreen(this);
			smsscreenPref.setKey("sms_preference");
			smsscreenPref.setTitle("SMS Settings");
			smsscreenPref.setIntent(new Intent()
						   .setAction(Intent.ACTION_MAIN)
							.setClass(this,Sms_View.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
							);
			inlinePrefCat.addPreference(smsscreenPref);
		}

		//[Others Menu] Not shown for SPR, BST, XAS, VMU.
		if (!"SPR".equals(mSalesCode) && !"BST".equals(mSalesCode) && !"XAS".equals(mSalesCode)
			&& !"VMU".equals(mSalesCode))
    	{
	    	PreferenceScreen HdataothersPref = getPreferenceManager().createPreferenceScreen(this);
			HdataothersPref.setKey("hdataothers_preference");
			HdataothersPref.setTitle("More");
			HdataothersPref.setIntent(new Intent()
						   .setAction(Intent.ACTION_VIEW)
							.setClass(this,Hdata_others.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
							);
			inlinePrefCat.addPreference(HdataothersPref);
    	}
		// The hierarchy is shown only after all conditional entries are added, so the user never
		// sees a partly built menu.
		setPreferenceScreen(root);
        }
    }
}
