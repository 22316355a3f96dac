/*
 * Shows and edits the MMSC value stored in the Telephony carriers table through a single text
 * preference. onCreate reads every carrier row into keyMap (numeric to MMSC), picks the numeric
 * that applies from the SIM operator property or, when that property is missing, from the sales
 * code, and fillUi puts the matching value into the preference. Edits reach validateAndSave from
 * the preference-change listener, the back key and onSaveInstanceState. validateAndSave either
 * rejects an emptied value and restores the previous one, or writes the text to every row with the
 * chosen numeric. The summary holds the last accepted value, and validation compares against it.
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

public class MMSC extends PreferenceActivity implements  SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String cpuCode  = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
    private static final String cpuPreCode  = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String TAG = MMSC.class.getSimpleName();
    /**
     * Static final, so the sales code and the SIM numeric are read once per process and a SIM
     * inserted later is not seen until the process restarts. "NONE" is the fallback when the
     * property is missing, and it sends the code down the sales-code path.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE");
    private static final String GSM_NUMERIC_KEY = SystemProperties.get("gsm.sim.operator.numeric", "NONE");

    /**
     * Display placeholder. checkNull maps empty text to it and checkNotSet maps it back to an
     * empty string, so this exact text is never written to the database.
     */
    private static String sNotSet = "<Not set>";
    /**
     * Shown and filled in only when a SIM numeric is set but has no non-blank MMSC row, and the
     * sales code is one of four listed codes.
     */
    private static String default_mmsc = "http://mmsc.carrier.example";

    private Cursor mCursor;
    private EditTextPreference mMmsc;
    private Resources mRes;
    /**
     * Maps a carrier numeric to its MMSC value. It is filled once in onCreate and read by fillUi.
     * Only rows with a non-blank value are added, and a later row with the same numeric replaces
     * an earlier one.
     */
    private HashMap keyMap = null;
    /**
     * Column order matters: onCreate reads index 0 as the numeric and index 1 as the MMSC value.
     */
    private static final String[] sProjection = new String[] {
        Carriers.NUMERIC,
        Carriers.MMSC,
    };

    /**
     * NewApi lint is suppressed for setImportantForAutofill, which the SDK check at the end of
     * onCreate guards.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // If the launching intent fails the check, the screen closes before any preference, query
        // or listener is set up.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (keyMap == null) {
            keyMap = new HashMap();
        }
        addPreferencesFromResource(R.layout.mmsc);

        // Both this screen and MMSC_Proxy inflate R.layout.mmsc and use the key "mmsc", so both
        // persist their text under that one key. fillUi rewrites it each time a screen opens.
        mMmsc = (EditTextPreference)findPreference("mmsc");

        mRes = getResources();

        // No selection, so every carrier row is returned. managedQuery ties the cursor to the
        // activity lifecycle.
        mCursor = managedQuery(Carriers.CONTENT_URI, sProjection, null, null);

        // set editPreference's title
        mMmsc.setTitle("mmsc");

        //check mcc and mnc
        if(mCursor != null)
        {
            // Reading starts at the first row. Any exception thrown while reading is logged in the
            // catch below and ends the loop, and entries already added stay in keyMap.
            mCursor.moveToFirst();
            try{
                 do {
                     // Rows with a null or blank value are skipped, so a numeric whose rows are
                     // all blank is absent from keyMap. For rows ("310120","a") then
                     // ("310120","b"), put leaves "b".
                     if (mCursor.getString(1) != null && !"".equals(mCursor.getString(1).trim())){
                        keyMap.put(mCursor.getString(0), mCursor.getString(1));
                    }
                 } while(mCursor.moveToNext());
            } catch(Exception e){
                Log.i("MMSC", "Exception "+e.getMessage());
            }

            // With a SIM numeric, the summary is its stored value if present, else default_mmsc
            // for four sales codes, else the placeholder. Example: numeric "311490" has no
            // non-blank row and the sales code is "VMU", so default_mmsc is shown.
            if(! "NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
                if(keyMap.containsKey(GSM_NUMERIC_KEY)){
                    if (keyMap.get(GSM_NUMERIC_KEY) != null) {
                        mMmsc.setSummary(keyMap.get(GSM_NUMERIC_KEY).toString());
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }
                }else{
                    if("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
                            || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode)){
                        mMmsc.setSummary(default_mmsc);
                    }else{
                        mMmsc.setSummary(sNotSet);
                    }
                }
            } else {
              /*
                No SIM operator numeric is available (e.g. no SIM card inserted),
                so look up the value by the numeric that belongs to the sales code.
               */
                if("SPR".equals(mSalesCode))
                {
                    // Each sales code in this chain is tied to one fixed numeric, and the same
                    // pairs are used in fillUi and validateAndSave. A code outside the chain
                    // leaves the summary as it was.
                    if (keyMap.containsKey("310120")) {
                        if (keyMap.get("310120") != null) {
                            mMmsc.setSummary(keyMap.get("310120").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }

                } else if("VMU".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("311490")) {
                        if (keyMap.get("311490") != null) {
                            mMmsc.setSummary(keyMap.get("311490").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }

                } else if("BST".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("311870")) {
                        if (keyMap.get("311870") != null) {
                            mMmsc.setSummary(keyMap.get("311870").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }

                } else if("XAS".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("310000")) {
                        if (keyMap.get("310000") != null) {
                            mMmsc.setSummary(keyMap.get("310000").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }

                }else if("USC".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("311580")) {
                        if (keyMap.get("311580") != null) {
                            mMmsc.setSummary(keyMap.get("311580").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }
                }
                else if("VZW".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("310004")) {
                        if (keyMap.get("310004") != null) {
                            mMmsc.setSummary(keyMap.get("310004").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }

                }else if("CSP".equalsIgnoreCase(mSalesCode)) {
                    if (keyMap.containsKey("311230")) {
                        if (keyMap.get("311230") != null) {
                            mMmsc.setSummary(keyMap.get("311230").toString());
                        } else {
                            mMmsc.setSummary(sNotSet);
                        }
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }
                }
            }
            // fillUi repeats the same selection for the edit text and then replaces the summary
            // set above with one derived from that text. It runs only when the query returned a
            // cursor.
            fillUi();
        }
        // Applies only on API level 26 exactly. It turns autofill off for the view tree root
        // reached from the preference's EditText.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mMmsc.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so the setText calls made by
        // fillUi during onCreate do not reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Copies the selected value into the preference text, which EditTextPreference persists under
     * its key, then makes the summary match that text. It uses the same numeric choice as
     * onCreate. With no SIM numeric and a sales code outside the seven listed, setText is not
     * called and the summary comes from the text the preference already held.
     */
    private void fillUi() {

        // fill the content to UI
        if(! "NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
            if(keyMap.containsKey(GSM_NUMERIC_KEY)){
                if (keyMap.get(GSM_NUMERIC_KEY) != null) {
                    mMmsc.setText(keyMap.get(GSM_NUMERIC_KEY).toString());
                } else {
                    mMmsc.setText(sNotSet);
                }
            } else {
                // Same four-code fallback as the summary in onCreate, so text and summary start
                // out equal.
                if("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
                        || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode)){
                    mMmsc.setText(default_mmsc);
                }else{
                    mMmsc.setText(sNotSet);
                }
            }
        } else {
            if("SPR".equals(mSalesCode)) {
                if (keyMap.containsKey("310120")) {
                    if (keyMap.get("310120") != null) {
                        mMmsc.setText(keyMap.get("310120").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }

            } else if("VMU".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("311490")) {
                    if (keyMap.get("311490") != null) {
                        mMmsc.setText(keyMap.get("311490").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }
            } else if("BST".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("311870")) {
                    if (keyMap.get("311870") != null) {
                        mMmsc.setText(keyMap.get("311870").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }
            } else if("XAS".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("310000")) {
                    if (keyMap.get("310000") != null) {
                        mMmsc.setText(keyMap.get("310000").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }
            } else if("USC".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("311580")) {
                    if (keyMap.get("311580") != null) {
                        mMmsc.setText(keyMap.get("311580").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }
            }
            else if("VZW".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("310004")) {
                    if (keyMap.get("310004") != null) {
                        mMmsc.setText(keyMap.get("310004").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }

            }
            else  if("CSP".equalsIgnoreCase(mSalesCode)) {
                if (keyMap.containsKey("311230")) {
                    if (keyMap.get("311230") != null) {
                        mMmsc.setText(keyMap.get("311230").toString());
                    } else {
                        mMmsc.setText(sNotSet);
                    }
                } else {
                    mMmsc.setText(sNotSet);
                }
            }
        }
        // The summary is never blank. validateAndSave relies on it holding the placeholder to tell
        // a value that was never set from one the user just emptied.
        mMmsc.setSummary(checkNull(mMmsc.getText()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; all other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed. The screen closes unless the value was rejected;
                // otherwise it stays open under the error dialog.
                if (validateAndSave(false))
                    finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);

        // With force set, the empty check cannot block, so the current text is written even when
        // it is empty.
        validateAndSave(true);

        // When the cursor has rows, validateAndSave has just moved it to the first one, so the
        // stored value comes from the first row's column 0.
        if (mCursor.getCount() > 0) {
            // mCursor displays the row from which this data is editing.
            icicle.putInt("pos", mCursor.getInt(0));
        }
    }

    /**
     * there are locations the code validate and save the info
     * 1. Press back key   2. Screen locked
     */
    private boolean validateAndSave(boolean force) {
        // if there are no errors, or if we're told to force the save, then
        // store the current data to the database. otherwise prompt the user
        // and don't exit.
        String errorMsg = null;

        // A null text, an empty text and the placeholder itself all count as empty, so typing
        // "<Not set>" is rejected too. A value that was never set (the summary shows the
        // placeholder) may stay empty.
        if (checkNotSet(mMmsc.getText()).length() < 1 && !sNotSet.equals(mMmsc.getSummary().toString())) {
            errorMsg = mRes.getString(R.string.error_empty);
        }

        if (errorMsg != null && !force) {
            String before_mmsc = mMmsc.getSummary().toString();
            mMmsc.setText(before_mmsc);
            showErrorMessage(errorMsg);
            return false;
        } else if (mCursor.moveToFirst()) {
            // create a new values map for the current data and update the database.
            ContentValues values = new ContentValues();

            // checkNotSet stores the placeholder as an empty string.
            values.put(Carriers.MMSC, checkNotSet(mMmsc.getText()));

            // Updates every row whose numeric matches, using the same numeric choice as onCreate,
            // so the rows whose value was shown are the ones written. With no SIM numeric and a
            // sales code outside the seven listed, nothing is written but true is still returned.
            if(! "NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
                getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {GSM_NUMERIC_KEY});
            } else {
                if("BST".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"311870"});
                } else if("VMU".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"311490"});
                } else if("SPR".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"310120"});
                } else if("XAS".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"310000"});

                }else if("USC".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"311580"});
                }
                else if("VZW".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"310004"});

                } else  if("CSP".equalsIgnoreCase(mSalesCode)) {
                    getContentResolver().update(Carriers.CONTENT_URI, values, "numeric=?", new String[] {"311230"});
                }
            }

        } else {
            // No rows to save into. Returning true still lets the back key close the screen and
            // the listener update the summary.
            Log.w(TAG, "Could not go to the first row in the Cursor when saving data.");
            return true;
        }
        return true;
    }

    /**
     * The OK button only dismisses the dialog; the caller has already restored the previous text.
     */
    private void showErrorMessage(String message) {
        new AlertDialog.Builder(this)
        .setTitle(R.string.error_title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
    }

    /**
     * Display mapping: null or "" becomes the placeholder, and any other text, including
     * whitespace-only text, is returned unchanged.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0)
            return sNotSet;
        else
            return value;
    }

    /**
     * Storage mapping, the inverse of checkNull: null or the exact placeholder becomes "", and
     * anything else is kept. Example: "<Not set>" gives "", while " <Not set>" is kept.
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
          // Runs after each commit of the edit dialog. The summary changes unless the value is
          // rejected; otherwise validateAndSave has already put the previous value back.
          Preference pref = findPreference(key);
          // The listener fires for any key in the shared preferences, and findPreference returns
          // null for keys not on this screen, which are ignored. Validation runs before the
          // summary update because it compares against the summary, which still holds the previous
          // accepted value at this point.
          if (pref != null) {
              // update summary
              if (validateAndSave(false))
                  pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
          }
     }
}
