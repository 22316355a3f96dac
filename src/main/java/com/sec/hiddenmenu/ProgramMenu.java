/*
 * Shows a one-entry preference screen whose summary reports the result of a SysScope scan that
 * arrives as a broadcast. onCreate builds the screen, registers mSysScopeReceiver and sets an
 * initial summary. A "SysScope scanning finished" broadcast stores its Result extra in
 * isSysScopeStatus and recomputes the summary through changeSysScopeStatus. The receiver is
 * unregistered in onPause and registered again in onResume, and mReceiverRegistered keeps it from
 * being registered or unregistered twice.
 */
package com.sec.hiddenmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class ProgramMenu extends PreferenceActivity {
    private static PreferenceScreen pcituremailscreenPref ;	
    private boolean mReceiverRegistered = false;
    /**
     * -1 means no result has arrived yet; otherwise it holds the broadcast's Result value, or 0
     * when that extra is absent.
     */
    private int isSysScopeStatus = -1;

    private void setSysScopeStatus(){
        pcituremailscreenPref.setSummary(getString(R.string.pro_scanning));
    }

    /**
     * Chooses the summary. With no result and more than 120 seconds since boot, it shows pro_true;
     * a result of 2 also shows pro_true. With no result within the first 120 seconds, it shows
     * pro_scanning, and any other result shows pro_false. For example, with no broadcast, opening
     * the screen 60 s after boot gives pro_scanning, while 300 s gives pro_true.
     */
    private void changeSysScopeStatus(){ 
        long timeUpMillis = SystemClock.uptimeMillis();
        long timeUpSeconds = timeUpMillis / 1000;
        // elapsedRealtime counts time since boot including deep sleep, unlike uptimeMillis.
        long timeElapsedMillis = SystemClock.elapsedRealtime();
        long timeElapsedSeconds = timeElapsedMillis / 1000;
        String strStatus = null;

        Log.i("ProgramMenu","changeSysScopeStatus()");
        if(timeElapsedSeconds == 0) timeElapsedSeconds = 1;

        if(isSysScopeStatus == -1 && timeElapsedSeconds > 120){
            strStatus = getString(R.string.pro_true);
            Log.i("ProgramMenu","changeSysScopeStatus() NOT SCANNED");
        }else if(isSysScopeStatus == 2 ){
            strStatus = getString(R.string.pro_true);
        }else if(isSysScopeStatus == -1){
            strStatus = getString(R.string.pro_scanning);
        }else
            strStatus = getString(R.string.pro_false);

        pcituremailscreenPref.setSummary(strStatus);

    }

    private BroadcastReceiver mSysScopeReceiver = new BroadcastReceiver()
    {
        // Acts only on the SYSSCOPESTATUS action with the scanning-finished status; other statuses
        // change nothing. It runs on the main thread, so it may update the preference directly.
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.i("ProgramMenu","OnReceive");
            if (action.compareTo("com.sec.intent.action.SYSSCOPESTATUS") == 0)
            {
                String status = intent.getStringExtra("status");

                if (status.compareTo("SysScope scanning finished") == 0)
                {
                    isSysScopeStatus = intent.getIntExtra("Result", 0);
                    Log.i("ProgramMenu","status");
                    changeSysScopeStatus();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      
            if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
        Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
        finish();
        return;
    }         
            
    IntentFilter filter = new IntentFilter ("com.verizon.security.ROOT_STATUS");
    Log.i("ProgramMenu","Oncreate");
    PreferenceScreen programroot = getPreferenceManager().createPreferenceScreen(this);

    pcituremailscreenPref =  getPreferenceManager().createPreferenceScreen(this);
    pcituremailscreenPref.setKey("Programstatus");
    pcituremailscreenPref.setTitle("Device Status Information");
    programroot.addPreference(pcituremailscreenPref);
    setPreferenceScreen(programroot);
        // setSysScopeStatus shows pro_scanning first, and changeSysScopeStatus then replaces it
        // using the time since boot, since no result has arrived yet.
        setSysScopeStatus();
        registerReceiver(mSysScopeReceiver, new IntentFilter("com.sec.intent.action.SYSSCOPESTATUS"));
        // The flag keeps the onResume that follows onCreate from registering the receiver a second
        // time.
        mReceiverRegistered = true;
        changeSysScopeStatus();
          
    }

    @Override
        protected void onResume() {
            super.onResume();
            if(!mReceiverRegistered) {
                registerReceiver(mSysScopeReceiver,new IntentFilter("com.sec.intent.action.SYSSCOPESTATUS"));
                mReceiverRegistered = true;
            }
        }
    @Override
        public void onPause()
        {    
            super.onPause();
            // Broadcasts sent while the activity is paused are missed, so the summary keeps its
            // previous value until the next broadcast after onResume.
            if(mReceiverRegistered)
                unregisterReceiver(mSysScopeReceiver);
            mReceiverRegistered = false;
        }

    @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

    @Override
        public void onRestoreInstanceState(Bundle savedState) {
            super.onRestoreInstanceState(savedState);
        }

}
