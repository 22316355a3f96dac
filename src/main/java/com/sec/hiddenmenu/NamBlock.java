/*
 * A settings screen that binds to a phone service and asks it, through a Messenger, for one value,
 * then shows the answer as the summary of its single edit-text item. onCreate first checks the
 * launch intent, then starts the bind and builds the screen. When the bind completes,
 * onServiceConnected keeps the service messenger and calls getNamBlock. Every request travels in
 * the Bundle of a Message under "request", with replyTo pointing at mHandler. The handler reads
 * "error" and "response" from the reply, and a click on the screen sends a fixed write request
 * through the same path.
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
import android.preference.EditTextPreference;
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
import java.nio.ByteBuffer;

public class NamBlock extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds the last reply payload decoded as text, which is also what the summary shows.
     */
    private String mArResultString;
    private EditTextPreference NAM_BLOCK_Pref;
    private Messenger mServiceMessenger = null;
    private Phone phone = null;
    /**
     * Holds 7168 bytes (2048 * 3 + 1024), and dstbyteArray is its backing array, so both names
     * refer to the same bytes.
     */
    ByteBuffer prlbytedata = ByteBuffer.allocate(2048 * 3 + 1024);
    byte[] dstbyteArray = prlbytedata.array();
    private static Context mContext = null;

    // message handler for command data

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] result = new byte[1];
            result[0] = 0;
            switch (msg.what) {
            // This value matches the what that getNamBlock tags on its request. The write reply
            // (9999981) has no case here and only reaches the default log.
            case 9999980:
                int error = msg.getData().getInt("error");
                Log.i("NamBlock", "OMADM_NAM_BLOCK_GET_RESP : " + msg);
                if (error == 0) {
                    Log.i("NamBlock", "error=0");
                } else {
                    Log.i("NamBlock", "error response");
                }

                // A non-zero error leaves the summary as it was.
                if(error != 0) {
                    Log.i("NamBlock", "error response : " + error);
                    break;
                }

                try {
                    byte[] buf = msg.getData().getByteArray("response");
                    // A null or empty payload returns here without touching the summary.
                    if (buf == null || (buf != null && buf.length == 0)) {
                        Log.i("NamBlock", "response is null");
                        return;
                    }
                    // The bytes are decoded with the platform default charset, and the text is
                    // shown as it is.
                    mArResultString = new String(buf);
                    NAM_BLOCK_Pref.setSummary(mArResultString);

                } catch (Exception e) {
                    Log.i("NamBlock", "null : " + e);
                }
                break;

            default:
                Log.i("NamBlock", "NO MSG");
                break;
            }
        }
    };

    private void connectToRilService() {
        Log.i("NamBlock", "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone",
                "com.sec.phone.SecPhoneService");
        // Binding is asynchronous, and the result arrives in mSecPhoneServiceConnection on the
        // main thread after onCreate returns, so NAM_BLOCK_Pref already exists by then.
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("NamBlock", "onServiceConnected()");
            mServiceMessenger = new Messenger(service);

            // The read is only issued here, so the summary fills in only after the bind succeeds
            // and the service answers.
            getNamBlock();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("NamBlock", "onServiceDisconnected()");
            // With the messenger cleared, invokeOemRilRequestRaw only logs later requests and
            // drops them.
            mServiceMessenger = null;
        }
    };

    /**
     * Packs the request bytes into the reply message's bundle and sets replyTo so the service
     * answers into mHandler with the same what value. With no connection it logs and returns, and
     * a RemoteException is ignored.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message reply) {
        Bundle data = reply.getData();
        data.putByteArray("request", oemReq);
        reply.setData(data);
        reply.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(reply);
            } else {
                Log.d("NamBlock", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * This field must stay declared after mHandler, because field initializers run from top to
     * bottom and an earlier position would wrap a null handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Any click in the tree, including the one that opens the edit dialog, sends the write
     * request. Its bytes are fixed and do not depend on the entered text.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        Log.d("NamBlock", "onPreferenceTreeClick");

        setNamBlock();

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        findPreference(key);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Checks the launching intent; on failure the activity ends before any bind or screen is
        // built.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        connectToRilService ();

        Log.d("NamBlock", "onCreate");

        phone = PhoneFactory.getDefaultPhone();

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);

        inlinePrefCat.setTitle("NAM_BLOCK_Title");
        root.addPreference(inlinePrefCat);
        NAM_BLOCK_Pref = new EditTextPreference(this);
        NAM_BLOCK_Pref.setDialogTitle(R.string.MSL_mdn);
        NAM_BLOCK_Pref.setTitle("NAM_BLOCK");
        // The key makes the preference keep its entered text in the default shared preferences.
        // The summary starts from that stored text, or null if none is stored, until a reply
        // replaces it.
        NAM_BLOCK_Pref.setKey("NAM_BLOCK_Pref");
        NAM_BLOCK_Pref.setSummary(NAM_BLOCK_Pref.getText());

        inlinePrefCat.addPreference(NAM_BLOCK_Pref);

        setPreferenceScreen(root);
    }

    /**
     * Sends a header-only read: byte 10, byte 29, then the big-endian short length 4, i.e. 0A 1D
     * 00 04. The reply comes back to mHandler tagged 9999980.
     */
    public void getNamBlock() {
        ByteArrayOutputStream MNBos = new ByteArrayOutputStream();
        DataOutputStream MNDos = new DataOutputStream(MNBos);

        short MNlength = 4;
        try {
            MNDos.writeByte(10);
            MNDos.writeByte(29);
            MNDos.writeShort(MNlength);

            invokeOemRilRequestRaw(MNBos.toByteArray(), mHandler
                    .obtainMessage(9999980));
            } catch (Exception e) {
                Log.e("NamBlock", "IOException while writing to stream" + e);
            }finally {
                try {
                    MNDos.close();
                    MNBos.close();
                } catch (IOException e) {
                    Log.i("NamBlock", e.getMessage());
                }
            }
    }

    /**
     * Builds a 103-byte write with the same header layout (10, 30, then the length) and a body of
     * fixed constants, tagged 9999981.
     */
    public void setNamBlock() {
        ByteArrayOutputStream MNBos = new ByteArrayOutputStream();
        DataOutputStream MNDos = new DataOutputStream(MNBos);

        // total packet length: 4-byte header, 23 bytes of fields, 19 pairs of shorts
        short MNlength = 103;
        try {
            MNDos.writeByte(10);
            MNDos.writeByte(30);
            MNDos.writeShort(MNlength);
            MNDos.writeByte(0x00);
            MNDos.writeByte(0);
            MNDos.writeShort(123);
            MNDos.writeByte(45);
            MNDos.writeShort(678);
            MNDos.writeShort(345);
            MNDos.writeShort(0);
            MNDos.writeShort(901);
            MNDos.writeByte(5);
            MNDos.writeByte(1);
            MNDos.writeByte(0);
            MNDos.writeByte(1);
            MNDos.writeByte(1);
            MNDos.writeByte(0);
            // writeShort keeps only the low 16 bits, so 0xFFFF goes out as FF FF.
            MNDos.writeShort(0x2002);
            MNDos.writeShort(0xFFFF);

            // If this count or any field above changes, MNlength must change too, so that the
            // declared length still equals the bytes written.
            for (int i=0; i<19; i++) {
                MNDos.writeShort(0);
                MNDos.writeShort(0);
            }

           invokeOemRilRequestRaw(MNBos.toByteArray(), mHandler
                    .obtainMessage(9999981));
        } catch (Exception e) {
            Log.e("NamBlock", "IOException while writing to stream" + e);
        } finally {
            try {
                MNDos.close();
                MNBos.close();
            } catch (IOException e) {
                Log.i("NamBlock", e.getMessage());
            }
        }
    }
}
