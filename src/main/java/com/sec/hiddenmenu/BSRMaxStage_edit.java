/*
 * Shows one editable value as a preference screen, reading it from and writing it to a bound phone
 * service through raw byte requests. onCreate checks the launching intent, binds the service and,
 * unless the sales code is CRI, adds the BSR Max Stage entry. Once the service is bound, CRI
 * devices send one query with id 33. Other devices run a chain in mHandler where each reply
 * triggers the next request, 34 then 36 then 40, and the last reply sets the summary. Edits arrive
 * in onSharedPreferenceChanged, which range-checks them and sends them through setData; getOemData
 * and setData share a header whose first byte depends on the CRI check.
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
import android.os.Build;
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
import android.view.View;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BSRMaxStage_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = BSRMaxStage_edit.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * This sales code changes the header byte, the first query and whether the edit entry exists.
     */
    private static final String CHINA_BASE_SALESCODE = "CRI";
    private static final int IPC_OEM_MISC_OEM_HOOK = 2;
    private static final int IPC_OEM_MISC_REQ_MPSR_OEM_HOOK = 17;
    private static final int IPC_OEM_MISC_GET_MPSR_TIMER = 33;
    private static final int IPC_SUB_NST_GET = 34;
    private static final int IPC_SUB_BSR_TIME_GET = 36;
    private static final int IPC_SUB_BSR_MAX_STAGE_GET = 40;
    private static final int IPC_SUB_BSR_MAX_STAGE_SET = 41;
    /**
     * Placeholder that checkNull returns for null or empty text; it does not parse as an integer.
     */
    private static String sNotSet = "<Not set>";
    private EditTextPreference Bsr_Max_Stage;
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    private Phone mPhone = null;
    private Messenger mServiceMessenger = null;

    /**
     * Last values read from the service, as decimal strings; the cmp_ fields hold raw user input
     * before it is validated.
     */
    private String tmp_Bsr_Timer = "";
    private String tmp_LTE_Scan_Timer = "";
    private String tmp_Bsr_Max_Stage = "";
    private String cmp_tmp_Bsr_Timer = "";
    private String cmp_tmp_LTE_Scan_Timer = "";
    private String cmp_tmp_Bsr_Max_Stage = "";


    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * Finds the changed preference by its title rather than its key.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                if ("BSR Max Stage".equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "Bsr_Max_Stage is Set");
                    // Empty input becomes the placeholder; that placeholder, or any other
                    // non-numeric text, makes parseInt throw and lands in the catch below.
                    cmp_tmp_Bsr_Max_Stage = checkNull(sharedPreferences.getString(key, ""));
                    // Accepts 1 to 60 inclusive: 60 is stored and sent, while 0 or 61 opens dialog
                    // 1 and sends nothing.
                    if ((1 > Integer.parseInt(cmp_tmp_Bsr_Max_Stage)) || (60 < Integer.parseInt(cmp_tmp_Bsr_Max_Stage))) {
                        showDialog(1);
                    } else {
                        tmp_Bsr_Max_Stage = cmp_tmp_Bsr_Max_Stage;
                        pref.setSummary(tmp_Bsr_Max_Stage);
                        // The summary and stored value change before the service answers; the
                        // reply carries id 41, which matches no case in mHandler, so it only runs
                        // the shared parsing.
                        setData(tmp_Bsr_Max_Stage, IPC_SUB_BSR_MAX_STAGE_SET);
                    }
                }
            } catch (Exception e) {
	                // After a parse failure the value is read again starting at id 36, whose reply
	                // chains to id 40 and refreshes the summary.
	                Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();				
	                getOemData(IPC_SUB_BSR_TIME_GET);
            }
        }

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");

            // The switch below assumes the reply keeps the what that obtainMessage(subOemid) set,
            // so each request id selects its own case.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                byte[] buf = new byte[1];
                buf[0] = 0;
                try {
                    buf = msg.getData().getByteArray("response");
                    // A reply without a response array is ignored.
                    if (buf == null) {
                        Log.i(LOG_TAG, "response is null");
                        return;
                    }
                    byte first = buf[0];
                    ByteBuffer maxStage = ByteBuffer.allocate(4);
                    byte[] newBytes = new byte[4];
                    // take the two low bytes of the response in reverse order
                    for (int i = 0; i < 4; i++) {
                        if (i + 2 < 4) {
                            newBytes[i] = 0;
                        } else {
                            newBytes[i] = buf[3 - i];
                        }
                    }
                    // With newBytes = {0, 0, buf[1], buf[0]} read big-endian, the first two
                    // response bytes form an unsigned little-endian 16-bit value: buf {0x2C, 0x01}
                    // gives 300. A response shorter than two bytes throws and is caught below.
                    ByteBuffer buff = ByteBuffer.wrap(newBytes);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    int num = buff.getInt();
                    Log.i(LOG_TAG, "NUm is  " + num);

                    for (int i = 0; i < 4; i++) {
                        Log.i(LOG_TAG, "After Bigendian " + newBytes[i]);
                    }

                    switch (msg.what) {
                        // Only the CRI path sends id 33; updatePreference changes nothing there
                        // because the entry was never created.
                        case IPC_OEM_MISC_GET_MPSR_TIMER:
                            Log.i(LOG_TAG, "IPC_OEM_MISC_GET_MPSR_TIMER done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                            updatePreference();
                            break;
                        case IPC_SUB_NST_GET:
                            Log.i(LOG_TAG, "IPC_SUB_NST_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_LTE_Scan_Timer = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_LTE_Scan_Timer);
                            // Each step requests the next id only after its own reply, so the
                            // chain's requests run one after another.
                            getOemData(IPC_SUB_BSR_TIME_GET);	
                            break;
                        case IPC_SUB_BSR_TIME_GET:
                            Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
				getOemData(IPC_SUB_BSR_MAX_STAGE_GET);	
                            break;
                        case IPC_SUB_BSR_MAX_STAGE_GET:
                            Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Max_Stage = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
                            // Last step of the chain; it falls through into default, which only
                            // breaks.
                            updatePreference();
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, " null value error : " + e);
                }

            } else {
                Log.i(LOG_TAG, "error response");
                // A failed reply ends the chain with a toast and nothing is retried.
                Toast.makeText(BSRMaxStage_edit.this, "Error Response :: Please Retry",Toast.LENGTH_SHORT).show();	
            }
        }
    };


    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);	
		// The messenger is set just above because invokeOemRilRequestRaw drops requests while it
		// is null.
		if (CHINA_BASE_SALESCODE.equals(mSalesCode)) {
            		getOemData(IPC_OEM_MISC_GET_MPSR_TIMER);
		} else {
			getOemData(IPC_SUB_NST_GET);
		}
	
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
	/**
	 * Built after mHandler in declaration order, so it wraps the live handler; every reply arrives
	 * there.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            this.finish();
        } else {

            Log.i(LOG_TAG, "onCreate");
            mPhone = PhoneFactory.getDefaultPhone();
		// Binding starts before the screen is built; the summary is filled in later, when the
		// chain's last reply arrives.
		connectToRilService();
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("BSR MAX Stage");
            root.addPreference(inlinePrefCat);

		// CRI devices get only the empty category, so Bsr_Max_Stage stays null, and
		// updatePreference checks for that.
		if (!CHINA_BASE_SALESCODE.equals(mSalesCode)) {
		 	Bsr_Max_Stage = new EditTextPreference(this);
		        Bsr_Max_Stage.setDialogTitle("BSR Max Stage");
            		Bsr_Max_Stage.setTitle("BSR Max Stage");
		        Bsr_Max_Stage.setKey("Bsr_Max_Stage");
			// Only on API level O exactly is autofill switched off for the edit dialog's view
			// tree.
			if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
				Bsr_Max_Stage.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
			}
		        inlinePrefCat.addPreference(Bsr_Max_Stage);
		}

		setPreferenceScreen(root);
	}

    }

private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // The size matches the bytes written: the header byte, the id byte and this two-byte short
        // make 4.
        int opCode = 4; // IPC SIZE
        try {
		// The header byte is 17 for CRI and 2 otherwise; setData makes the same choice, so both
		// kinds of request share one layout.
		if (CHINA_BASE_SALESCODE.equals(mSalesCode)) {
            		dos.writeByte(IPC_OEM_MISC_REQ_MPSR_OEM_HOOK); 
		}
		else {
			dos.writeByte(IPC_OEM_MISC_OEM_HOOK); 
  		}
	       dos.writeByte(subOemid); // OEM ID 
	       dos.writeShort(opCode);  // IPC SIZE 
	       // The reply's what is the id, which is how mHandler tells the answers apart.
	       invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
	      Log.i(LOG_TAG, " getOemData with " + subOemid);
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }

    }

    private void setData(String data, int subOemid) {
	    	Log.i(LOG_TAG, "setOemData called");
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(bos);
	        // Six bytes: the four header bytes plus a two-byte value.
	        int opCode = 6; // IPC SIZE
	        try {
		if (CHINA_BASE_SALESCODE.equals(mSalesCode)) {
            		dos.writeByte(IPC_OEM_MISC_REQ_MPSR_OEM_HOOK); 
		}
		else {
			dos.writeByte(IPC_OEM_MISC_OEM_HOOK); 
  		}
	               dos.writeByte(subOemid); // OEM ID 
		       dos.writeShort(opCode);  // IPC SIZE 
		       // CRI writes the value low byte first, so 300 becomes 0x2C then 0x01; Short.valueOf
		       // throws on text outside the short range, and that exception reaches the caller's
		       // catch.
		       if (CHINA_BASE_SALESCODE.equals(mSalesCode)) {

				byte[] bytes = ByteBuffer.allocate(2).putShort(Short.valueOf(data)).array();
				Log.i(LOG_TAG, "byte0=" + bytes[0]+"byte1= "+ bytes[1]);

				dos.writeByte(bytes[1]) ;
				dos.writeByte(bytes[0]) ;
			} else {
				   Log.i(LOG_TAG,"will set integer");
				   // Other codes write the value big-endian with writeShort, keeping its low 16
				   // bits: 30 becomes 0x00 then 0x1E.
				   dos.writeShort(Integer.valueOf(data));
			}
	
		        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
			 Log.i(LOG_TAG, " getOemData with " + subOemid + " value : "+ Integer.valueOf(data));
	        } catch (IOException ex) {
	            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
	        } finally {
	            try {
	                dos.close();
	                bos.close();
	            } catch (IOException e) {
	                Log.i(LOG_TAG, e.getMessage());
	            }
	        }
    }


	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stores the bytes under the key request and directs replies to mSvcModeMessenger. With no
	 * connection the message is dropped without a reply, so a pending read chain stops.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message response)
	{
		Bundle bundle = response.getData();
		bundle.putByteArray("request", oemReq);
		response.setData(bundle);

		response.replyTo = mSvcModeMessenger;
		try
		{
		    if (mServiceMessenger != null){
			Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
		        mServiceMessenger.send(response);
		    }else{
		        Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
		    }
		} catch (RemoteException e)
		{
		    /* ignore */
		}
	}
	
    /**
     * Shows the last value read or accepted, or the placeholder when none is known.
     */
    private void updatePreference() {
        Log.i(LOG_TAG, " update");
            if (Bsr_Max_Stage != null) {
                Bsr_Max_Stage.setSummary(checkNull(tmp_Bsr_Max_Stage));
            }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered only while the activity is resumed and is removed in onPause
        // before the superclass call.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    protected Dialog onCreateDialog(int id) {
        // Dialog 1 reports an out-of-range entry, and its OK button finishes the whole activity,
        // not just the dialog; any other id returns null.
        if (id == 1) {
            return new AlertDialog.Builder(this)
                    .setTitle("Invaild value").setMessage("please insert correct value")

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Log.i(LOG_TAG, "OK select");
                            finish();

                        }
                    })

                    .create();
        }
        return null;
    }

}
