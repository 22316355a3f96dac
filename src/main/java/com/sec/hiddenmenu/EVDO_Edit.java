/*
 * Shows one OFF/ON list preference for the EVDO DDTM setting and keeps it in step with a value
 * held by a bound phone service. onCreate checks the launching intent, binds the service and
 * builds the screen. Once the service connects, a read request goes out, and the reply handler
 * fills in the list's value and summary. When the user picks an entry, the shared-preference
 * listener turns the stored string into a byte and sends a write request. Requests travel as raw
 * byte arrays inside a Message whose replyTo points at mHandler, so every reply arrives on that
 * handler.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.ListPreference;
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

public class EVDO_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = EVDO_Edit.class.getSimpleName();
    /**
     * Placeholder that checkNull returns for null or empty strings; the summary shows it until the
     * first read reply arrives.
     */
    private static String sNotSet = "<Not set>";
	private ListPreference DDTM_Pref;
	/**
	 * Entries shown to the user, paired by index with DDTMPrefvalues, so OFF stores "0" and ON
	 * stores "1".
	 */
	private String[] DDTMPrefString = { "OFF", "ON" };
	/**
	 * These strings match Byte.toString of a mode byte of 0 or 1, so a reply byte can be set
	 * directly as the list value.
	 */
	private String[] DDTMPrefvalues = { "0", "1" };

    private Phone mPhone;
    private Bundle savedInstanceState;

    /**
     * What-codes for read and write replies; the handler switches on them to tell the two apart.
     */
    private static final int EVENT_GET_U8 = 22;
    private static final int EVENT_SET_U8 = 23;
    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * requests are dropped and no reply ever comes.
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
     * Receives replies from the service. A missing "error" key reads as 0 from the Bundle and
     * counts as success. A read reply sets the list from its first byte, while a write reply is
     * only checked for an error code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

          AsyncResult obj = (AsyncResult) msg.obj;
          int error = msg.getData().getInt("error");
          byte[] response = new byte[1];

          if(error == 0) {
             Log.i(LOG_TAG, "error=" + error);
          }

          switch (msg.what) {
              case EVENT_GET_U8:
              /* If occured nv oem hook error during reading */

              if(error == 0) {
                  try{
                      Log.i(LOG_TAG, "response :try ");
                      response = msg.getData().getByteArray("response");
                      // A null or empty payload returns early and leaves the preference as it was.
                      if(response == null || (response != null && response.length == 0)) {
                          Log.i(LOG_TAG, "response is null");
                          return;
                      }

                      byte mode = response[0];
                      Log.i(LOG_TAG, "mode : " + mode);
                     // Example: a reply byte of 1 gives value "1" and the on summary, while any
                     // other byte shows the off summary.
                     DDTM_Pref.setValue(Byte.toString(mode));
                    DDTM_Pref.setSummary(mode == 1 ? getString(R.string.ddtm_value_on) : getString(R.string.ddtm_value_off));  
                  } catch(Exception ex) {
                  Log.i(LOG_TAG, "null : " + ex);
                        }
              } else {
                 Log.i(LOG_TAG, "error response : " + error);
              }

              break;

              case EVENT_SET_U8:

              if(error != 0) {
                  Log.i(LOG_TAG, "error response : " + error);
              }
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
     * Must be declared after mHandler, because field initializers run in textual order and the
     * Messenger needs the handler to exist.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
    /**
     * objValue is normally "0" or "1" from the entry values, giving byte 0 or 1. Any other string,
     * such as the "<Not set>" placeholder, makes Byte.valueOf throw NumberFormatException, which
     * the caller catches.
     */
    private void handleDDTMChange(SharedPreferences preference2, Object objValue) {
    byte  buttonDDTMMode = Byte.valueOf((String)objValue);
    setDDTMData(buttonDDTMMode);

    }

    /**
     * Matches the changed preference by its title rather than its key, then reads the stored
     * string and forwards it as a write request.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                if(getString(R.string.EVDO_DDTM_Pref).equals(pref.getTitle())) {
                    tmpDDTM = checkNull(sharedPreferences.getString(key,  ""));
                    Log.i(LOG_TAG, "DDTM is Set"+tmpDDTM);
                    handleDDTMChange(sharedPreferences, tmpDDTM);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure here, including an unparsable value, shows a toast and re-runs
                // onCreate to rebuild the screen.
                Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                onCreate(savedInstanceState);
                return;
            }
   		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permission, the activity shows a toast and finishes, and no service is bound.
        if (CheckHiddenMenu.permissionCheck(getIntent())) {
            Log.i(LOG_TAG, "onCreate");
            mPhone = PhoneFactory.getDefaultPhone();
            // Binding is asynchronous; the first read is sent from onServiceConnected, not from
            // here.
            connectToRilService();

            PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(R.string.EVDO_Menu_Title);
            root.addPreference(inlinePrefCat);
 
            //EVDO DDTM Creation
            DDTM_Pref = new ListPreference(this);
	        DDTM_Pref.setEntries(DDTMPrefString);
	        DDTM_Pref.setEntryValues(DDTMPrefvalues);
	        DDTM_Pref.setDialogTitle(R.string.EVDO_DDTM_Pref);
	        DDTM_Pref.setKey("DDTM_modekey");
	        DDTM_Pref.setNegativeButtonText("Cancel");
	        DDTM_Pref.setTitle(R.string.EVDO_DDTM_Pref);
	        // tmpDDTM is still empty at this point, so both the summary and the default become
	        // "<Not set>".
	        DDTM_Pref.setSummary(checkNull(tmpDDTM));
               DDTM_Pref.setDefaultValue(checkNull(tmpDDTM));
            inlinePrefCat.addPreference(DDTM_Pref);

            setPreferenceScreen(root);


        }//end of permissionCheck
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void updatePreference() {
            // The displayed value comes from the read reply, not from this string.
            tmpDDTM="ON";
            getDDTMData();
    }

    /**
     * Builds a 4-byte read request: two header bytes, then a big-endian short of 4, which equals
     * the total length (1+1+2). The reply comes back as EVENT_GET_U8.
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

    /**
     * Builds a 5-byte write request with the same layout as the read, a different second header
     * byte, and the value appended, so the length short is 1+1+2+1 = 5.
     */
    private void setDDTMData(byte value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            Log.i(LOG_TAG, "value : " + value);
            dos.writeByte(0x51);
            dos.writeByte(0x17);
            int fileSize = 5;
            dos.writeShort(fileSize);
            dos.writeByte(value);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_SET_U8));

            // The screen is updated right after sending, without waiting for the reply; a failed
            // write is only logged by the handler. For example, value 1 shows the on summary.
            DDTM_Pref.setValue(Byte.toString(value));
            DDTM_Pref.setSummary(value == 1 ? getString(R.string.ddtm_value_on) : getString(R.string.ddtm_value_off));

        } catch (IOException ex) {
                Log.i(LOG_TAG, "setDDTMData exception occured during operation");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex2) {
                Log.i(LOG_TAG, ex2.getMessage());
            }
        }
    }

  /**
   * Listener is registered from onResume to onPause, so selections only trigger writes while the
   * screen is in the foreground.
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

  /**
   * BIND_AUTO_CREATE starts the service if needed; connect and disconnect events arrive through
   * mSecPhoneServiceConnection.
   */
  private void connectToRilService() {
     Log.i(LOG_TAG, "connect To Secphone service");
     Intent intent = new Intent();
     intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
     bindService(intent, mSecPhoneServiceConnection,  Context.BIND_AUTO_CREATE);
   }

   /**
    * Puts the request bytes under "request" in the message's own Bundle and sets replyTo so the
    * service answers mHandler. If no service is connected, the message is silently dropped, and a
    * RemoteException is ignored.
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
}
