/*
 * Shows a one-entry settings screen that displays and toggles the secure setting
 * "global_hidden_menu", where 1 means enabled and any other value disabled. onCreate first passes
 * the launching intent to CheckHiddenMenu.permissionCheck; on failure it shows a toast and
 * finishes, otherwise it reads the setting and builds the screen. Clicking the entry opens a
 * single-choice dialog built by createHmenu. The static Hmenuenable flag carries the pending
 * choice between the list listener, the OK handler that writes the setting and retitles scr, and
 * the Cancel handler that reloads the flag from the setting.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

public class GlobalHiddenMenuEnable extends PreferenceActivity {

    private static int global_hmenu;
    /**
     * Static, so the pending choice is shared by every instance of this activity in the process.
     */
    protected static boolean Hmenuenable = false;
    /**
     * Each index matches the stored value, with 0 for "disable" and 1 for "enable", so the flag's
     * value also serves as the dialog's checked position.
     */
    String[] Hmenuar = {"disable", "enable"};
    /**
     * Kept as a field so the OK handler can retitle the entry after writing the setting.
     */
    PreferenceScreen scr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(!(CheckHiddenMenu.permissionCheck(intent))) {
         Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show(); 
          finish();

        }
        else {
        // A default of 0 makes an absent key read as disabled.
        global_hmenu = Settings.Secure.getInt
                        (getContentResolver(), "global_hidden_menu",0);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory cat = new PreferenceCategory(this);
        cat.setTitle("GlobalHiddenMenu");
        root.addPreference(cat);

        scr = getPreferenceManager().createPreferenceScreen(this);
        scr.setKey("global_hidden_menu");
        // The value 1 gives the title "Hidden Menu Enabled" and sets the flag to true; any other
        // value, including an absent key, gives the disabled title and false.
        if(1 == Settings.Secure.getInt(getContentResolver(), "global_hidden_menu",0)){
            scr.setTitle("Hidden Menu Enabled");
            Hmenuenable = true;
        }else{
            Hmenuenable = false;
            scr.setTitle("Hidden Menu Disabled");   
        }
        cat.addPreference(scr);
        setPreferenceScreen(root);
       }
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals("global_hidden_menu")) {
              Dialog curr;
              // The flag picks the preselected item, so true checks position 1 ("enable").
              if(Hmenuenable) {
                 curr =createHmenu(Hmenuar,1);
              }else{
                 curr =createHmenu(Hmenuar,0);
              }
             curr.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
             // This later call sets the type in effect when show runs, so the dialog opens as an
             // application window.
             curr.getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION);
                curr.show();
        }
        // Returns true for every preference, marking each click as handled.
        return true;
    }

    private final Dialog createHmenu( final CharSequence[] items,int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Global Hidden Menu Enable");
        // Choosing an item only updates the flag; the setting is written only when OK is pressed.
        builder.setSingleChoiceItems(items, position,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                Log.d("GlobalHiddenMenuEnable", "item selected is:"+ items[item]);
                Log.d("GlobalHiddenMenuEnable", "Hidden Menu HIDDENMENU_PROPERTY_KEY is " + Settings.Secure.getInt(
                             getApplicationContext().getContentResolver(), "global_hidden_menu",0)
                            );
                // The cast holds because the items passed in are the Hmenuar strings.
                String str = (String) items[item];
                    if(str.equals("enable")){
                        Hmenuenable = true;
                    }else{
                        Hmenuenable = false;
                    }
                }
            });
        // Writes 1 or 0 according to the flag, then updates the entry title to match.
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if(Hmenuenable){
                        Settings.Secure.putInt(getApplicationContext().getContentResolver(),
                                                    "global_hidden_menu",1);
                        scr.setTitle("Hidden Menu Enabled");
                        Log.d("GlobalHiddenMenuEnable", "Hidden Menu HIDDENMENU_PROPERTY_KEY is " + Settings.Secure.getInt(
                             getApplicationContext().getContentResolver(), "global_hidden_menu",0)
                            );    
                        }
                    else{
                        Settings.Secure.putInt(getApplicationContext().getContentResolver(),
                                                    "global_hidden_menu",0);
                        scr.setTitle("Hidden Menu Disabled");
                        Log.e("GlobalHiddenMenuEnable"," GloabalHmenu Disable ok key press:"+
                                                   ":"+Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                                                   "global_hidden_menu",0));
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Resets the flag from the stored setting, so a discarded choice does not
                    // preselect the next dialog or get written by a later OK.
                    Hmenuenable = (1 == Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                                                   "global_hidden_menu",0));
                    dialog.dismiss();
                }
            });

        // A new dialog is built on each click, so it always reflects the current flag.
        return builder.create();

    }
}
