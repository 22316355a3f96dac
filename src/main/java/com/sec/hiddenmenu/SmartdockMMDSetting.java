/*
 * Switches the sysfs node /sys/class/sec/switch/mmd_en between "1" and "0" with two radio buttons,
 * once the intent passes CheckHiddenMenu.permissionCheck. At startup readStatus reads the node,
 * first writing "0" and applying permission flags if the node is missing, and Enable is checked
 * only when the read gives "1". Clicks update mSmartDocStatus and the buttons. OK writes the
 * choice to the node and finishes, while Cancel finishes without writing.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

public class SmartdockMMDSetting extends Activity implements View.OnClickListener {
    /**
     * Starts as the node's current content and is replaced by "1" or "0" on each radio click. OK
     * writes it back as it stands, even when nothing was clicked.
     */
    String mSmartDocStatus;
    private RadioButton mSmartDoc_mmd_enable;
    private RadioButton mSmartDoc_mmd_disable;
    private Button mOKButton;
    private Button mCancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i("SmartDockSetting", "OnCreate");
            setContentView(R.layout.smartdocsetting_mmd_menu);
            mSmartDoc_mmd_enable = (RadioButton) findViewById(R.id.smartdoc_mmd_enable);
            mSmartDoc_mmd_disable = (RadioButton) findViewById(R.id.smartdoc_mmd_disable);
            mOKButton = (Button) findViewById(R.id.ok_button);
            mCancelButton = (Button) findViewById(R.id.cancel_button);
            mSmartDoc_mmd_enable.setOnClickListener(this);
            mSmartDoc_mmd_disable.setOnClickListener(this);
            mOKButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);

            mSmartDocStatus = readStatus();
            Log.i("SmartDockSetting", "Current SmartDock Setting : " + mSmartDocStatus);
            // Only a value equal to "1" checks Enable. "0", an empty read or any other text checks
            // Disable.
            if (mSmartDocStatus.equalsIgnoreCase("1")) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        }
    }
    private String readStatus() {

        // A missing node is created as "0" before the read, so in that case the screen opens on
        // Disable.
        if (!HiddenMenuCarrierSupport.Kernel.isExistFile("/sys/class/sec/switch/mmd_en")) {
            writeSetting("0");
            HiddenMenuCarrierSupport.Kernel.setPermission("/sys/class/sec/switch/mmd_en", true, true, true, true, true, false);
        }

        return HiddenMenuCarrierSupport.Kernel.read("/sys/class/sec/switch/mmd_en");
    }

    private void writeSetting(String status) {
        HiddenMenuCarrierSupport.Kernel.write("/sys/class/sec/switch/mmd_en", status);
    }

    /**
     * Both buttons are set every time, so exactly one stays checked.
     */
    private void setChecked(boolean mode) {
        if (mode) {
            mSmartDoc_mmd_enable.setChecked(true);
            mSmartDoc_mmd_disable.setChecked(false);
        } else {
            mSmartDoc_mmd_enable.setChecked(false);
            mSmartDoc_mmd_disable.setChecked(true);
        }
    }

    public void onClick(View v) {
        Log.i("SmartDockSetting", "OnClickListener");

        switch (v.getId()) {
            case R.id.ok_button:
                writeSetting(mSmartDocStatus);
                finish();
                break;

            case R.id.cancel_button:
                finish();
                break;

            case R.id.smartdoc_mmd_enable:
                Log.i("SmartDockSetting", "OnClickListenerEnable SmartDock MMD");
                // Only the pending value changes here; the node is written only when OK is
                // pressed.
                mSmartDocStatus = "1";
                setChecked(true);
                break;

            case R.id.smartdoc_mmd_disable:
                Log.i("SmartDockSetting", "OnClickListenerDisable SmartDock MMD");
                mSmartDocStatus = "0";
                setChecked(false);
                break;

            default:
                Log.i("OnClickListener", "default");
                break;

        }
    }
}
