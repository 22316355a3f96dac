/*
 * Shows one preference whose title reports whether the system property sys.hiddenmenu.enable
 * equals "1", and lets the user switch that property through a single-choice dialog. onCreate
 * builds the screen only after the launching intent passes CheckHiddenMenu.permissionCheck. A
 * click on the "hidden_menu" entry opens the dialog with the current state preselected. The static
 * Hmenuenable flag is shared by onCreate, the click handler and the dialog listeners: picking an
 * item only stages a value in it, and OK turns that value into a property write plus a broadcast.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

public class HiddenMenuEnable extends PreferenceActivity {
	
    //Hidden menu enable/disable state read when the class is loaded
    private static final String hiddenmenuprop = SystemProperties.get("sys.hiddenmenu.enable", "0");
    /**
     * Staged enable state: set from the property at creation, changed by dialog picks, and reset
     * to the property's value by Cancel.
     */
    protected static boolean Hmenuenable = false;
    PreferenceScreen scr;
    /**
     * Dialog items; index 1 is "enable", so true maps to checked item 1 and false to checked item
     * 0.
     */
    String[] Hmenuar = {"disable", "enable"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A rejected intent gets a toast and finish(), and the else branch keeps the rest of the
        // setup from running in that case.
        if(!CheckHiddenMenu.permissionCheck(getIntent())){
   		Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
   		finish();
   	}
   	else{
   		
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory pc = new PreferenceCategory(this);
        pc.setTitle("HiddenMenu");
        screen.addPreference(pc);

        // Kept in a field so the OK listener can retitle this entry after writing the property.
        scr = getPreferenceManager().createPreferenceScreen(this);
        // onPreferenceTreeClick matches this key to decide when to open the dialog.
        scr.setKey("hidden_menu");
        Log.e("Hmenu","hiddenmenu prop is "+hiddenmenuprop);

        if(SystemProperties.get("sys.hiddenmenu.enable","0").equals("1") )
        {
            scr.setTitle("Hidden Menu Enabled");
            Hmenuenable=true;
        }
        else
        {	
        	scr.setTitle("Hidden Menu Disabled");
        	Hmenuenable=false;
        }	  	  

        pc.addPreference(scr);

        setPreferenceScreen(screen);
  	}    
    }


    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Only the "hidden_menu" entry opens the dialog, but true is returned for every click.
        if (preference.getKey().equals("hidden_menu")) {

            Dialog curr;

            // For example, a property value of "1" at creation makes Hmenuenable true, so "enable"
            // (index 1) starts checked.
            if(this.Hmenuenable)
                curr = createHmenu(Hmenuar, 1);
            else
                curr = createHmenu(Hmenuar, 0);

            curr.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            curr.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            curr.show();

        }

        return true;

    }

    /**
     * Picking an item only updates Hmenuenable; the property is written on OK. Cancel writes
     * nothing and puts Hmenuenable back to the property's value.
     */
    private final Dialog createHmenu(final CharSequence[] items, int checkedItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hidden Menu Enable");
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d("Hmenu","item selected is:"+items[whichButton]);
                Log.d("Hmenu","Hidden Menu HIDDENMENU_PROPERTY_KEY is "+SystemProperties.get("sys.hiddenmenu.enable","0").trim());
                if(((String) items[whichButton]).equals("enable")) {
                    Hmenuenable = true;
                }

                else{
                    Hmenuenable= false;
                }


            }
        });

        // Writes "1" or "0" according to Hmenuenable and sends the broadcast action that matches
        // the chosen state.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) {
                if(Hmenuenable){
                    SystemProperties.set("sys.hiddenmenu.enable","1");
                    Log.e("Hmenu","Hiddene menu prop ok key press::"+SystemProperties.get("sys.hiddenmenu.enable","0"));

                    sendBroadcast(new Intent("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_ENABLED"));
                    // The title is chosen by reading the property back, so if the write did not
                    // take effect the entry still reads Disabled.
                    if(SystemProperties.get("sys.hiddenmenu.enable","0").equals("1")){
                        scr.setTitle("Hidden Menu Enabled");
                        Log.e("Hmenu",SystemProperties.get("sys.hiddenmenu.enable","0") );
                    }

                    else
                        scr.setTitle("Hidden Menu Disabled");

                }

                else{
                    SystemProperties.set("sys.hiddenmenu.enable","0");
                    sendBroadcast(new Intent("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_DISABLED"));

                    // If the read-back value is not "0", the title is left as it was.
                    if(SystemProperties.get("sys.hiddenmenu.enable", "0").equals("0")){
                        scr.setTitle("Hidden Menu Disabled");

                    }
                    Log.d("Hmenu","Hidden Menu persist.sys.hiddenmenu.enable after enable is "+ SystemProperties.get("sys.hiddenmenu.enable",  "0"));

                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
                Hmenuenable = SystemProperties.get("sys.hiddenmenu.enable","0").equals("1");
                dialog.dismiss();
            }
        });

        // The dialog is returned without being shown; the caller sets its window type and calls
        // show().
        return builder.create();
    }

}
