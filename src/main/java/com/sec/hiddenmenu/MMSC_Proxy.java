/*
 * Edits the MMS proxy column of the Telephony carriers table through a single text preference,
 * following the same flow as MMSC. onCreate loads every carrier row with a non-blank MMSPROXY
 * value into keyMap keyed by numeric, picks the applicable numeric from the SIM operator property
 * or, without it, from one of four sales codes, and fillUi shows that value. validateAndSave is
 * reached from the change listener, the back key and onSaveInstanceState. It rejects an emptied
 * value by restoring the summary, or writes the text to the MMSPROXY column of every row with the
 * chosen numeric. It differs from MMSC in the column, the title, the default and in handling four
 * sales codes instead of seven.
 */
package com.sec.hiddenmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Telephony.Carriers;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Deprecation warnings are suppressed for the class, which uses deprecated PreferenceActivity
 * methods such as addPreferencesFromResource and managedQuery.
 */
@SuppressWarnings("deprecation")
public class MMSC_Proxy extends PreferenceActivity implements  SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String cpuCode  = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
    private static final String cpuPreCode  = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String TAG = MMSC_Proxy.class.getSimpleName();
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE");
    /**
     * Both values are static final, so they are fixed for the life of the process. "NONE" stands
     * for a missing property and selects the sales-code path.
     */
    private static final String GSM_NUMERIC_KEY = SystemProperties.get("gsm.sim.operator.numeric", "NONE");

    private static String sNotSet = "<Not set>";
    /**
     * Filled in when the SIM numeric has no stored proxy and the sales code is one of four listed
     * codes.
     */
    private static String default_mmsc_proxy = "203.0.113.7";

    private Cursor mCursor;
    private EditTextPreference mMmscProxy;
    private Resources mRes;

    /**
     * Maps a numeric to its MMS proxy. Blank values are never stored, and a later row with the
     * same numeric overwrites an earlier one.
     */
    private HashMap keyMap = null;

    /**
     * onCreate reads index 0 as the numeric and index 1 as the proxy, so reordering this array
     * breaks the loop there.
     */
    private static final String[] sProjection = new String[] {
        Carriers.NUMERIC,
        Carriers.MMSPROXY,
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (keyMap == null) {
            keyMap = new HashMap();
        }
        addPreferencesFromResource(R.layout.mmsc);

        // Reuses the MMSC layout and its "mmsc" key, so this screen and MMSC persist their text
        // under the same preference key. The title set below is what tells them apart on screen.
        mMmscProxy = (EditTextPreference)findPreference("mmsc");
        mRes = getResources();
        // No selection, so all carrier rows are returned, managed by the activity lifecycle.
        mCursor = managedQuery(Carriers.CONTENT_URI, sProjection, null, null);

        // set editPreference's title
        mMmscProxy.setTitle("mmsc Proxy");

        //check mcc and mnc
        if(mCursor != null)
        {
            mCursor.moveToFirst();

            // An exception from any read is logged and ends the scan, and keys added before it
            // stay in keyMap.
            try{
                do {
                    if (mCursor.getString(1) != null && !"".equals(mCursor.getString(1).trim()))
                    {
                        keyMap.put(mCursor.getString(0), mCursor.getString(1));
                    }
                } while(mCursor.moveToNext());
            } catch(Exception e){
                Log.i("MMSC", "Exception "+e.getMessage());
            }

            // Example: SIM numeric "310120" with a row proxy "p" shows "p". With no such row,
            // sales code "BST" shows default_mmsc_proxy, and any other code shows the placeholder.
            if(! "NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
                if(keyMap.containsKey(GSM_NUMERIC_KEY)){
                    if (keyMap.get(GSM_NUMERIC_KEY) != null) {
                        mMmscProxy.setSummary(keyMap.get(GSM_NUMERIC_KEY).toString());
                    } else {
                        mMmscProxy.setSummary(sNotSet);
                    }
                } else {
                    if("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
                            || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode)){
                        mMmscProxy.setSummary(default_mmsc_proxy);
                    }else{
                        mMmscProxy.setSummary(sNotSet);
                    }
                }
            } else {
                // Without a SIM numeric, only these four sales codes map to a fixed numeric. Any
                // other code leaves the summary untouched here, and fillUi then derives it from
                // the stored text.
                if("SPR".equals(mSalesCode))
                {
                    if (keyMap.containsKey("310120"))
                    {
                        if (keyMap.get("310120") != null)
                        {
                            mMmscProxy.setSummary(keyMap.get("310120").toString());
                        }
                        else
                        {
                            mMmscProxy.setSummary(sNotSet);
                        }
                    }
                    else
                    {
                        mMmscProxy.setSummary(sNotSet);
                    }

                } else if("VMU".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("311490")) {
                        if (keyMap.get("311490") != null) {
                            mMmscProxy.setSummary(keyMap.get("311490").toString());
                        } else {
                            mMmscProxy.setSummary(sNotSet);
                        }
                    } else {
                        mMmscProxy.setSummary(sNotSet);
                    }

                } else if("BST".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("311870")) {
                        if (keyMap.get("311870") != null) {
                            mMmscProxy.setSummary(keyMap.get("311870").toString());
                        } else {
                            mMmscProxy.setSummary(sNotSet);
                        }
                    } else {
                        mMmscProxy.setSummary(sNotSet);
                    }

                } else if("XAS".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("310000")) {
                        if (keyMap.get("310000") != null) {
                            mMmscProxy.setSummary(keyMap.get("310000").toString());
                        } else {
                            mMmscProxy.setSummary(sNotSet);
                        }
                    } else {
                        mMmscProxy.setSummary(sNotSet);
                    }

                }
            }

            // fillUi replaces the summary chosen above with one derived from the text it sets. It
            // is not reached when the query returns no cursor.
            fillUi();
        }
        // Applies only on API level 26 exactly, turning autofill off for the root view reached
        // from the edit text.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mMmscProxy.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after onCreate, so the text written by fillUi does not trigger validation.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Applies the same numeric choice as onCreate to the preference text, which is persisted, then
     * makes the summary match the text. If no branch calls setText, the text the preference
     * already held is kept.
     */
    private void fillUi() {

        // fill the content to UI
        if(! "NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
            if(keyMap.containsKey(GSM_NUMERIC_KEY)){
                if (keyMap.get(GSM_NUMERIC_KEY) != null) {
                    mMmscProxy.setText(keyMap.get(GSM_NUMERIC_KEY).toString());
                } else {
                    mMmscProxy.setText(sNotSet);
                }
            } else  {
                if("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
                        || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode)){
                    mMmscProxy.setText(default_mmsc_proxy);
                } else {
                    mMmscProxy.setText(sNotSet);
                }
            }
        } else {
            if("SPR".equals(mSalesCode))
            {
                if (keyMap.containsKey("310120"))
                {
                    if (keyMap.get("310120") != null)
                    {
                        mMmscProxy.setText(keyMap.get("310120").toString());
                    }
                    else
                    {
                        mMmscProxy.setText(sNotSet);
                    }
                }
                else
                {
                    mMmscProxy.setText(sNotSet);
                }

            } else if("VMU".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("311490")) {
                    if (keyMap.get("311490") != null) {
                        mMmscProxy.setText(keyMap.get("311490").toString());
                    } else {
                        mMmscProxy.setText(sNotSet);
                    }
                } else {
                    mMmscProxy.setText(sNotSet);
                }

            } else if("BST".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("311870")) {
                    if (keyMap.get("311870") != null) {
                        mMmscProxy.setText(keyMap.get("311870").toString());
                    } else {
                        mMmscProxy.setText(sNotSet);
                    }
                } else {
                    mMmscProxy.setText(sNotSet);
                }

            } else if("XAS".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("310000")) {
                    if (keyMap.get("310000") != null) {
                        mMmscProxy.setText(keyMap.get("310000").toString());
                    } else {
                        mMmscProxy.setText(sNotSet);
                    }
                } else {
                    mMmscProxy.setText(sNotSet);
                }
            }
        }
        // A null or empty text becomes the placeholder, which later lets validateAndSave accept an
        // empty value that was never set.
        mMmscProxy.setSummary(checkNull(mMmscProxy.getText()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed; the screen closes unless the value was rejected.
                if (validateAndSave(false))
                    finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);

        // Forced, so an empty text is saved as "" instead of being rejected.
        validateAndSave(true);

        // After a successful moveToFirst in validateAndSave, the cursor sits on its first row, so
        // column 0 of that row is stored.
        if (mCursor.getCount() > 0) {
            // mCursor displays the row from which this data is editing.
            icicle.putInt("pos", mCursor.getInt(0));
        }
    }

    /**
     * there are locations the code validate and save the info
     * 1. Press back key   2. Screen locked
     */
    @SuppressWarnings("static-access")
    private boolean validateAndSave(boolean force) {
        // if there are no errors, or if we're told to force the save, then
        // store the current data to the database. otherwise prompt the user
        // and don't exit.
        String errorMsg = null;

        // Null, empty and the placeholder itself all count as empty. A value that was never set
        // (the summary shows the placeholder) may stay empty.
        if (checkNotSet(mMmscProxy.getText()).length() < 1 && !sNotSet.equals(mMmscProxy.getSummary().toString())) {
            errorMsg = mRes.getString(R.string.error_empty);
        }

        if (errorMsg != null && !force) {
            String before_mmsc = mMmscProxy.getSummary().toString();
            mMmscProxy.setText(before_mmsc);
            showErrorMessage(errorMsg);
            return false;
        } else if (mCursor.moveToFirst()) {
            // create a new values map for the current data and update the database.
            ContentValues values = new ContentValues();

            // The placeholder is written as an empty string.
            values.put(Carriers.MMSPROXY, checkNotSet(mMmscProxy.getText()));

            // Updates all rows with the chosen numeric. With no SIM numeric and a sales code other
            // than the four listed, no row is updated and true is still returned.
            if(! "NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
                getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {GSM_NUMERIC_KEY});
            } else {
                if("BST".equalsIgnoreCase(mSalesCode))
                {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"311870"});
                } else if("VMU".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"311490"});
                } else if("SPR".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"310120"});
                } else if("XAS".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"310000"});
                }
            }

        } else {
            // An empty cursor leaves nothing to update, but true still lets back close the screen.
            Log.w(TAG, "Could not go to the first row in the Cursor when saving data.");
            return true;
        }
        return true;
    }

    private void showErrorMessage(String message) {
        new AlertDialog.Builder(this)
        .setTitle(R.string.error_title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
    }

    /**
     * Null or "" becomes the placeholder for display; all other text passes through unchanged.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0)
            return sNotSet;
        else
            return value;
    }

    /**
     * Inverse of checkNull for storage: null or the exact placeholder becomes "", and other text
     * is kept.
     */
    private String checkNotSet(String value) {
        if (value == null || value.equals(sNotSet))
            return "";
        else
            return value;
    }

    /**
     * OnSharedPreferenceChangeListener implementation.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // The summary is updated unless the value is rejected.
        Preference pref = findPreference(key);
        // Keys from other preferences give null here and are ignored. The summary is updated only
        // after validation because validation reads the old summary to decide and restore.
        if (pref != null) {
            // update summary
            if (validateAndSave(false))
                pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
        }
    }
}
