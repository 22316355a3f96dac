/*
 * Shows one check box that turns LTE roaming on or off and keeps it in step with a raw
 * request-and-reply exchange with a bound phone service. onCreate checks permission, binds the
 * service and builds the screen. Once connected, a read request goes out and its reply, delivered
 * to mHandler, sets the box and its summary. While the activity is resumed, toggling the box sends
 * a write request carrying 1 or 0, and that reply updates the box the same way. The service is
 * unbound in onDestroy.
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
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LTERoaming_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  private static final String LOG_TAG = LTERoaming_Edit.class.getSimpleName();

  private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE")
          .trim().toUpperCase();
  private static String sNotSet = "<Not set>";
  /**
   * Index 0 is the summary for mode 1 and index 1 the summary for every other mode.
   */
  private String[] mLTERoamingValues = { "Enabled", "Disabled" };
  private int tmpValue = 1;

  private String mArResultString = null;
  /**
   * First byte of the latest reply to request 81 or 105.
   */
  private byte mode_ID;
  /**
   * Byte sent by sendOemData: 1 when the box is checked, 0 when it is not.
   */
  private byte status;
  private CheckBoxPreference lteroamingpref;
  private String tmplteroamingpref;

  private Messenger mServiceMessenger = null;
  /**
   * Requests are dropped until this callback sets mServiceMessenger, so the read of id 81 is
   * issued here rather than in onCreate. After a disconnect, later sends are logged and discarded.
   */
  private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder service) {
          Log.d(LOG_TAG, "onServiceConnected()");
          mServiceMessenger = new Messenger(service);
          getOemData(81);
      }

      public void onServiceDisconnected(ComponentName className) {
          Log.d(LOG_TAG, "onServiceDisconnected()");
          mServiceMessenger = null;
      }
  };

  /**
   * Maps null or "" to sNotSet, so a summary never shows as blank.
   */
  private String checkNull(String str) {
    if (null == str || 0 == str.length()) {
      return sNotSet;
    }
    return str;
  }

/**
 * Matches the preference by its title, not by key, and only while registered between onResume and
 * onPause.
 */
public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
       Preference pref = findPreference(key);
       Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

       if(pref != null && "LTE Roaming Enabled".equals(pref.getTitle()))
       {
          Log.i(LOG_TAG, "LTE Roaming Enabled is set");
          // The new checked state decides the status byte, and the summary is set at once without
          // waiting for the reply.
          if( lteroamingpref.isChecked() ){
              status = 1;
              Log.i(LOG_TAG, "LTE Roaming Enabled is set status =1");
              lteroamingpref.setSummary(R.string.toggle_On);
         }
          else{
              status = 0;
              Log.i(LOG_TAG, "LTE Roaming Enabled is set status =0");
              lteroamingpref.setSummary(R.string.toggle_Off);
         }
          sendOemData(status);
    }
}

  /**
   * Builds a five-byte frame of 81, 105, the short 5 as two bytes and the value. For value 1 that
   * is [81, 105, 0, 5, 1].
   */
  private void sendOemData(byte value) {
    Log.i(LOG_TAG, "sendOemData called");
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      DataOutputStream ds = new DataOutputStream(byteOutputStream);
      
      try{

          ds.writeByte(81);
          ds.writeByte(105);       
          ds.writeShort(5);	//data length
          ds.writeByte(value);
              
      // The reply message carries what = 105, so mHandler sends it to case 105.
      invokeOemRilRequestRaw(byteOutputStream.toByteArray(), mHandler.obtainMessage(105));	 
    }catch (IOException e) {
      Log.i(LOG_TAG, "getOemData(int, int).. exception occurred during operation");
      return;
    } 	      
    finally {
      try {
        ds.close();
        byteOutputStream.close();
      } catch (IOException ex) {
        Log.i(LOG_TAG, ex.getMessage());
      }
    }
    Log.i(LOG_TAG, " getOemData with ");
  }
  
  /**
   * Binding is asynchronous, and BIND_AUTO_CREATE starts the service if needed.
   */
  private void connectToRilService() {
        Log.i(LOG_TAG,"connect To Secphone service");
        Intent mIntent = new Intent();
        mIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(mIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
   
  /**
   * Builds a four-byte frame of OemId, 106 and the short 4. For 81 that is [81, 106, 0, 4]. The
   * reply's what equals OemId, so the handler can tell which request it answers.
   */
  private void getOemData(int OemId) {
    Log.i(LOG_TAG, "getOemData called");
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    DataOutputStream ds = new DataOutputStream(byteOutputStream);
    try {
      ds.writeByte(OemId);
      ds.writeByte(106);
      ds.writeShort(4);	//data length
      invokeOemRilRequestRaw(byteOutputStream.toByteArray(), mHandler.obtainMessage(OemId));
    } catch (IOException e) {
      /*
       * Exception could be thrown while writting
       * to the stream.
       */
      Log.i(LOG_TAG,
                  "getOemData(int, int).. exception occurred during operation" + OemId);
      return;
    } finally {
      try {
        ds.close();
        byteOutputStream.close();
      } catch (IOException ex) {
        Log.i(LOG_TAG, ex.getMessage());
      }
    }
    Log.i(LOG_TAG, " getOemData with " + OemId);
  }

  /**
   * Stores the frame under "request" and sets replyTo to mSvcModeMessenger, so the service's
   * answer lands in mHandler. If not yet connected, nothing is sent and no reply follows.
   */
  private void invokeOemRilRequestRaw(byte[] oemReq, android.os.Message oemResponse) {
    Bundle data = oemResponse.getData();
    data.putByteArray("request", oemReq);
    Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
    oemResponse.setData(data);

    oemResponse.replyTo = mSvcModeMessenger;
    try {
        if (mServiceMessenger != null) {
            Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
            mServiceMessenger.send(oemResponse);
        } else {
            Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
        }
    } catch (RemoteException e) {
        Log.d(LOG_TAG, "message not sent");
    }
  }

  /**
   * Handler() binds to the looper of the thread building the activity, the main thread, so replies
   * run after onCreate returns. A nonzero "error" is only logged, and the payload is still read.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      Log.i(LOG_TAG, "Inside handleMessage");
      Bundle b = msg.getData();
      int error = b.getInt("error");

      if (error == 0) {
        Log.i(LOG_TAG, "error=0");
      } else {
        Log.i(LOG_TAG, "error response , error" + error);
      }
      byte buf[] = new byte[1];
      buf[0] = (byte) 0;
      try {
        buf = msg.getData().getByteArray("response");
        // A missing or empty "response" ends handling; only buf[0] is used after this.
        if (buf == null || (buf != null && buf.length == 0)) {
          Log.i(LOG_TAG, "response is null");
          return;
        }
        
          Log.i(LOG_TAG, "inside handler value" + buf[0]);
          Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
            // Read replies (81) and write replies (105) are treated alike: the returned byte
            // becomes the box state.
            switch (msg.what) {
            case 81:
            { 
                mode_ID = buf[0];
                updatePreference(mode_ID);
                break;
            }
            case 105:
            { 
                mode_ID = buf[0];
                updatePreference(mode_ID);
                break;
            }    
          
            default:
                break;
            }       

      } catch (NullPointerException e2) {
        e2.printStackTrace();
      } catch (Exception e2) {
        Log.i(LOG_TAG, " null value");
      }
    }
  };

  /**
   * Field initializers run in text order, so mHandler already exists when this Messenger wraps it.
   */
  private Messenger mSvcModeMessenger = new Messenger(mHandler);

  /**
   * A 1 checks the box with "Enabled"; any other byte, such as 0 or 2, unchecks it with
   * "Disabled". Exceptions are printed rather than thrown.
   */
  private void updatePreference(byte mode_ID) {
    Log.i(LOG_TAG, "updatePreference called");

    try {

        if(mode_ID==1) {
          tmplteroamingpref = mLTERoamingValues[0];
          lteroamingpref.setChecked(true);
          }
       else {
            tmplteroamingpref = mLTERoamingValues[1];
            lteroamingpref.setChecked(false);
             }
        
       lteroamingpref.setSummary(checkNull(tmplteroamingpref));
       
    } catch (NullPointerException e2) {
      e2.printStackTrace();
    } catch (Exception f) {
      f.printStackTrace();
    }

  }

  @Override
  public void onResume() {
    // Changes are only acted on while the activity is visible.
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

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Without permission the activity shows a toast and finishes without binding or building the
    // screen.
    if(!CheckHiddenMenu.permissionCheck(getIntent())) {
      Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
      finish();
    }
    else {
      connectToRilService();

    Log.i(LOG_TAG, "onCreate");
    PreferenceScreen root = this.getPreferenceManager()
        .createPreferenceScreen(this);
    PreferenceCategory LteRoamingonoff = new PreferenceCategory(this);
    LteRoamingonoff.setTitle("LTE Roaming Status ");
    root.addPreference(LteRoamingonoff);

    lteroamingpref = new CheckBoxPreference(this);
    lteroamingpref.setTitle("LTE Roaming Enabled");
    // This key makes the check box store its state in the default shared preferences, which the
    // summary check below reads.
    lteroamingpref.setKey("lteroamingpref");
    // The summary starts from the stored check box state until the first reply arrives.
    if(getPreferenceManager().getSharedPreferences().getBoolean("lteroamingpref", false) )
        lteroamingpref.setSummary(R.string.toggle_On);
     else
        lteroamingpref.setSummary(R.string.toggle_Off);
    root.addPreference(lteroamingpref);

    setPreferenceScreen(root);
    }
  }

@Override
	public void onDestroy() {
		Log.e(LOG_TAG, "onDestroy start");
		try {
         // The null check keeps a second onDestroy from unbinding twice. unbindService throws when
         // never bound, as after a failed permission check, and that is caught here.
         if( mSecPhoneServiceConnection != null) {
            Log.e(LOG_TAG, "unbind connection");
		      unbindService(mSecPhoneServiceConnection);
             mServiceMessenger = null;
             mSecPhoneServiceConnection =null;
         }
		}
		catch(Exception e) {
	         e.printStackTrace();	   
	    }
		super.onDestroy();
		Log.e(LOG_TAG, "onDestroy finish");
	}
}
