/*
 * Switches the battery slate-mode sysfs node between '0' and '1' from two radio buttons and shows
 * its current value. onCreate wires both buttons to one listener and calls init, which reads the
 * node's first character to choose a button. A click writes that button's character and rereads
 * the node if the write fails. The activity finishes itself whenever it is paused.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class USBChargeMenu extends Activity {
    private RadioButton enable;
    private RadioButton disable;
   
  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		boolean permissionCheck = CheckHiddenMenu.permissionCheck(getIntent());
		if (!permissionCheck){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.usb_charging);
	        enable= (RadioButton) findViewById(R.id.usb_enable);
			disable = (RadioButton) findViewById(R.id.usb_disable);			

			enable.setOnClickListener(radio_listener);
			disable.setOnClickListener(radio_listener);
			
			init();
		}
    }
    /**
     * Because the activity finishes on pause, each later visit creates it again, and init reads
     * the node afresh.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }  

	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			
			RadioButton rb = (RadioButton)v;
		
		    FileOutputStream fos = null;
			
		    try {	        
		        // The node is reopened on every click. If it cannot be opened or written, the failure
		        // is logged, the choice is unchecked and the radio selection is reread from the node.
		        fos = new FileOutputStream("/sys/class/power_supply/battery/batt_slate_mode");
		       
		        // The enable button writes '0' and the disable button writes '1', the same values
		        // init maps back to the buttons.
		        switch (v.getId()) {
					case R.id.usb_enable:{
						Log.i("OnClickListener", "Short DTMF");	
						fos.write('0');
						break;
					}
					case R.id.usb_disable:{
						Log.i("OnClickListener", "Long DTMF");
						fos.write('1');
						break;
					}
		        }
		        // Shown only after a successful write; it appends "d" to the clicked button's
		        // text.
		        Toast.makeText(USBChargeMenu.this, rb.getText() + "d", Toast.LENGTH_SHORT).show();
		     }catch( FileNotFoundException e) {
			        Log.e("USBChargeMenu", "Exception in opening the file /sys/class/power_supply/battery/batt_slate_mode");
			        rb.setChecked(false);
			        init();
			} catch (IOException e) {
			        Log.e("USBChargeMenu", "Exception in creating the FileOutputStream");
			        rb.setChecked(false);
			        init();
			} finally {
			        try {
			        	if(fos != null) fos.close();
			        } catch (IOException e) {
			            e.printStackTrace(System.err);
			        }
			}
		}
	};	
	
	/**
	 * Reads one byte: '0' checks enable, '1' checks disable, and any other character also checks
	 * enable. An empty node (read returns -1) or a failed open leaves both buttons as they were.
	 */
	private void init() {		
			int status_charging = -1;
			char value_charging;			
		    FileInputStream fis = null;
		       
		    try {	        
		        fis = new FileInputStream("/sys/class/power_supply/battery/batt_slate_mode");      	       
		       
		                status_charging = fis.read();
		             if (status_charging != -1) {
		                value_charging = (char)status_charging;
		                
		             	if (value_charging == '0') {
		             		setChecked(true);
		             	} else if( value_charging == '1') {
		             		setChecked(false);
		             	} else {
		             		setChecked(true);
		             	}
		             }
		     }catch( FileNotFoundException e) {
		        Log.e("USBChargeMenu", "Exception in opening the file /sys/class/power_supply/battery/batt_slate_mode");
		} catch (IOException e) {
		        Log.e("USBChargeMenu", "Exception in creating the FileOutputStream");
		} finally {
		        try {
		        	if(fis != null) fis.close();
		        } catch (IOException e) {
		            e.printStackTrace(System.err);
		        }
		}	         
	}
	
	/**
	 * Sets both buttons on every call so exactly one is checked: true checks enable, false checks
	 * disable.
	 */
	private void setChecked(boolean state) {
        if (state) {            
            enable.setChecked(true);
            disable.setChecked(false);
        } else {            
        	enable.setChecked(false);
            disable.setChecked(true);
        }
    }
}
