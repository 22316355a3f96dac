/*
 * An Activity that runs an RTN reset through the phone service and then a factory reset, chaining
 * Messenger requests and broadcasts. After the hidden-menu permission check, onCreate registers a
 * receiver for the OMADM clear-done broadcast. If the Sprint extension feature is on, it asks the
 * OMADM package to clear its data; otherwise it binds the phone service, whose connection callback
 * sends the RTN reset request. mHandler takes the service replies by message code: a successful
 * RTN_RESET writes the reset time under /efs/imei and then broadcasts MASTER_CLEAR or an OMADM
 * clear. HARDRESET_NV_SETEND and RESETDATA_HARDRESET chain an end-mode request into a factory
 * reset. mServiceMessenger, set and cleared only by the service connection, is the one path every
 * raw request takes.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class RTN_Reset extends Activity {
    private final static String LOG_TAG = RTN_Reset.class.getSimpleName();

    private final String DEFAULT_CODE_FILE ="/system/csc/default_code";
    private final String SPRINT_CODE="310120";
    private final String BOOST_CODE=  "311870";
    private final String WHOLESALE_CODE= "000000";
    private final String VIRGIN_CODE= "311490";

    private Messenger mServiceMessenger = null;

    /**
     * Both are read once, when the class loads, and default to "NONE" when the property is unset.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model","NONE").trim().toUpperCase();

    /**
     * When true, mHandler stops the HARDRESET_NV_SETEND chain before the end-mode request, so no
     * factory reset follows that path.
     */
    private final boolean isDebuggableMonkeyBuild = SystemProperties.getBoolean("ro.monkey", false);

    /**
     * Runs when the OMADM package reports its data clear is done. It is registered in onCreate
     * with the MASTER_CLEAR permission, so only senders holding that permission reach it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context c, Intent i) {
            Log.i(LOG_TAG, "RTN Reset broadcast Receiver [com.samsung.hiddenmenu.OMADM_CLEAR_DATA_DONE] received");
            if(SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension")){

                    // Binding is asynchronous: mServiceMessenger is set only later, in
                    // onServiceConnected, which also sends a fresh RTN reset request through
                    // Reset_RTN.
                    connectToRilService();

                    // Falls back to "XAS" when the feature is unset. Each setter below keeps only
                    // the first three characters, so a value shorter than three throws from
                    // substring.
                    String default_salescode = SemCscFeature.getInstance().getString("CscFeature_Common_ConfigDefSprBrand", "XAS");


                    Log.d(LOG_TAG,"Set default code as: "+default_salescode+" in SPR family ");
                    setSalesCode(default_salescode.toUpperCase());//set salecode on the modem

                    setMpsCode(default_salescode.toUpperCase());

                    if(checkOmcVersion()) {
                        setOmcCode(default_salescode.toUpperCase());
                    }

            }
            else{

                // Without the Sprint extension this sends a bare MASTER_CLEAR, with no package,
                // reason or wipe extra, unlike the broadcasts sent from mHandler.
                sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
            }
        }
    };

    /**
     * True only if the floating-feature OMC version is at least 4.0 and persist.sys.omc_support is
     * exactly "true". For example, "4.0" with "true" gives true, "3.5" gives false, and an unset
     * version stays 0 and gives false.
     */
    private boolean checkOmcVersion(){
        final float OMCSUPPORT_OMCVERSION_NUMBER = (float) 4.0;

        String sOmcVer =
                SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_OMC_VERSION", "null");
        float omcVer=0;
        // The literal string "null" marks the feature as absent. Any other non-numeric value makes
        // parseFloat throw NumberFormatException, which is not caught here.
        if(!"null".equals(sOmcVer)) {
            omcVer = Float.parseFloat(sOmcVer);
            Log.d(LOG_TAG, "OmcVer: "+omcVer);
        }
        String mOmcFeature = SystemProperties.get("persist.sys.omc_support", "false");

        if (omcVer >= OMCSUPPORT_OMCVERSION_NUMBER && "true".equals(mOmcFeature)) {
            return true;
        }
        return false;
    }


    /**
     * Packs the three-character code into a raw request and sends it with HARDRESET_NV_SETEND as
     * the reply code. That reply starts the end-mode and factory-reset chain in mHandler.
     */
    private void setSalesCode(String sales_code) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos  = new DataOutputStream(bos);

        final int NV_CSCVERSIONCODE_LENGTH = 2;

        // Only the first 3 characters are used as the sales code
        String Sales_str = sales_code.substring(0, 3);
        Log.d(LOG_TAG, "set CSC code : "+Sales_str);

        try {
            // For a three-character ASCII code, fileSize is 3 + 2 + 3 = 8, so the short written
            // next is 9. That matches the nine bytes the packet holds: two single bytes, the
            // two-byte short, two zero bytes and three code bytes. getBytes uses the platform
            // default charset.
            int fileSize = Sales_str.getBytes().length + NV_CSCVERSIONCODE_LENGTH + 3;
            {
                dos.writeByte(0x06);
                dos.writeByte(0x01);
                dos.writeShort(fileSize+1);

                dos.writeByte(0x00);
                dos.writeByte(0x00);

                dos.write(Sales_str.getBytes(), 0, Sales_str.getBytes().length);
            }
            // An IOException from the stream skips this send entirely and is swallowed silently.
            Message msg = mHandler.obtainMessage(HARDRESET_NV_SETEND);
            invokeOemRilRequestRaw(bos.toByteArray(), msg);
        } catch (IOException ex) {

        } finally {
            try {
                dos.close();
            } catch (IOException ex2) {
                // ignore
            }
        }
    }

    /**
     * Writes the three-character code as the whole content of /efs/imei/mps_code.dat, creating
     * /efs/imei if it is missing. All IOExceptions are ignored.
     */
    private void setMpsCode(String sales_code) {
        String Sales_str = sales_code.substring(0, 3);

        File verifyDir = new File("/efs/imei");
        BufferedWriter out = null;
        try{
            if (!verifyDir.isDirectory()) {
                Log.i(LOG_TAG, "No directoy, make imei directoy");
                verifyDir.mkdirs();
            }
            // ownerOnly false makes the directory readable, and on the next call executable, by
            // everyone. The results are only logged, so a failure does not stop the write.
            if (verifyDir.setReadable(true, false)) {
                Log.d(LOG_TAG, "success setreadable:"+verifyDir.toString());
            }
            if (verifyDir.setExecutable(true, false)) {
                Log.d(LOG_TAG, "success setexecutable:"+verifyDir.toString());
            }

            // FileWriter replaces any earlier content instead of appending.
            out = new BufferedWriter(new FileWriter("/efs/imei/mps_code.dat"));
            out.write(Sales_str);
            File SetPermission  = new File("/efs/imei/mps_code.dat");
            if (SetPermission.setReadable(true, false)) {
                Log.d(LOG_TAG, "success setreadable:"+SetPermission.toString());
            }
            if (SetPermission.setExecutable(true, false)) {
                Log.d(LOG_TAG, "success setexecutable:"+SetPermission.toString());
            }
            // The single-argument setWritable(true) grants write access to the owner only, unlike
            // the read and execute calls above.
            if (SetPermission.setWritable(true)){
                Log.d(LOG_TAG, "success setWritable:"+SetPermission.toString());
            }
        } catch (IOException e){
            // ignore
        } finally{
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Same steps as setMpsCode but targets /efs/imei/omcnw_code.dat. The receiver calls it only
     * when checkOmcVersion returns true.
     */
    private void setOmcCode(String sales_code) {
        String Sales_str = sales_code.substring(0, 3);

        File verifyDir = new File("/efs/imei");
        BufferedWriter out = null;

        try{
            if (!verifyDir.isDirectory()) {
                Log.i(LOG_TAG, "No directoy, make imei directoy");
                verifyDir.mkdirs();
            }
            if (verifyDir.setReadable(true, false)) {
                Log.d(LOG_TAG, "success setreadable:"+verifyDir.toString());
            }
            if (verifyDir.setExecutable(true, false)) {
                Log.d(LOG_TAG, "success setexecutable:"+verifyDir.toString());
            }

            out = new BufferedWriter(new FileWriter("/efs/imei/omcnw_code.dat"));
            out.write(Sales_str);
            File SetPermission  = new File("/efs/imei/omcnw_code.dat");
            if (SetPermission.setReadable(true, false)) {
                Log.d(LOG_TAG, "success setreadable:"+SetPermission.toString());
            }
            if (SetPermission.setExecutable(true, false)) {
                Log.d(LOG_TAG, "success setexecutable:"+SetPermission.toString());
            }
            if (SetPermission.setWritable(true)){
                Log.d(LOG_TAG, "success setWritable:"+SetPermission.toString());
            }
        } catch (IOException e){
            // ignore
        } finally{
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    // Handles responses to the oem raw RIL requests
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies arrive in one of two orders: HARDRESET_NV_SETEND, then RESETDATA_HARDRESET,
            // then the factory reset; or RTN_RESET on its own, then the MASTER_CLEAR or OMADM
            // clear.
            switch (msg.what) {
                case HARDRESET_NV_SETEND:
                    if (isDebuggableMonkeyBuild) {

                        return;
                    }
                    // setEndModeData returns null on IOException, and that null is then sent as
                    // the request bytes.
                    byte[] rawData = setEndModeData();
                    Message callback = mHandler.obtainMessage(RESETDATA_HARDRESET);

                    invokeOemRilRequestRaw(rawData, callback);
                    break;
                case RESETDATA_HARDRESET:
                    runAndroidFactoryReset();
                    break;
                case RTN_RESET:
                    Log.i(LOG_TAG, "RTN Reset response incoming!!");
                    Bundle bundle = msg.getData();
                    // Bundle.getInt returns 0 when the key is missing, so a reply without an
                    // "error" entry counts as success.
                    final int error = bundle.getInt("error");
                    if (error == 0) {
                        Log.i(LOG_TAG, "Success RTN Reset. Reset now!!");
                        // The timestamp is written before any clear is triggered, so it is saved
                        // even though data is about to be wiped.
                        updaetLastRTNdate();

                        // On Sprint-extension builds the wipe is not sent here. The OMADM clear's
                        // done broadcast reaches receiver, which then writes the brand codes.
                        if( SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension") ){
                            Log.i(LOG_TAG, "OMADM Clear Data");
                            send_OMADM_CLEAR();
                        } else {
                            Intent i = new Intent("android.intent.action.MASTER_CLEAR");
                            i.putExtra(Intent.EXTRA_REASON, "HIDDEN_MENU");
                            i.setPackage("android");
                            Log.d(LOG_TAG,"sent MASTER_CLEAR intent with HIDDEN_MENU for VZW");
                            sendBroadcast(i);
                        }
                    } else {
                        Log.i(LOG_TAG, "RTN Reset fail");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Field initializers run in textual order, and mHandler is declared above, so this Messenger
     * wraps a non-null handler. Service replies addressed to it land in mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Builds the five-byte end-mode request: two single bytes, the short 5, then 0x02. Reset_RTN
     * writes the same bytes but asks for an RTN_RESET reply instead.
     */
    private byte[] setEndModeData() {
        byte[] rawData;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x0c);
            dos.writeByte(0x01);
            dos.writeShort(0x05);
            Log.d(LOG_TAG, "setEndModeData() case RTN- 0x02");
            dos.writeByte(0x02);
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException in setEndModeData");
            return null;
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                return null;
            }
        }
        rawData = bos.toByteArray();
        return rawData;
    }

    private void runAndroidFactoryReset() {
        Intent i = new Intent("android.intent.action.MASTER_CLEAR");
        // Unlike the RTN_RESET path, this broadcast adds the boolean extra WipeCustomerPartiotion
        // alongside the HIDDEN_MENU reason.
        i.putExtra("WipeCustomerPartiotion",true);
        i.putExtra(Intent.EXTRA_REASON, "HIDDEN_MENU");
        Log.d(LOG_TAG,"setting package android and sending explicit broadcast");
        i.setPackage("android");
        Log.d(LOG_TAG,"sent MASTER_CLEAR intent and add WipeCustomerPartiotion for wipe_carrier&wipe_data");
        sendBroadcast(i);
    }

    /**
     * Formats local time as MM/dd/yyyy HH:mm:ss. Calendar.MONTH is zero-based, so 0 becomes "01",
     * and each field below ten is zero-padded, as hour 9 gives "09".
     */
    private void updaetLastRTNdate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);    // add +1 because it was started from '0'
        String day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", calendar.get(Calendar.MINUTE));
        String second = String.format("%02d", calendar.get(Calendar.SECOND));

        String new_RTN_date = month +"/" +day+"/" +year +" " +hour+":" +minute +":" +second;
        setLastRTNdate(new_RTN_date);
    }
    /**
     * Overwrites /efs/imei/last_rtn with the given text, using the same directory and permission
     * steps as setMpsCode.
     */
    private void setLastRTNdate(String rtn_date) {
        BufferedWriter out = null;
        File verifyDir = new File("/efs/imei");
        try {
            if (!verifyDir.isDirectory()) {
                Log.i(LOG_TAG, "No directoy, make imei directoy");
                verifyDir.mkdirs();
            }
            if (verifyDir.setReadable(true, false)) {
                Log.d(LOG_TAG, "success setreadable:"+verifyDir.toString());
            }
            if (verifyDir.setExecutable(true, false)) {
                Log.d(LOG_TAG, "success setexecutable:"+verifyDir.toString());
            }

            out = new BufferedWriter(new FileWriter("/efs/imei/last_rtn"));
            out.write(rtn_date);
            File SetPermission  = new File("/efs/imei/last_rtn");
            if (SetPermission.setReadable(true, false)) {
                Log.d(LOG_TAG, "success setreadable:"+SetPermission.toString());
            }
            if (SetPermission.setExecutable(true, false)) {
                Log.d(LOG_TAG, "success setexecutable:"+SetPermission.toString());
            }
            if (SetPermission.setWritable(true)){
                Log.d(LOG_TAG, "success setWritable:"+SetPermission.toString());
            }
        } catch (IOException e) {
            // Unlike the other file writers, this one prints the stack trace instead of ignoring
            // the failure.
            e.printStackTrace();
        } finally {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Sends the RTN reset request, whose reply comes back to mHandler as RTN_RESET. Both streams
     * are closed afterwards, and a close failure is only logged.
     */
    private void Reset_RTN() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try{
            dos.writeByte(0x0c);
            dos.writeByte(0x01);
            dos.writeShort(0x05);
            dos.writeByte(0x02);
            Log.i(LOG_TAG,"send RTN Reset to RIL");
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(RTN_RESET));
        } catch (IOException e) {
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Back presses are ignored, so this screen cannot be left that way while the reset runs.
     */
    @Override
    public void onBackPressed() {
        //  do nothing
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Every successful bind stores the messenger and sends a new RTN reset request at
            // once. That includes the bind the receiver starts.
            mServiceMessenger = new Messenger(service);
            Reset_RTN();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Once this is null, invokeOemRilRequestRaw logs and drops every later request.
            mServiceMessenger = null;
        }
    };

    /**
     * Sends an explicit broadcast to the OMADM package with type "RTN". receiver listens for the
     * matching OMADM_CLEAR_DATA_DONE action.
     */
    private void send_OMADM_CLEAR() {
        Log.i(LOG_TAG, "OMADM Clear Data inside send_OMADM_CLEAR");

        Intent intn =  new Intent();
        intn.setPackage("com.sec.omadmspr");
        intn.setAction("com.samsung.syncservice.OMADM_CLEAR_DATA");
        intn.putExtra("type", "RTN");
        sendBroadcast(intn);
    }

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE starts the service if it is not running. Completion is reported only
        // through mSecPhoneServiceConnection.
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Puts the raw bytes under the "request" key of the message's own Bundle and sends the message
     * to the phone service. msg.what carries the code mHandler switches on when the reply arrives.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
        Bundle bundle = msg.getData();
        bundle.putByteArray("request", data);
        msg.setData(bundle);
        // Points the reply at mSvcModeMessenger, so the response is handled on mHandler.
        msg.replyTo = mSvcModeMessenger;

        try {
            // Before onServiceConnected, or after a disconnect, the request is logged and dropped,
            // and no reply ever reaches mHandler.
            if (mServiceMessenger != null) {
                mServiceMessenger.send(msg);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    // handler message for radio
    private final static int HARDRESET_NV_SETEND = 1998;
    /**
     * These codes tag each request's Message and select the branch in mHandler.handleMessage.
     */
    private final static int RESETDATA_HARDRESET = 1008;
    private final static int RTN_RESET = 1997;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent fails the hidden-menu check, a toast is shown and the activity finishes
        // without registering the receiver or starting any reset.
        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(),getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
            finish();
        } else {

            Log.i(LOG_TAG,"on Create");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.hiddenmenu.OMADM_CLEAR_DATA_DONE");
            // The receiver is registered before the OMADM clear is requested, so the done
            // broadcast cannot arrive while nothing is listening.
            registerReceiver(receiver, intentFilter, "android.permission.MASTER_CLEAR", null);

            // Sprint-extension builds start with the OMADM clear, and the RTN request follows from
            // receiver. Other builds bind the service, whose connection sends the RTN request
            // directly.
            if( SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension") ){

                send_OMADM_CLEAR();

            }else{
                connectToRilService();
            }
        }
    }
}
