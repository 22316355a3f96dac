/*
 * Lets a user view and change the phone's preferred network mode and a setting the code calls
 * ehrpd, through radio buttons and OK/Cancel buttons. After the permission check, onCreate binds
 * to a phone service. Once connected, a raw OEM request reads ehrpd, and its reply in mHandler
 * triggers a query of the modem's preferred network type. That type is synced into Settings.Secure
 * and saved in the RadioStatus preferences before a radio button is checked. A radio click only
 * records the chosen mode. OK sends the mode to the modem, whose reply writes Settings and, except
 * for mode 11, sends a second raw request that sets ehrpd. That last reply either offers a reboot
 * or closes the activity after two seconds. Every reply arrives as a message on mHandler, so each
 * step starts from the previous reply rather than from a direct call.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HDR1X_Selection extends Activity implements View.OnClickListener {
    private static final int EVENT_GET_PREFERRED_NETWORK_TYPE = 0;
    private static final int EVENT_SET_PREFERRED_NETWORK_TYPE = 1;
    /**
     * Codes for replies to the raw OEM requests; they share mHandler's what field with the two
     * EVENT codes above, so all four values must stay distinct.
     */
    private static final int OEM_HIDDEN_GET_HYBRID_MODE = 318;
    private static final int OEM_HIDDEN_SET_HYBRID_MODE = 419;

    private Messenger mServiceMessenger = null;
    private Phone mPhone = null;
    /**
     * True once any radio button was clicked; OK then sends mode_ID and checkEhprd as the click
     * left them instead of the saved RadioStatus value.
     */
    private boolean trigger;
    /**
     * Mode value sent to the modem on OK; set by a radio click, or read back from preferences when
     * no button was clicked, where the cast to byte truncates the stored int.
     */
    private byte mode_ID;
    /**
     * Default used when Settings.Secure has no preferred_network_mode entry.
     */
    static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
    private RadioButton hybrid_mode;
    private RadioButton cdma_only_mode;
    private RadioButton evdo_only_mode;
    private RadioButton ehrpd_1x_mode;
    private RadioButton global_mode;
    private RadioButton lte_cdma_evdo_mode;
    private RadioButton lte_only_mode;
    /**
     * Static, so it is shared by all instances and kept between launches in the same process;
     * every radio click sets it true, and the reply to the ehrpd write then shows the reboot
     * dialog instead of closing.
     */
    private static boolean checkEhprdCycle = false;
    private boolean mBound = false;

    /**
     * Lower-cased model string; the global_mode comparisons use equalsIgnoreCase, so case does not
     * matter there.
     */
    private static final String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    /**
     * Builds a four-byte request: a fixed first byte, subOemid, then a short holding the total
     * length (1 + 1 + 2 = 4). The reply comes back to mHandler as OEM_HIDDEN_GET_HYBRID_MODE
     * whatever subOemid is.
     */
    private void getOemData(int subOemid) {
        Log.i("HDR1X_SELECTION", "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(0x51);// for OEM
            dos.writeByte(subOemid);
            dos.writeShort(0x4);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OEM_HIDDEN_GET_HYBRID_MODE));
            Log.i("HDR1X_SELECTION", " getOemData with " + subOemid);
        } catch (IOException ex) {
            Log.i("HDR1X_SELECTION", "getOemData(int, int).. " + "exception occured during operation" + subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i("HDR1X_SELECTION", e.getMessage());
            }
        }

    }

    int count = 0;
    private boolean checkEhprd = false;
    private int tmpValue = 1;
    /**
     * Last value read back by the OEM query; 4 is the byte setEHRPDData writes for ehrpd_on, and
     * both SetDefaultSelection and the OK fallback test for 4.
     */
    private int ehrpd = 0;
    private byte ehrpd_off = 0;
    private byte ehrpd_on = 1;

    SharedPreferences pref = null;

    /**
     * Maps ehrpd_off to 1 and any other byte to 4, then sends a five-byte request: fixed byte, sub
     * id 8, a short holding the length 5 (1 + 1 + 2 + 1), and the mapped value. Its reply arrives
     * as OEM_HIDDEN_SET_HYBRID_MODE.
     */
    private void setEHRPDData(byte value) {
        int data;
        if (value == ehrpd_off) {
            data = 1;
        } else {
            data = 4;
        }
        Log.i("HDR1X_SELECTION", "getOemData called set EHRPD : " + data);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(0x51);// for OEM
            dos.writeByte(0x8);
            dos.writeShort(0x5);
            dos.writeByte(data);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OEM_HIDDEN_SET_HYBRID_MODE));
            Log.i("HDR1X_SELECTION", " getOemData with 8");
        } catch (IOException ex) {
            Log.i("HDR1X_SELECTION", "getOemData(int, int).. " + "exception occured during operation" + 8);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i("HDR1X_SELECTION", e.getMessage());
            }
        }

    }

    /**
     * Receives two kinds of reply. The service's replies to raw OEM requests carry error and
     * response in the message Bundle. The Phone replies carry an AsyncResult in obj, which only
     * the two EVENT cases read.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AsyncResult ar = (AsyncResult) msg.obj;
            Log.i("HDR1X_SELECTION", "inside handler");
            byte[] buf = new byte[1];
            buf[0] = 0;
            // getInt returns 0 when the key is absent, so a reply without an error entry is
            // handled as success.
            final int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i("HDR1X_SELECTION", "error=0");
            } else {
                Log.i("HDR1X_SELECTION", "error response");
            }
            switch (msg.what) {

                case OEM_HIDDEN_GET_HYBRID_MODE:
                    Log.i("HDR1X_SELECTION", "OEM_HIDDEN_GET_HYBRID_MODE handler");
                    if (error != 0) {
                        Log.i("HDR1X_SELECTION", "error response : " + error);
                    } else {
                        try {
                            // Only the first byte is used; an empty array throws and is caught
                            // below, leaving ehrpd unchanged.
                            buf = msg.getData().getByteArray("response");

                            if (buf == null) {
                                Log.i("HDR1X_SELECTION", "response is null");
                                // Returning here skips the network type query below, so no radio
                                // button gets checked.
                                return;
                            } else {
                                Log.i("HDR1X_SELECTION", "buf[0] : " + buf[0]);
                                ehrpd = buf[0];
                            }
                        } catch (ArrayIndexOutOfBoundsException exc) {
                            Log.i("HDR1X_SELECTION", "null : " + exc.getMessage());
                        } catch (Exception exe) {
                            Log.i("HDR1X_SELECTION", "null : " + exe.getMessage());
                        }
                    }
                    // Also runs after an error or a caught exception, so the screen is still
                    // filled from the modem's network type when ehrpd could not be read.
                    mPhone.getPreferredNetworkType(mHandler.obtainMessage(EVENT_GET_PREFERRED_NETWORK_TYPE));
                    break;
                case OEM_HIDDEN_SET_HYBRID_MODE:
                    Log.i("HDR1X_SELECTION", "OEM_HIDDEN_SET_HYBRID_MODE handler");
                    if (error != 0) {
                        Log.i("HDR1X_SELECTION", "error response : " + error);
                    } else {
                        try {
                            Log.i("HDR1X_SELECTION", " checkEhprdCycle with " + HDR1X_Selection.checkEhprdCycle);
                            // True when a radio button was clicked in this process; OK without a
                            // click reaches the timer branch unless an earlier instance set the
                            // static flag.
                            if (HDR1X_Selection.checkEhprdCycle) {
                                Log.i("HDR1X_SELECTION", " checkEhprdCycle with inside " + HDR1X_Selection.checkEhprdCycle);
                                launchCycleDialog();
                            } else {
                                Log.i("HDR1X_SELECTION", "Success OEM_HIDDEN_SET_HYBRID_MODE");
                                // Closes the activity two seconds after the write succeeded; the
                                // task cancels its own timer so the timer thread ends.
                                Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        finishActivity();
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(task, 2 * 1000);
                            }
                        } catch (Exception exe) {
                            Log.i("HDR1X_SELECTION", "null : " + exe.getMessage());
                        }
                    }
                    break;

                case EVENT_GET_PREFERRED_NETWORK_TYPE:
                    // Read first so it can serve as the selection when the modem query fails.
                    int settingsNetworkMode = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
                            "preferred_network_mode", preferredNetworkMode);
                    Log.i("HDR1X_SELECTION", "settingsNetworkMode = " + settingsNetworkMode);

                    if (ar.exception == null) {
                        int modemNetworkMode = ((int[]) ar.result)[0];
                        Log.i("HDR1X_SELECTION", "modemNetworkMode = " + modemNetworkMode);

                        // Saves the modem value, which the sync below also writes to Settings. OK
                        // falls back to this value when no radio button was clicked.
                        SharedPreferences.Editor ed = pref.edit();
                        ed.putInt("RadioStatus", modemNetworkMode);
                        ed.apply();

                        // Example: a modem value of 8 with Settings holding 4 writes 8 to Settings
                        // and checks lte_cdma_evdo_mode.
                        if (modemNetworkMode != settingsNetworkMode) {
                            Log.i("HDR1X_SELECTION", "modemNetworkMode != settingsNetworkMode");
                            settingsNetworkMode = modemNetworkMode;
                            android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                                    "preferred_network_mode", modemNetworkMode);
                        }
                        SetDefaultSelection(settingsNetworkMode);
                    } else {
                        Log.i("HDR1X_SELECTION", "ar.exception : " + ar.exception);
                        SetDefaultSelection(settingsNetworkMode);
                    }
                    break;

                case EVENT_SET_PREFERRED_NETWORK_TYPE:
                    Log.i("HDR1X_SELECTION", "MESSAGE_SET_PREFERRED_NETWORK_TYPE");
                    if (ar.exception == null) {
                        Log.i("HDR1X_SELECTION", "Set Mode" + mode_ID);
                        // Both branches write Settings with mode_ID and run the same ehrpd step;
                        // only the logging differs.
                        android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                                "preferred_network_mode", mode_ID);
                        // Mode 11, set by lte_only_mode, skips the ehrpd write, so no
                        // OEM_HIDDEN_SET_HYBRID_MODE reply follows and neither the dialog nor the
                        // delayed close happens.
                        if (mode_ID != 11) {
                            if (!checkEhprd) {
                                setEHRPDData(ehrpd_off);
                            } else {
                                setEHRPDData(ehrpd_on);
                            }
                        }
                    } else {
                        Log.i("HDR1X_SELECTION", "ar.result == NULL! - No answer for HDR_1X_Set_response");
                        Log.i("HDR1X_SELECTION", "ar.exception : " + ar.exception);
                        android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                                "preferred_network_mode", mode_ID);
                        if (mode_ID != 11) {
                            if (!checkEhprd) {
                                setEHRPDData(ehrpd_off);
                            } else {
                                setEHRPDData(ehrpd_on);
                            }
                        }
                    }
                    break;

                default:
                    Log.i("HDR1X_SELECTION", "NO MSG");
                    break;
            }
        }
    };

    // while checked selection was changed
    View.OnClickListener radio_listener = new View.OnClickListener() {
        // Each button sets the mode to send and whether ehrpd should be on; nothing reaches the
        // modem until OK. hybrid_mode and ehrpd_1x_mode both send mode 4 and differ only in
        // checkEhprd.
        public void onClick(View v) {

            RadioButton rb = (RadioButton) v;
            Toast.makeText(HDR1X_Selection.this, rb.getText(), Toast.LENGTH_SHORT).show();
            Log.e("HDR1X_SELECTION", "OnClickListener");
            trigger = true;

            switch (v.getId()) {
                case R.id.hybrid_mode:
                    Log.i("OnClickListener", "HYBRID");
                    mode_ID = 4;
                    checkEhprd = false;
                    checkEhprdCycle = true;
                    break;
                case R.id.cdma_only_mode:
                    Log.i("OnClickListener", "1X_ONLY");
                    mode_ID = 5;
                    checkEhprd = false;
                    checkEhprdCycle = true;
                    break;
                case R.id.evdo_only_mode:
                    Log.i("OnClickListener", "EVDO_ONLY");
                    mode_ID = 6;
                    checkEhprd = false;
                    checkEhprdCycle = true;
                    break;
                case R.id.ehrpd_1x_mode:
                    Log.i("OnClickListener", "ehrpd_1x");
                    mode_ID = 4;
                    checkEhprd = true;
                    checkEhprdCycle = true;
                    break;
                case R.id.global_mode:
                    Log.i("OnClickListener", "global_mode");
                    // Models in this list send mode 10 and all others send 7; SetDefaultSelection
                    // maps both values back to global_mode.
                    if ("SPH-L900".equalsIgnoreCase(model) || "SM-G860P".equalsIgnoreCase(model)
                            || "SM-N910P".equalsIgnoreCase(model) || "SM-N915P".equalsIgnoreCase(model)
                            || "SM-G930P".equalsIgnoreCase(model) || "SM-G935P".equalsIgnoreCase(model)
                            || "SM-J120P".equalsIgnoreCase(model) || "SM-J700P".equalsIgnoreCase(model)
                            || "SM-G950U".equalsIgnoreCase(model) || "SM-G955U".equalsIgnoreCase(model)
                            || "SM-N950U".equalsIgnoreCase(model) || "SM-N950U1".equalsIgnoreCase(model)
                            || "SM-N960U".equalsIgnoreCase(model) || "SM-T597P".equalsIgnoreCase(model)) {
                        mode_ID = 10;
                    } else {
                        mode_ID = 7;
                    }
                    checkEhprd = true;
                    checkEhprdCycle = true;
                    break;
                case R.id.lte_cdma_evdo_mode:
                    Log.i("OnClickListener", "1X_ONLY");
                    mode_ID = 8;
                    checkEhprd = true;
                    checkEhprdCycle = true;
                    break;
                case R.id.lte_only_mode:
                    Log.i("OnClickListener", "EVDO_ONLY");
                    // checkEhprd keeps whatever the previous click set; it is not read for mode 11
                    // because the ehrpd write is skipped.
                    mode_ID = 11;
                    checkEhprdCycle = true;
                    break;
                // Reached only by a view not listed above; mode_ID keeps its previous value.
                default:
                    checkEhprdCycle = true;
                    Log.i("OnClickListener", "default");
                    break;
            }
        }
    };

    /**
     * Checks the button for a mode value. Mode 4 is split by ehrpd: 4 selects ehrpd_1x_mode and
     * anything else selects hybrid_mode. Unlisted values such as 0 leave every button unchecked.
     */
    private void SetDefaultSelection(int modeId) {
        Log.i("HDR1X_SELECTION", "SetDefaultSelection = " + modeId);

        switch (modeId) {
            case 4:
                if (ehrpd == 4) {
                    ehrpd_1x_mode.setChecked(true);
                    break;
                }
                hybrid_mode.setChecked(true);
                break;
            case 5:
                cdma_only_mode.setChecked(true);
                break;
            case 6:
                evdo_only_mode.setChecked(true);
                break;
            case 7:
                global_mode.setChecked(true);
                break;
            case 8:
                lte_cdma_evdo_mode.setChecked(true);
                break;
            case 10:
                global_mode.setChecked(true);
                break;
            case 11:
                lte_only_mode.setChecked(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // To check Phone app. UID by service code type
        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            // Returning before the bind leaves mBound false, so onDestroy does not unbind.
            finish();
            return;
        }

        Log.i("HDR1X_SELECTION", "Class create!");
        setContentView(R.layout.hdr1x_selection);

        // Same file the OK button reads, so a value saved by the network query survives into later
        // launches.
        pref = getSharedPreferences("RadioStatus", MODE_PRIVATE);
        // The service reply starts the read chain. The fields assigned below are set before any
        // reply is handled, because replies queue on mHandler and run after onCreate returns.
        connectToRilService();
        mPhone = PhoneFactory.getDefaultPhone();

        hybrid_mode = (RadioButton) findViewById(R.id.hybrid_mode);
        cdma_only_mode = (RadioButton) findViewById(R.id.cdma_only_mode);
        evdo_only_mode = (RadioButton) findViewById(R.id.evdo_only_mode);
        ehrpd_1x_mode = (RadioButton) findViewById(R.id.ehrpd_1x_mode);
        global_mode = (RadioButton) findViewById(R.id.global_mode);
        lte_cdma_evdo_mode = (RadioButton) findViewById(R.id.lte_cdma_evdo_mode);
        lte_only_mode = (RadioButton) findViewById(R.id.lte_only_mode);

        hybrid_mode.setOnClickListener(radio_listener);
        cdma_only_mode.setOnClickListener(radio_listener);
        evdo_only_mode.setOnClickListener(radio_listener);
        ehrpd_1x_mode.setOnClickListener(radio_listener);
        global_mode.setOnClickListener(radio_listener);
        lte_cdma_evdo_mode.setOnClickListener(radio_listener);
        lte_only_mode.setOnClickListener(radio_listener);

        View ok_button = findViewById(R.id.ok_button);
        ok_button.setOnClickListener(this);
        View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // the service is only bound when the permission check passed
        if (mBound) {
            unbindService(mSecPhoneServiceConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    // when OK/Cancel are clicked
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // Without a click, the mode last read from the modem is resent, or 0 when
                // RadioStatus was never written. checkEhprd is rebuilt so modes 4, 8 and 10 keep
                // ehrpd on only if it read 4. For example, saved mode 4 with ehrpd 4 resends 4 and
                // writes ehrpd value 4 again.
                if (!trigger) {
                    SharedPreferences read_mode = getSharedPreferences("RadioStatus", MODE_PRIVATE);
                    mode_ID = (byte) read_mode.getInt("RadioStatus", 0);
                    if ((mode_ID == 8 || mode_ID == 4 || mode_ID == 10)
                            && ehrpd == 4) {
                        checkEhprd = true;
                    } else {
                        checkEhprd = false;
                    }
                }
                // Replies as EVENT_SET_PREFERRED_NETWORK_TYPE; the Save toast appears before the
                // modem answers.
                mPhone.setPreferredNetworkType(mode_ID, mHandler.obtainMessage(EVENT_SET_PREFERRED_NETWORK_TYPE));
                Toast.makeText(HDR1X_Selection.this, "Save!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.cancel_button:
                Log.i("HDR1X_SELECTION", "cancel BTN");
                Toast.makeText(HDR1X_Selection.this, "Cancel!", Toast.LENGTH_SHORT).show();
                // Closes at once; nothing is sent to the modem.
                super.finish();
                break;
            default:
                break;
        }
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, android.os.IBinder service) {
            Log.d("HDR1X_SELECTION", "onServiceConnected()");
            // The ehrpd query with sub id 7 is sent only after the messenger exists;
            // invokeOemRilRequestRaw drops requests made before that.
            mServiceMessenger = new Messenger(service);
            getOemData(7);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("HDR1X_SELECTION", "onServiceDisconnected()");
            // Later requests are logged and dropped, so their replies never arrive.
            mServiceMessenger = null;
        }
    };

    private void connectToRilService() {
        Log.i("HDR1X_SELECTION", "connect To Secphone service");

        Intent i = new Intent();
        i.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
        // Marks the connection so onDestroy unbinds it.
        mBound = true;
    }

    /**
     * Built from mHandler, which is declared earlier in the class, so mHandler is already set when
     * this initializer runs; the service sends its replies here.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Puts the raw bytes under request in the message Bundle and sets replyTo, so the service can
     * answer mHandler with the same what code. If the service is not connected, the message is
     * discarded and no reply comes.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResponse) {
        Bundle data = oemResponse.getData();
        data.putByteArray("request", oemReq);
        oemResponse.setData(data);

        oemResponse.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d("HDR1X_SELECTION", "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(oemResponse);
            } else {
                Log.d("HDR1X_SELECTION", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            Log.i("HDR1X_SELECTION", "RemoteException : " + ex.getMessage());
        }
    }

    /**
     * Lets the TimerTask inner classes call the activity's finish.
     */
    private void finishActivity() {
        super.finish(); // Finish current activity!
    }

    /**
     * Yes reboots the device two seconds later through PowerManager, and No closes the activity
     * after two seconds. Either way the network mode and ehrpd were already written before the
     * dialog appears.
     */
    private void launchCycleDialog() {
        Log.i("HDR1X_SELECTION", " launchCycleDialog with ");
        AlertDialog dialodPC = new AlertDialog.Builder(this).create();

        dialodPC.setCancelable(true);
        dialodPC.setTitle("Need Power Recycle");
        dialodPC.setInverseBackgroundForced(true);
        // Power Recycle will running, if choose Yes btn
        dialodPC.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timer timer = new Timer();
                Log.i("HDR1X_SELECTION", " launchCycleDialog with onclick");
                TimerTask task = new TimerTask() {
                    public void run() {
                        Log.i("HDR1X_SELECTION", " launchCycleDialog with run");
                        ((PowerManager) getSystemService(POWER_SERVICE)).reboot(null);
                    }
                };
                timer.schedule(task, 2 * 1000);
            }
        });
        dialodPC.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // Finish this Activity about 2 second, if choose No btn.
                        finishActivity();
                        timer.cancel();
                    }
                };
                timer.schedule(task, 2 * 1000);

            }

        });

        dialodPC.show();
    }
}
