/*
 * Lets a user view and edit the MMS proxy port stored in the carrier APN table. After the intent
 * permission check, onCreate reads every carrier row's numeric and mmsport into keyMap, skipping
 * blank ports. It then picks one value and shows it as the preference summary and edit text: the
 * row for the SIM operator numeric, or a fixed numeric per sales code when that property is unset.
 * Edits go through validateAndSave, which writes the port back to the carriers provider for the
 * same numeric key. validateAndSave is called from the change listener (registered only between
 * onResume and onPause), from the Back key, and with force from onSaveInstanceState.
 */
package com.sec.hiddenmenu;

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
import android.provider.Telephony;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

public class MMSC_Proxy_Port extends PreferenceActivity implements
      SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = MMSC_Proxy_Port.class.getSimpleName();

    private static final String cpuCode =
                SystemProperties.get("ro.baseband","NONE").trim().toUpperCase();
    private static final String cpuPreCode =
                    SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();
    /**
     * Read once when the class loads, and "NONE" when the property is unset. It chooses the fixed
     * numeric key when the SIM numeric is absent, and decides whether the default port is offered.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE");
    /**
     * Also read once at class load, so a SIM change later in the same process is not seen. "NONE"
     * means unset, and every lookup and write then falls back to the sales-code keys.
     */
    private static final String GSM_NUMERIC_KEY =
        SystemProperties.get("gsm.sim.operator.numeric", "NONE");

    /**
     * Shown when there is no port. checkNotSet turns it back into an empty string before saving,
     * and validateAndSave treats a summary equal to it as leave to keep the port empty.
     */
    private static String sNotSet = "<Not set>";
    /**
     * Offered only when the SIM numeric is known but has no row with a non-blank port, and the
     * sales code is one of the four listed.
     */
    private static String default_mmsc_port = "80";

    private Resources mRes;
    private Cursor mCursor;
    /**
     * Maps each carrier numeric to its port. Only non-blank ports are stored, and when several
     * rows share a numeric, the last row read wins.
     */
    private HashMap keyMap = null;
    private EditTextPreference mMmscPort;

    /**
     * Column order matters: index 0 is read as the numeric and index 1 as the port.
     */
    private static final String[] sProjection = new String[] {
        "numeric",
        "mmsport"
    };
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // On failure a toast is shown and the activity finishes before any preference or query is
        // set up.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            if (keyMap == null)
                keyMap = new HashMap();

            // The layout must define an EditTextPreference with key "mmsc", since the cast and
            // every later use of mMmscPort depend on it.
            addPreferencesFromResource(R.layout.mmsc);
            mMmscPort = (EditTextPreference) findPreference("mmsc");
            mRes = getResources();
            // No selection is given, so every carrier row is read, and managedQuery ties the
            // cursor to this activity's lifecycle.
            mCursor = managedQuery(Telephony.Carriers.CONTENT_URI, sProjection, null, null);
            mMmscPort.setTitle("mmsc Proxy Port");
            if (mCursor != null){
                // The result is not checked. With no rows the first getString throws, the catch
                // below logs it, and keyMap stays empty, so every lookup falls to the default or
                // the placeholder.
                mCursor.moveToFirst();
                try{
                    do
                        {
                            if(mCursor.getString(1) != null && !"".equals(mCursor.getString(1).trim()))
                            {
                                keyMap.put(mCursor.getString(0), mCursor.getString(1));
                            }
                        } while (mCursor.moveToNext());
                } catch (Exception ex) { Log.i("MMSC", "Exception "+ex.getMessage()); }

                // Correct APN para value for the sub.
                if(!"NONE".equalsIgnoreCase(GSM_NUMERIC_KEY))
                {
                    // Example: if the SIM numeric has a row with port "8080", the summary is
                    // "8080". With no such row and sales code "VMU" it is "80", and with any other
                    // sales code it is the placeholder.
                    if(keyMap.containsKey(GSM_NUMERIC_KEY) )
                    {
                        if(keyMap.get(GSM_NUMERIC_KEY) != null)
                            mMmscPort.setSummary(keyMap.get(GSM_NUMERIC_KEY).toString());
                        else
                            mMmscPort.setSummary(sNotSet);
                    }
                    else
                    {
                        if ("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
                            || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode))
                            mMmscPort.setSummary(default_mmsc_port);
                        else
                    mMmscPort.setSummary(sNotSet);
                    }
                }
                else
                {
                    // Without a SIM numeric, the sales code selects a fixed numeric key. This
                    // first test is case-sensitive while the others ignore case. An unlisted sales
                    // code matches no branch, so the summary is left as it was.
                    if("SPR".equals(mSalesCode))
                    {
                        if(keyMap.containsKey("310120") )
                        {
                            if(keyMap.get("310120") != null)
                                mMmscPort.setSummary(keyMap.get("310120").toString());
                            else
                    mMmscPort.setSummary(sNotSet);
                        }
                        else
            mMmscPort.setSummary(sNotSet);
                    }
                    else if("VMU".equalsIgnoreCase(mSalesCode))
                    {
                        if(keyMap.containsKey("311490") )
                        {
                            if(keyMap.get("311490") != null)
                                mMmscPort.setSummary(keyMap.get("311490").toString());
                            else
                mMmscPort.setSummary(sNotSet);
                        }
                        else
            mMmscPort.setSummary(sNotSet);
                    }
                    else if("BST".equalsIgnoreCase(mSalesCode))
                    {
                        if(keyMap.containsKey("311870") )
                        {
                            if(keyMap.get("311870") != null)
                                mMmscPort.setSummary(keyMap.get("311870").toString());
                            else
                mMmscPort.setSummary(sNotSet);
                        }
                        else
            mMmscPort.setSummary(sNotSet);
                    }
                    else if("XAS".equalsIgnoreCase(mSalesCode))
                    {
                        if(keyMap.containsKey("310000") )
                        {
                            if(keyMap.get("310000") != null)
                                mMmscPort.setSummary(keyMap.get("310000").toString());
                            else
                mMmscPort.setSummary(sNotSet);
                        }
                        else
            mMmscPort.setSummary(sNotSet);
                    }
                }
                // fillUi repeats this selection for the edit text and then replaces the summary
                // with that text, so the summary set above is overwritten. It runs only when the
                // query returned a cursor.
                fillUi();
            }

            // Applies only when the platform level equals O exactly, not on later levels. It keeps
            // the edit dialog's view tree out of autofill.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mMmscPort.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the activity is resumed. onCreate runs first, so
        // the setText calls in fillUi happen before the listener exists and do not trigger a save.
        getPreferenceScreen().getSharedPreferences()
           .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass pause, so changes made while paused trigger no save.
        getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Picks the port by the same rules as onCreate but writes it to the edit text. That text is
     * what the dialog shows and what validateAndSave later reads.
     */
    private void fillUi() {
        if(!"NONE".equalsIgnoreCase(GSM_NUMERIC_KEY))
        {
            if(keyMap.containsKey(GSM_NUMERIC_KEY) )
            {
                if(keyMap.get(GSM_NUMERIC_KEY) != null)
                    mMmscPort.setText(keyMap.get(GSM_NUMERIC_KEY).toString());
                else
                    mMmscPort.setText(sNotSet);
            }
            else
            {
                if ("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode)
                    || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode))
                    mMmscPort.setText(default_mmsc_port);
                else
            mMmscPort.setText(sNotSet);
            }
        }
        else
        {
            // Case-sensitive, as in onCreate. An unlisted sales code sets no text, so the
            // preference keeps whatever text it already held.
            if("SPR".equals(mSalesCode))
            {
                if(keyMap.containsKey("310120") )
                {
                    if(keyMap.get("310120") != null)
                        mMmscPort.setText(keyMap.get("310120").toString());
                    else
            mMmscPort.setText(sNotSet);
                }
                else
            mMmscPort.setText(sNotSet);
            }
            else if("VMU".equalsIgnoreCase(mSalesCode))
            {
                if(keyMap.containsKey("311490") )
                {
                    if(keyMap.get("311490") != null)
                        mMmscPort.setText(keyMap.get("311490").toString());
                    else
            mMmscPort.setText(sNotSet);
                }
                else
            mMmscPort.setText(sNotSet);
            }else if("BST".equalsIgnoreCase(mSalesCode))
            {
                if(keyMap.containsKey("311870") )
                {
                    if(keyMap.get("311870") != null)
                        mMmscPort.setText(keyMap.get("311870").toString());
                    else
            mMmscPort.setText(sNotSet);
                }
                else
            mMmscPort.setText(sNotSet);
            }
            else if("XAS".equalsIgnoreCase(mSalesCode))
            {
                if(keyMap.containsKey("310000") )
                {
                    if(keyMap.get("310000") != null)
                        mMmscPort.setText(keyMap.get("310000").toString());
                    else
            mMmscPort.setText(sNotSet);
                }
                else
            mMmscPort.setText(sNotSet);
            }
        }

        // Null or empty text becomes the placeholder, so the summary is never blank.
        mMmscPort.setSummary(checkNull(mMmscPort.getText()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed. The activity closes unless the value is rejected; then it
            // stays open with the error dialog.
            case KeyEvent.KEYCODE_BACK:
                if (validateAndSave(false))
                    finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        // force is true, so an emptied port is written instead of being rejected with a dialog.
        validateAndSave(true);
        // When rows exist, validateAndSave has just moved the cursor to the first row, so this
        // stores that row's numeric column read as an int.
        if (mCursor.getCount() > 0) {
            icicle.putInt("pos", mCursor.getInt(0));
        }
    }

    /**
     * Returns false without writing when a shown port is emptied and force is false, and true without
     * writing when the query has no rows. Text of only spaces passes the length check and is
     * written, but onCreate skips blank ports when reading it back.
     */
    private boolean validateAndSave(boolean force) {
        // The placeholder becomes an empty string, so it is never saved as a port.
        String mmsc_url = checkNotSet(mMmscPort.getText());
        String errorMsg = null;

        String before_mmsc = "";
        // A port that was never set (the summary shows the placeholder) may stay empty.
        if (mmsc_url.length() < 1 && !sNotSet.equals(mMmscPort.getSummary().toString()))
            errorMsg = mRes.getString(R.string.error_empty);

        // On rejection the text is restored from the summary, which still holds the last accepted
        // value. Example: the summary is "8080" and the user clears the field; the text goes back
        // to "8080" and the method returns false.
        if ((errorMsg != null) && !force) {

                before_mmsc = mMmscPort.getSummary().toString();
                mMmscPort.setText(before_mmsc);
                showErrorMessage(errorMsg);
                return false;
        }

        // With no carrier rows, nothing is written and success is reported.
        if (!mCursor.moveToFirst()) {
            Log.w(TAG, "Could not go to the first row in the Cursor when saving data.");
            return true;
        }

        ContentValues values = new ContentValues();
        values.put(Telephony.Carriers.MMSPORT, checkNotSet(mMmscPort.getText()));

        // Commit the edits!
        if(!"NONE".equalsIgnoreCase(GSM_NUMERIC_KEY))
        {
            // Updates every row whose numeric equals the SIM numeric, which may be more than one
            // row.
            getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, "numeric=?",
                new String[] { GSM_NUMERIC_KEY });
        }
        else
        {
            // Here each sales-code test ignores case. An unlisted sales code writes nothing yet
            // still returns true.
            if("BST".equalsIgnoreCase(mSalesCode))
            {
                getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, "numeric=?",
                    new String[] { "311870" });
            }
            else if("VMU".equalsIgnoreCase(mSalesCode))
            {
                getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, "numeric=?",
                    new String[] { "311490" });
            }
            else if("SPR".equalsIgnoreCase(mSalesCode))
            {
                getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, "numeric=?",
                    new String[] { "310120" });
            }
            else if("XAS".equalsIgnoreCase(mSalesCode))
            {
                getContentResolver().update(Telephony.Carriers.CONTENT_URI, values, "numeric=?",
                    new String[] { "310000" });
            }
        }
        return true;
    }

    private void showErrorMessage(String message) {
        // The OK button has no handler and only closes the dialog, so the screen stays open with
        // the restored text.
        new AlertDialog.Builder(this)
        .setTitle(R.string.error_title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
    }

    private String checkNull(String value) {
        // Only null or empty become the placeholder, and a value of spaces is returned unchanged.
        if (value == null || value.length() == 0)
            return sNotSet;
        else {
            return value;
        }
    }

    private String checkNotSet(String value) {
        // The inverse of checkNull: null or the exact placeholder become empty, and anything else
        // is returned as it is.
        if (value == null || value.equals(sNotSet))
            return "";
        else
            return value;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
        String key) {

        // Changes to keys with no preference on this screen are ignored.
        Preference pref = findPreference(key);
        if (pref == null){
            return;
        }

        // Every change is checked and written at once. The summary updates unless the value is
        // rejected.
        if (validateAndSave(false)) {
            // An empty stored value is shown as the placeholder.
            pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
        }
    }
}
