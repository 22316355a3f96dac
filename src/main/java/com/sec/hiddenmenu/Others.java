/*
 * Builds an "Others" preference menu at launch, after checking the launching intent with
 * CheckHiddenMenu.permissionCheck, and each entry in it opens a diagnostic activity. Three system
 * properties, read once when the class loads, decide together with a SemCscFeature flag which
 * entries appear, while the test-call submenu is added whatever their values. Every entry's intent
 * carries CheckHiddenMenu.permissionKey with CheckHiddenMenu.permission, so the target activity
 * can receive the same value that was checked here. Entries hang under one category inside a
 * detached root screen, and that root is installed only at the end of onCreate.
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

public class Others extends PreferenceActivity {
	/**
	 * Read once per process when the class loads; trimming and upper-casing turn a property of "
	 * vzw " into "VZW", and an unset property yields "NONE", which matches none of the codes
	 * tested below.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	/**
	 * Compared with equals against "MSM", so only an exact baseband of msm (in any case, after
	 * upper-casing) hides the generic debug screen; "MSM8960" or the default "NONE" still show it.
	 */
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
	/**
	 * Board name; only the exact value MSM7630_SURF, after trimming and upper-casing, adds the
	 * board-specific debug screen below.
	 */
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
	// On a failed check the toast is shown and finish() is called; because the menu is built only
	// in the else branch, no preference screen is set before the activity closes.
	if(!CheckHiddenMenu.permissionCheck(getIntent())) {
		Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
		finish(); 
	}else{
		// The root screen is filled while detached and handed to setPreferenceScreen only after
		// every entry has been added.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("Others");
		// The category is placed in root first, so every preference added to inlinePrefCat below
		// ends up under root.
		root.addPreference(inlinePrefCat);
		
		/* Memory menu is exposed only for Verizon (VZW) */
		if( "VZW".equalsIgnoreCase(mSalesCode) ) {
			PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
			prefScreen.setTitle("Memory");
			// The intent targets SprintMenu directly by class, with the integer screen extra set
			// to 7 and FLAG_ACTIVITY_NEW_TASK so it starts as a new task.
			prefScreen.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, SprintMenu.class)
				.putExtra("screen", 7)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(prefScreen);	
		}
                
		// Example: a baseband property of "msm" becomes "MSM" and skips this entry, while "NONE"
		// from an unset property does not equal "MSM" and adds it.
		if(!cpuCode.equals("MSM")) {
			PreferenceScreen debugscreenPref = getPreferenceManager().createPreferenceScreen(this);
			debugscreenPref.setKey("debugscreen_preference");
			debugscreenPref.setTitle("Debug Screen");
			debugscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, TerminalMode.class)
				.putExtra("keyString", "DEBUG_SCR")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(debugscreenPref);
		}
		
		// Tested independently of the baseband check above; this entry opens Prevail2TestMode
		// rather than TerminalMode but sends the same DEBUG_SCR keyString and uses the same key.
		if(cpuPreCode.equals("MSM7630_SURF")) {
			/*Special debug screen activity for this board*/  
			PreferenceScreen debugscreenPref = getPreferenceManager().createPreferenceScreen(this);
			debugscreenPref.setKey("debugscreen_preference");
			debugscreenPref.setTitle("Debug Screen");
			debugscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, Prevail2TestMode.class)
				.putExtra("keyString", "DEBUG_SCR")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(debugscreenPref);

		}

		// The entry appears only when the SemCscFeature boolean
		// CscFeature_Common_SupportAccessSteering is true for the device.
		if(SemCscFeature.getInstance().getBoolean("CscFeature_Common_SupportAccessSteering")){	
			//Access Steering Management Debug preference
			PreferenceScreen asmdebug = getPreferenceManager().createPreferenceScreen(this);
			asmdebug.setKey("asmdebug_preference");
			asmdebug.setTitle("ASM Debug UI");
			asmdebug.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, Asmdebug.class)
					.putExtra("keyString", "ASM_DEBUG")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(asmdebug);
		}
	      /** Test call submenu **/
	      {
		      // The Test Calls screen has no intent of its own; the screens below are added to it
		      // rather than to the category, so they show as a nested list only after it is
		      // opened.
		      PreferenceScreen testcallscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcallscreenPref.setKey("testcall_preference");
		      testcallscreenPref.setTitle("Test Calls");
		      inlinePrefCat.addPreference(testcallscreenPref);

		      PreferenceScreen testcall8kmscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcall8kmscreenPref.setKey("8km_preference");
		      testcall8kmscreenPref.setTitle("8K Markov");
		      // Each test-call entry opens ServiceModeApp with keyString TEST_CALL and differs
		      // from its siblings only in the integer callType extra.
		      testcall8kmscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",1) //(1) Markov Call Type
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      // Children are added to testcallscreenPref after it has already joined
		      // inlinePrefCat, so they inherit its place under root.
		      testcallscreenPref.addPreference(testcall8kmscreenPref);

		      PreferenceScreen testcall13kmscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcall13kmscreenPref.setKey("13km_preference");
		      testcall13kmscreenPref.setTitle("13K Markov");
		      testcall13kmscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",2) //(2) Markov Call Type
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      testcallscreenPref.addPreference(testcall13kmscreenPref);

		      PreferenceScreen testcall54mscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcall54mscreenPref.setKey("54m_preference");
		      testcall54mscreenPref.setTitle("54 Markov");
		      testcall54mscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",3)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      testcallscreenPref.addPreference(testcall54mscreenPref);

		      PreferenceScreen testcall8klscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcall8klscreenPref.setKey("8kl_preference");
		      testcall8klscreenPref.setTitle("8K Loopback");
		      testcall8klscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",3)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      testcallscreenPref.addPreference(testcall8klscreenPref);

		      PreferenceScreen testcall13klscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcall13klscreenPref.setKey("13kl_preference");
		      testcall13klscreenPref.setTitle("13K Loopback");
		      testcall13klscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",4) //(4) 13 loopback
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      testcallscreenPref.addPreference(testcall13klscreenPref);

		      PreferenceScreen testcallstdsoscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcallstdsoscreenPref.setKey("stdso_preference");
		      testcallstdsoscreenPref.setTitle("Simple TDSO");
		      testcallstdsoscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",5) //(5) TDSO
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      testcallscreenPref.addPreference(testcallstdsoscreenPref);

		      PreferenceScreen testcallftdsoscreenPref = getPreferenceManager().createPreferenceScreen(this);
		      testcallftdsoscreenPref.setKey("ftdso_preference");
		      testcallftdsoscreenPref.setTitle("Full TDSO");
		      testcallftdsoscreenPref.setIntent(new Intent()
				.setAction(Intent.ACTION_MAIN)
				.setClass(this, ServiceModeApp.class)
				.putExtra("keyString", "TEST_CALL")
				.putExtra("callType",6) //(6) Full TDSO
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		      testcallscreenPref.addPreference(testcallftdsoscreenPref);
	      }
		// Reached only when the permission check passed; installing root here replaces any screen
		// set earlier on this activity.
		setPreferenceScreen(root);}
    }
}
