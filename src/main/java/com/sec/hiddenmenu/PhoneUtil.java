/*
 * Lets the user route the UART to the modem or to the application processor by writing "CP" or
 * "AP" into a one-line text file, and restores the radio selection from that file when the screen
 * opens. The file's directory depends on ro.baseband: data/misc/radio for mdm, msm, mdm2 and sdm,
 * and data/radio otherwise. onCreate checks the launch permission, wires the USB button to
 * USBSettings and sets the UART radio listener, then calls initialSetting. onResume closes the
 * screen when PhoneUtilSupport.canLaunchUsb returns false.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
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

public class PhoneUtil extends Activity {
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE")
            .trim().toUpperCase();
    /**
     * Read once when the class loads, trimmed and upper-cased; the default NONE matches none of
     * the four names, so it selects data/radio.
     */
    private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim()
            .toUpperCase();

    private Button UsbBut;
    private String MODEL = null;

    // for switching Uart to AP or CP
    private RadioGroup mUartRadioGroup;

    // for switching Usb to Ap or Cp
    private RadioGroup mUsbRadioGroup;

    final private byte[] AP_PDA_SELECTION = {
            '1', 0
    };

    final private byte[] pda = {
            'P', 'D', 'A', 0
    };

    final private byte[] modem = {
            'M', 'O', 'D', 'E', 'M', 0
    };

    final private byte[] CP_MODEM_SELECTION = {
            '0', 0
    };

    private boolean mUartToAp = false;
    private boolean mUsbToAp = true;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.phoneutil);
        Log.i("PhoneUtil", "Hello oncreate()");

        UsbBut = (Button) findViewById(R.id.UsbBut);
        UsbBut.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent usbset = new Intent(PhoneUtil.this, USBSettings.class);
                // Forwards the same permission extra this screen required at launch.
                usbset.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                startActivity(usbset);
            }
        });

        // UART switch Radio
        mUartRadioGroup = (RadioGroup) findViewById(R.id.uart);
        // mUartToAp changes only if changeUart returns without throwing; any exception is just
        // logged and the newly checked button stays checked.
        mUartRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.uart_modem) {
                    try {
                        changeUart("MODEM");

                        mUartToAp = false;
                        Log.i("PhoneUtil", "UART_STATUS1 : MODEM");
                    } catch (Exception e) {
                        Log.i("PhoneUtil", "Exception! UART to Modem");
                        System.err.println(e);
                    }
                } else if (checkedId == R.id.uart_pda) {
                    try {
                        changeUart("PDA");

                        mUartToAp = true;
                        Log.i("PhoneUtil", "UART_STATUS2 : PDA");
                    } catch (Exception e) {
                        Log.i("PhoneUtil", "Exception! UART to PDA");
                        System.err.println(e);
                    }
                }
            }
        });

        // Set the initial setting for radio button
        initialSetting(mUartRadioGroup, mUsbRadioGroup);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Close the menu if USB cannot be launched
        if (!PhoneUtilSupport.canLaunchUsb()) {
            finish();
            return;
        }
    }

    /**
     * CP is tested before AP, so a line holding both selects the modem. A missing, empty or
     * unrecognised file leaves no button checked and writes nothing. USB_Init reads the same UART
     * file and is only logged.
     */
    private void initialSetting(RadioGroup uartgroup, RadioGroup usbgroup) {
        // Read the stored UART status
        String UART_Init;
        String USB_Init;
        if ("mdm".equalsIgnoreCase(cpuCode)
                || "msm".equalsIgnoreCase(cpuCode)
                || "mdm2".equalsIgnoreCase(cpuCode)
                || "sdm".equalsIgnoreCase(cpuCode)) {
            UART_Init = readOneLine("data/misc/radio/uart.txt");
            USB_Init = readOneLine("data/misc/radio/uart.txt");
        } else {
            UART_Init = readOneLine("data/radio/uart.txt");
            USB_Init = readOneLine("data/radio/uart.txt");
        }

        Log.i("PhoneUtil", "UART_Init : " + UART_Init);
        Log.i("PhoneUtil", "USB_Init : " + USB_Init);
        // UART initial setting
        if (UART_Init.contains("CP")) {
            Log.i("PhoneUtil", "Initial UART_STATUS1 : MODEM");
            uartgroup.check(R.id.uart_modem);
        } else if (UART_Init.contains("AP")) {
            Log.i("PhoneUtil", "Initial UART_STATUS1 : PDA");
            uartgroup.check(R.id.uart_pda);
        }
    }

    /**
     * Any mode other than PDA or MODEM writes nothing, and since writeFile logs and swallows its
     * own I/O errors, a failed write shows only in the log.
     */
    private void changeUart(String modeStr) throws IOException {
        if (modeStr.equals("PDA")) {

            Log.i("PhoneUtil", "UART to PDA");
            if ("mdm".equalsIgnoreCase(cpuCode)
                    || "msm".equalsIgnoreCase(cpuCode)
                    || "mdm2".equalsIgnoreCase(cpuCode)
                    || "sdm".equalsIgnoreCase(cpuCode)) {
                writeFile("data/misc/radio/uart.txt", "AP");
            } else {
                writeFile("data/radio/uart.txt", "AP");
            }

        } else if (modeStr.equals("MODEM")) {
            Log.i("PhoneUtil", "UART to MODEM");
            if ("mdm".equalsIgnoreCase(cpuCode)
                    || "msm".equalsIgnoreCase(cpuCode)
                    || "mdm2".equalsIgnoreCase(cpuCode)
                    || "sdm".equalsIgnoreCase(cpuCode)) {
                writeFile("data/misc/radio/uart.txt", "CP");
            } else {
                writeFile("data/radio/uart.txt", "CP");
            }
        }
    }

    // reads the first line of a file
    private String readOneLine(String filepath) {
        // Stays "" when the file is missing or unreadable; an empty file makes readLine return
        // null, which is mapped to "" below, so callers never get null.
        String buffer = "";
        FileReader fileIn = null;
        BufferedReader bufferedIn = null;
        try {
            fileIn = new FileReader(filepath);
            if (fileIn != null) {
                bufferedIn = new BufferedReader(fileIn, 8096);
                if (bufferedIn != null) {
                    buffer = bufferedIn.readLine();
                }
            }
        } catch (FileNotFoundException e) {
            Log.i("PhoneUtil", "FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("PhoneUtil", "IOException");
            e.printStackTrace();
        } finally {
            try {
                if (fileIn != null)
                    fileIn.close();
                if (bufferedIn != null)
                    bufferedIn.close();
            } catch (IOException e) {
                Log.i("PhoneUtil", "IOException close()");
                e.printStackTrace();
            }
        }
        if (buffer == null) {
            return "";
        } else {
            return buffer.trim(); // remove whitespace
        }
    }

    // writes a value to a file
    private void writeFile(String filepath, String buffer) {
        // FileWriter truncates the file and no newline is added, so the file holds exactly "AP" or
        // "CP", which readOneLine later returns unchanged.
        FileWriter fw = null;
        try {
            fw = new FileWriter(filepath);

            fw.write(buffer);
        } catch (IOException e) {
            Log.e("PhoneUtil", "IOException" + "filepath : " + filepath + " value : " + buffer);
        } finally {
            Log.i("PhoneUtil", "Write Success!");
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                Log.e("PhoneUtil", "IOException");
            }
        }
    }

}
