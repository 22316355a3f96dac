/*
 * Shows a preference screen for reading and editing modem timer values, using raw OEM requests
 * sent to the SecPhone service. onCreate binds that service and builds the editable entries: one
 * timer when the sales code is CRI, three otherwise. Once the service connects, a read is sent,
 * and each reply that reaches the handler triggers the next read until the summaries are
 * refreshed. Edits come back through onSharedPreferenceChanged, which range-checks the number and
 * sends a write packet. Requests and replies travel as Messages whose bundles carry the byte
 * arrays, and replies return to the handler through the replyTo messenger.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Bsr_Edit extends PreferenceActivity implements OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = Bsr_Edit.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Read once when the class loads, then trimmed and upper-cased. Comparing it to "CRI" picks
     * the leading request byte, the sub ids, the BSR timer range and which entries exist.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Placeholder that checkNull returns for null or empty text. It is not a number, so it fails
     * parseInt if it reaches the range checks.
     */
    private static String sNotSet = "<Not set>";

    private EditTextPreference Bsr_Max_Stage;
    private EditTextPreference Bsr_Timer;
    private EditTextPreference LTE_Scan_Timer;
    private Bundle savedInstanceState;
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    private Phone mPhone = null;

    private Messenger mServiceMessenger = null;
    /**
     * Last accepted or last read values, which updatePreference uses as summaries. They stay empty
     * until a reply or an edit fills them.
     */
    private String tmp_Bsr_Timer = "";
    private String tmp_LTE_Scan_Timer = "";
    private String tmp_Bsr_Max_Stage = "";

    /**
     * Raw text of an edit, kept apart from the tmp_ values so that a rejected input never replaces
     * the shown summary.
     */
    private String cmp_tmp_Bsr_Timer = "";
    private String cmp_tmp_LTE_Scan_Timer = "";
    private String cmp_tmp_Bsr_Max_Stage = "";
    // ***************************************************************************
    // Hander(for processing message from RIL) - START
    // ***************************************************************************

    private Handler mHandler = new Handler()
    {
        // Runs for every reply the service sends to mSvcModeMessenger. A bundle without an "error"
        // int reads as 0 and is handled as success.
        public void handleMessage(Message msg)
        { 
            byte resBuffer[];
            Log.i(LOG_TAG, "Inside Handlemessage");
            if (msg.getData().getInt("error") == 0) // NO_ERROR
            {
                Log.i(LOG_TAG, "error=0");
                byte[] buf = new byte[1];
                buf[0] = 0;

                try

                {
                    resBuffer = msg.getData().getByteArray("response");

                    if (resBuffer == null)
                    {
                      Log.i(LOG_TAG, "response is null");
                            return;
                    }

                    // Only logged; the value used below is num.
                    buf[0]=resBuffer[0];

                // Read the first two response bytes as a little-endian value
                    ByteBuffer intBuffer = ByteBuffer.allocate(4);
                    byte [] tmpBuf = new byte[4];
                    // Fills tmpBuf as {0, 0, resBuffer[1], resBuffer[0]}, so a reply starting
                    // {0x2C, 0x01} gives 0x0000012C, which is num 300. A reply shorter than two
                    // bytes throws and lands in the catch below, leaving the summaries as they
                    // were.
                    for(int i=0; i<4; i++){
                        if( 2+i<4){ tmpBuf[i] = 0;}else{
                            tmpBuf[i] = resBuffer[3-i];}
                    }
                    // wrap replaces the buffer allocated above, and the order call sets big-endian
                    // explicitly so the zero bytes become the high half.
                    intBuffer =  ByteBuffer.wrap(tmpBuf);
                    intBuffer.order(ByteOrder.BIG_ENDIAN);
                    int num = intBuffer.getInt();
                    Log.i(LOG_TAG, "NUm is  "+num);
                    for(int i=0; i<4; i++){
                        Log.i(LOG_TAG, "After Bigendian "+ tmpBuf[i]);
                    }
                 // msg.what is the sub id passed to obtainMessage when a read went out. Write
                 // replies carry what 0, which has no case and falls to default.
                 switch (msg.what) {
                    // The CRI path has a single read, so the screen is refreshed at once.
                    case IPC_OEM_MISC_GET_MPSR_TIMER:
                        Log.i(LOG_TAG,"IPC_OEM_MISC_GET_MPSR_TIMER done : ");
                        Log.i(LOG_TAG,"buf[0] : "+buf[0]);
                        tmp_Bsr_Timer = Integer.toString(num);
                        Log.i(LOG_TAG,"buf : "+tmp_Bsr_Timer);
                        updatePreference();
                        break;
                  // Non-CRI chain: each reply stores its value and sends the next read, and only
                  // the last step refreshes the summaries. An error reply or a dropped request
                  // therefore stops the chain.
                  case IPC_SUB_NST_GET:
                        Log.i(LOG_TAG,"IPC_SUB_NST_GET done : ");
                        Log.i(LOG_TAG,"buf[0] : "+buf[0]);
                        tmp_LTE_Scan_Timer = Integer.toString(num);
                        Log.i(LOG_TAG,"buf : "+tmp_LTE_Scan_Timer);
                        getOemData(IPC_SUB_BSR_TIME_GET);
                        break;
                    case IPC_SUB_BSR_TIME_GET:
                        Log.i(LOG_TAG,"IPC_SUB_BSR_TIME_GET done : ");
                        Log.i(LOG_TAG,"buf[0] : "+buf[0]);
                        tmp_Bsr_Timer = Integer.toString(num);
                        Log.i(LOG_TAG,"buf : "+tmp_Bsr_Timer);
                        getOemData(IPC_SUB_BSR_MAX_STAGE_GET);
                        break;
                  case IPC_SUB_BSR_MAX_STAGE_GET:
                        Log.i(LOG_TAG,"IPC_SUB_BSR_MAX_STAGE_GET done : ");
                        Log.i(LOG_TAG,"buf[0] : "+buf[0]);
                          tmp_Bsr_Max_Stage = Integer.toString(num);
                        Log.i(LOG_TAG,"buf : "+tmp_Bsr_Max_Stage);
                        updatePreference();
                        break;
                    default:
                        return;
                 }
               }catch (java.lang.Exception e1) {
                     e1.printStackTrace();
                     Log.i(LOG_TAG, " null value error : " + e1);
                    return;
                }
    
      }
            else // ERROR CASE
            {
                // Shows a toast only. No next read is sent, so the remaining summaries keep their
                // earlier text.
                Log.i(LOG_TAG, "error response");
                Toast.makeText(Bsr_Edit.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // ***************************************************************************
    // Hander(for processing message from RIL) - END
    // ***************************************************************************
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {

        // Dispatches on the preference title, not the key, so each title set in onCreate must
        // match the strings compared here.
        Preference pref = findPreference(key);
        int Selected_Max = 300;
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        try {

        if (pref != null) {
            if ("BSR timer".equals(pref.getTitle())){
                Log.i(LOG_TAG, "Bsr_Timer is Set");
                 cmp_tmp_Bsr_Timer = checkNull(sharedPreferences.getString(key, ""));
                 // The accepted BSR range is 1 to 300 for CRI and 1 to 5 otherwise; for example,
                 // 10 is sent on CRI but rejected elsewhere.
                 if("CRI".equals(mSalesCode)){Selected_Max =300;}else{Selected_Max =5 ;}
                 // Out-of-range input shows dialog 1 and returns before tmp_Bsr_Timer or the
                 // summary changes, so nothing is sent.
                 if ((1 > Integer.parseInt(cmp_tmp_Bsr_Timer)) || (Selected_Max < Integer.parseInt(cmp_tmp_Bsr_Timer))){
                    showDialog(1);            
                    return;
                 }else{
                    tmp_Bsr_Timer = cmp_tmp_Bsr_Timer;
                    pref.setSummary(tmp_Bsr_Timer);
                    if("CRI".equals(mSalesCode)){
                        // CRI uses the MPSR write sub id, and other codes use the BSR time write.
                        setData(tmp_Bsr_Timer, IPC_OEM_MISC_SET_MPSR_TIMER);
                    }else{
                        setData(tmp_Bsr_Timer, IPC_SUB_BSR_TIME_SET);
                    }
                  }
            }else if ("nextLTEScan timer".equals(pref.getTitle())){
                Log.i(LOG_TAG, "LTE_Scan_Timer is Set");
                 cmp_tmp_LTE_Scan_Timer = checkNull(sharedPreferences.getString(key, ""));
                 // Accepts 1 to 120.
                 if ((1 > Integer.parseInt(cmp_tmp_LTE_Scan_Timer)) || (120 < Integer.parseInt(cmp_tmp_LTE_Scan_Timer))){
                    showDialog(1);            
                     return;
                }else{
                    tmp_LTE_Scan_Timer = cmp_tmp_LTE_Scan_Timer;
                    pref.setSummary(tmp_LTE_Scan_Timer);
                    setData(tmp_LTE_Scan_Timer, IPC_SUB_NST_SET);
                 }

            }else if ("BSR Max Timer".equals(pref.getTitle())){
                Log.i(LOG_TAG, "Bsr_Max_Timer is Set");
                 cmp_tmp_Bsr_Max_Stage = checkNull(sharedPreferences.getString(key, ""));
                 // Accepts 1 to 60.
                 if ((1 > Integer.parseInt(cmp_tmp_Bsr_Max_Stage)) || (60 < Integer.parseInt(cmp_tmp_Bsr_Max_Stage))){
                     showDialog(1);            
                     return;
                }else{
                    tmp_Bsr_Max_Stage = cmp_tmp_Bsr_Max_Stage;
                    pref.setSummary(tmp_Bsr_Max_Stage);
                    setData(tmp_Bsr_Max_Stage, IPC_SUB_BSR_MAX_STAGE_SET);
                 }
            }
        }
        }catch (Exception e) {
                  // Reached when the text is not a decimal integer, such as empty input, which
                  // checkNull turns into the placeholder. The screen is rebuilt by calling
                  // onCreate again, which also repeats the permission check and the service bind.
                  Toast.makeText(Bsr_Edit.this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                  onCreate(savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent fails the check, finish is called and neither the screen nor the service
        // binding is set up.
        if (!CheckHiddenMenu.permissionCheck(getIntent()) ){
          Toast.makeText(getApplicationContext(),
           getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
          finish();
         }
        else{
        Log.i(LOG_TAG, "onCreate");
        Log.i(LOG_TAG, "onCreate");
        this.mPhone = PhoneFactory.getDefaultPhone();
        // Binding starts before the screen exists; the first read goes out only in
        // onServiceConnected.
        connectToRilService();
        PreferenceScreen root = getPreferenceManager()
            .createPreferenceScreen(this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("Timer Menu");
        root.addPreference(inlinePrefCat);
        // CRI builds only the BSR timer entry, so LTE_Scan_Timer and Bsr_Max_Stage stay null
        // there, which updatePreference allows for.
        if (!"CRI".equals(mSalesCode)) {
        LTE_Scan_Timer = new EditTextPreference(this);
        LTE_Scan_Timer.setDialogTitle("nextLTEScan timer");
        LTE_Scan_Timer.setTitle("nextLTEScan timer");
        // A key makes the entry store its text in shared preferences, and that store is what fires
        // onSharedPreferenceChanged.
        LTE_Scan_Timer.setKey("LTE_Scan_Timer");
        inlinePrefCat.addPreference(LTE_Scan_Timer);
        }
        Bsr_Timer = new EditTextPreference(this);
        Bsr_Timer.setDialogTitle("BSR timer");
        Bsr_Timer.setTitle("BSR timer");
        Bsr_Timer.setKey("Bsr_Timer");
        inlinePrefCat.addPreference(Bsr_Timer);
        if (!"CRI".equals(mSalesCode)) {
        Bsr_Max_Stage = new EditTextPreference(this);
        Bsr_Max_Stage.setDialogTitle("BSR Max Timer");
        Bsr_Max_Stage.setTitle("BSR Max Timer");
        Bsr_Max_Stage.setKey("Bsr_Max_Stage");
        inlinePrefCat.addPreference(Bsr_Max_Stage);
        }
        setPreferenceScreen(root);
       }
    }
    /**
     * The OEM_MISC ids are used only when the sales code is CRI, and the SUB ids otherwise. Each
     * read id doubles as the Message.what of its reply.
     */
    private static final int IPC_OEM_MISC_GET_MPSR_TIMER = 0x21;
    private static final int IPC_OEM_MISC_SET_MPSR_TIMER = 0x22;
    private static final int IPC_SUB_NST_GET = 0x22;
    private static final int IPC_SUB_NST_SET = 0x23;
    private static final int IPC_SUB_BSR_TIME_GET = 0x24;
    private static final int IPC_SUB_BSR_TIME_SET = 0x25;
    private static final int IPC_SUB_BSR_MAX_STAGE_GET = 0x28;
    private static final int IPC_SUB_BSR_MAX_STAGE_SET = 0x29;
    
    /**
     * Builds a 4-byte read request: a leading byte chosen by sales code, the sub id, then the
     * total length 4 as a big-endian short. For example, the non-CRI NST read is 02 22 00 04.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {     
         if("CRI".equals(mSalesCode)){
            dos.writeByte(0x11);}else{dos.writeByte(0x02);}
        dos.writeByte(subOemid);
        dos.writeShort(0x04);
        // Tagging the Message with subOemid is what lets handleMessage know which value came back.
        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
        Log.i(LOG_TAG, " getOemData with "+subOemid);
        } catch (java.io.IOException e) {
        Log.i(LOG_TAG,
       "getOemData(int, int).. exception occured during operation"+subOemid);
        } finally {
        try {
            dos.close();
            bos.close();
        } catch (java.io.IOException e) {
        Log.i(LOG_TAG, e.getMessage());
        }
        }
    }
    
    /**
     * Builds a 6-byte write request: the same header with length 6, then the value in two bytes.
     * The caller range-checks the value first, so it fits a short.
     */
    private void setData(String value, int subOemid) {
        Log.i(LOG_TAG, "setOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] byte_data = new byte[2];
        try {
        if("CRI".equals(mSalesCode)){
            dos.writeByte(0x11);}else{dos.writeByte(0x02);}
        dos.writeByte(subOemid);
        dos.writeShort(0x06);
         if("CRI".equals(mSalesCode)){ 
          // CRI puts the low byte first: "300" becomes short 0x012C and byte_data {0x01, 0x2C},
          // which is written as 2C 01.
          byte_data=ByteBuffer.allocate(2).putShort(Short.valueOf(value)).array();
         Log.i(LOG_TAG, "byte0="+byte_data[0]+"byte1= "+byte_data[1]);
         dos.writeByte(byte_data[1]);
         dos.writeByte(byte_data[0]);
         }else{
         Log.i(LOG_TAG, "will set integer");
          // Other codes write the high byte first: "45" is written as 00 2D.
          dos.writeShort(Integer.valueOf(value));
         }
        // The reply is not read. what 0 keeps it apart from the reads, since the CRI MPSR write
        // shares the id 0x22 with the NST read.
        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage());
        Log.i(LOG_TAG, " getOemData with "+subOemid+" value : "+Integer.valueOf(value));
        } catch (java.io.IOException e) {
        Log.i(LOG_TAG,
       "getOemData(int, int).. exception occured during operation"+subOemid);
        } finally {
        try {
            dos.close();
            bos.close();
        } catch (java.io.IOException e) {
        Log.i(LOG_TAG, e.getMessage());
        }
        }
      }
    // ***************************************************************************
    // Service connection(for SecPhone) - START
    // ***************************************************************************
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection()
    {
        // Called once the binding connects. The messenger must be stored before the first read,
        // since invokeOemRilRequestRaw drops requests while it is null.
        public void onServiceConnected(ComponentName className,
                IBinder service)
        {
            Log
                    .d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);  
           if("CRI".equals(mSalesCode)){
                getOemData(IPC_OEM_MISC_GET_MPSR_TIMER);
           }else{getOemData(IPC_SUB_NST_GET);}   
        }
        public void onServiceDisconnected(ComponentName className)
        {
            Log.d(LOG_TAG,"onServiceDisconnected()");
            // Later requests are dropped until a reconnect.
            mServiceMessenger = null;
        }
    };

    /**
     * Wraps mHandler, which is initialised earlier in declaration order, so replies addressed here
     * reach handleMessage.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    // ***************************************************************************
    // Service connection(for SecPhone) - END
    // ***************************************************************************

    private void connectToRilService()
    {
        Log.i(LOG_TAG, "connect To Secphone service");

        final Intent intent = new Intent();

    // Targets the SecPhone service by explicit package and class; BIND_AUTO_CREATE starts it if
    // needed.
    intent.setClassName("com.sec.phone",  "com.sec.phone.SecPhoneService");
    bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    // ***************************************************************************
    // Interface to send msg to RIL
    // ***************************************************************************

    private void invokeOemRilRequestRaw(byte[] oemReq, Message response)
    {
        // Adds the raw request under "request" to the Message's bundle and sets replyTo so the
        // service can answer. If the service is not connected, the message is discarded, and a
        // RemoteException from send is ignored, so the caller gets no signal either way.
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        response.setData(data);
        response.replyTo = mSvcModeMessenger;
        
        try {
            if (mServiceMessenger != null) {
                Log
                        .d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {}
    }
    /**
     * The null checks cover the entries CRI never creates, and empty values show the placeholder.
     */
    private void updatePreference(){
        Log.i(LOG_TAG, " update");
        if (null != Bsr_Timer) 
        Bsr_Timer.setSummary(checkNull(tmp_Bsr_Timer));
        if (null != LTE_Scan_Timer) 
        LTE_Scan_Timer.setSummary(checkNull(tmp_LTE_Scan_Timer));
        if (null != Bsr_Max_Stage) 
        Bsr_Max_Stage.setSummary(checkNull(tmp_Bsr_Max_Stage));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }
  /**
   * Only id 1 exists, the invalid-value alert. Its OK button finishes the activity rather than
   * reopening the editor.
   */
  protected Dialog onCreateDialog(int id) {

        switch (id) {
         case 1:
          return new AlertDialog.Builder(this)
          .setTitle("Invaild value")
          .setMessage("please insert correct value")
          .setPositiveButton("OK", 
             new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton)
              {
                  Log.i(LOG_TAG, "OK select");
                  finish();
              }
          })
          .create();
        }
        return null;
   }
}
