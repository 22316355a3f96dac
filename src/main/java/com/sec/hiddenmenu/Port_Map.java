/*
 * Lets a user read and set a port choice (UART, USB or DPRAM) by exchanging raw OEM request
 * packets with SecPhoneService over a Messenger. After the permission check, onCreate binds the
 * service. Once it is connected, getOemData asks for the current value, and the reply, handled by
 * mHandler under what 1998, checks the matching radio button. Radio clicks only record the choice
 * in radio_ID. OK sends that choice through sendOemData and closes the screen, and Cancel closes
 * it without sending. Both requests go through invokeOemRilRequestRaw, which sends nothing while
 * no service is connected.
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

/*
    DEFINATION
        1. UART : radio_uart
        2. USB : radio_usb
        3. DPRAM : radio_dpram
*/

public class Port_Map extends Activity implements View.OnClickListener {
    private Phone mPhone = null;
    private RadioButton radio_uart = null;
    private RadioButton radio_usb = null;
    private RadioButton radio_dpram = null;
	
    /**
     * Holds the current selection index. The click listener and the 1998 reply write it, and the
     * OK button reads it. It starts at 0 (UART) in onCreate.
     */
    private byte radio_ID;
	
    /**
     * Null before onServiceConnected and after onServiceDisconnected; while it is null,
     * invokeOemRilRequestRaw drops requests.
     */
    private Messenger mServiceMessenger = null;
    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * so replies run on the UI thread and may touch the radio buttons directly.
     */
    private Handler mHandler = new Handler() {
	    @Override
            	public void handleMessage(Message msg) {
	        byte data_offset = 0;
		    switch (msg.what) {
		        case 1998:
			        Log.i("PORT_MAP", "PORT_MAP_GET response incoming!!");
				int error = msg.getData().getInt("error");
				if (error == 0) {
				    byte[] buf = msg.getData().getByteArray("response");
				    // The first byte of the reply payload is taken as the stored port value.
				    radio_ID = buf[data_offset ++];
					
				    // Only values 1 through 5 are kept. Any other byte, including negatives since
				    // byte is signed, resets radio_ID to 0. SetDefaultSelection then checks a
				    // button only for 0, 1 or 2, so a reply of 3, 4 or 5 leaves the buttons as
				    // they were while radio_ID keeps that value for OK.
				    if (radio_ID > 0x00 && radio_ID < 0x06)
				    	Log.i("PORT_MAP","PORT_MAP_GET! : It's OK (value = " + radio_ID + " )");
				    else{
				    	Log.i("PORT_MAP", "PORT_MAP_GET! : Failed!");
				    	radio_ID = 0;
				    }
				    SetDefaultSelection((int)radio_ID);
				} else {
				    Log.i("PORT_MAP", "PORT_MAP_GET response error!");
				}
				break;
			// The reply to the write request is only logged; its error field is not read.
			case 1999:
			    Log.i("PORT_MAP", "PORT_MAP_verify response incoming!!");
			    break;
			default:
			    break;
	            }
            }
        };
		
	/**
	 * Builds a 6-byte packet: the fixed bytes 12 and 8, a big-endian 16-bit length equal to the
	 * whole packet (1+1+2+1+1 = 6), the byte 3, then the selected value. Its reply reaches
	 * mHandler under what 1999.
	 */
	private void sendOemData(byte selected_ID) {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
			
	    Log.i("PORT_MAP", "Enter sendOemData");
	    try {
		int datalen = 6;
		dos.writeByte(12);
		dos.writeByte(8);
		dos.writeShort(datalen);
		dos.writeByte(3);
			
		dos.writeByte(selected_ID);
		invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));
	    } catch (IOException ioex) {
		// If a write throws, nothing is sent; the finally block still closes both streams before
		// the method returns.
		return;
	    } finally {
		try {
		    dos.close();
		    bos.close();
		} catch (IOException e) {
		    Log.i("PORT_MAP", e.getMessage());
		}
	    }
	    Log.i("PORT_MAP", "End sendOemData");
	}
		
	/**
	 * Uses the same header as sendOemData but with the byte 2 and no value, so the packet is 5
	 * bytes (1+1+2+1) and datalen matches. The reply arrives under what 1998.
	 */
	private void getOemData(){
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
			
	    Log.i("PORT_MAP", "Enter getOemData");
	    try {
	          int datalen = 5;
		  dos.writeByte(12);
		  dos.writeByte(8);
		  dos.writeShort(datalen);
		  dos.writeByte(2);
		  invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage (1998));
	    } catch (IOException ioex) {
		return;
	    } finally {
		try {
		    dos.close();
		    bos.close();
		} catch (IOException e) {
		    Log.i("PORT_MAP", e.getMessage());
		}
	    }
	    Log.i("PORT_MAP", "End getOemData");
	}
		
	/**
	 * Maps 0 to UART, 1 to USB and 2 to DPRAM, and checks nothing for any other value. It relies
	 * on the buttons having been found in onCreate.
	 */
	private void SetDefaultSelection(int radio_ID) {
	    switch(radio_ID){
		case 0:
		   radio_uart.setChecked(true);
		   break;
		case 1:
		   radio_usb.setChecked(true);
		   break;
		case 2:
		   radio_dpram.setChecked(true);
	           break;	//case's break
	    }
	}
		
	/**
	 * Shared by the three radio buttons. It shows the clicked button's label as a toast and stores
	 * that button's index in radio_ID, without sending anything until OK.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {
            public void onClick(View v) {    
                // The cast holds because this listener is attached only to the three RadioButtons.
                RadioButton rb = (RadioButton) v;
                Toast.makeText(Port_Map.this,rb.getText(), Toast.LENGTH_SHORT).show();
                Log.e("PORT_MAP","OnClickListener");                
                switch (v.getId()) {
                    case R.id.radio_uart:
                        /* Apply the change */
                        Log.i("OnClickListener", "0");
                        radio_ID = 0;                        
                        break;
                    case R.id.radio_usb:
                        /* Apply the change */
                        Log.i("OnClickListener", "1");
                        radio_ID = 1;                        
                        break;
                    case R.id.radio_dpram:
                        /* Apply the change */                    	
                        Log.i("OnClickListener", "2");
                        radio_ID = 2;  	
                        break;
                    default:
                    	Log.i("OnClickListener", "Default");
                    	break;                       	                            
                }
            }
        };
        
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("PORT_MAP", "onServiceConnected()");
            // The messenger must be stored before getOemData runs, because requests are dropped
            // while it is null.
            mServiceMessenger = new Messenger(service);
            getOemData();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("PORT_MAP", "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

        /**
         * Binds to SecPhoneService, which forwards the OEM requests to the
         * radio interface layer.
         */
    private void connectToRilService() {
        Log.i("PORT_MAP", "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Field initializers run in textual order, so this must stay below mHandler for it to wrap a
     * non-null handler. It is set as replyTo so that the service's replies reach mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
    /**
     * Puts the packet into the message's Bundle under "request" and sends the message itself.
     * mHandler's cases match the what codes that the callers pass in. A RemoteException is
     * swallowed, so the caller then simply never gets a reply.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", oemReq);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(response);
            } else {
                Log.d("PORT_MAP", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
        }
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Without permission the activity finishes and sets up nothing else.
        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
   	    Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
   	    finish();
	} else {
            Log.i("PORT_MAP","Port_Map Class ");

            setContentView(R.layout.port_map);
            mPhone = PhoneFactory.getDefaultPhone();
            radio_ID = 0;
            // Binding starts before the buttons are looked up. onServiceConnected is delivered
            // later on the main thread, so the buttons exist by the time a 1998 reply calls
            // SetDefaultSelection.
            connectToRilService();

            radio_uart = (RadioButton)findViewById(R.id.radio_uart);
            radio_usb = (RadioButton)findViewById(R.id.radio_usb);
            radio_dpram = (RadioButton)findViewById(R.id.radio_dpram);

            radio_uart.setOnClickListener(radio_listener);
            radio_usb.setOnClickListener(radio_listener);
            radio_dpram.setOnClickListener(radio_listener);
                		
            View okButtonView = findViewById(R.id.ok_button);
            okButtonView.setOnClickListener(this);

            View cancelButtonView = findViewById(R.id.cancel_button);
            cancelButtonView.setOnClickListener(this);
        }
   }

    /**
     * OK sends the current radio_ID and closes at once, without waiting for the 1999 reply. Cancel
     * closes without sending and falls through to default, which only breaks.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
        		sendOemData(radio_ID);
                Toast.makeText(this,"Saved! "+radio_ID, Toast.LENGTH_SHORT).show();
                super.finish();
            break;
            case R.id.cancel_button:
                Log.i("PORT_MAP", "cancel");
                Toast.makeText(this,"Cancel!", Toast.LENGTH_SHORT).show();
                super.finish();
            default:
                break;
        }
	
    }    
}
