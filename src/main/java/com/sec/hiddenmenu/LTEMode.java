/*
 * Offers three buttons; each shows a restart toast and then broadcasts a mode-change intent to
 * this app's own package, carrying the chosen mode as a numeric string.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class LTEMode extends Activity {
	/**
	 * Static; onCreate points it at the most recently created instance.
	 */
	private static Context mContext = null;
	private Button mLteEnableBtn = null;
	private Button mCDMAEnableBtn = null;
	private Button mGlobalLteEnableBtn = null;

	boolean mflag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
		// The layout must contain the lte_Enable, cdma and global buttons, or the
		// setOnClickListener calls below throw on null.
		setContentView(R.layout.ltemode);

		mContext = this;

		mLteEnableBtn = (Button)findViewById(R.id.lte_Enable);
		mLteEnableBtn.setOnClickListener(LteEnableBtn_Handler);

		mCDMAEnableBtn = (Button)findViewById(R.id.cdma);
		mCDMAEnableBtn.setOnClickListener(CDMAEnableBtn_Handler);

		mGlobalLteEnableBtn = (Button)findViewById(R.id.global);
		mGlobalLteEnableBtn.setOnClickListener(GLOBALEnableBtn_Handler);
		}
	}

	/**
	 * Each handler passes one of the three exact strings that modeChanged recognizes.
	 */
	View.OnClickListener LteEnableBtn_Handler = new View.OnClickListener() {
		public void onClick(View v) {

			Toast.makeText(LTEMode.this, "LTE enabled, Please restart", Toast.LENGTH_LONG).show();

			setModeType("LTE");
			modeChanged("LTE");
		}
	};
	View.OnClickListener CDMAEnableBtn_Handler = new View.OnClickListener() {
		public void onClick(View v) {

			Toast.makeText(LTEMode.this, "CDMA enabled, Please restart", Toast.LENGTH_LONG).show();

			setModeType("CDMA");
			modeChanged("CDMA");
		}
	};
	View.OnClickListener GLOBALEnableBtn_Handler = new View.OnClickListener() {
		public void onClick(View v) {

			Toast.makeText(LTEMode.this, "GLOBAL enabled, Please restart", Toast.LENGTH_LONG).show();

			setModeType("GLOBAL");
			modeChanged("GLOBAL");
		}
	};

	/**
	 * Maps "LTE" to 11, "CDMA" to 4 and "GLOBAL" to 7, and any other string leaves 0. The number
	 * travels as a string extra, e.g. "11" for LTE, together with from=LTE_MODE.
	 */
	private void modeChanged(String modeValue) {
		int modeSelectedValue = 0;
		if ("LTE".equals(modeValue)) {
			modeSelectedValue = 11;
		} else if ("CDMA".equals(modeValue)) {
			modeSelectedValue = 4;
		} else if ("GLOBAL".equals(modeValue)) {
			modeSelectedValue = 7;
		}
		Intent mmsSettingsUpdate = new Intent("com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE");
		mmsSettingsUpdate.putExtra("from", "LTE_MODE");
		mmsSettingsUpdate.putExtra("mode", String.valueOf(modeSelectedValue));
		// setPackage limits delivery to receivers inside this app's own package.
		mmsSettingsUpdate.setPackage(getPackageName());
		getApplicationContext().sendBroadcast(mmsSettingsUpdate);
	}

	private void setModeType(String modeValue) {
	}
}
