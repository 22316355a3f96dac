/*
 * Lets the user set a value stored as the text ENABLE or DISABLE in a file under /efs/carrier,
 * after the launching intent passes CheckHiddenMenu.permissionCheck. onCreate reads the file
 * through readStatus, which first creates it holding DISABLE if it is absent, and then checks the
 * matching radio button. A radio click changes only mSmartDocStatus and the buttons. OK writes
 * that value back through writeSetting and closes the screen, while Cancel closes it without
 * writing.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

public class SmartDockSetting extends Activity implements View.OnClickListener {
    /**
     * Holds the value read at start, then the latest radio choice. OK writes whatever it holds, so
     * pressing OK without a click rewrites the value just read.
     */
    String mSmartDocStatus;
    private RadioButton mSmartDoc_enable;
    private RadioButton mSmartDoc_disable;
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

            setContentView(R.layout.smartdocsetting_menu);
            mSmartDoc_enable = (RadioButton) findViewById(R.id.smartdoc_enable);
            mSmartDoc_disable = (RadioButton) findViewById(R.id.smartdoc_disable);
            mOKButton = (Button) findViewById(R.id.ok_button);
            mCancelButton = (Button) findViewById(R.id.cancel_button);
            mSmartDoc_enable.setOnClickListener(this);
            mSmartDoc_disable.setOnClickListener(this);
            mOKButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);

            mSmartDocStatus = readStatus();
            Log.i("SmartDockSetting", "Current SmartDock Setting : " + mSmartDocStatus);
            // Case is ignored, so "enable" also checks Enable. DISABLE or any unexpected content
            // checks Disable.
            if (mSmartDocStatus.equalsIgnoreCase("ENABLE")) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        }
    }

    private String readStatus() {

        // On a first launch the file does not exist yet, so it is created with DISABLE and given
        // its permission flags before the read. The screen then starts on Disable.
        if (!HiddenMenuCarrierSupport.Kernel.isExistFile("/efs/carrier/SmartdockSetting")) {
            writeSetting("DISABLE");
            HiddenMenuCarrierSupport.Kernel.setPermission("/efs/carrier/SmartdockSetting", true, true, true, true, true, false);
        }

        return HiddenMenuCarrierSupport.Kernel.read("/efs/carrier/SmartdockSetting");

    }

    private void writeSetting(String status) {
        HiddenMenuCarrierSupport.Kernel.write("/efs/carrier/SmartdockSetting", status);
    }

    /**
     * Sets both buttons explicitly, so exactly one ends up checked whatever their earlier state
     * was.
     */
    private void setChecked(boolean mode) {
        if (mode) {
            mSmartDoc_enable.setChecked(true);
            mSmartDoc_disable.setChecked(false);
        } else {
            mSmartDoc_enable.setChecked(false);
            mSmartDoc_disable.setChecked(true);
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

            case R.id.smartdoc_enable:
                Log.i("SmartDockSetting", "OnClickListenerEnable SmartDock");
                // Only the in-memory choice changes here; nothing reaches the file until OK is
                // pressed.
                mSmartDocStatus = "ENABLE";
                setChecked(true);
                break;

            case R.id.smartdoc_disable:
                Log.i("SmartDockSetting", "OnClickListenerDisable SmartDock");
                mSmartDocStatus = "DISABLE";
                setChecked(false);
                break;
            default:
                Log.i("OnClickListener", "default");
                break;

        }
    }
}
