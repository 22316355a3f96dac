/*
 * Shows a one-row list whose row broadcasts a voiceless OTA provisioning action, but only when
 * started with the key string CTNFROMMSL and the permission extra. Without that key string, a
 * permitted caller is sent on to MSL_Checker with the permission extra and keyString CTNFROMMSL,
 * and this activity finishes.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class CTN extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Row labels for the list; the row at index 0 is the only one onItemClick acts on.
	 */
	String[] listitem = {"Activate",};
	private ListView list;
	String keyString = null;

	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Read under the lowercase name keystring; null when absent, which sends control to the
		// else branch.
		keyString = getIntent().getStringExtra("keystring");

		if (keyString != null && keyString.equals("CTNFROMMSL"))
		{
			setContentView(R.layout.list );
			
			// Checked after setContentView, so a rejected caller gets the list layout set before
			// the toast and finish().
			if(!CheckHiddenMenu.permissionCheck(this.getIntent())) {
				Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
				finish();
			} else {

				list = (ListView) findViewById(R.id.list);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this,
							 android.R.layout.simple_list_item_1,
							 android.R.id.text1, 
							 listitem);

				list.setAdapter(adapter);
				list.setOnItemClickListener(this);
			}
		}
		else
		{
			if(!CheckHiddenMenu.permissionCheck(this.getIntent())) {
				Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Hand over to the MSL check, which returns here with the CTNFROMMSL key
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
				i.setClass(getApplicationContext(), MSL_Checker.class).putExtra("keyString", "CTNFROMMSL");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();			
			}
		}
	}


	@Override 
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)	
	{ 
		// ArrayAdapter reports each row's position as its id, so id 0 is the Activate row; any
		// other id does nothing.
		if (id == 0)
		{ 
			Intent intent = new Intent("com.android.phone.ACTION_VOICELESS_OTA_PROVISIONING");
			this.sendBroadcast(intent); 
		}

	}

}
