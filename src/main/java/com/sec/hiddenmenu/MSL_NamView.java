/*
 * Read-only hidden-menu screen that shows the MSL_mdn and MSL_min values, fetched through a bound
 * external phone service instead of a Phone object. After the permission check, onCreate binds the
 * service and builds plain Preferences. onServiceConnected wraps the binder in a Messenger and
 * requests MDN, and mHandler requests MIN only after the MDN reply, so the two reads never
 * overlap. Requests carry their bytes under "request" with replyTo set to mSvcModeMessenger, and
 * replies come back to mHandler under "response".
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MSL_NamView extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = MSL_NamView.class.getSimpleName();
    /**
     * Placeholder shown while a value is null or empty.
     */
    private static String sNotSet = "<Not set>";

    // Message codes and OEM flags for reading MDN / MIN
    private static final int MSL_MDN_GET = 1000;
    private static final int MSL_MIN_GET = 1001;
    private static final String MSL_MDN_GET_FLAG = "001";
    private static final String MSL_MIN_GET_FLAG = "035";

    /**
     * Latest values read from the service; they stay null until replies arrive, which checkNull
     * shows as "<Not set>".
     */
    private String tmpNamMdnPref;
    private String tmpNamMinPref;
    private String mArResultString;

    private Preference NAM_MDN_Pref;
    private Preference NAM_MIN_Pref;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; requests made while it
     * is null are dropped.
     */
    private Messenger mServiceMessenger = null;
    /**
     * Result of bindService, checked by onDestroy so only a successful bind is undone.
     */
    private boolean mServiceBound = false;

    private String checkNull(String Value) {
        if (Value == null || Value.length() == 0) {
            return sNotSet;
        } else {
            return Value;
        }
    }

    /**
     * Left empty: the entries are plain Preferences without an edit dialog.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

    private void connectToRilService() {

        Log.i(LOG_TAG, "connect To Secphone service");

        Intent intent = new Intent();
        // The service is named by an explicit component and bound with BIND_AUTO_CREATE; requests
        // can start only once onServiceConnected runs.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        mServiceBound = bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Packs the bytes into the Message's data Bundle and points replyTo at mSvcModeMessenger so
     * the answer reaches mHandler, which picks its case from the reply's what. A RemoteException
     * is swallowed, leaving the summaries unchanged.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {

        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);

        response.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");

            getIntent();
            connectToRilService();

            PreferenceScreen prefSet = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
            prefSet.addPreference(inlinePrefCat);

            NAM_MDN_Pref = new Preference(this);
            NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
            NAM_MDN_Pref.setKey("NAM_MDN_Pref");
            // Summaries start as "<Not set>" because the tmp fields are still null;
            // updatePreference replaces them as replies arrive.
            NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
            inlinePrefCat.addPreference(NAM_MDN_Pref);

            NAM_MIN_Pref = new Preference(this);
            NAM_MIN_Pref.setTitle(R.string.MSL_min);
            NAM_MIN_Pref.setKey("NAM_MIN_Pref");
            NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
            inlinePrefCat.addPreference(NAM_MIN_Pref);

            setPreferenceScreen(prefSet);
        }
    }

    private void updatePreference() {
        Log.i(LOG_TAG, "updatePreference called");
        NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
        NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Builds the read request: two fixed header bytes, a 16-bit length of flag length plus four (7
     * for a three-character flag), then the flag bytes. It is passed on with a Message tagged by
     * the response code.
     */
    private void getOemData(int response, String set_flag) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            //set up type, length, and value
            dos.writeByte(0x11);//11
            dos.writeByte(0x16);

            dos.writeShort(set_flag.length() + 4);
            dos.writeBytes(set_flag);

            Log.i(LOG_TAG, " getOemData with " + response + set_flag + set_flag.length());
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(response));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"
                    + response);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "handleMessage called");
            // A missing "response" array makes buff.length throw, which the catch below only logs;
            // an empty array counts as no result.
            byte[] buff = msg.getData().getByteArray("response");

            try {
                if (buff.length == 0) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                switch (msg.what) {

                    case MSL_MDN_GET:
                        mArResultString = new String(buff);

                        Log.i(LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : "
                                + mArResultString);
                        // updatePreference refreshes both summaries, so MIN still shows "<Not
                        // set>" until its own reply.
                        tmpNamMdnPref = mArResultString;
                        updatePreference();
                        // MIN is requested only after the MDN answer arrived
                        getOemData(MSL_MIN_GET, MSL_MIN_GET_FLAG);
                        break;

                    case MSL_MIN_GET:
                        mArResultString = new String(buff);

                        Log.i(LOG_TAG, "OEM_MISC_MIN_PROP_RESPONSE result!! at : "
                                + mArResultString);
                        tmpNamMinPref = mArResultString;
                        updatePreference();
                        break;

                }
            } catch (Exception e) {
                Log.i(LOG_TAG, "exception : " + e);
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {

            Log.d(LOG_TAG, "onServiceConnected()");

            // Requests start only here, because invokeOemRilRequestRaw drops messages while
            // mServiceMessenger is null.
            mServiceMessenger = new Messenger(service);
            getOemData(MSL_MDN_GET, MSL_MDN_GET_FLAG);
        }

        public void onServiceDisconnected(ComponentName className) {

            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Later requests are dropped until the service connects again, at which point
            // onServiceConnected repeats the MDN request.
            mServiceMessenger = null;
        }
    };
    /**
     * Must stay below mHandler's declaration: field initializers run top to bottom, and this needs
     * mHandler to exist already.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when onCreate's bindService succeeded.
        if (mServiceBound) {
            unbindService(mSecPhoneServiceConnection);
        }
    }
}
