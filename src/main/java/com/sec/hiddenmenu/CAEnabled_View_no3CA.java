/*
 * Shows one preference whose summary reports whether a mode returned by the phone service is
 * enabled. onCreate checks the caller's permission, binds the service and builds the preference
 * screen. Once bound, getOemData sends a four-byte request whose reply is tagged with the
 * request's first byte. mHandler reads the first reply byte, and updatePreference turns it into
 * "Enabled" or "Disabled" on caenabledpref before onDestroy unbinds.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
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

public class CAEnabled_View_no3CA extends PreferenceActivity {

    private static final String LOG_TAG = CAEnabled_View_no3CA.class.getSimpleName();

    private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    /**
     * This stays null when onCreate skips building the screen for the excluded board. In that case
     * updatePreference hits a NullPointerException, which its catch absorbs.
     */
    private Preference caenabledpref;
    private Messenger mServiceMessenger = null;
    private static String sNotSet = "<Not set>";

    private final String[] mCAEnabledValues = { "Enabled", "Disabled" };

    /**
     * This starts null, so the summary shows sNotSet until a reply arrives.
     */
    private String tmpcaenabledpref;
    private byte mode_ID;

    /**
     * Null or empty text maps to sNotSet, so the summary is never blank.
     */
    private String checkNull(String temp) {
        if (temp == null || temp.length() == 0) {
            return sNotSet;
        }
        return temp;
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        // The query goes out only after binding, once mServiceMessenger is set.
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(0x51);

        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }

    };

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");

        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService"); // SecPhoneService
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * The request is subOemid, 108 and a big-endian short 4; for 0x51 that is 0x51, 0x6C, 0x00,
     * 0x04. The reply message's what is subOemid itself, so 0x51 comes back as 81, the one case
     * mHandler decodes.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(subOemid);
            dos.writeByte(108);
            dos.writeShort(4);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occurred during operation" + subOemid);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + subOemid);
    }

    /**
     * The bytes travel under "request" with replyTo set to mSvcModeMessenger. Without a connection
     * the message is dropped and the summary never changes.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message result) {
        Bundle data = result.getData();
        data.putByteArray("request", oemReq);
        result.setData(data);
        result.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(result);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            Log.d(LOG_TAG, "message not sent");
        }
    }

    /**
     * Only the byte value 1 maps to "Enabled". A 0, a 2 or any other value shows "Disabled".
     */
    private void updatePreference(byte tmpbyte) {
        Log.i(LOG_TAG, "updatePreference called");
        {
            try {
                if (tmpbyte == 1) {
                    tmpcaenabledpref = mCAEnabledValues[0];
                } else {
                    tmpcaenabledpref = mCAEnabledValues[1];
                }
                caenabledpref.setSummary(checkNull(tmpcaenabledpref));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG,"Inside handleMessage");
            // The error code is only logged and does not stop decoding.
            int error = msg.getData().getInt("error");
            byte[] response = null;
            if (error == 0) {
                Log.i(LOG_TAG,"error=0");

            } else {
                Log.i(LOG_TAG,"error response , error"+error);
            }
            byte[] mode = new byte[1];

            try {
                response = msg.getData().getByteArray("response");
                // A missing or empty reply returns early and leaves the summary as it was. A zero
                // byte, by contrast, shows "Disabled".
                if (response == null || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG,"response is null");
                    return;
                }
                Log.i(LOG_TAG,"inside try of handler"+msg.what);
                switch(msg.what){
                    case 81 :
                        // Only the first reply byte is used; any further bytes are ignored.
                        mode_ID = response[0];
                        updatePreference(mode_ID);
                        break;

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.i(LOG_TAG," null value");
            }

        }
    };

    /**
     * This must follow mHandler, because field initializers run in declaration order.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        connectToRilService();
        Log.i(LOG_TAG, "onCreate");

        final PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

        // On the board matching this value no screen is set, so the activity shows nothing while
        // it still binds and queries.
        if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
            PreferenceCategory CAEnabledonoff = new PreferenceCategory(this);
            CAEnabledonoff.setTitle("LTE status ");
            root.addPreference(CAEnabledonoff);
            caenabledpref = new Preference(this);
            caenabledpref.setTitle("CA Enabled");
            caenabledpref.setKey("caenabledpref");
            caenabledpref.setSummary(checkNull(tmpcaenabledpref));
            
            root.addPreference(caenabledpref);
            setPreferenceScreen(root);
        }
    }

    /**
     * unbindService throws when onCreate returned before binding, and the catch logs it. Nulling
     * the field makes a repeated call skip the unbind.
     */
    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy start");
        try {
            if (mSecPhoneServiceConnection != null) {
                Log.e(LOG_TAG, "unbind connection");
                unbindService(mSecPhoneServiceConnection);
                mServiceMessenger = null;
                mSecPhoneServiceConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        Log.e(LOG_TAG, "onDestroy finish");
    }

}
