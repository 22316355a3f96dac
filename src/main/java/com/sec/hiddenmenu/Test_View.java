/*
 * Shows a test menu whose antenna-mode entry gets its summary from a raw request sent to a bound
 * phone service; two more entries open other screens. onCreate checks the permission extra, starts
 * the bind and builds the preference tree. When the service connects, mServiceMessenger is stored
 * and the request goes out with mSvcModeMessenger as its reply address. mHandler receives the
 * reply and passes its "response" bytes to updatePreference. onDestroy unbinds only when
 * secviceCheck shows a bind was requested.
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
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Test_View extends PreferenceActivity {
    private PreferenceScreen mrdScreenPref;

    /**
     * Order matters: updatePreference picks by index (0 both, 1 primary, 2 diversity auto, 3
     * secondary), so reordering changes which summary each response shows.
     */
    private String[] mrd_values = { "Both  Antenna", "Primary  Antenna", "Diversity Auto",
            "Secondary Antenna" };

    private Messenger mServiceMessenger = null;
    /**
     * Stays false when the permission check fails, because nothing is bound; onDestroy reads it to
     * decide whether to unbind.
     */
    private Boolean secviceCheck = false;

    /**
     * Replies reach this handler because mSvcModeMessenger wraps it and is set as replyTo on every
     * request; the "error" value is only logged and does not stop processing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i("Test_View", "Inside Handlemessage");
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i("Test_View", "error=0");
            } else {
                Log.i("Test_View", "error response");
            }

            switch (msg.what) {
                case 0x13e:
                    byte[] buf = new byte[1];
                    buf[0] = 0;

                    // The one-byte placeholder is always replaced by the bundle's "response"
                    // array, so its value never reaches updatePreference.
                    buf = msg.getData().getByteArray("response");
                    /*
                     * Antenna info is returned in the response.
                     */
                    if (buf == null || buf.length == 0) {
                        Log.i("Test_View", "response is null");
                        return;
                    }

                    Log.i("Test_View", "buf : " + buf.length);

                    for (int i = 0; i < buf.length; i++) {
                        Log.i("Test_View", "buf " + i + " " + buf[i]);
                    }

                    updatePreference(buf);
                    break;
                default:
                    break;
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("Test_View", "onServiceConnected()");
            // Also set when the bind is requested, so onDestroy unbinds even before this callback.
            secviceCheck = true;
            mServiceMessenger = new Messenger(service);
            // The request is sent only from here, so it goes out once per connection; a reconnect
            // after onServiceDisconnected sends it again.
            getOemData(0x1b); // Primary, Secondary Chooser
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("Test_View", "onServiceDisconnected()");
            // With this null, invokeOemRilRequestRaw drops requests until the service connects
            // again.
            mServiceMessenger = null;
        }
    };

    /**
     * Field initializers run in declaration order, so mHandler must stay above this line or the
     * Messenger would be built from a null handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On failure onCreate returns without binding or building the screen, so secviceCheck
        // stays false and onDestroy skips the unbind.
        if (!CheckHiddenMenu.permissionCheck(getIntent()))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The bind starts before the screen is built; the connection callback and the reply
            // both arrive on the main thread after onCreate returns, so mrdScreenPref is already
            // set when updatePreference runs.
            connectToRilService();

            PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(getString(R.string.test_menu_title));
            root.addPreference(inlinePrefCat);

            // This entry has no intent; only its summary changes, when a reply arrives.
            mrdScreenPref = this.getPreferenceManager().createPreferenceScreen(this);
            mrdScreenPref.setKey("testView_mrd");
            mrdScreenPref.setTitle(getString(R.string.mrd_title));
            inlinePrefCat.addPreference(mrdScreenPref);

            PreferenceScreen evrcScreenPref = this.getPreferenceManager().createPreferenceScreen(
                    this);
            evrcScreenPref.setKey("testView_evrc");
            evrcScreenPref.setTitle("EVRC-B");
            // The same permission extra that onCreate checks here is passed on to the launched
            // screen.
            evrcScreenPref.setIntent(new Intent().setAction(Intent.ACTION_VIEW).setClass(this,
                    EVRCB_View.class).putExtra(CheckHiddenMenu.permissionKey,
                    CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(evrcScreenPref);

            PreferenceScreen usbChargeScreenPref = this.getPreferenceManager()
                    .createPreferenceScreen(this);
            usbChargeScreenPref.setKey("testView_usbcharge");
            usbChargeScreenPref.setTitle("USB Charging");
            usbChargeScreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
                    SprintMenu.class).putExtra(CheckHiddenMenu.permissionKey,
                    CheckHiddenMenu.permission).putExtra("screen", 8).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK));
            inlinePrefCat.addPreference(usbChargeScreenPref);

            setPreferenceScreen(root);
        }
    }

    /**
     * Maps the raw response to a summary. buf[0] == 0x11 wins over everything else. Otherwise
     * buf[7] == 0x01 wins over buf[0] values 0x00 and 0x01. Any other combination leaves the
     * summary unchanged. Index 7 is read only after the first test fails, and only when the
     * response has eight bytes.
     */
    private void updatePreference(byte[] buf) {
        Log.i("Test_View", "updatePreference called");
        if (buf == null) {
            Log.i("Test_View", "buf has null value");
            return;
        }
        if (buf[0] == 0x11) {
            Log.i("Test_View", " Diversity Auto");
            mrdScreenPref.setSummary(mrd_values[2]);
        } else if (buf.length > 7 && buf[7] == 0x01) {
            Log.i("Test_View", " Secondary Antenna");
            mrdScreenPref.setSummary(mrd_values[3]);
        } else if (buf[0] == 0x00) {
            Log.i("Test_View", " Primary Antenna");
            mrdScreenPref.setSummary(mrd_values[1]);
        } else if (buf[0] == 0x01) {
            Log.i("Test_View", " Both Antenna");
            mrdScreenPref.setSummary(mrd_values[0]);
        }
    }

    /**
     * Builds a four-byte payload, 0x51, 0x1b, then a big-endian short of num_of_params*4: 51 1B 00
     * 04. The subOemid argument appears only in the log lines.
     */
    private void getOemData(int subOemid)
    {
        Log.i("Test_View","getOemData called");
        byte[] payload;
        int num_of_params = 0;
        
        num_of_params = 1;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x51);
            dos.writeByte(0x1b);
            dos.writeShort(num_of_params*4);
            
            
            payload = bos.toByteArray();
            // Tags the request with what 0x13e, the only value handleMessage acts on.
            invokeOemRilRequestRaw(payload, mHandler.obtainMessage(0x13e));
            Log.i("Test_View", " getOemData with " + subOemid);
        } catch (IOException e) {
            Log.i("Test_View", "getOemData(int, int).. exception occured during operation"
                    + subOemid);
        } finally {
            // The streams only wrap memory; a close failure is logged and ignored.
            try {
                dos.close();
                bos.close();

            } catch (IOException e) {
                Log.i("Test_View", e.getMessage());
            }
        }
    }
    
    private void connectToRilService() {
        Log.i("Test_View", "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // bindService returns false when the service cannot be bound; that result decides whether
        // onDestroy unbinds.
        secviceCheck = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Reuses the message's own bundle, adds the payload under "request" and sets the reply
     * address. When no service is connected the message is not sent and nothing retries it; a
     * RemoteException is only printed.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);

        response.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                Log.d("Test_View", "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d("Test_View", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (secviceCheck) {
            unbindService(mSecPhoneServiceConnection);
            // The connection is dropped after unbinding, so it is not used again on this instance.
            mSecPhoneServiceConnection = null;
        }
    }
}
