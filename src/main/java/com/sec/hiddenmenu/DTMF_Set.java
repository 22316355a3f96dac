/*
 * A settings screen that chooses between the values 0 and 1 of the system setting "dtmf_tone_type"
 * with two radio buttons. onCreate first passes the launching intent to
 * CheckHiddenMenu.permissionCheck and closes the screen if it fails. Otherwise it reads the stored
 * value, checks the matching button and attaches the listeners. Each radio click writes its value
 * into Settings.System at once, and the cancel button only closes the screen.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

public class DTMF_Set extends Activity implements View.OnClickListener
{
	private RadioButton DTMF_short; //DTMF_Short_set
	private RadioButton DTMF_long;	//DTMF_Long_set


	private byte mode_ID = 0;


	/**
	 * Shows a stored value in the UI: 0 checks the short button and 1 the long one; any other
	 * value leaves both buttons as the layout set them.
	 */
	private void SetDTMF_Status(int value)
	{
		Log.i("DTMF_Set", "SetDTMF_Status called with value: "+value);

		switch(value)
		{
			case 0:
					DTMF_short.setChecked(true);
				break;
			case 1:
					DTMF_long.setChecked(true);
				break;
			default:
		}
	}


	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			Toast.makeText(DTMF_Set.this, rb.getText(), Toast.LENGTH_SHORT).show(); 
			
			Log.i("DTMF_Set","OnClickListener");
			switch (v.getId())
			{
				case R.id.dtmf_short:
					Log.i("OnClickListener", "Short DTMF");
					Settings.System.putInt(getContentResolver(), "dtmf_tone_type", 0);
					break;
				case R.id.dtmf_long:
					Log.i("OnClickListener", "Long DTMF"); 
					Settings.System.putInt(getContentResolver(), "dtmf_tone_type", 1);
					break;
				default:
					Log.i("OnClickListener", "default");
					// A view other than the two buttons writes no setting.
					mode_ID = 0;
					break;

			}
		}
	};


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
        if(!CheckHiddenMenu.permissionCheck(getIntent())){        	
        	Toast.makeText (getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
        	finish();
        }
        else
		{
	    	Log.i("DTMF_Set", "Class create!");
			setContentView(R.layout.dtmf_set);
			
			int nData = 0;
			try 
			{
				// The variant of getInt without a default throws when the setting was never
				// written, so nData stays 0 and the short button is shown.
				nData = Settings.System.getInt(getContentResolver(), "dtmf_tone_type");
			} catch (Exception e) {
				e.printStackTrace();
				
				Log.i("DTMF_Set", "Exception in getting DTMF value !!!");
			}
			
			Log.i("DTMF_Set", "DTMF Value read from settings: "+nData);
			
	        DTMF_short = (RadioButton)findViewById(R.id.dtmf_short);
			DTMF_long = (RadioButton)findViewById(R.id.dtmf_long);
			
			// setChecked does not fire an OnClickListener, so restoring the state below writes
			// nothing back to the setting.
			DTMF_short.setOnClickListener(radio_listener);
			DTMF_long.setOnClickListener(radio_listener);
			
			SetDTMF_Status(nData);
			
			View cancel_button = findViewById(R.id.cancel_button);
			cancel_button.setOnClickListener(this);
		}
  	
	}

	@Override
	public void onClick(final View v) {
		// Only the cancel button is handled, and it closes the screen without touching the
		// setting.
		switch (v.getId()) {
		case R.id.cancel_button:
			Log.i("DTMF_Set", "cancel BTN");
			super.finish();
			break;
		}
	}



}
