/*
 * Sends one raw OEM request to the phone service and routes the user on its reply. onCreate checks
 * the permission extra, binds the service and, on TFN, takes the entered bytes from the
 * "EnteredValue" extra. onServiceConnected then builds and sends the request, whose reply mHandler
 * parses into a boolean for notifyResult. notifyResult either opens OTKSL2 with keyString
 * "NAMSIMPLE" or shows a toast and finishes; the mapping from the boolean to these two outcomes is
 * opposite for TFN and for other sales codes.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OTKSL extends Activity {

	final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	String eroorMsg;
	private Messenger mServiceMessenger = null;
	private Phone mPhone = null;
    /**
     * Set only on TFN and read only by the TFN branch of sendOemData.
     */
    private byte[] inputValue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CheckHiddenMenu.permissionCheck(getIntent())) {
			// The request waits for onServiceConnected, because the messenger does not exist until
			// the bind completes.
			connectToRilService();
            if ("TFN".equalsIgnoreCase(mSalesCode)) {
                inputValue = getIntent().getExtras().getByteArray("EnteredValue");
            }
			mPhone = PhoneFactory.getDefaultPhone();

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * On TFN the packet is 51 64 00 0B 02 followed by the entered bytes, so six entered bytes give
	 * eleven bytes in all. Otherwise it is the fixed five bytes 51 02 00 05 02.
	 */
	private void sendOemData() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

            if ("TFN".equalsIgnoreCase(mSalesCode)) {
                dos.writeByte(0x51);
                dos.writeByte(0X64);
                dos.writeShort(11);
                dos.writeByte(0x02);

                for (int i = 0; i < inputValue.length; i++) {
                    dos.writeByte(inputValue[i]);
                }
            } else {
                dos.writeByte(0x51);
                dos.writeByte(0X02);
                dos.writeShort(5);
                dos.writeByte(0x02);
            }

			// The what value 1998 is the handler's only case; replies with any other what are
			// ignored.
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1998));
			Log.i("OTKSL", " success to write");
		} catch (IOException e) {
			Log.i("OTKSL", " success to fail");
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("OTKSL", e.getMessage());
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int error = 0;
			switch (msg.what) {
			case 1998:
				error = msg.getData().getInt("error");

				// A non-zero error is only logged; notifyResult is not called, so the activity
				// stays open with no result.
				if (error == 0) {
					Log.i("OTKSL", "error=0");
				} else {
					Log.i("OTKSL", "error response");
				}

				if (error != 0) {

					Log.i("OTKSL", "error response : " + error);
				} else {
					try {
						byte[] buf = msg.getData().getByteArray("response");

						// An empty or missing response is also only logged, with the same effect
						// as an error.
						if (buf == null || (buf != null && buf.length == 0)) {
							Log.i("OTKSL", "resonse is null");
						} else {
							Log.i("OTKSL", "size of result : " + buf.length);

                        if ("TFN".equalsIgnoreCase(mSalesCode)) {
                            // On TFN the first response byte alone decides the result: 0x02 means
                            // true.
                            if (buf[0] == 0x02) {
                                Log.i("OTKSL", "TFN OTKSL : TRUE");

                                notifyResult(true);
                            } else {
                                Log.i("OTKSL", "TFN OTKSL : FALSE");

                                notifyResult(false);
                            }
                        } else {

                            // Outside TFN the thirteenth byte decides the result. A reply shorter
                            // than 13 bytes throws, the exception is logged below, and no result
                            // is reported.
                            if (buf[12] == 0x31) { // ASCII 1 true
                                Log.i("OTKSL", "OTKSL flag : TRUE");
									Log.i("OTKSL", "OTKSL flag : " + buf[12]);
                                notifyResult(true);
                            } else { // else false
                                Log.i("OTKSL", "OTKSL flag : FALSE");
									Log.i("OTKSL", "OTKSL flag : " + buf[12]);
                                notifyResult(false);
                            }
                        }
						}
					} catch (Exception e) {

						Log.i("OTKSL", "null : " + e);
					}
				}
				break;
			}
		}
	};

	/**
	 * On TFN, true opens OTKSL2 and false shows a toast. Outside TFN the mapping is the other way
	 * round: false opens OTKSL2 and true shows the toast. Every path finishes this activity.
	 */
	public void notifyResult(boolean result) {
		Log.d("OTKSL", "OTKSL result : " + result);
        if ("TFN".equalsIgnoreCase(mSalesCode)) {
            if (result) {
                Intent intent = new Intent("android.intent.action.MAIN");
                // The permission extra and keyString "NAMSIMPLE" are passed on so that OTKSL2 can
                // run its own check.
                intent.setClass(this, OTKSL2.class).putExtra(
                        CheckHiddenMenu.permissionKey,
                        CheckHiddenMenu.permission).putExtra("keyString",
                        "NAMSIMPLE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "TFN Invalid Lock Code", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            if (result) {
                Toast.makeText(this, "TFN Invalid Lock Code", Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClass(this, OTKSL2.class).putExtra(
                        CheckHiddenMenu.permissionKey,
                        CheckHiddenMenu.permission).putExtra("keyString",
                        "NAMSIMPLE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
	}

	/**
	 * Id 1 builds an alert that shows eroorMsg, and its button closes the activity; any other id
	 * returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(OTKSL.this).setTitle(
					R.string.modem_Err_Dlg).setMessage(eroorMsg)
					.setPositiveButton(R.string.yes_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									finish();
								}
							}).create();
		}

		return null;

	}

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("OTKSL", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The request is sent on every connect, so a reconnect after a disconnect sends it
			// again.
			sendOemData();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d("OTKSL", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Log.i("OTKSL", "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}


	/**
	 * This must stay below mHandler, because field initializers run in order and the Messenger
	 * needs a non-null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Puts the packet under "request" and sets replyTo to mSvcModeMessenger so the reply reaches
	 * mHandler. Without a connection, or on a RemoteException, nothing is sent and no result ever
	 * arrives.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		Bundle req = response.getData();
		req.putByteArray("request", data);
		response.setData(req);
		response.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {
				Log.d("OTKSL", "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d("OTKSL", "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {

		}
	}

}
