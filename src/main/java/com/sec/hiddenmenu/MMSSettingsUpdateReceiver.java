/*
 * Handles one custom action and chooses its work by the "from" string extra. Two resume/pause
 * pairs hide the show_password system setting while a screen is in front, then turn it back on
 * afterwards. An "LTE_MODE" request writes preferred_network_mode to secure settings. A keystring
 * request sends a secret-code broadcast to the messaging package. Any other "from" value writes
 * five MMS system settings from the intent's extras.
 */
package com.sec.hiddenmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class  MMSSettingsUpdateReceiver extends BroadcastReceiver {

    /**
     * The flag is static because each delivered broadcast may get a new receiver instance, and the
     * resume value has to survive until the matching pause. It lives only as long as the process,
     * so a pause with no earlier resume in the same process leaves show_password as it is.
     */
    private static boolean visilePasswordsInitialStatus = false;
    /**
     * A separate flag keeps the debug pair from overwriting the state recorded by the msl pair.
     */
    private static  boolean visilePasswordsInitialStatus_debug = false;
    private boolean setNetworkMode = false;
    private int modeSelectedValue = 0;

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE")) {
            if (intent.getStringExtra("from").equalsIgnoreCase("msl_checker_resume")) {
                // A missing setting counts as 1, so it reads as visible. The flag records whether
                // passwords were visible, and only in that case is the setting switched off.
                visilePasswordsInitialStatus = Settings.System.getInt(context.getContentResolver(), "show_password", 1) != 0;
                if (visilePasswordsInitialStatus) {
                    Settings.System.putInt(context.getContentResolver(), "show_password", 0);
                }
            }
            else if (intent.getStringExtra("from").equalsIgnoreCase("msl_checker_pause")) {
                // Restores show_password to 1 only if the matching resume found it on. A setting
                // that was already 0 stays 0.
                if (visilePasswordsInitialStatus) {
                    Settings.System.putInt(context.getContentResolver(), "show_password", 1);
                }
            }
            else  if (intent.getStringExtra("from").equalsIgnoreCase("debug_checker_resume")) {
                visilePasswordsInitialStatus_debug= Settings.System.getInt(context.getContentResolver(), "show_password", 1) != 0;
                if (visilePasswordsInitialStatus_debug) {
                    Settings.System.putInt(context.getContentResolver(), "show_password", 0);
                }
            }
            else if (intent.getStringExtra("from").equalsIgnoreCase("debug_checker_pause")) {
                if (visilePasswordsInitialStatus_debug) {
                    Settings.System.putInt(context.getContentResolver(), "show_password", 1);
                }
            }
            else if (intent.getStringExtra("from").equalsIgnoreCase("LTE_MODE")) {
               // Without a "mode" extra, the value written is the one currently held in this
               // instance's field, which is 0 for a new instance. A non-numeric "mode" makes
               // parseInt throw out of onReceive.
               if (intent.getStringExtra("mode")!=null) {
                        modeSelectedValue = Integer.parseInt(intent.getStringExtra("mode"));
                    }
                setNetworkMode = Settings.Secure.putInt(context.getContentResolver(),"preferred_network_mode",modeSelectedValue);
                if(setNetworkMode==false){
                    Log.e("LTEMode", " ERROR : Couldn't save settings due to database error");
                }
            }
            else if (intent.getStringExtra("from").equalsIgnoreCase("msl_checker_messaging_keystring")) {
                Log.d("MMSSettingsUpdateReceiver","Sending Broadcast to Messaging App");
                String SECRET_CODE_ACTION =
                        "android.provider.Telephony.SECRET_CODE";
                // The broadcast is limited to one package. FLAG_INCLUDE_STOPPED_PACKAGES lets it
                // reach that package even if it is in the stopped state, and
                // FLAG_RECEIVER_INCLUDE_BACKGROUND lets it reach receivers that are not running in
                // the foreground.
                Uri urii = Uri.parse("android_secret_code://com.samsung.operator_defined_hiddenmenu");
                Intent intt = new Intent(SECRET_CODE_ACTION, urii);
                intt.setPackage("com.samsung.android.messaging");
                intt.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intt.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
                context.sendBroadcast(intt);
                Log.d("MMSSettingsUpdateReceiver","Broadcast sent to Messaging App");
            }
            else {
                Log.d("MMSSettingsUpdateReceiver", "Updating MMS Settings");
                // Each extra is written as it is. An absent extra makes getStringExtra return
                // null, and that null is passed to putString.
                Settings.System.putString(context.getContentResolver(), "mms_x_wap_profile_url", intent.getStringExtra("uaprof"));
                Settings.System.putString(context.getContentResolver(), "mms_domain", intent.getStringExtra("mmsc_name"));
                Settings.System.putString(context.getContentResolver(), "mms_user_agent", intent.getStringExtra("user_agent"));
                Settings.System.putString(context.getContentResolver(), "mms_post_url", intent.getStringExtra("post_url"));
                Settings.System.putString(context.getContentResolver(), "mms_subscriber_id", intent.getStringExtra("subscriber_id"));
            }
        }
    }
}
