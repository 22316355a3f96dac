/*
 * Lets the user switch a serial/debug port between enabled and disabled. On open, enable is
 * preselected only when the UART file reads AP and sys.usb.config holds one of two function lists.
 * Enabling writes AP to the UART file, turns ADB on and broadcasts one secret-code intent.
 * Disabling turns ADB off and broadcasts the other code, without touching the UART file. The UART
 * file path depends on ro.baseband and is chosen the same way for reading and writing.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SerialPort extends Activity implements View.OnClickListener{

	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	/**
	 * Uppercased here, although the comparisons below ignore case anyway.
	 */
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
	private RadioButton enable;
	private RadioButton disable;
	/**
	 * Indexed by mode: 0 selects "setMTP" and 1 selects "setDMMODEMADB", so saveSelection needs a
	 * mode of 0 or 1.
	 */
	private final String SET_DM_PORT_STATUS_LIST[] = {"setMTP", "setDMMODEMADB"};


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Log.i("SerialMode","Class create!");
			setContentView(R.layout.serialmode);
			enable = (RadioButton)findViewById(R.id.serial_enable);
			disable = (RadioButton)findViewById(R.id.serial_disable);
			//onClick for items
			enable.setOnClickListener(radio_listener);
			disable.setOnClickListener(radio_listener);	
			//Initial check for status
			if (isSerialPortEnabled()){
				enable.setChecked(true);
			}else{
				disable.setChecked(true);
			}
		}

	}

	/**
	 * Each button applies its mode through setPort and closes the screen; exceptions thrown by
	 * setPort are caught only on the enable path.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener(){
		private byte mode_ID;
		public void onClick(View v) {
			//Perform action on clicks, depending on which button was clicked.
			RadioButton rb = (RadioButton)v;
			Toast.makeText(SerialPort.this, rb.getText(), Toast.LENGTH_SHORT).show();
			Log.i("SerialMode","OnClickListener");
			String selectedMode = new String();

			switch(v.getId()){
			case R.id.serial_enable:	//Enable
				Log.i("SerialMode","Inside OnClickListener  enable");
				mode_ID = 1;
				selectedMode = Byte.toString(mode_ID);
				Log.i("SerialMode", "Inside OnClickListener ,selectedmode = " + selectedMode);
				//change UART to pda
				try{
					setPort(mode_ID);
				}catch(Exception ex){

				}
				finish();
				break;

			case R.id.serial_disable:	//Disable
				Log.i("SerialMode","Inside OnClickListener SerialPort disable");
				mode_ID = 0;
				selectedMode = Byte.toString(mode_ID);
				Log.i("SerialMode", "Inside OnClickListener ,selectedmode = " + selectedMode);
				setPort(mode_ID);
				finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * For mode 1, the UART write must succeed first: if changeUart throws, both the ADB change and
	 * the broadcast are skipped. Any other value turns ADB off and then saves.
	 */
	protected void setPort(byte mode_ID) {
		if(mode_ID == 1){
			try{
				changeUart("PDA");
				Log.i("SerialMode","UART_STATUS2 : PDA");
			}catch(Exception ex){
				Log.i("SerialMode","Exception! UART to PDA");
				System.err.println(ex); 
				return;
			}
			//Set adb enable
			Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, 1);
		}else{
			Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
		}

		saveSelection(mode_ID); 
	}


	private void saveSelection(int mode_ID) { 

		Intent intent = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://"+ SET_DM_PORT_STATUS_LIST[mode_ID]));
		sendBroadcast(intent); 
		return; 
	}

	/**
	 * Any exception from the UART check counts as not enabled.
	 */
	private boolean isSerialPortEnabled() {
		boolean isPDA = false;

		try {
			isPDA = isPDAEnabled(); //Uart config
		} catch (Exception e) {

		}

		return(isPDA && isUSBSerialEnabled());
	}

	private boolean isUSBSerialEnabled() {
		String usbSetStatus = new String();

		usbSetStatus = SystemProperties.get("sys.usb.config");


		// Passes when sys.usb.config contains "rmnet,acm,diag" or "diag,acm,adb" anywhere in the
		// string, so a longer list holding either one also counts.
		if (usbSetStatus.indexOf("rmnet,acm,diag") == -1 && usbSetStatus.indexOf("diag,acm,adb") == -1) {
			return false;
		}

		return true;
	}
	private boolean isPDAEnabled() { 

		String currentUart = null;

		// ap/cp check
		try {
			// The paths are relative; the mdm, msm and mdm2 basebands use the data/misc/radio
			// copy.
			if("mdm".equalsIgnoreCase(cpuCode) || "msm".equalsIgnoreCase(cpuCode) || "mdm2".equalsIgnoreCase(cpuCode)){
				currentUart = readOneLine("data/misc/radio/uart.txt");
			}else{
				currentUart = readOneLine("data/radio/uart.txt");
			}
		} catch (Exception ex) {

		}  
		Log.i("SerialMode", "UART_Init : " + currentUart);
		if(currentUart != null){
			// "CP" is tested before "AP", so a line holding both counts as modem; a missing file
			// reads as "" and also gives false.
			if(currentUart.contains("CP")){
				Log.i("SerialMode","Initial UART_STATUS1 : MODEM");
				return false;
			}else if(currentUart.contains("AP")){
				Log.i("SerialMode","Initial UART_STATUS1 : PDA");
				return true;

			}
		}
		return false;
	}  

	/**
	 * Only "PDA" and "MODEM" write anything; any other string does nothing. Write failures surface
	 * from writeFile as RuntimeException.
	 */
	private void changeUart(String uart){

		if(uart.equals("PDA")){
			Log.i("SerialMode","UART to PDA");
			if("mdm".equalsIgnoreCase(cpuCode) || "msm".equalsIgnoreCase(cpuCode) ||"mdm2".equalsIgnoreCase(cpuCode)){
				writeFile("data/misc/radio/uart.txt","AP");
			}else{
				writeFile("data/radio/uart.txt","AP");
			}
		}else if(uart.equals("MODEM")){
			Log.i("SerialMode","UART to MODEM");
			if("mdm".equalsIgnoreCase(cpuCode) || "msm".equalsIgnoreCase(cpuCode) ||"mdm2".equalsIgnoreCase(cpuCode)){
				writeFile("data/misc/radio/uart.txt","CP");
			}else{
				writeFile("data/radio/uart.txt","CP");
			}

		}
	}

	/**
	 * Returns the trimmed first line, or "" when the file is missing, empty or unreadable.
	 */
	private String readOneLine(String filepath){
		FileReader fr = null;
		String result = "";
		BufferedReader buf = null;
		try {
			fr = new FileReader(filepath);
			if (fr != null) {
				buf = new BufferedReader(fr, 8096);
				if(buf != null)
				{
					result = buf.readLine();
				}
			}
		}catch (FileNotFoundException e) {
			Log.i("SerialMode","FileNotFoundException");
			e.printStackTrace();
		}catch (IOException e) {
			Log.i("SerialMode","IOException");
			e.printStackTrace();
		}finally
		{
			try{
				if(fr != null){
					fr.close();
				}
				if (buf != null)
				{
					buf.close();
				}
			}catch(IOException e)
			{
				Log.i("SerialMode","IOException close()");
				e.printStackTrace();
			}
		}
		if (result == null)
		{
			result= "";
		}

		return result.trim();
	}


	/**
	 * Overwrites the file with value and no trailing newline; open, write or close failures are
	 * rethrown as RuntimeException, so callers must catch them.
	 */
	private void writeFile(String filepath, String value){

		FileWriter fw = null;
		try {
			try {
				fw = new FileWriter(filepath);
				fw.write(value);
			} catch (IOException ie) {
				Log.e("SerialMode","IOExceptionfilepath : " +filepath + " value : "+value);
				throw new RuntimeException(ie);
			} finally {
				Log.i("SerialMode","Write Success!");
				if(fw != null) fw.close();
			}
		} catch (IOException ie) {
			Log.e("SerialMode", "IOException");
			throw new RuntimeException(ie);
		}
	}
}
