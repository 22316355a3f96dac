/*
 * Titles the 20 preferences keyed "1" to "20" in R.xml.homesidnidv with decimal SID/NID pairs
 * taken from the "Data" string extra, but only after the launching intent passes
 * CheckHiddenMenu.permissionCheck.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;

public class Home_SID_NID extends PreferenceActivity {
	private static final String LOG_TAG = Home_SID_NID.class.getSimpleName();
	
    private String get_sidnid_Pair;
    private Preference sid_nid_pair;
    private PreferenceScreen Home_sid_nid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        if(!CheckHiddenMenu.permissionCheck(getIntent())){
        	// A rejected intent closes the screen without any message.
        	finish();
        }
        else{
      
        addPreferencesFromResource(R.xml.homesidnidv);
        Intent intent = getIntent();
        // The loop reads up to character 160 of this string: twenty 4-character SID fields from
        // offset 0 and twenty 4-character NID fields from offset 80.
        get_sidnid_Pair = intent.getStringExtra("Data");
        Log.i(LOG_TAG, "get_sidnid_Pair = "+get_sidnid_Pair);    
        Home_sid_nid = getPreferenceScreen();
        Home_sid_nid = getPreferenceScreen();
        get_sidnid_Pair = intent.getStringExtra("Data");
        Log.i(LOG_TAG, "get_sidnid_Pair = "+get_sidnid_Pair );
        String Key;
        // 20 SID values (4 hex digits each) followed by the 20 matching NID values
        for(int i = 0;i<20;i++){
            	Key = Integer.toString(i+1);
        	sid_nid_pair = Home_sid_nid.findPreference(Key);
        	// For example, i = 2 reads characters 8 to 12 for the SID and 88 to 92 for the NID,
        	// and titles preference "3" as "SID/NID" with both values in decimal.
        	String Str = TextUtils.substring(get_sidnid_Pair, i*4, i*4+4);
        	int hexDec = Utility.hex2decimal(Str);
        	Log.i(LOG_TAG, "hexDex"+hexDec );
        	String Str_next = TextUtils.substring(get_sidnid_Pair, i*4+80, i*4+80+4);
        	int hexDec_next = Utility.hex2decimal(Str_next);
        	Log.i(LOG_TAG, "get_sidnid_Pair title "+i+" " +get_sidnid_Pair );
        	sid_nid_pair.setTitle(hexDec+"/"+hexDec_next);	
        }
        } 
    }
    @Override
    public void onResume() {
        super.onResume();
    }
 
    @Override
    public void onPause() {
        super.onPause();
    }  
}
