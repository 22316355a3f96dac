/*
 * Reads and sets an antenna-selection mode through raw OEM requests to a bound phone service, once
 * the launch permission check passes. onServiceConnected sends a query (commands 81, 27);
 * updatePreference maps its reply, handled as what 318, onto one of four list entries. Choosing an
 * entry sends a write (81, 26) carrying one of four 8-byte patterns. Its reply, handled as what
 * 319, either offers a reboot or closes the screen, depending on powerRecycle. Requests are
 * dropped while no connection exists.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Test_Edit extends PreferenceActivity {
    /**
     * Entries and entry values are the same strings, so the newValue compared in
     * onPreferenceChange is one of mrd_values.
     */
    private ListPreference mrdListScreenPref; // Diversity

    private Messenger mServiceMessenger = null;

    /**
     * Set once bindService succeeds. onDestroy unbinds only then, since unbindService
     * throws for a connection it does not know.
     */
    private Boolean secviceCheck = false;
    /**
     * Set true by the "Both", "Primary" and "Diversity Auto" choices and never reset. Once any of
     * them is chosen, every later 319 reply opens the reboot dialog.
     */
    private Boolean powerRecycle = false;
    /**
     * Each pattern is exactly the 8 bytes that sendToRil_WriteMRnEVRCResult copies.
     * updatePreference reads the same positions, byte 0 and byte 7, from the query reply.
     */
    private static final byte[] rawByteBothAntenna = { 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00 };
    private static final byte[] rawBytePrimaryAntenna = { 0x00, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00 };
    private static final byte[] rawByteSecondaryAntenna = { 0x01, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00, (byte)0x01 };
    private static final byte[] rawByteDiversityAutoAntenna = { 0x11, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Index order is shared with onPreferenceChange and updatePreference: 2 is Diversity Auto and
     * 3 is Secondary. The double spaces in the first two strings are part of the stored values, so
     * all three places must change together.
     */
    private String[] mrd_values = { "Both  Antenna", "Primary  Antenna", "Diversity Auto", "Secondary Antenna" };

    /** Service 실행시 액션 */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("Test_Edit", "onServiceConnected()");
            secviceCheck = true;
            mServiceMessenger = new Messenger(service);
            // The argument appears only in log lines; the query always uses sub-command 27 and
            // reply id 318.
            getOemData(27);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("Test_Edit", "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Launch Permission Check */
        Intent intent = getIntent();
        if (!CheckHiddenMenu.permissionCheck(intent)) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {

            // Binding starts before the screen exists, but the connection callback and replies run
            // on the main thread after onCreate returns. mrdListScreenPref is therefore set before
            // updatePreference touches it.
            connectToRilService();

            // Create Category & Top Object
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(getString(R.string.test_menu_title));
            root.addPreference(inlinePrefCat);

            // Diversity selection
            mrdListScreenPref = new ListPreference(this);
            mrdListScreenPref.setEntries(mrd_values);
            mrdListScreenPref.setEntryValues(mrd_values);
            mrdListScreenPref.setDialogTitle(getString(R.string.mrd_title));
            mrdListScreenPref.setKey("MrdPref");
            mrdListScreenPref.setTitle(getString(R.string.mrd_title));

            mrdListScreenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                // Kept as a field of the listener, so it holds the previous pattern between
                // changes.
                byte mode_MRVal[];

                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The summary changes at once, before the service has answered the write.
                    mrdListScreenPref.setSummary((CharSequence) newValue);

                    if (((String) newValue).equals(mrd_values[0])) {
                        powerRecycle = true;
                        mode_MRVal = rawByteBothAntenna;
                    } else if (((String) newValue).equals(mrd_values[1])) {
                        powerRecycle = true;
                        mode_MRVal = rawBytePrimaryAntenna;
                    } else if (((String) newValue).equals(mrd_values[2])) {
                        powerRecycle = true;
                        mode_MRVal = rawByteDiversityAutoAntenna;
                    } else if (((String) newValue).equals(mrd_values[3])) {
                        // This choice leaves powerRecycle unchanged, so it skips the reboot dialog
                        // only if no earlier choice in this activity set the flag.
                        mode_MRVal = rawByteSecondaryAntenna;
                    }
                    // Writes with commands 81 and 26; reply id 319 makes mHandler choose between
                    // the reboot dialog and finish.
                    sendToRil_WriteMRnEVRCResult(81, 26, mode_MRVal);

                    // Returning true lets the ListPreference store the new value.
                    return true;
                }

            });
            inlinePrefCat.addPreference(mrdListScreenPref);

            // RCV EVRC
            PreferenceScreen evrcScreenPref = getPreferenceManager().createPreferenceScreen(this);
            evrcScreenPref.setKey("testEdit_evrc");
            evrcScreenPref.setTitle("EVRC-B");
            evrcScreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this,
                EVRCB_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(evrcScreenPref);

            PreferenceScreen usbChargeScreenPref = getPreferenceManager().createPreferenceScreen(this);
            usbChargeScreenPref.setKey("testEdit_usbcharge");
            usbChargeScreenPref.setTitle("USB Charging");
            usbChargeScreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this,
                USBChargeMenu.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(usbChargeScreenPref);

            setPreferenceScreen(root);
        }
    }

    /** Preference Summary Update */
    private void updatePreference(byte[] buff) {
        Log.i("Test_Edit", "updatePreference called");
        if (buff == null) {
            Log.i("Test_Edit", "buf has null value");
            return;
        }
        if (buff[0] == 0x11) {
            Log.i("Test_Edit", " Diversity Auto");
            mrdListScreenPref.setValue(mrd_values[2]);
            mrdListScreenPref.setSummary(mrd_values[2]);
        } else if (buff.length > 7 && buff[7] == 0x01) {
            Log.i("Test_Edit", " Secondary Antenna");
            mrdListScreenPref.setValue(mrd_values[3]);
            mrdListScreenPref.setSummary(mrd_values[3]);
        } else if (buff[0] == 0x00) {
            Log.i("Test_Edit", " Primary Antenna");
            mrdListScreenPref.setValue(mrd_values[1]);
            mrdListScreenPref.setSummary(mrd_values[1]);
        } else if (buff[0] == 0x01) {
            Log.i("Test_Edit", " Both Antenna");
            mrdListScreenPref.setValue(mrd_values[0]);
            mrdListScreenPref.setSummary(mrd_values[0]);
        }
    }

    /** RadioService로 MRD상태 요청 */
    private void getOemData(int id) {
        Log.i("Test_Edit", "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            /* Byte array structure is -- MAIN_COMMAND | SUB_COMMAND | LENGTH */
            dos.writeByte(81);
            dos.writeByte(27);
            dos.writeShort(4);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(318));
            Log.i("Test_Edit", " getOemData with " + id);
        } catch (IOException ex) {
            Log.i("Test_Edit", "getOemData(int, int).. exception occured during operation" + id);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i("Test_Edit", e.getMessage());
            }
        }
    }

    /** RadioService로 EVRC, MRD 값 업데이트 요청 */
    private void sendToRil_WriteMRnEVRCResult(int main_comd, int sub_comd, byte[] set_value) {
        Log.e("Test_Edit", "sendToRil_Result");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.e("Test_Edit", "set_value to be sent to RIL");

        try {

            dos.writeByte(main_comd);
            dos.writeByte(sub_comd);
            dos.writeShort(12);
            dos.write(set_value, 0, 8);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(319));
            Log.e("Test_Edit", "Send to RIL");
        } catch (IOException ex) {
            Log.e("Test_Edit", "IOException while writing to stream" + ex);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.e("Test_Edit", "IOException while writing to stream2" + e);
            }
        }

    }

    /** Radio Service Connect */
    private void connectToRilService() {
        Log.i("Test_Edit", "connect To Secphone service");
        Intent intent = null;
        intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // Holds the bindService result, which onDestroy checks before unbinding.
        secviceCheck = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /** RIL로 RAW DATA 전송 */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message msg) {
        Bundle data = msg.getData();
        data.putByteArray("request", oemReq);
        msg.setData(data);
        // replyTo routes the service's answer to mHandler through mSvcModeMessenger.
        msg.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d("Test_Edit", "mServiceMessenger is not null. Doing.");

                mServiceMessenger.send(msg);

            } else {
                Log.d("Test_Edit", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** RIL Response 및 Error Handler */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("Test_Edit", "Inside Handlemessage");
            // Bundle.getInt returns 0 when "error" is absent; the value is only logged and does
            // not change how 318 or 319 are handled.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i("Test_Edit", "error=0");
            } else {
                Log.i("Test_Edit", "error response");
            }

            switch (msg.what) {
            case 318: {
                byte[] buf = new byte[1];
                buf[0] = 0;
                // The lookup replaces the one-byte placeholder. A null or empty response skips
                // updatePreference and leaves the list as it was.
                buf = msg.getData().getByteArray("response");
                if (buf == null || (buf != null && buf.length == 0)) {
                    Log.i("Test_Edit", "response is null");
                } else {
                    Log.i("Test_Edit", "buf : " + buf.length);
                    updatePreference(buf);
                }
            }
                
                break;
            case 319:
                Log.i("Test_Edit", " SET MRD  DONE");

                if (powerRecycle == true) {
                    launchCycleDialog();
                } else {
                    finish();
                }
                break;
            }

        }
    };

    /**
     * Declared after mHandler, so field initialization has already created the handler this
     * Messenger wraps.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /** 재부팅 여부 확인 Dialog */
    private void launchCycleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialodPC = builder.create();
        // Cancelling with Back only dismisses the dialog; the activity stays open because finish
        // is tied to the negative button.
        dialodPC.setCancelable(true);
        dialodPC.setTitle(getString(R.string.mrd_title));
        dialodPC.setMessage(getString(R.string.mrd_reboot_text));
        dialodPC.setInverseBackgroundForced(true);
        dialodPC.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes_button),
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // Reboots the device with no reason string.
                    pm.reboot(null);
                }
            });

        dialodPC.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no_button),
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        dialodPC.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (secviceCheck) {
            // disconnect from RIL service
            unbindService(mSecPhoneServiceConnection);
            mSecPhoneServiceConnection = null;
            
        }
    }


}
