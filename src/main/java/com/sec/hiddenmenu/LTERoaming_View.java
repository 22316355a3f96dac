/*
 * Read-only screen that shows whether LTE roaming is enabled, with no way to change it. After a
 * permission check, onCreate binds a phone service and builds one preference, whose summary starts
 * as "<Not set>". Once connected, the activity sends request 81. The reply reaches mHandler
 * through mSvcModeMessenger, and its first byte becomes the summary "Enabled" or "Disabled". When
 * the board property equals MSM7630_SURF in any letter case, no preference screen is built.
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

public class LTERoaming_View extends PreferenceActivity {

  private static final String LOG_TAG = LTERoaming_View.class.getSimpleName();

  /**
   * Board name read once, trimmed and upper-cased, with "NONE" when the property is unset.
   */
  private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE")
          .trim().toUpperCase();
  private static String sNotSet = "<Not set>";
  private final String[] mLTERoamingValues = { "Enabled", "Disabled" };

  /**
   * First byte of the latest reply to request 81.
   */
  private byte mode_ID;
  private Preference lteroamingpref;
  private String tmplteroamingpref;

  private Messenger mServiceMessenger = null;
  /**
   * The status query can only be sent once the Messenger exists, so it is issued on connect.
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
   * Null or empty becomes sNotSet, which is what the summary shows before any reply.
   */
  private String checkNull(String str) {
    if (null == str || 0 == str.length()) {
      return sNotSet;
    }
    return str;
  }
  
 /**
  * Asynchronous bind; nothing is sent until onServiceConnected runs.
  */
 private void connectToRilService() {
       Log.i(LOG_TAG,"connect To Secphone service");
       Intent mIntent = new Intent();
       mIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
       bindService(mIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
   }

    
 /**
  * Frame is OemId, 106 and the short 4, so 81 gives [81, 106, 0, 4]. The reply's what is OemId.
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
  * replyTo routes the answer to mHandler; with no connection the request is silently dropped.
  */
 private void invokeOemRilRequestRaw(byte[] oemReq, android.os.Message oemResponse) {
   Bundle data = oemResponse.getData();
   data.putByteArray("request", oemReq);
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
  * "error" is only logged. A null or empty "response" returns early, and only replies with what =
  * 81 change the display.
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
       if (buf == null || (buf != null && buf.length == 0)) {
         Log.i(LOG_TAG, "response is null");
         return;
       }
       
           Log.i(LOG_TAG, "inside try of handler" + msg.what);
           switch (msg.what) {
           case 81:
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
  * Declared after mHandler so the wrapped handler is already set.
  */
 private Messenger mSvcModeMessenger = new Messenger(mHandler);

 /**
  * 1 shows "Enabled", any other byte shows "Disabled". If lteroamingpref was never created, the
  * NullPointerException is caught and printed.
  */
 private void updatePreference(byte mode_ID) {
   Log.i(LOG_TAG, "updatePreference called");

   try {

       if(mode_ID==1) {
         tmplteroamingpref = mLTERoamingValues[0];
        }
      else {
           tmplteroamingpref = mLTERoamingValues[1];
            }
       
      lteroamingpref.setSummary(checkNull(tmplteroamingpref));
      
   } catch (NullPointerException e2) {
     e2.printStackTrace();
   } catch (Exception f) {
     f.printStackTrace();
   }

 }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // A failed check shows a toast and finishes without binding.
    if(!CheckHiddenMenu.permissionCheck(getIntent())) {
      Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
      finish();
    }
    else {
      connectToRilService();

    Log.i(LOG_TAG, "onCreate");
    PreferenceScreen root = this.getPreferenceManager()
        .createPreferenceScreen(this);
    // On this board the preference and screen are skipped, leaving lteroamingpref null.
    if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
      PreferenceCategory LteRoamingonoff = new PreferenceCategory(this);
      LteRoamingonoff.setTitle("LTE status ");
      root.addPreference(LteRoamingonoff);

      lteroamingpref = new Preference(this);
      lteroamingpref.setTitle("LTE Roaming Enabled");
      lteroamingpref.setKey("lteroamingpref");
      // tmplteroamingpref is still null here, so the summary starts as "<Not set>" until a reply
      // arrives.
      lteroamingpref.setSummary(checkNull(tmplteroamingpref));
      root.addPreference(lteroamingpref);

      setPreferenceScreen(root);
    }
    }
  }

@Override
	public void onDestroy() {
		Log.e(LOG_TAG, "onDestroy start");
		try {
         // Clearing the connection prevents a repeat unbind; the exception unbindService throws
         // when never bound is caught.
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
