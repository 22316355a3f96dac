/*
 * Switches which processor is attached to the USB hub port by writing a persistent system property
 * and sending a raw OEM RIL request to the modem. onResume runs initUI, which reads the property,
 * checks the matching radio button and only then sets canRun; onPause clears it again. The
 * listener ignores changes while canRun is false, so the initial check() does not rewrite the
 * setting. AP writes 4 with SET_NULL, while CP writes 8 and ALL writes 0, both with SET_DM.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PhoneUtil_Gaudi extends Activity {

    /* Constants */
    private final String USB_PROPERTY = "persist.service.usb.hubport";
    /**
     * These hub-port values are stored in the property as decimal text: 8 for CP only, 4 for AP
     * only, 0 for both.
     */
    private final int CP_STATUS = 8;
    private final int AP_STATUS = 4;
    private final int ALL_STATUS = 0;

    /**
     * The two payloads differ only in their last byte and are handed to the modem unchanged by
     * sendRILCommands.
     */
    private static final byte[] SET_DM = { 0xc, 0x8, 0x0, 0x6, 0x3, 0x2 };
    private static final byte[] SET_NULL = { 0xc, 0x8, 0x0, 0x6, 0x3, 0x0 };

    /* Variables */
    private Phone phone = null;
    private RadioGroup mRadioGroup;
    
    /**
     * Guards the listener: it is false until initUI has set the starting button, and false again
     * from onPause on.
     */
    private boolean canRun = false;

    private String LOG_TAG = "PhoneUtil";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
        Log.i(LOG_TAG, "onCreate()");
        Log.d("LOG_TAG", "Setting the layout");
        setContentView(R.layout.phoneutil_gaudi);

        // Get Phone
        phone = PhoneFactory.getDefaultPhone();

        mRadioGroup = (RadioGroup) findViewById(R.id.modem_cable);
        Log.d("LOG_TAG", "radio group found");

        // Attach listener
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // initUI calls check() before setting canRun, so the starting selection is
                        // shown without resending the property and the RIL command.
                        if (!canRun) {
                            return;
                        }
                        if (checkedId == R.id.ap_sel) {
                            try {
                                Log.i(LOG_TAG, "AP Selected!");
                                Log.d("LOG_TAG", "AP_STATUS setting in onchecked");
                                setProp(AP_STATUS);
                                sendRILCommands(SET_NULL);
                            } catch (Exception e) {
                                Log.d("LOG_TAG", "throwing exception");
                                System.err.println(e);
                            }
                        } else if (checkedId == R.id.cp_sel) {
                            try {
                                Log.i(LOG_TAG, "CP Selected!");
                                Log.d("LOG_TAG", "CP_STATUS setting in onchecked");
                                setProp(CP_STATUS);
                                sendRILCommands(SET_DM);
                            } catch (Exception e) {
                                Log.d("LOG_TAG", "throwing exception");
                                System.err.println(e);
                            }
                        } else if (checkedId == R.id.all_sel) {
                            try {
                                Log.i(LOG_TAG, "ALL Selected!");
                                Log.d("LOG_TAG", "ALL_STATUS setting in onchecked");
                                setProp(ALL_STATUS);
                                sendRILCommands(SET_DM);
                            } catch (Exception e) {
                                Log.d("LOG_TAG", "throwing exception");
                                System.err.println(e);
                            }
                        }
                    }
                });
    }

    /**
     * The status is stored as decimal text, e.g. CP_STATUS 8 becomes "8".
     */
    private void setProp(int status) {
        Log.d("LOG_TAG", "setProp called");
        String status_txt = Integer.toString(status);

        Log.i(LOG_TAG, "setProp : " + status_txt);
        Log.d("LOG_TAG", "setting USB_property");
        SystemProperties.set(USB_PROPERTY, status_txt);
    }

    private void initUI() {
        Log.i(LOG_TAG, "initUI()");
        Log.d("LOG_TAG", "initUI called");
        int Status = 0;

        Log.d("LOG_TAG", "getting the string ");
        try {
            // A missing property comes back as the null default, and Integer.parseInt(null) throws
            // NumberFormatException, so an unset property also lands in the catch.
            Status = Integer.parseInt(SystemProperties.get(USB_PROPERTY, null));
        } catch (NumberFormatException e) {
            // Property missing or unreadable: fall back to AP and read it again.
            Log.e(LOG_TAG, "NumberFormatException " + e);
            Log.d(LOG_TAG, "Setting By default to AP " + e);
            try {
                setProp(AP_STATUS);
                sendRILCommands(SET_NULL);
            } catch (Exception ee) {
                Log.d("LOG_TAG", "throwing exception");
                System.err.println(ee);
            }
            try {
                // If this second parse fails too, Status keeps 0, which equals ALL_STATUS, so the
                // "all" button is checked below.
                Status = Integer.parseInt(SystemProperties.get(USB_PROPERTY, null));
            } catch (NumberFormatException ee) {
                Log.e(LOG_TAG, "NumberFormatException " + ee);
                Log.d(LOG_TAG, "Setting By default to AP " + ee);
            }
        }

        Log.i(LOG_TAG, "Port Status : " + Status);
        if (Status == ALL_STATUS) { // CP && AP
            mRadioGroup.check(R.id.all_sel);
        } else if (Status == AP_STATUS) {
            mRadioGroup.check(R.id.ap_sel);
        } else if (Status == CP_STATUS) {
            mRadioGroup.check(R.id.cp_sel);
        } else {
            // Any other value, e.g. 2, leaves the group as it was and only shows a toast; canRun
            // is still set afterwards.
            Toast.makeText(this, "Status Unknown", Toast.LENGTH_LONG).show();
        }

        canRun = true;
    }

    @Override
    protected void onResume() {
        Log.d("LOG_TAG", "onResume called");
        Log.i(LOG_TAG, "onResume()");
        super.onResume();

        // Reading the property in onResume refreshes the button each time the screen returns to
        // the foreground, not just on first launch.
        initUI();

    }

    @Override
    protected void onPause() {
        Log.i(LOG_TAG, "onPause()");
        super.onPause();

        canRun = false;
    }

    private void sendRILCommands(byte[] data) {
        Log.i(LOG_TAG, "sendRILCommands()");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // Writing byte by byte through DataOutputStream copies the array unchanged; null as
            // the response message means no reply is delivered back here.
            for (int i = 0; i < data.length; i++) {
                dos.writeByte(data[i]);
            }
            phone.invokeOemRilRequestRaw(bos.toByteArray(), null);
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in getServMQueryData!!!");
        }
    }

}
