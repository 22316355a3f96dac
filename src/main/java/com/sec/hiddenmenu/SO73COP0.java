/*
 * Shows and changes a one-byte SO73 COP0 on/off mode through OEM raw requests sent over a
 * Messenger to the com.sec.phone SecPhoneService. onCreate checks permission, sets a different
 * title for certain sales codes, and binds to the service. Once connected, getOemData requests the
 * current mode, and mHandler checks the matching radio button from the first byte of the reply.
 * Clicking either button sends the new mode with sendOemData and closes the screen, and a
 * non-empty verify reply also calls finish(). Read and verify replies both arrive in mHandler,
 * told apart by the what codes 1998 and 1999.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SO73COP0  extends Activity implements View.OnClickListener  {
	
	/**
	 * Read once when the class loads, then trimmed and upper-cased so the comparisons in onCreate
	 * ignore case; "NONE" if the property is unset.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private Messenger mServiceMessenger = null;
	private RadioButton enable;
	private RadioButton disable;
	/**
	 * Current mode: 0 means disabled and 1 means enabled. It is set from a read reply or by a
	 * click.
	 */
	private byte mode_ID;
	
	/**
	 * Maps the mode byte to a checked radio button; any value other than 0 or 1 is only logged and
	 * leaves the selection unchanged.
	 */
	private void SetDefaultSelection(byte index)
	{
		Log.i("SO73COP0", "Inside SetDefaultSelection");
		switch (index)
		{
			case 0:
				Log.i("SO73COP0", "Inside SetDefaultSelection,SO73COP0 Disabled");
				disable.setChecked(true);
				break;
			case 1:
				Log.i("SO73COP0", "Inside SetDefaultSelection, SO73COP0 Enabled" );
				enable.setChecked(true);
				break;
			default:
				Log.i("SO73COP0", "Default : " + index);
				break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			 try{
			  
			Log.i("SO73COP0", "msg.what : " + msg.what);
			// The error code is only logged, and the reply is processed the same way either way.
			int error = msg.getData().getInt("error");

			if (error == 0) {
				Log.i("SO73COP0", "error=0");
			} else {
				Log.i("SO73COP0", "error response" + error);
			}

			byte[] buff = msg.getData().getByteArray("response");

			// A missing or empty payload ends handling before the switch, so such a verify reply
			// does not call finish().
			if (buff == null || (buff != null && buff.length == 0)) {
				Log.i("SO73COP0", "response is null or length is 0");
				return;
			}

			Log.i("SO73COP0", "inside try of handler" + msg.what);

			switch (msg.what) {
			case RIL_REQEST_READ:
				Log.i("SO73COP0", "Verify response incoming!!,Get data Done");
				// Only the first byte is used; for example, a reply of {0x01} checks the enable
				// button.
				mode_ID=buff[0];
				SetDefaultSelection(mode_ID);
				break;
			case RIL_REQEST_READ_VERIFY:
				Log.i("SO73COP0", "Verify response incoming!!,verify data");
				finish();
				break;
			default:
				break;
			}
			
			} catch(NullPointerException npe) {
			
			// Logs which part of the message was null; nothing is retried.
			if(msg == null)
					Log.i("SO73COP0", "msg in null" + npe.getMessage());
			else if(msg.getData() == null)
					Log.i("SO73COP0", "msg.getData() in null" + npe.getMessage());
					
			}
			catch (Exception e) {
				
				Log.i("SO73COP0", "NULL VALUE :" + e);
			}
		}
	};
	
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("SO73COP0", "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
			// Reads the mode each time the service connects, using main command 10 and subcommand
			// 32.
			getOemData(RIL_CMD_PHONE, RIL_SUBCMD_SO73);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("SO73COP0", "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    private void connectToRilService() {
        Log.i("SO73COP0", "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private static final int RIL_CMD_PHONE = 10;
	private static final int RIL_SUBCMD_SO73 = 32;
	private static final int RIL_REQEST_READ = 1998;
	private static final int RIL_REQEST_READ_VERIFY = 1999;
    /**
     * Sends the six-byte read request mainOemid, subOemid, 00 06, 01 01. For the call in
     * onServiceConnected that is 0A 20 00 06 01 01. The message is tagged RIL_REQEST_READ so the
     * reply updates the radio buttons, and the send sits inside the try, so an IOException skips
     * it.
     */
    private void getOemData(int mainOemid, int subOemid) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d("SO73COP0", "SO73COP0_getOemData : ");
        try {
            dos.writeByte(mainOemid);
            dos.writeByte(subOemid);

            dos.writeShort(0x06);
            dos.writeByte(0x01);
            dos.writeByte(0x01);

            Log.d("SO73COP0", "SO73COP0_getOemData  inside try: ");
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(RIL_REQEST_READ));
        } catch (IOException e) {
            Log.i("SO73COP0", "getOemData(int, int).. exception occured during operation" + subOemid);
            return;
        } finally {
            try {
                // Both streams are closed here even when the catch returns early.
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i("SO73COP0", e.getMessage());
            }
        }
        Log.d("SO73COP0", "SO73COP0_getOemData : End");
    }

	/**
	 * Must stay below mHandler's declaration: field initializers run in textual order, and moving
	 * this line up would pass a null handler to the constructor.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        try {
            // Message.getData() returns the message's own bundle, creating an empty one if it has
            // none, and the payload is added to it under "request".
            Bundle req = response.getData();
            req.putByteArray("request", data);
            Log.d("SO73COP0", "inside invokeOemRilRequestRaw");
            response.setData(req);
            response.replyTo = mSvcModeMessenger;
			// Without a connection the request is dropped, with only a log line.
			if (mServiceMessenger != null) {
				mServiceMessenger.send(response);
			} else {
				Log.d("SO73COP0", "mServiceMessenger is null. Do nothing.");
			}
        } catch (NullPointerException e) {
            Log.i("SO73COP0", e.getMessage());
        } catch (RemoteException e) {
            Log.i("SO73COP0", "RemoteException : " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(!CheckHiddenMenu.permissionCheck(this.getIntent())) {
         Toast.makeText(getApplicationContext(), getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
         finish();
        return;
        }
		Log.i("SO73COP0", "Class create!");
		setContentView(R.layout.so73cop0);
		// These sales codes change only the title; the behaviour is the same for every code.
		if("SPR".equals(mSalesCode)||"BST".equals(mSalesCode)||"XAS".equals(mSalesCode) || "VMU".equals(mSalesCode))
		{
			setTitle("EVRC-NW SO73 COP 0");
		}
        // Binding completes later on the main thread, so enable and disable are assigned below
        // before onServiceConnected can trigger SetDefaultSelection.
        connectToRilService();
		enable  = (RadioButton)findViewById (R.id.advanced_enable);
		disable = (RadioButton)findViewById (R.id.advanced_disable);
		enable.setOnClickListener(radio_listener);
		disable.setOnClickListener(radio_listener);
    }

    View.OnClickListener radio_listener = new View.OnClickListener() {

		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;

			Toast.makeText(SO73COP0.this, rb.getText(), Toast.LENGTH_SHORT).show();
			Log.i("SO73COP0", "OnClickListener");
			// selectedMode is used only in the log lines below.
			String     selectedMode = new String();

			switch (v.getId()) {
				case R.id.advanced_enable:
				Log.i("SO73COP0", "Inside OnClickListener SO73COP0 enable");
				// Sends the new mode and closes at once; finish() here does not wait for the
				// verify reply.
				mode_ID = 1;
				selectedMode = Byte.toString(mode_ID);
				Log.i("SO73COP0", "Inside OnClickListener ,selectedmode = " + selectedMode);
				sendOemData(mode_ID);
				finish();
				break;

				case R.id.advanced_disable:
				Log.i("SO73COP0", "Inside OnClickListener SO73COP0 disable");
				mode_ID = 0;
				selectedMode = Byte.toString(mode_ID);
				Log.i("SO73COP0", "Inside OnClickListener ,selectedmode = " + selectedMode);
				sendOemData(mode_ID);
				finish();
				break;

				default:
				break;
			}
		}
	};

	/**
	 * Required by View.OnClickListener; the radio buttons use radio_listener, so this method does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds the write request 0A 1F 00 06 01 followed by the mode, for example 0A 1F 00 06 01 01
	 * to enable. The reply uses RIL_REQEST_READ_VERIFY, so mHandler closes the screen when the
	 * answer is non-empty.
	 */
	private void sendOemData(byte selected_ID) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte(RIL_CMD_PHONE);
			dos.writeByte(0x1f);

			dos.writeShort(0x06);
			dos.writeByte(0x01);
			dos.writeByte(selected_ID);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(RIL_REQEST_READ_VERIFY));
		} catch (IOException e) {
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("SO73COP0", e.getMessage());
			}
		}
	}
}
