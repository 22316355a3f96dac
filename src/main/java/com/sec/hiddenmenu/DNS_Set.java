/*
 * Shows two radio buttons that mirror and toggle the default phone's DNS check flag. onCreate
 * first checks the launching intent with CheckHiddenMenu.permissionCheck. If that passes, it reads
 * isDnsCheckDisabled to preset the buttons, and each later radio click writes the flag straight
 * back through disableDnsCheck. The cancel button only closes the screen.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class DNS_Set extends Activity implements View.OnClickListener{
	private Phone mPhone = null;
	private RadioButton DNS_enable;
	private RadioButton DNS_disable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() does not stop onCreate, so the else branch is what keeps a rejected launch from
		// building the layout.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			Log.i("DNS_Set", "Class create!");
			setContentView(R.layout.dns_set);

			mPhone = PhoneFactory.getDefaultPhone();

			DNS_enable = (RadioButton) findViewById(R.id.dns_enable);
			DNS_disable = (RadioButton) findViewById(R.id.dns_disable);

			// A true result (the check is disabled) selects DNS_disable, so the buttons show the
			// inverse of the flag.
			setChecked(mPhone.isDnsCheckDisabled());

			DNS_enable.setOnClickListener(radio_listener);
			DNS_disable.setOnClickListener(radio_listener);

			View cancel_button = findViewById(R.id.cancel_button);
			cancel_button.setOnClickListener(this);
		}
	}

	private void setChecked(boolean state) {
		// Each branch leaves exactly one of the two buttons checked.
		if (state == true) {
			DNS_enable.setChecked(false);
			DNS_disable.setChecked(true);
		} else {
			DNS_enable.setChecked(true);
			DNS_disable.setChecked(false);
		}
	}

	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Perform action on clicks
			RadioButton rb = (RadioButton) v;
			Log.i("DNS_Set", "OnClickListener");
			switch (v.getId()) {
			case R.id.dns_enable: {
				Log.i("OnClickListener", "Enable_DNS");
				// Every click writes the flag, including a click on the button that is already
				// selected.
				mPhone.disableDnsCheck(false);
			}
				break;
			case R.id.dns_disable: {
				Log.i("OnClickListener", "Disable DNS");
				mPhone.disableDnsCheck(true);
			}
				break;
			default: {
				Log.i("OnClickListener", "default");
			}
				break;
			}// End switch
		}
	};
	
	@Override
	public void onClick(View v) {
		// Only the cancel button reaches this listener; the radio buttons use radio_listener
		// instead.
		switch(v.getId()){
		case R.id.cancel_button: {
			Log.i("DNS_Set", "cancel BTN");
			super.finish();
			break;
		}
		}
		
	}
}
