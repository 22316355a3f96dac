/*
 * Lets the user switch the UART path between CP and AP by broadcasting a path-change intent, and
 * shows the current path read from a text file. After the permission check, onCreate wires the USB
 * button to USBSettings and registers the radio group listener. It then reads the current path
 * into the group and broadcasts a request to start the factory test client. Choosing a radio
 * broadcasts +CPUART or +APUART, then rereads the file after 500 ms. mRereading mutes the listener
 * during that reread, so the resulting check() does not broadcast again.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class PhoneUtil_Jspr extends Activity {
	
    private Button UsbBut;
    private RadioGroup mUartRadioGroup;
    private final String ACTION_REQUEST_START_FTCLIENT = "com.sec.factory.entry.REQUEST_FTCLIENT_START";

    private boolean mUsbToAp = true;
    /**
     * True only while changeUartPath rereads the file; the listener returns early whenever it is
     * set.
     */
    private boolean mRereading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        if(!CheckHiddenMenu.permissionCheck(getIntent())){
        	Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
    	
        setContentView(R.layout.phoneutil);
        
        Log.i("PhoneUtil_Jspr","Hello oncreate()");

        UsbBut= (Button) findViewById(R.id.UsbBut);
        UsbBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent usbset =  new Intent(PhoneUtil_Jspr.this, USBSettings.class)
                		.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                startActivity(usbset);
            }
        });

        mUartRadioGroup = (RadioGroup) findViewById(R.id.uart);
        mUartRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // check() inside getCurrentUARTPath calls back into this listener. Without this
                // guard, every reread that changes the selection would broadcast another path
                // change and trigger yet another reread.
                if (mRereading) {
                    return;
                }
                if (checkedId == R.id.uart_modem) {

                    try {
                        changeUartPath("+CPUART");
                        Log.i("PhoneUtil_Jspr","onCreate SWITCH_TO_CP_UART");
                    } catch (Exception e) {
                    	Log.i("PhoneUtil_Jspr","onCreate Exception! UART to Modem");
                        e.printStackTrace();
                    }

                } else if (checkedId == R.id.uart_pda) {
                    try {
                    	changeUartPath("+APUART");
                        Log.i("PhoneUtil_Jspr","SWITCH_TO_AP_UART");
                    } catch (Exception e) {
                    	Log.i("PhoneUtil_Jspr","Exception! UART to PDA");
                        e.printStackTrace();
                    }

                }
            }
        });

        // The listener is already registered and mRereading is false here. If this read changes
        // the checked radio, the listener broadcasts the path that was just read.
        getCurrentUARTPath(0);
        runFtClient(); // ask the factory test client to start
    }

    /**
     * Fire-and-forget broadcast; nothing here waits for or checks a response.
     */
    private void runFtClient() {
        Log.i("PhoneUtil_Jspr", "runFtClient send ACTION_REQUEST_START_FTCLIENT");
        Intent ftIntent = new Intent(ACTION_REQUEST_START_FTCLIENT);
        sendBroadcast(ftIntent);
    }

    /**
     * Reads the first line of the file, trimmed. "CP" in any case checks the modem radio and "AP"
     * checks the PDA radio. Any other text leaves the group unchanged and is returned as read. A
     * missing or unreadable file, or one with no lines, yields null; that is replaced by "AP" and
     * the PDA radio is checked.
     */
    private String getCurrentUARTPath(int delay) {
        Log.i("PhoneUtil_Jspr", "getCurrentUARTPath"+delay);

        try {
            // The delay is in milliseconds: 0 from onCreate, 500 from changeUartPath. It blocks
            // whichever thread calls this, here the UI thread.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = null;
        String currentUART = null;
        String FILE_PATH = "data/misc/radio/uart.txt";
        Log.i("PhoneUtil_Jspr", "getCurrentUARTPath FILE PATH : "+FILE_PATH);

        try {
            buffer = new BufferedReader(new FileReader(FILE_PATH));
            if (buffer != null) {
                currentUART = buffer.readLine();
                if (currentUART != null) {
                    currentUART = currentUART.trim();
                }

            }

        } catch (FileNotFoundException e) {
            Log.i("PhoneUtil_Jspr","readLine returning NULL");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("PhoneUtil_Jspr","readLine returning NULL");
            e.printStackTrace();
        } catch (Exception e) {
        	Log.i("PhoneUtil_Jspr","getCurrentUARTPath Exception! While Buffer Read");
            e.printStackTrace();
        } finally {
            // Closing in finally releases the reader even when readLine throws.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                	Log.i("PhoneUtil_Jspr","getCurrentUARTPath Exception! While Buffer Closed");
                    e.printStackTrace();
                }
            }
        }
        
        if (currentUART != null) {
            if (currentUART.equalsIgnoreCase("CP")) {
            	Log.i("PhoneUtil_Jspr","getCurrentUARTPath getCurrentUARTStatus : CP");  
                mUartRadioGroup.check(R.id.uart_modem);
            } else if (currentUART.equalsIgnoreCase("AP")) {
            	Log.i("PhoneUtil_Jspr","getCurrentUARTPath getCurrentUARTStatus : AP");  
                mUartRadioGroup.check(R.id.uart_pda);
            }
        } else {
        	Log.i("PhoneUtil_Jspr","getCurrentUARTPath path == null");  
        	currentUART="AP";
        	mUartRadioGroup.check(R.id.uart_pda);
        }
        return currentUART;
    }
   
    /**
     * Sends the requested path in the PATH extra and then reads the result back. mRereading is
     * cleared in finally, so an exception during the reread cannot leave the listener muted.
     */
    private void changeUartPath(String path) {
        Intent uartIntent = new Intent();
        uartIntent.setAction("com.sec.factory.aporiented.athandler.AtUartswit.SetUartPath");
        uartIntent.putExtra("PATH", path);
        sendBroadcast(uartIntent);
        // Set before the reread because its check() call fires onCheckedChanged synchronously.
        mRereading = true;
        try {
            getCurrentUARTPath(500);
        } finally {
            mRereading = false;
        }
    }

}
