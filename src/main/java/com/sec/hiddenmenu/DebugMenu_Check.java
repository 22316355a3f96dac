/*
 * Asks for a lock code and, when it matches, opens the screen named by the "keyString" extra.
 * onCreate checks the caller's permission extra, reads keyString, masks the input field and wires
 * the OK and Cancel buttons. OK copies the typed text into userInput, and notifyResult compares it
 * with a fixed code. onResume and onPause each send a settings-update broadcast restricted to this
 * package, tagged with which of the two sent it.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class DebugMenu_Check extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = MSL_Checker.class.getSimpleName();
	/**
	 * Trimmed and upper-cased, with "NONE" when the property is unset. It is used to choose the
	 * debug screen variant.
	 */
	private static final String model = SystemProperties.get("ro.product.model","NONE").trim().toUpperCase();
	
	private EditText mInputPwd;
	String userInput = new String ("");
	String keyString;
	Intent intent;
	
	public void notifyResult(String Debugstr) {
		// Case-insensitive match. On a mismatch the screen shows a toast and stays open for
		// another try.
		if (userInput.equalsIgnoreCase(Debugstr)) {
			intent = new Intent(Intent.ACTION_MAIN);
			// Launched screens get the same permission extra pair that these activities check on
			// entry.
			intent.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
			
			if("DEBUG".equals(keyString)) {
				Log.i(LOG_TAG,keyString);
				// These three model strings get DEBUGMENU_GAUDI, and every other model gets
				// DEBUGMENU.
				if ("SPH-D710".equalsIgnoreCase(model) ||"SPH-D710BST".equalsIgnoreCase(model)||"SPH-D710VMUB".equalsIgnoreCase(model)) {
					intent.setClass(this, DEBUGMENU_GAUDI.class);
				} else {
					intent.setClass(this, DEBUGMENU.class);
				}
			}
			// If keyString is neither "DEBUG" nor "CLEAR", the intent carries only ACTION_MAIN and
			// the permission extra, with no explicit class.
			if("CLEAR".equals(keyString)) {
				Log.i(LOG_TAG,keyString);
				intent.setClass(this, CLEAR_Reset.class);
			}
			startActivity(intent);
			finish();			
		} else {
			Toast.makeText(this, "Invalid Lock Code!", Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else {
		
			View mView = null;
			
			Log.i(LOG_TAG,"onCreate1");
			Intent i = getIntent();
			keyString = i.getStringExtra("keyString");
			
			setContentView(R.layout.edit_debug);
			Log.i(LOG_TAG,keyString);
			mInputPwd = (EditText) findViewById(R.id.input_pwd);
			// Displays the typed code as dots.
			mInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			Log.i(LOG_TAG,keyString);
			
			mView = findViewById(R.id.ok_button);
			mView.setOnClickListener(this);
			mView = findViewById(R.id.cancel_button);
			mView.setOnClickListener(this);
		}
		
	}
	@Override
protected void onResume() {
  super.onResume();
  Intent intent = new Intent("com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE");
  intent.putExtra("from","debug_checker_resume");
  // setPackage limits delivery to receivers in this app.
  intent.setPackage(getPackageName());
  getApplicationContext().sendBroadcast(intent);
}

@Override
protected void onPause() {
  Intent intent = new Intent("com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE");
  intent.putExtra("from","debug_checker_pause");
  intent.setPackage(getPackageName());
  getApplicationContext().sendBroadcast(intent);
  super.onPause();
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			userInput = mInputPwd.getText().toString();
			notifyResult("777468");
			break;

		case R.id.cancel_button:
			finish();
			break;
		}
	}
}
