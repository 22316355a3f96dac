/*
 * Shows six radio buttons for a value from 0 to 5, reads the current value from a phone service
 * over a Messenger, and writes the chosen value back when OK is pressed. onCreate checks the
 * launching intent, binds to the service and wires the buttons; once the service connects,
 * getOemData sends a read request whose reply reaches mHandler, which checks the matching button.
 * Button clicks only update the shared radio_ID field, and onClick sends it through sendOemData
 * before closing. Both requests go through invokeOemRilRequestRaw, which sends nothing while the
 * service is unbound.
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
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RC_DATA extends Activity implements View.OnClickListener {
	/**
	 * Selected value shared by the reply handler, the button listener and the OK handler: 0 from
	 * onCreate, 1 to 5 from a valid reply (anything else becomes 0), and 0 to 6 from clicks.
	 */
	private byte radio_ID;
	private RadioButton radio_disable_test_rc;
	private RadioButton radio_f_rc1_r_rc1;
	private RadioButton radio_f_rc2_r_rc2;
	private RadioButton radio_f_rc3_r_rc3;
	private RadioButton radio_f_rc4_r_rc3;
	private RadioButton radio_f_rc5_r_rc4;
	private Phone mPhone = null;



	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; invokeOemRilRequestRaw
	 * tests it before sending.
	 */
	private Messenger mServiceMessenger = null;
	
	/**
	 * Receives the service's replies through mSvcModeMessenger; the bundle carries an int "error",
	 * where 0 means success, and for reads a byte array "response", while msg.what tells which
	 * request the reply answers.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int error = msg.getData().getInt("error");

			if(error == 0){
				Log.i("RC_DATA","error=0");
			}else{
				Log.i("RC_DATA","error response");
			}

			switch (msg.what)
			{
			// Reply to getOemData, of which only the first byte is used: a reply of {3} checks
			// radio_f_rc3_r_rc3, while {7} or any negative byte is replaced by 0 and checks
			// radio_disable_test_rc. Exceptions in this block are logged, not rethrown.
			case 1998:
			{
				Log.i("RC_DATA","RC_DATA_GET response incoming!!");

				if(error==0) {
					try
					{
						byte[] buf = msg.getData().getByteArray("response");
						Log.i("RC_DATA","response : "+buf[0]);

						if (buf.length == 0){
							Log.i("RC_DATA","response is null");
							return;
						}
						radio_ID=buf[0];
						if ( radio_ID>0 && radio_ID<6 ) {
							Log.i("RC_DATA","RC_DATA_GET! : It's OK (value = "+radio_ID+" )");
						} else { // invalid value. use default.
							Log.i("RC_DATA","RC_DATA_GET! : Failed!");
							radio_ID=0;
						}
						SetDefaultSelection(radio_ID);
					}
					catch(Exception ex)
					{
						Log.i("RC_DATA","null : " + ex);
					}



				} else {
					Log.i("RC_DATA","error response : "+error);
				}

				break;
			}
			// Reply to the write from sendOemData; it is only logged, and finish() has already
			// been called by the time it arrives.
			case 1999:
			{
				Log.i("RC_DATA","RC_DATA_verify response incoming!!");
				break;
			}
			default:
			{

			}
			}
		}
	};

	/**
	 * Records the clicked button's value in radio_ID without sending it; only the OK button sends.
	 * A view matching none of the six ids sets 6, which SetDefaultSelection maps to no button.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Perform action on clicks
			RadioButton rb = (RadioButton) v;
			Toast.makeText(RC_DATA.this, rb.getText(), Toast.LENGTH_SHORT).show();

			Log.e("RC_DATA","OnClickListener");

			switch (v.getId()) {
			case R.id.radio_disable_test_rc:
				Log.i("OnClickListener","0");
				radio_ID = 0x00;
				break;
			case R.id.radio_f_rc1_r_rc1:
				Log.i("OnClickListener","1");
				radio_ID = 0x01;
				break;
			case R.id.radio_f_rc2_r_rc2:
				Log.i("OnClickListener","2");
				radio_ID = 0x02;
				break;
			case R.id.radio_f_rc3_r_rc3:
				Log.i("OnClickListener","3");
				radio_ID = 0x03;
				break;
			case R.id.radio_f_rc4_r_rc3:
				Log.i("OnClickListener","4");
				radio_ID = 0x04;
				break;
			case R.id.radio_f_rc5_r_rc4:
				Log.i("OnClickListener","5");
				radio_ID = 0x05;
				break;

			default:
				Log.i("OnClickListener","Default");
				radio_ID = 0x06;
			}

		}
	};

	/**
	 * Builds a 5-byte write packet of two single bytes, a big-endian short and the selected ID,
	 * and sends it tagged with reply code 1999. An IOException while writing ends the method
	 * without sending; the streams are closed in finally either way.
	 */
	private void sendOemData(byte selected_ID)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		Log.i("RC_DATA","Enter sendOemData");
		try 
		{
			dos.writeByte(81);
			dos.writeByte(6);
			dos.writeShort(5);
			// command body
			dos.writeByte(selected_ID);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));                    
		} 
		catch (IOException ex) 
		{
			return;
		} 
		finally 
		{
			try 
			{
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("RC_DATA", e.getMessage());
			}
		}
		Log.i("RC_DATA","End sendOemData");
	}

	/**
	 * Builds a 4-byte read packet with no body and sends it tagged with reply code 1998, so the
	 * answer lands in the first case of mHandler.
	 */
	private void getOemData()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		Log.i("RC_DATA","Enter getOemData");
		try 
		{
			dos.writeByte(81);
			dos.writeByte(5);
			dos.writeShort(4);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1998));                    
		} 
		catch (IOException ex) 
		{
			return;
		} 
		finally 
		{
			try 
			{
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("RC_DATA", e.getMessage());
			}
		}
		Log.i("RC_DATA","End getOemData");
	}
	
	/**
	 * Checks the button for index 0 to 5; other indexes leave the selection unchanged. Needs the
	 * button fields set by onCreate.
	 */
	private void SetDefaultSelection( int index ) {

		switch(index) {
		case 0:
			radio_disable_test_rc.setChecked(true); // set default check state 
			break;
		case 1:
			radio_f_rc1_r_rc1.setChecked(true);
			break;
		case 2:
			radio_f_rc2_r_rc2.setChecked(true);
			break;
		case 3:
			radio_f_rc3_r_rc3.setChecked(true);
			break;
		case 4:
			radio_f_rc4_r_rc3.setChecked(true);
			break;
		case 5:
			radio_f_rc5_r_rc4.setChecked(true);
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// If the launching intent fails the check, the activity closes without binding or building
		// the view.
		if (!CheckHiddenMenu.permissionCheck(this.getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Log.i("RC_DATA","RC_CLASS");
			// Binding is asynchronous: onServiceConnected runs on the main thread only after
			// onCreate returns, so the buttons found below are already set when getOemData's reply
			// tries to check one.
			connectToRilService();
			setContentView(R.layout.rc_data);
			mPhone = PhoneFactory.getDefaultPhone();
			radio_ID=0; // init as default.

			radio_disable_test_rc= (RadioButton)findViewById(R.id.radio_disable_test_rc);
			radio_f_rc1_r_rc1 = (RadioButton)findViewById(R.id.radio_f_rc1_r_rc1);
			radio_f_rc2_r_rc2 = (RadioButton)findViewById(R.id.radio_f_rc2_r_rc2);
			radio_f_rc3_r_rc3 = (RadioButton)findViewById(R.id.radio_f_rc3_r_rc3);
			radio_f_rc4_r_rc3 = (RadioButton)findViewById(R.id.radio_f_rc4_r_rc3);
			radio_f_rc5_r_rc4 = (RadioButton)findViewById(R.id.radio_f_rc5_r_rc4);
			
			radio_disable_test_rc.setOnClickListener(radio_listener);
			radio_f_rc1_r_rc1.setOnClickListener(radio_listener);
			radio_f_rc2_r_rc2.setOnClickListener(radio_listener);
			radio_f_rc3_r_rc3.setOnClickListener(radio_listener);
			radio_f_rc4_r_rc3.setOnClickListener(radio_listener);
			radio_f_rc5_r_rc4.setOnClickListener(radio_listener);

			View ok_Button = findViewById(R.id.ok_button);
			ok_Button.setOnClickListener(this);
			View cancel_Button = findViewById(R.id.cancel_button);
			cancel_Button.setOnClickListener(this);
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// Sends the current radio_ID; if the service is not yet bound the request is dropped,
			// yet the toast still shows the value.
			sendOemData(radio_ID);
			Toast.makeText(this, "Saved! " + radio_ID, Toast.LENGTH_SHORT).show();
			super.finish();
			break;
		case R.id.cancel_button:
			Log.i("RC_DATA", "cancel");
			Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
			super.finish();
			break;
		}
	}
	
	
	  
	  /***
	    Secphone service part
	  ***/
	  private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
	      // Wraps the service binder for sending and at once requests the stored value, so the
	      // screen shows the current setting.
	      public void onServiceConnected(ComponentName className,
	          IBinder service) {
	        Log.d("RC_DATA", "onServiceConnected()");
	        mServiceMessenger = new Messenger(service);
			getOemData();
	      }
	      
	      public void onServiceDisconnected(ComponentName className) {
	    	  Log.d("RC_DATA", "onServiceDisconnected()");
	    	  mServiceMessenger = null;
	      }
	    };

	    
	    private void connectToRilService() {
	        Log.i("RC_DATA", "connect To Secphone service");
	        Intent intent = new Intent();
	        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
	        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	      }
	    
	      /**
	       * Replies reach mHandler through this messenger; it is declared after mHandler, so field
	       * initialization in textual order gives it an initialized handler.
	       */
	      private Messenger mSvcModeMessenger = new Messenger(mHandler);
	      
	      /**
	       * Adds the packet under "request" to the message's own bundle, keeping its what code,
	       * and sets replyTo so the service answers mHandler. A RemoteException from send is
	       * ignored, so a failed send yields neither a reply nor an error.
	       */
	      private void invokeOemRilRequestRaw(byte[] data, Message response) {
	          
			  Bundle req = response.getData();
			  req.putByteArray("request", data);
			  response.setData(req);
			  
			  response.replyTo = mSvcModeMessenger;

	          try {
	      		if (mServiceMessenger != null){
	      			Log.d("RC_DATA", "mServiceMessenger is not null. Doing.");
	      			mServiceMessenger.send(response);
	      		}else{
	      			Log.d("RC_DATA", "mServiceMessenger is null. Do nothing.");
	      		}
	          } catch (RemoteException ex) {
	          } 
	        }

}
