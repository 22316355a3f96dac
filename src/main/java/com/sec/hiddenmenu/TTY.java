/*
 * Shows and changes the phone's TTY mode from a preference screen, keeping the radio's mode, the
 * "preferred_tty_mode" secure setting and a list preference in step. Once the launch intent passes
 * the permission check, onCreate shows a warning dialog and loads the stored mode into the list.
 * Each onResume then either disables the list or, on a phone named "CDMA", asks for enhanced voice
 * privacy and for the radio's TTY mode, whose replies arrive on the Handlers below. Picking a new
 * value sends it to the radio and writes the setting at once, and the set reply re-runs onResume
 * so the radio is asked again.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class TTY  extends PreferenceActivity
    implements Preference.OnPreferenceChangeListener {

    /**
     * Key of the list preference inside R.layout.preferences; Procedefurther looks the list up by
     * this key, so it must match the resource.
     */
    String button_Mode_TTY_KeyCode = "list_preference";
    private ListPreference mButtonTTY;
    private Phone mPhone; 
    /**
     * Gets the reply to the queryTTYMode call made in onResume; only what 700 is handled and any
     * other message is dropped.
     */
    private Handler mQueryTTYComplete = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
        	case 700:
                	handleQueryTTYModeMessage((AsyncResult) msg.obj);
                	break;		
            }
        }
    };
    /**
     * Gets replies to setTTYMode. What 800 comes from a user choice and only re-runs onResume,
     * which asks the radio again; what 700 comes from resetTtyModeToDefault and goes through
     * handleQueryTtyResponse before onResume.
     */
    private Handler mSetTTYComplete = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 700:
                handleQueryTtyResponse(msg);
                TTY.this.onResume();
                break;
            case 800:
            	TTY.this.onResume();	
                break;
            default:
                break;
            }
        }
    };
    /**
     * Gets the enhanced voice privacy reply requested by handleSetVPMessage under what 1000.
     */
    private Handler mQueryVoicePrivacyComplete = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
		        case 1000:
		             handleQueryVPModeMessage((AsyncResult) msg.obj);
		            break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the expected permission extra on the launching intent the screen closes after a
        // toast; no dialog is shown and nothing is loaded.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Dialog id 0 is built in onCreateDialog and shown over the preferences loaded next;
            // its negative button finishes the activity.
            showDialog(0);
            Procedefurther();
        }
    }
    
    /**
     * Loads the layout, takes the default phone and seeds the list from the stored setting, using
     * 0 (off) when it is unset. It has to run before onResume, which relies on mButtonTTY and on
     * the preference screen created here.
     */
    public void Procedefurther() {
        
        int ttyMode;
    
    	addPreferencesFromResource(R.layout.preferences); 
    	mPhone = PhoneFactory.getDefaultPhone();
    	PreferenceScreen prefSet = getPreferenceScreen();

    	mButtonTTY = (ListPreference) prefSet.findPreference(button_Mode_TTY_KeyCode);
    	mButtonTTY.setOnPreferenceChangeListener(this);
    	
    	// This is only the last stored value; on a phone named CDMA a later reply to onResume's
    	// query can overwrite the list and the setting with the radio's own mode.
    	ttyMode = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(), 
    			"preferred_tty_mode", 0);
    	mButtonTTY.setValue(Integer.toString(ttyMode));
    	UpdatePreferredTtyModeSummary(ttyMode);
    }
        
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        	case 0: 
        	    // The positive button has an empty handler, so the user just stays on the screen;
        	    // only the negative button closes it.
        	    return new AlertDialog.Builder(this)
        	        .setTitle(R.string.TTY_Warning) 
        	        .setMessage("Enabaling TTY may impair headset use and non-TTY accessory performance.")
                    .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int whichButton) { 
                    } 
               })
                .setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    	finish();
                    } 
               })
                .create();
              
            default:
            return null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    	// Fetches the default phone again on each resume instead of keeping the one from
    	// Procedefurther.
    	mPhone = PhoneFactory.getDefaultPhone();
        PreferenceScreen prefSet = getPreferenceScreen();
        prefSet.setEnabled(true);
        
        // Only a phone whose name is "CDMA" gets the voice privacy and TTY queries; on any other
        // phone the screen is enabled but the list is disabled, so no mode can be chosen.
        if (mPhone.getPhoneName().equals("CDMA")){        	
        	handleSetVPMessage();
    	    // The reply broadcasts the mode and records whether TTY is on, but it does not touch
    	    // the list or its summary.
    	    mPhone.queryTTYMode(Message.obtain(mQueryTTYComplete, 700));
        }
        else {
        	mButtonTTY.setEnabled(false);
        }
    }
        
    /**
     * Maps a mode number to the list summary: 0 off, 1 full, 2 HCO and 3 VCO; any other value also
     * reads as off, e.g. 7 shows "TTY Mode OFF".
     */
    private void UpdatePreferredTtyModeSummary(int TtyMode) {
                
        switch(TtyMode) {

            case 0: // off
                mButtonTTY.setSummary("TTY Mode OFF");
                break;
            case 1: // full
                mButtonTTY.setSummary("TTY Mode Full");
                break;
            case 2: // HCO
                mButtonTTY.setSummary("TTY Mode HCO");
                break;
            case 3: // VCO
                mButtonTTY.setSummary("TTY Mode VCO");
                break;
            default:
                mButtonTTY.setSummary("TTY Mode OFF");
                break;
        }
    }

    /**
     * Implemented to support onPreferenceChangeListener to look for preference
     * changes.
     *
     * @param preference is the preference to be changed
     * @param objValue should be the value of the selection, NOT its localized
     * display value.
     */
    
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        if (preference == mButtonTTY) {
            handleTTYClickRequest(preference, objValue);
        }
        // Always let the preference setting proceed.
        return true;
    }
    
    /**
     * Parses the chosen entry value, e.g. "2" becomes 2, and acts only when it differs from the
     * stored setting, so picking the current mode again sends nothing to the radio.
     */
    private void handleTTYClickRequest(Preference preference, Object objValue) {
        
        int buttonTtyMode;
        buttonTtyMode =	Integer.valueOf((String) objValue).intValue();
        
    	int ttyMode;
    	ttyMode = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(), 
    			"preferred_tty_mode", 0);
        // The summary and the setting change right away, before the radio confirms; the 800 reply
        // only triggers onResume, which asks the radio again.
        if (buttonTtyMode != ttyMode) {    
    	    switch (buttonTtyMode) {
    		    case 0: // off
    			    mPhone.setTTYMode(0, Message.obtain(mSetTTYComplete, 800));
    			    break;
    		    case 1: // full
    			    mPhone.setTTYMode(1, Message.obtain(mSetTTYComplete, 800));
    			    break;
    		    case 2: // HCO
    			    mPhone.setTTYMode(2, Message.obtain(mSetTTYComplete, 800));
    			    break;
    		    case 3: // VCO
    			    mPhone.setTTYMode(3, Message.obtain(mSetTTYComplete, 800));
    			    break;
    		    // A value outside 0 to 3 is sent to the radio as 0 (off).
    		    default:
    			    mPhone.setTTYMode(0, Message.obtain(mSetTTYComplete, 800));
    			}
        	UpdatePreferredTtyModeSummary(buttonTtyMode);
        	android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(), 
    			  "preferred_tty_mode", buttonTtyMode);  
        }      
    }
    
    /**
     * Treats the first element of the int array result as the mode. For 0 to 3 it copies the mode
     * into the setting when they differ, then into the list and its summary; any other value
     * resets everything to off. A reply carrying an exception changes nothing.
     */
    private void handleQueryTtyResponse(Message msg) 
    {
    	AsyncResult ar;
    	int[] ttyMode;
    	int prefTtyMode;
		ar = (AsyncResult) msg.obj;
		if (ar.exception == null) 
		{
			ttyMode = (int[]) ar.result;
			prefTtyMode = android.provider.Settings.Secure.getInt(
					  mPhone.getContext().getContentResolver(),
					  "preferred_tty_mode", 0);	
			// Only off, HCO, VCO and full are valid modes
			if(ttyMode[0] == 0 ||
			   ttyMode[0] == 2 ||
			   ttyMode[0] == 3 ||
			   ttyMode[0] == 1)
		    {
				if (ttyMode[0] != prefTtyMode) 
				{
					android.provider.Settings.Secure.putInt(
								mPhone.getContext().getContentResolver(),
								"preferred_tty_mode",
								ttyMode[0]);
				}
				UpdatePreferredTtyModeSummary(ttyMode[0]);
				mButtonTTY.setValue(Integer.toString(ttyMode[0]));			
			} 
			else 
			{
				resetTtyModeToDefault();
			}
    	}
    }
    
    /**
     * Puts the list, the setting and the radio back to 0 (off); the radio's reply returns as what
     * 700, goes through handleQueryTtyResponse again and then re-runs onResume.
     */
    private void resetTtyModeToDefault() {
		mButtonTTY.setValue(Integer.toString(0));
		android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(), 
		"preferred_tty_mode", 0);
	    mPhone.setTTYMode(0, Message.obtain(mSetTTYComplete, 700));
	}
    
    
    /**
     * Requests the radio's enhanced voice privacy state and sets "enhanced_voice_privacy_enabled"
     * to 1 without waiting for the reply.
     */
    private void handleSetVPMessage() { 
		mPhone.getEnhancedVoicePrivacy(Message.obtain(mQueryVoicePrivacyComplete,1000));
		android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(), "enhanced_voice_privacy_enabled", 1);
	}
    
    /**
     * Returns 200 when the reply carries an exception and 100 otherwise; the handler does not use
     * the returned value.
     */
    private int handleQueryVPModeMessage(AsyncResult ar) {
    		
    	if (ar.exception != null) {   	    
    		return 200;
    	}
    	syncVPState((int[]) ar.result);
    	android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(), "enhanced_voice_privacy_enabled", 1);
    	return 100;
    }
    
    private void syncVPState(int [] ttymode) {    	
    }
    
    /**
     * Follows the same 200 or 100 result; on success it broadcasts the mode and stores 1 in
     * "tty_mode_enabled" for any non-zero mode, e.g. HCO (2) gives 1 and off (0) gives 0.
     */
    private int handleQueryTTYModeMessage(AsyncResult ar) {
		
		if (ar.exception != null) {   	    
		    return 200;
		}
		syncTTYState((int[]) ar.result);
		android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(), "tty_mode_enabled", ((int[]) ar.result)[0] != 0 ? 1 : 0);
		return 100;
    }

    /**
     * Broadcasts only for modes 0 to 3; any other value sends no broadcast.
     */
    private void syncTTYState(int [] ttymode) {    	
    	if(ttymode[0] == 0)
    		setStatusBarIcon(this, 0);
    	else if(ttymode[0] == 1)
    		setStatusBarIcon(this, 1);
    	else if(ttymode[0] == 2)
    		setStatusBarIcon(this, 2);
    	else if(ttymode[0] == 3)
    		setStatusBarIcon(this, 3);
    }
    
    /**
     * The int argument carries the mode itself (0 to 3), not an on or off flag, and is sent as the
     * broadcast's current-mode extra.
     */
    private static void setStatusBarIcon(Context context, int isEnabled) {
        // Broadcast the current TTY mode so call indicators stay in sync
        Intent ttyModeChanged = new Intent("android.telecom.action.CURRENT_TTY_MODE_CHANGED");
        ttyModeChanged.putExtra("android.telecom.intent.extra.CURRENT_TTY_MODE", isEnabled);
        context.sendBroadcast(ttyModeChanged);

    }
}
