/*
 * Fetches carrier settings from the modem when the service starts, then stores them where other
 * components can read them. onCreate binds to an external phone service. When that connection
 * comes up, sendRequestsToRIL sends raw four-byte requests for operator data and the voicemail
 * number (only when a Phone object exists) and for MMS settings. Each reply comes back into
 * mMmsHandler through the mSvcModeMessenger reply address. The handler parses fixed-offset byte
 * fields and writes them to shared preferences, system properties, a broadcast or the carriers
 * table. Per-reply done flags decide when the service stops itself.
 */
package com.sec.hiddenmenu;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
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
import android.os.SystemProperties;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UpdateService extends Service{

	/**
	 * Holds the most recent reply payload. Every handler case overwrites it, and EditMMSResponse
	 * reads it, so it must be assigned just before that call.
	 */
	byte[] buf;
	private Messenger mServiceMessenger = null;
	private Context mContext;
	private final String DIAG_FLAG = "0";
	/**
	 * EditMMSResponse appends to these fields and nothing here resets them, so a second MMS reply
	 * in the same instance would add to the earlier text.
	 */
	String mmsc_name = new String("");
	String user_agent = new String("");
	String uaprof = new String("");
	String post_url = new String("");
	String subscriber_id = new String("");
    private Phone mPhone = null;
	/**
	 * Each handler case sets its own flag before checking the payload, so a null reply still
	 * counts as done. The last two flags are only required for two particular model strings.
	 */
	Boolean mms_done = false, operator_done = false, voicemail_done = false, carrier_poweronoff_done = false, carrier_wallpaper_done= false;
    /**
     * Read once when the class loads, then trimmed and upper-cased for the model comparison in the
     * handler.
     */
    private static final String model = android.os.SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();

	public UpdateService() {
	}

	@Override
		public void onCreate() {
			super.onCreate();

			Log.d("UpdateService", "Service onCreate()");
			Log.i("UpdateService", "onCreate");

			// The connection callback runs later on the main thread, after onCreate returns, so
			// mContext and mPhone are already assigned when requests go out.
			connectToRilService();
			mContext = getApplicationContext();
			// Only the owner user gets the default Phone. Elsewhere mPhone stays null, and
			// sendRequestsToRIL uses that to skip the operator and voicemail requests.
			boolean mIsOwner = (UserHandle.myUserId() == UserHandle.USER_OWNER) ? true:false;
			if (mIsOwner) {
				mPhone = PhoneFactory.getDefaultPhone();
			} else {
				Log.i("UpdateService", "not owner");
			}
			Log.i("UpdateService", "onCreate1");
		
		
		}

	@Override
		public IBinder onBind(Intent intent) {
			Log.d("MT_TAG", "Service onBind()");
			// Returning null means clients cannot bind; the service only runs when started.
			return null;
		}

	@Override
		public boolean onUnbind(Intent intent) {
			Log.d("MT_TAG", "Service onUnbind()");
			return super.onUnbind(intent);
		}

	/**
	 * On connect, the binder is wrapped in a Messenger and all requests are sent at once. On
	 * disconnect, the Messenger is cleared so later sends are logged and dropped.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder boundService) {
			Log.d("UpdateService", "onServiceConnected()");
			mServiceMessenger = new Messenger(boundService);

			sendRequestsToRIL();

			return;
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("UpdateService", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {

		Log.i("UpdateService", "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stores the request bytes under the "request" key of the message bundle. It sets replyTo so
	 * the remote side answers into mMmsHandler, and the answer keeps the same what code. If the
	 * Messenger is null or the send throws, the request is lost and its done flag is never set, so
	 * the service does not stop itself.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
		Log.d("UpdateService", "invokeOemRilRequestRaw");
		Bundle data = response.getData();
		data.putByteArray("request", oemReq);
		response.setData(data);
		response.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {

				Log.d("UpdateService", "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d("UpdateService", "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			Log.d("UpdateService", "catch exception");
		}
	}



    public void sendRequestsToRIL(){
        Log.i("UpdateService", "in sendRequestsToRIL");
		if( mPhone != null) {
			// For example, selectors 0x51 and 0x60 produce the request bytes 51 60 00 04.
			getOemData(0x51,0x60,GET_OPERATOR_DONE);
			Log.i("UpdateService", "sending Request for Voice Mail ");
			getOemData(0x51,0x61,GET_VOICEMAIL_NUM_DONE);
		} else {
			Log.d("UpdateService", "not owner : mPhone is null");
			// Neither reply is asked for, so neither holds back stopSelf.
			operator_done = true;
			voicemail_done = true;
		}
		// The MMS request is sent for every user, whether or not mPhone exists.
		getOemMmsData();
	}

	private void getOemMmsData() {
		Log.i("UpdateService", "sending Request for MMS Data");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int fileSize = 4;

		try {
			// The request layout is two selector bytes followed by a big-endian short length of 4,
			// giving four bytes in total.
			dos.writeByte(0x24); 
			dos.writeByte(0x1); 
			dos.writeShort(fileSize);
		} catch (IOException e) {
			Log.e("UpdateService", "Exception : " + e);
			return;
		}
		invokeOemRilRequestRaw(bos.toByteArray(), mMmsHandler.obtainMessage(GET_MMS_DATA_DONE));
	}

	/**
	 * Gethandler becomes the what code of the response Message, and that code is how mMmsHandler
	 * tells the replies apart.
	 */
	private void getOemData(int index1, int index2, int Gethandler) {
		Log.i("UpdateService", "sending Request for OEM Data");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int fileSize = 4;

		try {
			dos.writeByte(index1); 
			dos.writeByte(index2); 
			dos.writeShort(fileSize);
		} catch (IOException e) {
			Log.e("UpdateService", "Exception : " + e);
			return;
		}

		invokeOemRilRequestRaw(bos.toByteArray(), mMmsHandler.obtainMessage(Gethandler));
	}

	private static final int GET_OPERATOR_DONE = 1001;
	private static final int GET_VOICEMAIL_NUM_DONE = 1002;
	private static final int GET_MMS_DATA_DONE = 1000;
	private Handler mMmsHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("UpdateService", "msg.what : " + msg.what);
			switch (msg.what) {
				case GET_MMS_DATA_DONE:
					{	
						mms_done = true;
						Log.i("UpdateService", "MMS Get response incoming!!");
						buf = msg.getData().getByteArray("response");
						Log.i("UpdateService","buf" + buf);
						if (buf != null) {
							Log.i("UpdateService", "buf.length() = " + buf.length);
							EditMMSResponse();

							// setPackage limits delivery of the new MMS values to receivers in
							// this package.
							Intent intent = new Intent("com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE");
							intent.putExtra("mmsc_name",mmsc_name);
							intent.putExtra("uaprof",uaprof);
							intent.putExtra("user_agent",user_agent);
							intent.putExtra("post_url",post_url);
							intent.putExtra("subscriber_id",subscriber_id);
							intent.putExtra("from", "UPDATE_SERVICE");
							intent.setPackage("com.sec.hiddenmenu");
							mContext.sendBroadcast(intent);

							ContentValues values = new ContentValues();
							values.put("mmsc", mmsc_name);
							// Writes the MMSC only to carrier rows whose current column equals 1.
							mContext.getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, "current = 1", null);
						}
					}
					break;
				case GET_OPERATOR_DONE:
					{
						operator_done = true;
						Log.i("UpdateService", "msg : GET_OPERATOR_DONE");
						buf = msg.getData().getByteArray("response");
						Log.i("UpdateService","buf" + buf);
						// Layout: bytes 0–6 hold the numeric operator and bytes 7–70 the alpha
						// name, each ending at its first zero byte.
						if ((buf != null)&&(buf.length > 0)) {
							Log.i("UpdateService", "buf.length() = " + buf.length);
							String numericData = new String("");
							String alphaData = new String("");
							int index=0;

							String Oper = new String("");
							// Copies all 71 bytes, including padding zeros, just for the log line.
							for (index=0;index<71;index++)
							{
								Oper = Oper + (char) buf[index];
							}
							Log.i("UpdateService", "operator : " + Oper);


						    SharedPreferences OperNumeric = PreferenceManager.getDefaultSharedPreferences(mPhone.getContext());
							SharedPreferences.Editor editor_OperNumeric = OperNumeric.edit();
							// For example, bytes '3','1','0','0','0','0',0 stop at index 6 and
							// give "310000".
							for (index=0 ; index < 7 && buf[index] != 0; index++){
								numericData += (char) buf[index];
							}
							Log.i("UpdateService", "numericData : " + numericData);
							editor_OperNumeric.putString("Oper_Numeric", numericData.toString());
							editor_OperNumeric.apply();

						    SharedPreferences OperAlpha = PreferenceManager.getDefaultSharedPreferences(mPhone.getContext());
							SharedPreferences.Editor editor_OperAlpha = OperAlpha.edit();
							for (index=7 ; index < 71 && buf[index] != 0; index++){
								alphaData += (char) buf[index];
							}
							Log.i("UpdateService", "alphaData : " + alphaData);
							editor_OperAlpha.putString("Oper_Alpha", alphaData.toString());
							editor_OperAlpha.apply();

							Log.i("UpdateService", "numeric : " + android.os.SystemProperties.get("gsm.sim.operator.numeric", "310000"));
							Log.i("UpdateService", "alpha : " + android.os.SystemProperties.get("gsm.sim.operator.alpha", "Default"));
							
							// The old property values are logged first, then replaced with the
							// parsed strings.
							android.os.SystemProperties.set("gsm.sim.operator.numeric", numericData.toString());
							android.os.SystemProperties.set("gsm.sim.operator.alpha", alphaData.toString());
						} 
					}
					break;
				case GET_VOICEMAIL_NUM_DONE:
					{
						voicemail_done = true;
						Log.i("UpdateService", "msg : GET_VOICEMAIL_NUM_DONE");
						buf = msg.getData().getByteArray("response");
						Log.i("UpdateService","buf" + buf);
						if (buf != null) {
							Log.i("UpdateService", "buf.length() = " + buf.length);
							String voicemailData = new String("");
							int index=0;							
							String voicemailnum = new String("");
							// Layout: byte 0 is the number type and bytes 1–15 the number. This
							// loop copies all 15 bytes for logging only.
							for (index=1 ; index<16 ; index++){
								voicemailnum += (char) buf[index];
							}
							Log.i("UpdateService", "voicemailnum : " + voicemailnum);
							SharedPreferences sh_NUM = PreferenceManager.getDefaultSharedPreferences(mPhone.getContext());
							SharedPreferences.Editor editor_NUM = sh_NUM.edit();
							// A zero at byte 1 means no number, so an empty string is saved in
							// place of the key's old value.
							if (buf[1] != 0)
							{	
								for (index=1 ; index<16 && buf[index] != 0; index++){
									  voicemailData += (char) buf[index];
								}
								editor_NUM.putString("vm_number_key_cdma", voicemailData);
							} else {
								voicemailData = null;
								editor_NUM.putString("vm_number_key_cdma", "");
							}
							Log.i("UpdateService", "voicemailData : " + voicemailData);
							editor_NUM.apply();

							char voicemailTypeData = (char) buf[0];
							Log.i("UpdateService", "voicemailTypeData : " + voicemailTypeData);
							SharedPreferences sh_TYPE = PreferenceManager.getDefaultSharedPreferences(mPhone.getContext());
							SharedPreferences.Editor editor_TYPE = sh_TYPE.edit();
							// Compares with the character '1' (byte 0x31), not the value 1. Any
							// other byte maps to "Fixed".
							if(voicemailTypeData == '1'){
								Log.i("UpdateService", "voicemailTypeData : MDN");
								editor_TYPE.putString("vm_number_type_cdma", "MDN");
							} else {
								Log.i("UpdateService", "voicemailTypeData : FIXED");
								editor_TYPE.putString("vm_number_type_cdma", "Fixed");
							}
							editor_TYPE.apply();
						} 
					}
					break;
				default:
					break;
			}
        // Stops only after every expected reply has arrived. The two listed models also wait for
        // both carrier flags.
        if("SCH-R530X".equalsIgnoreCase(model) || "SM-G900R7".equalsIgnoreCase(model)) {
			if(mms_done && operator_done && voicemail_done && carrier_poweronoff_done && carrier_wallpaper_done)
			{
				Log.i("UpdateService", "Success stopself");
				stopSelf();
			}
        } else {
            if(mms_done && operator_done && voicemail_done) {
                Log.i("UpdateService", "Success stopself");
                stopSelf();
            }
        }
		}
	};
	/**
	 * Has to stay declared after mMmsHandler: field initializers run in order, and an earlier
	 * position would wrap a null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger( mMmsHandler );

	/**
	 * Reads five 100-byte fields at offsets 0, 100, 200, 300 and 400, each ending at its first
	 * zero byte. If byte 400 is zero, subscriber_id becomes "Not Used". For example, a zero at 400
	 * breaks out at once with that value, while 'A',0 at 400–401 gives "A".
	 */
	private void EditMMSResponse() {
		int index;
		for (index=0; index<100 && buf[index] != 0; index++) {
			mmsc_name += (char)buf[index];
		}
		for (index=100; index <200 && buf[index] != 0; index++) {
			user_agent += (char)buf[index];
		}
		for (index=200; index <300 && buf[index] != 0; index++) {
			uaprof += (char)buf[index];
		}
		for (index=300; index <400 && buf[index] != 0; index++) {
			post_url += (char)buf[index];
		}
		for (index=400; index <500; index++) {
			if (buf[index] != 0)
				subscriber_id += (char)buf[index];
			else {
				if(index == 400){
					subscriber_id = "Not Used";
				}
				break;
			}
		}
	}
}
