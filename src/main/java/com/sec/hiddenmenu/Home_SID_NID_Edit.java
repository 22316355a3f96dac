/*
 * Edits a table of twenty SID/NID pairs. onCreate decodes the hex string passed in the "Data"
 * extra into preference titles and starts binding to a phone service, whose Messenger is stored in
 * mServiceMessenger once onServiceConnected runs. While the screen is resumed, each edit reaches
 * onSharedPreferenceChanged, which validates the "sid/nid" text and sends two requests through
 * invokeOemRilRequestRaw, with replies routed to mHandler. On success it returns the pair as
 * four-digit hex in the activity result. An edit made before the service connects cannot be sent
 * and shows the write-failure toast.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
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
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.InputMismatchException;

public class Home_SID_NID_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private PreferenceScreen Home_sid_nid;
    private EditTextPreference sid_nid_pair;
    private String get_sidnid_Pair;
    private static final String LOG_TAG = Home_SID_NID_Edit.class.getSimpleName();
    private static final byte[] SN_Pair = { (byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
            (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
            (byte) 0x10, (byte) 0x11, (byte) 0x12, (byte) 0x13, (byte) 0x14, (byte) 0x15,
            (byte) 0x16, (byte) 0x17, (byte) 0x18, (byte) 0x19 };

    /**
     * Binding is asynchronous: this only starts the connection, and mServiceMessenger stays null
     * until onServiceConnected runs.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(serviceIntent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Set and cleared only by the connection callbacks below; invokeOemRilRequestRaw treats null
     * as "cannot send".
     */
    private Messenger mServiceMessenger = null;
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Receives the replies sent to mSvcModeMessenger and only logs them: the "error" int in the
     * reply bundle picks the log line, and what 81 (40 + 41) is the code that
     * sendToRil_WriteAdvancedResult puts on its requests. Handler() binds to the looper of the
     * thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage" + msg);
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response");
            }
            switch (msg.what) {
                case 40 + 41: {
                    Log.i(LOG_TAG, "success");
                }
            }
        }
    };

    /**
     * Must stay declared after mHandler: field initializers run in textual order, so an earlier
     * position would pass a null handler to the Messenger constructor.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /** Returns true when the request went to the service. */
    private boolean invokeOemRilRequestRaw(byte[] oemReq, Message result) {
        // Reuses the message's own bundle, adds the raw bytes under "request" and sets replyTo so
        // the service can answer into mHandler. Returns false when no service is connected or send
        // throws RemoteException; the message is then not delivered.
        Bundle data = result.getData();
        data.putByteArray("request", oemReq);
        result.setData(data);
        result.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(result);
                return true;
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * Maps null and "" to "Not Set"; because that text has no "/", an emptied field ends in the
     * format-error toast in onSharedPreferenceChanged.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return "Not Set";
        } else {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i;
        Log.i(LOG_TAG, "onCreate");
        // close the screen if the caller lacks the hidden menu permission
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            finish();
        } else {
            connectToRilService();
            addPreferencesFromResource(R.xml.home_sid_nid_edit);
            try {
                Intent intent = getIntent();
                // The extra must hold at least 160 characters: twenty four-character SID fields
                // followed by twenty four-character NID fields.
                get_sidnid_Pair = intent.getStringExtra("Data");
                Log.i(LOG_TAG, "get_sidnid_Pair = " + get_sidnid_Pair);
                Home_sid_nid = getPreferenceScreen();
                get_sidnid_Pair = intent.getStringExtra("Data");
                Log.i(LOG_TAG, "get_sidnid_Pair = " + get_sidnid_Pair);
                // Preference keys run from "1" to "20". For entry i the SID is characters i*4 to
                // i*4+4 and the NID the same span shifted by 80; for example, i = 2 reads the SID
                // from 8..12 and the NID from 88..92.
                for (i = 0; i < 20; i++) {
                    String key_num = Integer.toString(i + 1);
                    sid_nid_pair = (EditTextPreference) Home_sid_nid.findPreference(key_num);
                    String hex_num1 = TextUtils.substring(get_sidnid_Pair, i * 4, (i * 4) + 4);
                    int hex_dex1 = Utility.hex2decimal(hex_num1);
                    Log.i(LOG_TAG, "hexDex" + hex_dex1);
                    String hex_num2 = TextUtils.substring(get_sidnid_Pair, (i * 4) + 80, ((i * 4) + 80) + 4);
                    int hex_dex2 = Utility.hex2decimal(hex_num2);
                    Log.i(LOG_TAG, "hexDecNxt" + hex_dex2);
                    Log.i(LOG_TAG, "get_sidnid_Pair title " + i + " " + get_sidnid_Pair);
                    // set the title from the SID/NID data
                    sid_nid_pair.setTitle(hex_dex1 + "/" + hex_dex2);
                }
            } catch (NullPointerException npe) {
                // A missing extra or a string that is too short throws inside the loop; the catch
                // ends it there, so entries from that point on keep the titles from the XML.
                npe.printStackTrace();
            } catch (InputMismatchException ime) {
                ime.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so edits made on this screen reach
        // onSharedPreferenceChanged; onPause removes it again.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Builds a nine-byte request: 12, 40, the short 9 (equal to the total byte count), 3,
     * change_flag, the zero-based index, then set_value as a big-endian short. Example:
     * change_flag 19, index 1, set_value 4660 gives 0C 28 00 09 03 13 00 12 34.
     */
    private boolean sendToRil_WriteAdvancedResult(byte change_flag, Byte index, int set_value) {
        Log.e(LOG_TAG, "sendToRil_Result");
        boolean sent = false;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.e(LOG_TAG, "set_value is intial: " + set_value);
        try {
            dos.writeByte(12);/* 0x0C */
            dos.writeByte(40);/* 40 */
            dos.writeShort(9);
            dos.writeByte(3);/* 0x03 */
            dos.writeByte(change_flag);
            // Preference keys start at 1, so key "1" is written as 0.
            dos.writeByte(index.byteValue() - 1);
            // writeShort keeps the low 16 bits, so 65535 is written as FF FF.
            dos.writeShort(set_value);
            // True only once the message reached the service; the reply, tagged what 81, arrives
            // later in mHandler.
            sent = invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(40 + 41));
            Log.e(LOG_TAG, "Send to RIL");
        } catch (Exception e) {
            Log.e(LOG_TAG, "IOException while writing to stream" + e);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "IOException while writing to stream2" + e);
            }
        }
        return sent;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys with no preference on this screen are ignored. The keys are "1" to "20", so
        // Byte.parseByte fits them.
        Preference pref = findPreference(key);
        int sidv = 0;
        int nidv = 0;
        if (pref != null) {
            Byte index = Byte.parseByte(key);
            String sidnid_value = checkNull(sharedPreferences.getString(key, ""));
            Log.e(LOG_TAG, "sidnid_value=" + sidnid_value);
            // Text without "/" goes to the format toast below and nothing is sent.
            if (sidnid_value.contains("/")) {
                // split drops trailing empty strings, so "12/" yields one element and fails below
                // as an invalid NID, while "/34" yields an empty SID that fails parseInt.
                String[] sid_nid = sidnid_value.split("/");
                try {
                    String sid = sid_nid[0];
                    Log.e(LOG_TAG, "sid value=" + sid);
                    sidv = Integer.parseInt(sid);
                } catch (ArrayIndexOutOfBoundsException aoue) {
                    Toast.makeText(this, "Wrong input,invalid SID", Toast.LENGTH_SHORT).show();
                    aoue.printStackTrace();
                    return;
                } catch (NumberFormatException nfe) {
                    Toast.makeText(this, "Wrong input,invalid SID", Toast.LENGTH_SHORT).show();
                    nfe.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A value above 65535 would not fit the 16-bit short written by
                // sendToRil_WriteAdvancedResult.
                if (sidv > 65535) {
                    Toast.makeText(this, "Max SID possible 65535", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.e(LOG_TAG, "sidv =" + sidv);
                }
                try {
                    String nid = sid_nid[1];
                    Log.e(LOG_TAG, "nid =" + nid);
                    nidv = Integer.parseInt(nid);
                } catch (ArrayIndexOutOfBoundsException aoue) {
                    Toast.makeText(this, "Wrong input,invalid NID", Toast.LENGTH_SHORT).show();
                    aoue.printStackTrace();
                    return;
                } catch (NumberFormatException nfe) {
                    Toast.makeText(this, "Wrong input,invalid NID", Toast.LENGTH_SHORT).show();
                    nfe.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nidv > 65535) {
                    Toast.makeText(this, "Max NID possible 65535", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.e(LOG_TAG, "nidv =" + nidv);
                    // The SID is written only once the NID is valid too, so the pair changes
                    // together. A pair that does not reach the service is not reported back.
                    if (!sendToRil_WriteAdvancedResult((byte) 19, index, sidv)
                            || !sendToRil_WriteAdvancedResult((byte) 20, index, nidv)) {
                        // If the SID request fails, the NID request is not attempted, and the
                        // title and result stay unchanged.
                        Toast.makeText(this, "Fail to write SID/NID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only after both requests were handed to the service; the title shows the
                // pair in decimal.
                pref.setTitle(sidv + "/" + nidv);
                String sid_val = Utility.decimal2hex(sidv);
                String nid_val = Utility.decimal2hex(nidv);
                StringBuilder sid_vl = new StringBuilder();
                StringBuilder nid_vl = new StringBuilder();
                // pad the hex values to four digits
                if (sid_val.length() == 1) {
                    sid_vl = sid_vl.append("000");
                    sid_vl = sid_vl.append(sid_val);
                }
                if (sid_val.length() == 2) {
                    sid_vl = sid_vl.append("00");
                    sid_vl = sid_vl.append(sid_val);
                }
                if (sid_val.length() == 3) {
                    sid_vl = sid_vl.append("0");
                    sid_vl = sid_vl.append(sid_val);
                }
                // A four-character value is used as is; a length outside 1 to 4 leaves sid_vl
                // empty.
                if (sid_val.length() == 4) {
                    sid_vl = sid_vl.append(sid_val);
                }
                // The NID is padded in the same way; for example, a three-character result "abc"
                // becomes "0abc".
                if (nid_val.length() == 1) {
                    nid_vl = nid_vl.append("000").append(nid_val);
                }
                if (nid_val.length() == 2) {
                    nid_vl = nid_vl.append("00").append(nid_val);
                }
                if (nid_val.length() == 3) {
                    nid_vl = nid_vl.append("0").append(nid_val);
                }
                if (nid_val.length() == 4) {
                    nid_vl = nid_vl.append(nid_val);
                }
                // The caller gets the zero-based index (key "1" gives 0) and the padded SID and
                // NID. Each successful edit replaces the previous result, so only the last one is
                // returned when the activity finishes.
                Intent data = new Intent();
                data.putExtra("index", Integer.parseInt(key) - 1);
                data.putExtra("response1", sid_vl.toString());
                data.putExtra("response2", nid_vl.toString());
                setResult(RESULT_OK, data);
            } else {
                Toast.makeText(this, "Wrong input,enter in SID/NID format", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
