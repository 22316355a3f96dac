/*
 * Lets the user reorder the modem's band priority list and write it back through the phone
 * service. The activity binds to the service, and once connected it sends a GET request whose
 * reply fills one editable row per band. Typing a new position into a row moves that band there
 * and shifts the bands in between, both on screen and in the in-memory list. Save sends a SET
 * request built from that list and closes the screen. The board name selects one of two formats: a
 * count followed by band-number bytes, or comma-separated ASCII "BandN" entries.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BandPriorityEdit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = BandPriorityEdit.class.getSimpleName();

    /**
     * Read once when the class loads, trimmed and uppercased, with "NONE" when the property is
     * unset. A name containing "SHANNON" or "S327" selects the binary band format everywhere else
     * in this class.
     */
    private static final String mCpChipsetName = SystemProperties.get("ril.modem.board", "NONE").trim().toUpperCase();

    /**
     * Twenty rows are created up front, but a row appears on screen only once the GET reply names
     * a band for it.
     */
    EditTextPreference mBands[];
    /**
     * Entries such as "Band1" or "Band40" from the text-format reply, kept in the current priority
     * order.
     */
    String priorityList[];
    String resultStr = "";
    PreferenceScreen root;
    /**
     * Index 0 is never filled by the GET reply, so band numbers sit at indexes 1 to N.
     */
    int[] shannon_priorityList;

    /**
     * Set when the service connects, and used to send requests to the service.
     */
    private Messenger mServiceMessenger = null;
    private Messenger mSvcModeMessenger = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the expected launch intent the screen closes before binding or building
        // anything.
        if(CheckHiddenMenu.permissionCheck(getIntent()) == false){
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.i(LOG_TAG, "onCreate");

        root = getPreferenceManager().createPreferenceScreen(this);

        connectToRilService();

        mBands = new EditTextPreference[20];
        for (int i = 0; i < 20; i++) {
            mBands[i] = new EditTextPreference(this);
            // Only on API level 26 is the edit dialog's view tree excluded from autofill.
            if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O)
            {
            	mBands[i].getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        }
        setPreferenceScreen(root);
        //add a ok button at the bottom, and clicking it will execute SendOemData

        LinearLayout buttonsView = new LinearLayout(this);
        Button mOk = new Button(this);
        mOk.setText("Save");
        // Save sends the current order and then closes the screen without waiting for the SET
        // reply.
        mOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SendOemData();
                finish();
            }
        });

        Button mCancel = new Button(this);
        mCancel.setText("Cancel");
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        buttonsView.addView(mOk);
        buttonsView.addView(mCancel);
        ListView v = getListView();
        v.addFooterView(buttonsView);

    }

    /**
     * Binding is asynchronous, so the GET request is issued from onServiceConnected rather than
     * here.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        // Requests can only be sent once the binder is wrapped, so the first GET happens here.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData();
        }

        // The old messenger is kept, so later sends still go to it.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
        }
    };

    private void getOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.e(LOG_TAG, "getOemData");
        try {
            // request header: command bytes followed by the total length
            dos.writeByte(0x51);
            dos.writeByte(0x6e);
            // The length field counts the header itself, so a GET with no payload carries length
            // 4.
            dos.writeShort(0x0004);
            // 110 is 0x6e, the same value as the GET command byte and the handler case that parses
            // the reply.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(110));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Serialises the current order and sends it as a SET request with command bytes 0x51 0x6d and
     * reply code 109, which is 0x6d.
     */
    private void SendOemData() {
        Log.e(LOG_TAG, "SendOemData");
        // Before the GET reply, or after a null one, there is no order to send.
        if (priorityList == null && shannon_priorityList == null)
            return;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int idx = 0;
        int buffLen = 0;
        // Binary format uses one byte per band plus a leading count; text format reserves 7 bytes
        // per entry, enough for "Band", two digits and a comma.
        if (mCpChipsetName != null && (mCpChipsetName.contains("SHANNON") || mCpChipsetName.contains("S327"))) {
            if (shannon_priorityList != null) {
                buffLen = shannon_priorityList.length;
            }
        } else {
            int size = priorityList.length;
            buffLen = size*7;
        }
        byte buf[] = new byte[buffLen];
    
        if (mCpChipsetName != null && (mCpChipsetName.contains("SHANNON") || mCpChipsetName.contains("S327"))) {
    
            // The count byte replaces the unused index 0. For example, the list {0,1,3,7} becomes
            // the payload {3,1,3,7}.
            buf[0] = (byte) (buffLen-1);
            for (int i = 1; i < buffLen; i++) {
                 buf[i] =  (byte)shannon_priorityList[i];     
            }
 
            Log.d(LOG_TAG, "shannon buff is :");
            for(int i=0; i<buf.length; i++){
                
                Log.d(LOG_TAG, "buf "+i+ "is " + Byte.toString(buf[i]));
            
            }
        
        } else {
        
            for (int i = 0; i < priorityList.length; i++) {
        
                buf[idx++] = 'B';
                buf[idx++] = 'a';
                buf[idx++] = 'n';
                buf[idx++] = 'd';
                // substring-free copy: character 4 is the first digit after "Band", and character
                // 5 is copied only for two-digit bands.
                buf[idx++] = (byte) priorityList[i].charAt(4);
                if (priorityList[i].length() == 6)
                    buf[idx++] = (byte) priorityList[i].charAt(5);
                buf[idx++] = ',';
            }
            // The last comma written becomes the terminator, so ["Band1","Band40"] yields
            // "Band1,Band40" plus a zero byte. The 14th reserved byte stays zero.
            buf[idx - 1] = '\0';
        }
        // The length written below is buf.length + 4: the two command bytes and two length bytes
        // plus the payload, matching the GET header's count of 4.
        int fileSize = buf.length + 3;
        try {

            dos.writeByte(0x51);
            dos.writeByte(0x6d);
            dos.writeShort(fileSize + 1);
            dos.write(buf);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(109));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores the request bytes under "request" in the message and names mHandler as the reply
     * target. If the service is not yet bound, the request is only logged and dropped.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        mSvcModeMessenger = new Messenger(mHandler);
        response.setData(data);

        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null)
                mServiceMessenger.send(response);
            else
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so it can add preference rows directly. Case values 0x6d and 0x6e
     * are the hex forms of the 109 and 110 codes used when sending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x6d:
                    Log.i(LOG_TAG, "SET response incoming!!");
                    break;

                case 0x6e:
                    Log.i(LOG_TAG, "GET response incoming!!");
                    Bundle responseData = msg.getData();
                    byte[] buf = responseData.getByteArray("response");
                    if (mCpChipsetName != null && (mCpChipsetName.contains("SHANNON") || mCpChipsetName.contains("S327"))) {
                        if (buf != null) {
                            // The first byte is the number of bands that follow. A reply of
                            // {3,1,3,7} gives shannon_priorityList {0,1,3,7} and rows "Band 1",
                            // "Band 3", "Band 7".
                            int nCount = Integer.decode("" + (int) buf[0]);
                            shannon_priorityList = new int[nCount + 1];

                            for (int i = 0; i < nCount; i++) {
                                shannon_priorityList[i + 1] = Integer.decode("" + (int) buf[i + 1]);

                                mBands[i].setDialogTitle("Set Priority for Band " + shannon_priorityList[i + 1]);
                                mBands[i].setTitle("Band " + shannon_priorityList[i + 1]);
                                // Row i gets key "keyi" and summary i+1, which is how
                                // onSharedPreferenceChanged maps a key back to its zero-based
                                // position.
                                mBands[i].setKey("key" + i);
                                mBands[i].setSummary(Integer.toString(i + 1));
                                root.addPreference(mBands[i]);

                            }
                        } else {
                            Log.e(LOG_TAG, "Shannon OEM response is null.");
                        }
                    } else {
                        if (buf != null) {

                            // Bytes up to the first zero are read as ASCII and appended to
                            // resultStr.
                            for (int i = 0; buf[i] != 0x00; i++)
                                resultStr += (char)buf[i];

                            // For example, "Band1,Band3,Band40" splits into three entries, and
                            // substring(4) yields "1", "3" and "40" for the titles.
                            priorityList = resultStr.split(",");
                            Log.i(LOG_TAG, "Response is " + resultStr);

                            for (int i = 0; i < priorityList.length; i++) {
                                mBands[i].setDialogTitle("Set Priority for Band " + priorityList[i].substring(4));
                                mBands[i].setTitle("Band " + priorityList[i].substring(4));
                                mBands[i].setKey("key" + i);
                                mBands[i].setSummary(Integer.toString(i + 1));
                                root.addPreference(mBands[i]);
                            }
                        } else {
                            Log.i(LOG_TAG, "Response is NULL");
                        }
                    }
                    break;

                default:
                    Log.i(LOG_TAG, "NO MSG");
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        // Set up a listener whenever a key changes
        super.onResume();
        // Listening only while resumed means a priority typed into a row is acted on through
        // onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(
                this);
    }

    @Override
    public void onPause() {
        // Unregister the key change listener while paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences mPreference, String mKey) {
        int oldPriority, newPriority;

        // An empty value, including the one written by setText("") below, ends the call here, so
        // clearing a row does not trigger another move.
        if ("".equals(mPreference.getString(mKey, "")))
            return;
        Log.i(LOG_TAG, "Key is" + mKey);
        Log.i(LOG_TAG, "Value is " + mPreference.getString(mKey, ""));

        // Keys have the form "keyN", so skipping 3 characters gives the zero-based row. The
        // entered value is a 1-based priority. Text that is not a number counts as out of range.
        oldPriority = Integer.parseInt(mKey.substring(3));
        try {
            newPriority = Integer.parseInt(mPreference.getString(mKey, "1")) - 1;
        } catch (NumberFormatException e) {
            newPriority = -1;
        }

        // The text is cleared so each row shows only its title and summary again, whichever branch
        // runs next.
        EditTextPreference mCurrentPref = (EditTextPreference) findPreference(mKey);
        EditTextPreference pref = (EditTextPreference) findPreference("key" + newPriority);
        mCurrentPref.setText("");

        if (mCpChipsetName != null && (mCpChipsetName.contains("SHANNON") || mCpChipsetName.contains("S327"))) {
            // Valid targets are 0 to N-1, where N = length - 1 because of the unused slot 0.
            // Out-of-range or non-numeric input is ignored after the text is cleared.
            if (newPriority < 0 || newPriority >= (shannon_priorityList.length-1))
                return;

            // Moving up shifts the rows between the target and the source down by one. For
            // example, with rows [A,B,C,D], typing 2 in row 3 gives [A,D,B,C], and the list is
            // shifted in step with a +1 index offset.
            if (newPriority < oldPriority) {
                int i = oldPriority;
                String temp1 = mCurrentPref.getTitle().toString();
                String temp = "" + shannon_priorityList[oldPriority+1];
                while (i > newPriority) {
                    mBands[i].setTitle(mBands[i - 1].getTitle());
                    shannon_priorityList[i + 1] = shannon_priorityList[i];
                    i--;
                }
                mBands[i].setTitle(temp1);
                shannon_priorityList[i + 1] = Integer.parseInt(temp);
            } else if (newPriority > oldPriority) {
                int i = oldPriority;
                String temp1 = mCurrentPref.getTitle().toString();
                String temp = "" + shannon_priorityList[oldPriority+1];
                while (i < newPriority) {
                    mBands[i].setTitle(mBands[i + 1].getTitle());
                    shannon_priorityList[i + 1] = shannon_priorityList[i + 2];
                    i++;
                }
                mBands[i].setTitle(temp1);
                shannon_priorityList[i + 1] = Integer.parseInt(temp);
            }
        } else {
            // Same moves as the binary branch, but priorityList has no unused slot, so indexes
            // match the row numbers directly.
            if (newPriority < 0 || newPriority >= priorityList.length)
                return;

            if (newPriority < oldPriority) {
                int i = oldPriority;
                String temp1 = mCurrentPref.getTitle().toString();
                String temp = priorityList[oldPriority];
                while (i > newPriority) {
                    mBands[i].setTitle(mBands[i - 1].getTitle());
                    priorityList[i] = priorityList[i - 1];
                    i--;
                }
                mBands[i].setTitle(temp1);
                priorityList[i] = temp;
            } else if (newPriority > oldPriority) {
                int i = oldPriority;
                String temp1 = mCurrentPref.getTitle().toString();
                String temp = priorityList[oldPriority];
                while (i < newPriority) {
                    mBands[i].setTitle(mBands[i + 1].getTitle());
                    priorityList[i] = priorityList[i + 1];
                    i++;
                }
                mBands[i].setTitle(temp1);
                priorityList[i] = temp;
            }
        }
    }

}
