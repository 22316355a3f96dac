/*
 * Offers two codes in a list and starts voiceless OTA provisioning with the one the user taps. The
 * list appears only when the intent carries the "OTASP" key string and passes the permission
 * check. Otherwise a permitted intent is forwarded to MSL_Checker with keyString "OTASP", and this
 * activity finishes.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

public class OTASP extends Activity implements AdapterView.OnItemClickListener{
    private ListView list;
    private Context mContext;
	String keyString;

	String[] listitem =  new String[] { "*22898", "*22899" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyString = getIntent().getStringExtra("keystring");
		// Only the exact extra "OTASP" shows the list; a missing or different value goes through
		// MSL_Checker first.
		if ((keyString != null) && (keyString.equals("OTASP"))) {
			setContentView(R.layout.list);
			mContext = this;
			if (CheckHiddenMenu.permissionCheck(getIntent())) {
				list = (ListView) findViewById(R.id.list);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
						android.R.id.text1,
						listitem);

				list.setAdapter(adapter);

				list.setOnItemClickListener(this);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.permission_check),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		else {
			if (CheckHiddenMenu.permissionCheck(getIntent())) {
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.putExtra(CheckHiddenMenu.permissionKey,
						CheckHiddenMenu.permission);
				// The permission extra is copied onto the forwarded intent so that MSL_Checker's
				// own check can pass.
				intent.setClass(getApplicationContext(), MSL_Checker.class)
						.putExtra("keyString", "OTASP");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.permission_check),
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// ArrayAdapter ids equal the row positions, so ids 0 and 1 index straight into listitem.
		if(id == 0 || id ==1)
		{
			try {
				String num = listitem[(int) id];

				ITelephony iPhone = ITelephony.Stub
						.asInterface(ServiceManager.checkService("phone"));

				// The broadcast below is sent only if this binder call returns without a
				// RemoteException.
				iPhone.startVoiceLessOtaProvisioning(mContext.getPackageName(), num);

				Intent intent = new Intent(
						"com.samsung.android.phone.ACTION_VOICELESS_OTA_PROVISIONING");
				intent.putExtra("ctnnumber", num);
				Log.i("OTASP", "will send broadcast for " + num);
				sendBroadcast(intent);
			} catch (RemoteException e) {
				Log.i("OTASP", "Exception in getting Service");
			}
		}

	}
}
