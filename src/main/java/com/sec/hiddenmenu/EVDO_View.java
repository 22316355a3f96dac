/*
 * Shows the EVDO DDTM setting read-only, as one plain preference whose summary is filled in from a
 * bound phone service. onCreate checks the launching intent, binds the service and builds the
 * screen. When the service connects, a read request is sent, and mHandler writes the on or off
 * text into the summary based on the first reply byte. The shared-preference listener, active only
 * while the activity is resumed, copies a stored string for the DDTM-titled preference into its
 * summary.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EVDO_View extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = EVDO_View.class.getSimpleName();
    /**
     * Returned by checkNull for null or empty input; the summary shows it until a reply arrives.
     */
    private static String sNotSet = "<Not set>";
	private Preference DDTM_Pref;

    private Phone mPhone;
    private Bundle savedInstanceState;

    /**
     * What-code attached to read requests so the reply can be matched in mHandler.
     */
    private static final int EVENT_GET_U8 = 22;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; requests sent while it
     * is null are dropped.
     */
    private Messenger mServiceMessenger = null;

    private String tmpDDTM = "";

    private String checkNull(String value) {
        if (value == null || (value.length() == 0)) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * A missing "error" key reads as 0 and is only logged either way. The payload is checked
     * before the switch, so a null or empty "response" returns early for any message. For
     * EVENT_GET_U8, a first byte of 1 shows the on text and any other byte shows off. Other codes
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte mode;

            Log.i(LOG_TAG, "Inside Handlemessage");
            int error = msg.getData().getInt("error");

            if(error == 0) {
                Log.i(LOG_TAG, "error=" + error);
            } else {
                Log.i(LOG_TAG, "error response");
            }

            byte[] response = new byte[1];
            try {
                response = msg.getData().getByteArray("response");
                if(response == null || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }

                switch (msg.what) {
                    case EVENT_GET_U8:
                     mode = response[0];
                     String status = getString(R.string.ddtm_value_off);
                     if (mode == 1 ) { status = getString(R.string.ddtm_value_on); }
                     DDTM_Pref.setSummary(mode == 1 ? getString(R.string.ddtm_value_on) : getString(R.string.ddtm_value_off));
                    break;

                    default:
                    break;
                }
            }
            catch(Exception ex) {
                Log.i(LOG_TAG, " null value");
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection(){
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            updatePreference();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Declared after mHandler, because initializers run in textual order and the Messenger needs a
     * handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Matches the preference by title, then shows the stored string, or "<Not set>" if it is
     * empty, as its summary.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                if(getString(R.string.EVDO_DDTM_Pref).equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "DDTM is Set");
                    tmpDDTM = checkNull(sharedPreferences.getString(key,  ""));
                    pref.setSummary(tmpDDTM);
                }
            } catch (Exception ex) {
                // On failure, shows a toast and re-runs onCreate to rebuild the screen.
                Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                onCreate(savedInstanceState);
                return;
            }
   		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CheckHiddenMenu.permissionCheck(getIntent())) {
            Log.i(LOG_TAG, "onCreate");    
            // Binding is asynchronous; the read is issued later from onServiceConnected.
            connectToRilService();

            mPhone = PhoneFactory.getDefaultPhone();
            PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(R.string.EVDO_Menu_Title);
            root.addPreference(inlinePrefCat);

            //EVDO DDTM Creation
            DDTM_Pref = new Preference(this);
	        DDTM_Pref.setTitle(R.string.EVDO_DDTM_Pref);        
	        DDTM_Pref.setKey("DDTM_Pref");
	        // tmpDDTM is empty here, so the summary starts as "<Not set>".
	        DDTM_Pref.setSummary(checkNull(tmpDDTM));
            inlinePrefCat.addPreference(DDTM_Pref);

            setPreferenceScreen(root);
        }//end of permissionCheck
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Same 4-byte read request as the edit screen: two header bytes, then a big-endian short of 4
     * equal to the total length (1+1+2).
     */
    private void getDDTMData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.e(LOG_TAG, "getDDTMData");

        try {
            dos.writeByte(0x51);
            dos.writeByte(0x16);
            int fileSize = 4;
            dos.writeShort(fileSize);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_GET_U8));
        } catch (IOException ex) {
                Log.i(LOG_TAG, "getDDTMData exception occured during operation");
                return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex2) {
                Log.i(LOG_TAG, ex2.getMessage());
            }
        }

        Log.e(LOG_TAG, "getDDTMData:End");
    }

    private void updatePreference() {
        // Only the reply decides what the summary shows; this string is not displayed.
        tmpDDTM="On";
        getDDTMData();
    }

  /**
   * BIND_AUTO_CREATE starts the service if it is not running; results come through
   * mSecPhoneServiceConnection.
   */
  private void connectToRilService() {
     Log.i(LOG_TAG, "connect To Secphone service");
     Intent intent = new Intent();
     intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
     bindService(intent, mSecPhoneServiceConnection,  Context.BIND_AUTO_CREATE);
   }
   /**
    * Stores the request under "request" in the message's Bundle and sets replyTo to
    * mSvcModeMessenger, so the reply is handled by mHandler. With no connection, nothing is sent
    * and no reply follows.
    */
   private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            //Do nothing
        }
   }
      /**
       * The listener is registered only between onResume and onPause.
       */
      @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
