/*
 * Pages through a list of SID, NID and BSID values fetched through a bound phone service that
 * relays OEM RIL requests, ten rows of three per page. onCreate binds the service; once it is
 * connected, and on each Get, prev or next press, getBCLData packs a five-byte request for page
 * p_num. invokeOemRilRequestRaw then sends it with mSvcModeMessenger as replyTo. The reply comes
 * back to mHandler, which decodes 30 16-bit values and writes them to text1. Arrchannel and p_num
 * are shared by the buttons and the handler.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class File_view extends Activity{
	private static final String LOG_TAG = File_view.class.getSimpleName();
	private String[] BCLPrefString = {"8071", "8109", "8159", "8272", "8308", "8321", "8358", "8415", "8665"};
	private String[] BCLPrefvalues = {"8071", "8109", "8159", "8272", "8308", "8321", "8358", "8415", "8665"};

	private Messenger mServiceMessenger = null;
	private Phone mPhone = null;

	//This function convert unsigned byte array to int
	private static int byteArrayToInt(byte[] b) 
	{
	    ByteBuffer.allocate(4);
	    // Right-aligns b into four bytes, zero-filling the front, or keeps only its last four
	    // bytes when it is longer; read big-endian, a two-byte input {0x12, 0x34} gives 0x1234 =
	    // 4660, and two-byte inputs always fall in 0 to 65535.
	    byte[] newBytes = new byte[4];
		for(int i=0; i < 4; i++){
			if(b.length + i < 4)
				newBytes[i] = 0x00;
			else
				newBytes[i] = b[b.length + i -4];
		}
        ByteBuffer buff = ByteBuffer.wrap(newBytes);
	    buff.order(ByteOrder.BIG_ENDIAN); // Not needed since it is the default
	    return buff.getInt();
	}
	  
	static byte number = (byte) 9;
	static short channel = 0;
	static private String sNotSet = "<Not set>";
	   
	private int p_num = 0;
	TextView text1;
	String Arrchannel = "SID  NID  BSID \n";
	
	/**
	 * Handles replies from the phone service; the error value is only logged and parsing goes on,
	 * and only what 0x20, the code given to obtainMessage in getBCLData, is decoded.
	 */
	private Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
			 Log.d(LOG_TAG, "handleMessage !!!");
	        int error = msg.getData().getInt("error");

			if(error == 0){
				Log.i(LOG_TAG, "error=0");
			}else{
				Log.i(LOG_TAG, "error response");
			}
			
	        byte[] buf = msg.getData().getByteArray("response");

	        switch(msg.what) {
	        	case 0x20:
	        		if(buf == null){
	        			Log.i(LOG_TAG, "response is null");
	        		} else {
	        		
	        			int num = buf[0];
	        			Arrchannel = "              SID    NID    BSID              page : " + p_num + "\n";

						Log.d(LOG_TAG, "buf  num : " + num);
						
						// Reads buf[0] to buf[59], so the response must hold at least 60 bytes;
						// each value is little-endian in buf, e.g. for i = 1 the pair is {buf[1],
						// buf[0]}, so buf[0]=0x34 and buf[1]=0x12 yield 4660.
						for(int i=1; i<=30; i++){
							byte[] temp={buf[i*2-1], buf[i*2-2]};
							int tmp_value = byteArrayToInt(temp);
							// True for i = 1, 4, 7, ... 28, which starts a new row labelled
							// (i/3)+1, that is 1 to 10; the next two values stay on that row as
							// NID and BSID.
							if ((i+2)%3 == 0) 
								Arrchannel = Arrchannel + "\n" + "num " + ((i/3) + 1) + " :   " + Integer.toString(tmp_value) + "   ";
							else
								Arrchannel = Arrchannel + "   " + Integer.toString(tmp_value) + "   ";
							Log.d(LOG_TAG, "Arrchannel : " + Arrchannel);
						}
						text1.setText(Arrchannel);
	        		}
	        		break;
	        	default: 
	        		break;
          }
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.band_chennel_list);
			connectToRilService();
			// Set right after bindService; the connection callback runs later on the main thread,
			// so the first request already uses page 1.
			p_num = 1;
			Log.d(LOG_TAG, "last Arrchannel : " + Arrchannel);
			text1 = (TextView)findViewById(R.id.text1);

			Button button_prev = (Button) findViewById(R.id.button_prev);
			Button button_get = (Button) findViewById(R.id.button_get);
			Button button_next = (Button) findViewById(R.id.button_next);
			button_prev.setText("prev");
			button_get.setText("Get");
			button_next.setText("next");
			text1.setText(Arrchannel);
			Log.i(LOG_TAG, "On create~");
			button_get.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Arrchannel = "";
					updatePreference();
				}
			});

			// Pages stay within 1 to 100: a prev or next press that would leave that range is
			// undone and sends nothing, though Arrchannel has already been cleared.
			button_prev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Arrchannel = "";
					/* if you press button, number -1 */ 
					p_num = p_num-1;
					if(p_num < 1){
						p_num = p_num + 1; 
						return ;
					}
					updatePreference();
				}
			});
			
			button_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Arrchannel = "";
					/* if you press button, number +1 */ 
					p_num = p_num+1;
					if(p_num > 100){
						p_num = p_num - 1; 
						return ;
					}
					updatePreference();
				}
			});
		}
	}

	private void updatePreference() {
		Log.d(LOG_TAG, "update!!!");
		Log.d(LOG_TAG, "p_num : " + p_num);
		getBCLData(p_num);
	}
	
	private void getBCLData(int number) { 

	     ByteArrayOutputStream bos = new ByteArrayOutputStream();
	     DataOutputStream     dos = new DataOutputStream(bos);

	     try {
	         // Five bytes in all: command byte, request byte, a big-endian length short of 5 equal
	         // to the whole packet size, then the page number's low byte, which holds any page
	         // from 1 to 100.
	         dos.writeByte(0x02); //cmd_no
	         dos.writeByte(0x20); //request number
	         dos.writeShort((short)5);     //data ; length = 5
	         dos.writeByte(number); //page number
	         
	         Log.d(LOG_TAG, "file write success");

	     } catch (IOException ex) {
	         Log.i(LOG_TAG, "getDDTMData exception occured during operation");
	         return;
	     }
	
		// The message's what, 0x20, is the value mHandler switches on when the reply arrives.
		invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x20));
	    
   }

	 /**
	  * Declared after mHandler, so field initialization order makes sure mHandler exists when this
	  * Messenger wraps it; replies sent to it run in mHandler.
	  */
	 private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /*
     * Binds to SecPhoneService, which relays the OEM RIL requests
     */
    private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent bindSecPhoneService = new Intent();
		bindSecPhoneService.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(bindSecPhoneService, mSecPhoneServiceConnection,
					Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");

            // Once connected, the current page is requested at once.
            mServiceMessenger = new Messenger(service);
			
		    updatePreference(); 
        }

        public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
            // Until a reconnect, invokeOemRilRequestRaw drops later requests without sending them.
            mServiceMessenger = null;
        }
    };


    /**
     * Stores the packet under the request key and sets replyTo so the service can answer this
     * activity; with no connection the message is not sent, and a RemoteException is swallowed, so
     * in both cases the screen stays as it was.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
       Bundle req = msg.getData();
       req.putByteArray("request", data);
       msg.setData(req);
       msg.replyTo = mSvcModeMessenger;
       try {
             if(mServiceMessenger != null) {
			 	Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(msg);
             }else{
			 	Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			 }
            } catch (RemoteException ex) {
       }
        
    }
}
