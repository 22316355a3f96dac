/*
 * An activity shows one checkbox that reads and sets an on/off flag through a bound phone service.
 * onCreate checks the launch intent, binds to the service and builds the screen. Once bound,
 * onServiceConnected sends a read request with id 81, and the reply comes back to mHandler, which
 * updates the checkbox through updatePreference. Ticking or clearing the checkbox fires
 * onSharedPreferenceChanged, which sends a write request with id 119 carrying the new status byte.
 * mServiceMessenger is the shared link: any request made before the bind completes, or after a
 * disconnect, is dropped with only a log line.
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

public class Band41PCII_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = Band41PCII_Edit.class.getSimpleName();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Summary text shown in place of a null or empty value.
     */
    private static String sNotSet = "<Not set>";
  private CheckBoxPreference Band41PCII_Pref;
  private String tmpBand41PCII_Pref;
  /**
   * Last status byte sent by a write: 1 for checked, 0 for cleared.
   */
  private byte status;
  /**
   * First byte of the most recent service reply.
   */
  private byte mode_ID;
  /**
   * Index 0 is shown for a reply byte of 1, index 1 for any other byte.
   */
  private String[] mBand41PCIIValues = { "Enabled", "Disabled" };

  private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

  private int tmpValue = 1;

    /**
     * Maps null or "" to the placeholder and returns any other string unchanged.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Preference pref = findPreference(key);
    Log.i(LOG_TAG, "onSharedPreferenceChanged : " +key);

    if (pref != null) {
		// The match is on the title, not the key; only the checkbox built in onCreate has this
		// title, so changes under other keys are ignored.
		if ("Band 41 PCII Enabled".equals(pref.getTitle())) {
                Log.i(LOG_TAG, "Band41 PCII is set");
				// The state is read from the checkbox itself rather than from sharedPreferences;
				// checked gives status 1.
				if (Band41PCII_Pref.isChecked()) {
			    status = 0x1;
                Log.i(LOG_TAG, "Band41 PCII is set status =1");
                Band41PCII_Pref.setSummary(R.string.toggle_On);
				} else {
                status = 0x0;
                Log.i(LOG_TAG, "Band41 PCII is set status =0");
                Band41PCII_Pref.setSummary(R.string.toggle_Off);
			}
      // The write is sent after the summary changes, so the summary shows the new state even if
      // the service is not bound.
      sendOemData(status);
	}
  }
}
  /**
   * Null until the bind completes and again after a disconnect; invokeOemRilRequestRaw checks it
   * before each send.
   */
  private Messenger mServiceMessenger = null;
  private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder service) {
          Log.d(LOG_TAG, "onServiceConnected()");
          mServiceMessenger = new Messenger(service);
          // The first read is issued here rather than in onCreate because the messenger exists
          // only once the bind succeeds.
          getOemData(81);
      }

      public void onServiceDisconnected(ComponentName className) {
          Log.d(LOG_TAG, "onServiceDisconnected()");
          mServiceMessenger = null;
      }
  };

  /**
   * Builds a 5-byte write packet: byte 81, byte 119, a big-endian short 5 equal to the packet
   * length, then the status byte. The reply message uses what = 119 so that mHandler can route it.
   */
  private void sendOemData(byte status) {
    Log.i(LOG_TAG, "sendOemData called");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream myDos = new DataOutputStream(bos);
      try {
        myDos.writeByte(81);
        myDos.writeByte(119);
        myDos.writeShort((short) 5);
        myDos.writeByte(status);
        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(119));
      } catch (IOException e) {
        Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
        return;
      } finally {
        // The finally block also runs after the early return in the catch, so both streams are
        // closed on either path.
        try {
          myDos.close();
          bos.close();
        } catch (IOException e) {
          Log.i(LOG_TAG, e.getMessage());
        }
      }
      // Reached only when the packet was built and handed on without an IOException.
      Log.i(LOG_TAG, " getOemData with ");
  }
  private void  connectToRilService() {
    Log.i(LOG_TAG, "connect To Secphone service");
     Intent i = new Intent();
     i.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
     // BIND_AUTO_CREATE starts the service if it is not already running, and the connection
     // callbacks then arrive on the main thread.
     bindService (i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
  }
  /**
   * Builds a 4-byte read packet: the id, byte 118, then a big-endian short 4 equal to the packet
   * length. The same id becomes the reply's what, which selects the case in mHandler.
   */
  private void getOemData(int aSubOemid) {
    Log.i(LOG_TAG, "getOemData called");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream myDos = new DataOutputStream(bos);
      try {
        myDos.writeByte(aSubOemid);
        myDos.writeByte(118);
        myDos.writeShort((short) 4);
        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(aSubOemid));
      } catch (IOException e) {
        Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + aSubOemid);
        return;
      } finally {
        try {
          myDos.close();
          bos.close();
        } catch (IOException e) {
          Log.i(LOG_TAG, e.getMessage());
        }
      }
      Log.i(LOG_TAG, " getOemData with " + aSubOemid);
  }
  private String mArResultString = null;
  private void invokeOemRilRequestRaw(byte[] data, Message aHandleMsg) {
    // The request bytes travel in the message's bundle under "request", and replyTo lets the
    // service answer to mHandler.
    final Bundle req = aHandleMsg.getData();
    req.putByteArray("request", data);
    Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
    // invoke OemRilrequestRaw
    aHandleMsg.setData(req);
    aHandleMsg.replyTo = mSvcModeMessenger;
    try { 
	// With no bound messenger the message is dropped and no reply will arrive.
	if (mServiceMessenger != null) {
		Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
    mServiceMessenger.send(aHandleMsg);
	}else{
		Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
	}
    } catch (RemoteException ex) {
    	Log.d(LOG_TAG, "message not sent");
    }
  }
  /**
   * Created on the activity's main thread, so replies are handled there and may touch the
   * preference views directly.
   */
  private Handler mHandler =  new Handler() {
   @Override
   public void handleMessage(Message msg) {
    Log.i(LOG_TAG, "Inside Handlemessage");
    // get Result
    int errorCode = 0;
     Bundle data = msg.getData();
    // A nonzero error is only logged; the response bytes are still read below.
    errorCode = data.getInt("error");
    if (errorCode == 0) {
     Log.i(LOG_TAG, "error=0");
    } else {
     Log.i(LOG_TAG, "error response , error" + errorCode);
}
   byte[] buf = { 0x0 };
       
     try {
    buf  = msg.getData().getByteArray("response");
    	// Returns before buf[0] is read, so a missing or empty response leaves the checkbox as it
    	// was.
    	if (buf == null || (buf != null && buf.length == 0)){
    		Log.i(LOG_TAG, "response is null");
    		return;
    	}
      Log.i(LOG_TAG, "inside handler value" + buf[0]);
      Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
     switch (msg.what) {
      // Replies to the read (81) and to the write (119) both carry the current state in their
      // first byte and update the checkbox the same way.
      case 81:
     mode_ID = buf[0];
     updatePreference(mode_ID);
       break;
      case 119:
     mode_ID = buf[0];
     updatePreference(mode_ID);
       break;

      default:
       break;
     }
   } catch (NullPointerException npe) {
    npe.printStackTrace();
   }
   catch (Exception e) {
    e.printStackTrace();
   }
   }
  };
  /**
   * Relies on mHandler being initialized first, which the textual order of the field initializers
   * guarantees.
   */
  private Messenger mSvcModeMessenger = new Messenger(mHandler);
  /**
   * A byte of 1 checks the box and shows "Enabled"; any other byte, such as 0 or 2, clears it and
   * shows "Disabled". setChecked persists the value, so while the listener is registered a changed
   * value also passes through onSharedPreferenceChanged.
   */
  private void updatePreference(byte aValue) {
	  
     Log.i(LOG_TAG, "updatePreference called");
    try {
    	if(aValue == 0x1){
    		tmpBand41PCII_Pref = mBand41PCIIValues[0];
    		Band41PCII_Pref.setChecked(true);
    	}else {
    		tmpBand41PCII_Pref = mBand41PCIIValues[1];
    		Band41PCII_Pref.setChecked(false);
    	}
      Band41PCII_Pref.setSummary(checkNull(tmpBand41PCII_Pref));
     }
     catch (NullPointerException npe) {
      npe.printStackTrace();
     } catch (Exception e) {
      e.printStackTrace();
     }
  }

  @Override
  public void onResume() {
   // Set up a listener whenever a key changes
   super.onResume();
   // The listener is registered only while the activity is resumed, so no writes are sent from
   // preference changes while it is paused.
   getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause() {
   // Unregister the listener whenever a key changes
   getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
   super.onPause();
  }
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // On a failed check the activity finishes without binding or building the screen.
   if (!CheckHiddenMenu.permissionCheck(getIntent())) {
	    Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
	    finish();
   }else {
    // The bind callback is posted to the main thread after onCreate returns, so Band41PCII_Pref
    // exists by the time the first reply arrives.
    connectToRilService();
    Log.i(LOG_TAG, "onCreate");
 
    PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
    PreferenceCategory Band41PCIIonoff = new PreferenceCategory(this);
    Band41PCIIonoff.setTitle("Band41 PCII status ");
    root.addPreference(Band41PCIIonoff);
    Band41PCII_Pref = new CheckBoxPreference(this);
    Band41PCII_Pref.setTitle("Band 41 PCII Enabled");
    // The key is what onSharedPreferenceChanged receives and what the persisted lookup below
    // reads.
    Band41PCII_Pref.setKey("Band41PCII_Pref");
    // The first summary follows the last persisted value, false by default, until the service
    // reply replaces it.
    if (getPreferenceManager().getSharedPreferences().getBoolean("Band41PCII_Pref", false)){
    Band41PCII_Pref.setSummary(R.string.toggle_On);
    }
    else {
    Band41PCII_Pref.setSummary(R.string.toggle_Off);  
    }
    root.addPreference(Band41PCII_Pref);
    setPreferenceScreen(root);
    }
  }
}
