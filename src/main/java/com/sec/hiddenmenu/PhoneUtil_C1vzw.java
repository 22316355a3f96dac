/*
 * Lets an engineering user route the device's UART and USB lines between processors by writing the
 * sysfs switch nodes under /sys/class/sec/switch, then reboot with the choice encoded in the
 * reboot reason. Each radio listener writes its node at once and updates three flags.
 * initialSetting reads both nodes and checks the matching buttons, which fires those listeners and
 * brings the flags in line with the hardware. The save button packs the flags into a small integer
 * with computeForParameter and passes it to doRebootNSave as "swsel<n>".
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class PhoneUtil_C1vzw extends Activity {
    private String MODEL = null;
    private final byte[] AP_PDA_SELECTION = {0x31, 0x00};
    private final byte[] pda = {0x50, 0x44, 0x41, 0x00};
    private final byte[] modem = {0x4D, 0x4F, 0x44, 0x45, 0x4D, 0x00};
    private final byte[] CP_MODEM_SELECTION = {0x30, 0x00};

    private RadioGroup mUartRadioGroup;
    private RadioGroup mUsbRadioGroup;
    private Button mSaveResetButton;
    /**
     * These flags mirror the current radio selection and feed computeForParameter; their defaults
     * (UART to modem, USB to PDA) stay in force when a node read matches no button.
     */
    private boolean mUartToAp = false;
    private boolean mUsbToAp = true;
    private boolean mUartToCp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The permission check runs before the layout is inflated, so a rejected caller never
		// reaches the listeners that write sysfs.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.phoneutil_c1via);
		Log.i("PhoneUtil", "Hello oncreate()");
        
        mUartRadioGroup = (RadioGroup) findViewById(R.id.uart);
        mUartRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each UART choice sets the flag pair differently: MODEM gives (toAp false, toCp
				// true), PDA gives (true, false), and LTE clears both, which is what turns on bit2
				// of the reboot code.
				if (checkedId == R.id.uart_modem){
					try
                    {
                        changeUart("MODEM");
                        mUartToAp = false;
                        mUartToCp = true;
                        Log.i("PhoneUtil", "UART_STATUS1 : " +"MODEM");
                    }
                    catch (Exception e)
                    {
                    	Log.i("PhoneUtil", "Exception! UART to Modem");
                        System.err.println(e);
                    };
				}else if  (checkedId == R.id.uart_pda) 
                {
					try{
		                    changeUart("PDA");
		                    mUartToAp = true;
		                    mUartToCp = false;
		                    Log.i("PhoneUtil", "UART_STATUS2 : " +"PDA");
	                }
					catch (Exception e)
					{
					    	Log.i("PhoneUtil", "Exception! UART to PDA");
					        System.err.println(e);
					};
				}else if (checkedId == R.id.uart_lte){
					try
                    {
						changeUart("LTE");
                        mUartToAp = false;
                        mUartToCp = false;
                        Log.i("PhoneUtil", "UART_STATUS2 : " +"LTE");
                    }
                    catch (Exception e)
                    {
                    	Log.i("PhoneUtil", "Exception! UART to LTE");
                        System.err.println(e);
                    };
				}
			}
			
		});
        mUsbRadioGroup = (RadioGroup) findViewById(R.id.usb);
        mUsbRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.usb_modem){
					try
                    {
                        changeUsb("MODEM");
                        mUsbToAp = false;
                        Log.i("PhoneUtil", "USB_STATUS1 : " +"MODEM");
                    }
                    catch (Exception e)
                    {
                    	Log.i("PhoneUtil", "Exception! USB to MODEM");
                        System.err.println(e);
                    };
				}else if  (checkedId == R.id.usb_pda) 
                {
					try{
		                    changeUsb("PDA");
		                    mUsbToAp = true;
		                    Log.i("PhoneUtil", "USB_STATUS1 : " +"PDA");
	                }
					catch (Exception e)
					{
					    	Log.i("PhoneUtil", "Exception! USB to PDA");
					        System.err.println(e);
					};
				}
			}
		});
		mSaveResetButton = (Button) findViewById(R.id.button_savereset);
        mSaveResetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// LTE support is fixed to true here, so the three-bit layout is always used; e.g.
				// USB on PDA and UART on LTE gives bit2 1, bit1 0, bit0 1, i.e. 5, and a reboot
				// reason of "swsel5".
				boolean isLTESupport = true;

				int switchselValue = 0; 
				switchselValue = computeForParameter(isLTESupport);
				doRebootNSave(switchselValue);	
			}
		});
	
        
       // This must stay after both listeners are attached: check() on a group fires
       // onCheckedChanged, which rewrites the value just read and sets the flags to match the
       // hardware state.
       initialSetting(mUartRadioGroup, mUsbRadioGroup);
			
			

		
    }

   // bit0: USB to AP, bit1: UART to AP, bit2 (LTE layout only): UART not to CP
   private int computeForParameter(boolean isltesupport)
    {
    	// With the default flags (USB to AP true, UART to AP false, UART to CP true) the LTE
    	// branch yields 0<<2 | 0<<1 | 1 = 1. The other branch puts the same two flags in the same
    	// two low bits, only without bit2.
    	int retVal = 0;
    	if(isltesupport){
    		
    		int active1 = mUsbToAp ? 1 : 0;
    		int active2 = mUartToAp ? 1 : 0;
            int active3 = mUartToCp ? 0 : 1;
    		retVal = (active3 << 2) | (active2 << 1) | active1;
    	}else{
    		int active1 = mUartToAp ? 1 : 0;
    		int active2 = mUsbToAp ? 1 : 0;
    		retVal = (active1 << 1) | active2;
    	}
    	return retVal;
    }
   
    // Reboots the device with the switch selection as the reboot reason.
    private void doRebootNSave(int switchselValue)
    {
        String switchsel = "swsel" + String.valueOf(switchselValue);
        Log.i("PhoneUtil", "switchsel: " +switchsel);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PowerManager.reboot needs the REBOOT permission and does not return once the reboot
        // starts, so nothing after this call runs on success.
        pm.reboot(switchsel);
    }
    
    
private void initialSetting(RadioGroup uart, RadioGroup usb){
		
		// readOneLine returns an empty string rather than null on any failure, so the contains()
		// checks below cannot throw; an empty value matches no branch and leaves that group
		// unchecked.
		String uartInit = readOneLine("/sys/class/sec/switch/uart_sel");
		String usbInit = readOneLine("/sys/class/sec/switch/usb_sel");
		        Log.i("PhoneUtil", "UART_Init : " + uartInit);
		        Log.i("PhoneUtil", "USB_Init : " + usbInit);
		     
		        // The tokens matched here are the ones changeUart writes (CP, AP, LTE), so a value
		        // set by this screen maps back to the same button.
		        if (uartInit.contains("CP")){
		        	Log.i("PhoneUtil", "Initial UART_STATUS1 : MODEM");
		    		uart.check(R.id.uart_modem);
		        }
		        else if (uartInit.contains("AP")){
		        	Log.i("PhoneUtil", "Initial UART_STATUS1 : PDA");
		    		uart.check(R.id.uart_pda);
		        }
		        
		        else if (uartInit.contains("LTE")){
		        	Log.i("PhoneUtil", "Initial UART_STATUS1 : LTE");
		    		uart.check(R.id.uart_lte);
		        }
		        
		        if(usbInit.contains("MODEM")){
		        	Log.i("PhoneUtil", "Initial USB_STATUS1 : MODEM");
		    		usb.check(R.id.usb_modem);
		        }
		        else if(usbInit.contains("PDA")){
		        	Log.i("PhoneUtil", "Initial USB_STATUS1 : PDA");
		    		usb.check(R.id.usb_pda);
		        }
		}

    private void changeUart(String uart) throws IOException
    {
        // UI labels are translated to the node's tokens: PDA writes "AP", MODEM writes "CP", LTE
        // writes "LTE"; any other label writes nothing.
        if (uart.equals("PDA"))
        {
        	Log.i("PhoneUtil", "UART to PDA");
            writeFile("/sys/class/sec/switch/uart_sel", "AP");
        }
        else if (uart.equals("MODEM"))
        {
        	Log.i("PhoneUtil", "UART to MODEM");
            writeFile("/sys/class/sec/switch/uart_sel", "CP");
        }
        else if (uart.equals("LTE")){
        	Log.i("PhoneUtil", "UART to LTE");
        	writeFile("/sys/class/sec/switch/uart_sel", "LTE");
        }
    }

    private void changeUsb(String usb) throws IOException
    {
        // The USB node takes the UI labels unchanged, PDA or MODEM.
        if (usb.equals("PDA"))
        {
        	Log.i("PhoneUtil", "USB to PDA");
            writeFile("/sys/class/sec/switch/usb_sel", "PDA");
        }
        else if (usb.equals("MODEM"))
        {
        	Log.i("PhoneUtil", "USB to MODEM");
            writeFile("/sys/class/sec/switch/usb_sel", "MODEM");
        }
    }

    private String readOneLine(String filepath){
    	BufferedReader buf = null;
    	FileReader fr = null;
    	String data = "";
		try {
			fr = new FileReader(filepath);
			buf = new BufferedReader(fr, 8096);

			if (buf != null) {
				data = buf.readLine();
			}
		}catch(FileNotFoundException e){
			Log.i("PhoneUtil", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException ie) {
			Log.i("PhoneUtil", "IOException");
			ie.printStackTrace();
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
				if (buf != null) {
					buf.close();
				}
			} catch (IOException iff) {
				Log.i("PhoneUtil", "IOException close()");
				iff.printStackTrace();
			}
		}
        // readLine returns null for an empty file; that case and the failure paths both end as "",
        // and trim drops surrounding spaces before the contains() checks.
        return data == null? "":data.trim();
    }

    private void writeFile(String filepath, String value)
    {
    	FileWriter fw = null;
    	try {
			// FileWriter replaces the node's content with just the value and no trailing newline;
			// open or write errors are logged here and not passed on to the caller.
			fw = new FileWriter(filepath);
			fw.write(value);
		} catch (IOException e) {
			Log.e("PhoneUtil", "IOExceptionfilepath : "+filepath+" value : "+value);
		} finally{
			Log.i("PhoneUtil", "Write Success!");
			if(fw != null){
				try{
					fw.close();
				}catch (IOException e) {
					Log.e("PhoneUtil", "IOException");
				}
			}
		}
    }
}
