/*
 * An activity shows the same on/off flag read-only, as the summary of a plain preference. onCreate
 * checks the launch intent, binds to the phone service and, except on boards named MSM7630_SURF,
 * builds a one-entry screen. Once bound, a read request with id 81 is sent, and mHandler turns the
 * first byte of the reply into "Enabled" or "Disabled" through updatePreference. Nothing here
 * sends a write, and requests made while no service is bound are dropped.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Band41PCII_View extends PreferenceActivity {
	private static final String LOG_TAG = Band41PCII_View.class.getSimpleName();
	/**
	 * The board name is upper-cased here and then compared in onCreate ignoring case.
	 */
	private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static String sNotSet = "<Not set>";
  /**
   * Stays null on MSM7630_SURF boards; updatePreference then throws a NullPointerException, which
   * its own catch absorbs.
   */
  private Preference band41PcIIpref;
  private String tmpband41PcIIpref;
  private byte mode_ID;
  private final String[] MBAND41PCIIVALUES = {"Enabled","Disabled"};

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
  private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder service) {
          Log.d(LOG_TAG, "onServiceConnected()");
          mServiceMessenger = new Messenger(service);
          // The read is sent only after binding, since mServiceMessenger is null before this
          // point.
          getOemData(81);
      }

      public void onServiceDisconnected(ComponentName className) {
          Log.d(LOG_TAG, "onServiceDisconnected()");
          mServiceMessenger = null;
      }
  };
  private void  connectToRilService() {
    Log.i(LOG_TAG, "connect To Secphone service");
     Intent i = new Intent();
     i.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
     bindService (i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
  }
  /**
   * Builds a 4-byte read packet: the id, byte 118, then a big-endian short 4 equal to the packet
   * length. The id is reused as the reply's what so that mHandler can dispatch on it.
   */
  private void getOemData(int aReqId) {
    Log.i(LOG_TAG, "getOemData called");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream myDos = new DataOutputStream(bos);
      try {
        myDos.writeByte(aReqId);
        myDos.writeByte(118);
        myDos.writeShort((short) 4);
        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(aReqId));
      } catch (IOException e) {
        Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + aReqId);
        return;
      } finally {
        try {
          myDos.close();
          bos.close();
        } catch (IOException e) {
          Log.i(LOG_TAG, e.getMessage());
        }
      }
      Log.i(LOG_TAG, " getOemData with " + aReqId);
  }
  private String mArResultString = null;
  private Messenger mServiceMessenger = null;
  /**
   * Packs the request under "request" and sets replyTo so that the service answers to mHandler;
   * with no bound messenger the message is dropped.
   */
  private void invokeOemRilRequestRaw(byte[] data, Message aHandleMsg) {
    final Bundle req = aHandleMsg.getData();
    req.putByteArray("request", data);
    // invoke OemRilrequestRaw
    aHandleMsg.setData(req);
    aHandleMsg.replyTo = mSvcModeMessenger;
    try { 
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
   * Created on the main thread, so replies are handled there and can update the preference
   * directly.
   */
  private Handler mHandler = new Handler() {
   @Override
   public void handleMessage(Message msg) {
    Log.i(LOG_TAG, "Inside Handlemessage");
    // get Result
    int errorCode = 0;
     Bundle data = msg.getData();
    // A nonzero error is only logged; the response is still read below.
    errorCode = data.getInt("error");
    if (errorCode == 0) {
     Log.i(LOG_TAG, "error=0");
    } else {
     Log.i(LOG_TAG, "error response , error" + errorCode);
}
   byte[] buf = { 0x0 };
     try {
    buf  = msg.getData().getByteArray("response");
    // Returns before buf[0] is indexed, so a missing or empty reply leaves the summary unchanged.
    if (buf == null || (buf != null && buf.length == 0)){
    		Log.i(LOG_TAG, "response is null");
    		return;
    	}
     Log.i(LOG_TAG, "buf[0] :"+buf[0]);
     Log.i(LOG_TAG, "buf length :"+buf.length);
     Log.i(LOG_TAG, "message" + msg.what);
     Log.i(LOG_TAG, "inside try of handler" + msg.what);
     // Only replies with what = 81 change the display; any other id is ignored.
     switch (msg.what) {
      case 81:
     mode_ID = buf[0];
     updatePreference(mode_ID);
       break;
      default:
       break;
     }
   }catch (NullPointerException npe) {
    npe.printStackTrace();
   }catch (Exception e) {  
     Log.i(LOG_TAG, " null value");
   }
   }
  };
   /**
    * Relies on mHandler being initialized first, which the textual order of the field initializers
    * guarantees.
    */
   private Messenger mSvcModeMessenger = new Messenger(mHandler);
   /**
    * A byte of 1 shows "Enabled", and any other value, such as 0 or 2, shows "Disabled".
    */
   private void updatePreference(byte aValue) {
     Log.i(LOG_TAG, "updatePreference called");
     try {
      if(aValue == 0x1){
      tmpband41PcIIpref = MBAND41PCIIVALUES[0];
      }else {
      tmpband41PcIIpref = MBAND41PCIIVALUES[1];
      }
      band41PcIIpref.setSummary(checkNull(tmpband41PcIIpref));
     } catch (NullPointerException npe) {
      npe.printStackTrace();
     } catch (Exception e) {
      e.printStackTrace();
     }
   }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   if (!CheckHiddenMenu.permissionCheck(getIntent())) {
		    Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
		    finish();
	   }else {
	    connectToRilService();
	    Log.i(LOG_TAG, "onCreate");
	 
	    PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
	    // no preferences are shown on MSM7630_SURF boards

	    if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
	     PreferenceCategory LTEonoff = new PreferenceCategory(this);
	     LTEonoff.setTitle("LTE status ");
	     root.addPreference(LTEonoff);
	     band41PcIIpref = new Preference(this);
	     band41PcIIpref.setTitle("Band41 PCII Enabled");
	     band41PcIIpref.setKey("band41PcIIpref");
	     // tmpband41PcIIpref is still null here, so the summary reads "<Not set>" until the first
	     // reply arrives.
	     band41PcIIpref.setSummary(checkNull(tmpband41PcIIpref));
	     root.addPreference(band41PcIIpref);
	     // The screen is set only inside this branch, so on excluded boards the activity shows no
	     // preferences.
	     setPreferenceScreen(root);
	    }
	   }
  }
}
