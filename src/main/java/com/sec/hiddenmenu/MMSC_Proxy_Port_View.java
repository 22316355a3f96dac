/*
 * Shows the MMS proxy port for the current carrier without allowing edits. After the intent
 * permission check, onCreate builds a preference screen in code with one category holding a plain
 * Preference. It reads every carrier row's numeric and mmsport into keyMap, skipping blank ports,
 * and then chooses the summary. The choice is the row for the SIM operator numeric, else the
 * default port for four sales codes, else the placeholder. Without a SIM numeric, a fixed numeric
 * per sales code is used. Nothing is written back, and no click handling is attached to the
 * preference.
 */
package com.sec.hiddenmenu;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Telephony;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Set;

public class MMSC_Proxy_Port_View extends PreferenceActivity {

private static final String TAG = MMSC_Proxy_Port_View.class.getSimpleName();

private static final String cpuCode =
            SystemProperties.get("ro.baseband","NONE").trim().toUpperCase();
private static final String cpuPreCode =
                SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();
/**
 * Read once at class load. It picks the fallback numeric and decides whether the default port is
 * offered.
 */
private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE");
/**
 * Read once at class load. "NONE" means unset and switches the lookup to the sales-code keys.
 */
private static final String GSM_NUMERIC_KEY =
    SystemProperties.get("gsm.sim.operator.numeric", "NONE");

/**
 * The summary shown when no port is found.
 */
private static String sNotSet = "<Not set>";
/**
 * Shown when the SIM numeric has no row with a non-blank port and the sales code is one of the
 * four listed.
 */
private static String default_mmsc_port = "80";

private Preference mMmscPort;

private Cursor mCursor;
/**
 * Maps numeric to port, holding only non-blank ports. When numerics repeat, the last row read
 * wins.
 */
private HashMap keyMap = null;
private Set keySet = null;

/**
 * Index 0 is read as the numeric and index 1 as the port.
 */
private static final String[] sProjection = new String[] {
    "numeric",
    "mmsport"
};

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // On failure a toast is shown and the activity finishes without building any screen.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            if (keyMap == null)
                keyMap = new HashMap();

            // The screen is built in code rather than from a layout, and is installed by
            // setPreferenceScreen at the end.
            PreferenceScreen root = this.getPreferenceManager()
                    .createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("mmsc Proxy Port");
            if (root != null) {
                root.addPreference(inlinePrefCat);
            }
            // No selection is given, so every carrier row is read, and the cursor is managed by
            // this activity.
            mCursor = managedQuery(Telephony.Carriers.CONTENT_URI, sProjection, null, null);

            mMmscPort = new Preference(this);
            mMmscPort.setTitle("mmsc Proxy Port");
            if (mCursor != null){
                // The result is not checked. With no rows the first getString throws, the catch
                // logs it, and keyMap stays empty, so the summary falls to the default or the
                // placeholder.
                mCursor.moveToFirst();
                try{
                    do
                        {
                            // Logs numeric and port joined with no separator, including rows whose
                            // port is null or blank.
                            Log.i("MMSC", "cursor1 : " + mCursor.getString(0) + mCursor.getString(1));
                            if(mCursor.getString(1) != null && !"".equals(mCursor.getString(1).trim()))
                            {
                                keyMap.put(mCursor.getString(0), mCursor.getString(1));
                            }
                        } while (mCursor.moveToNext());
                } catch (Exception ex) { Log.i("MMSC", "Exception "+ex.getMessage()); }

                // Correct APN para value for the sub.
                if(!"NONE".equalsIgnoreCase(GSM_NUMERIC_KEY))
                {
                    // Example: if the SIM numeric has a row with port "8080", the summary shows
                    // "8080". With no such row and sales code "BST" it shows "80", and otherwise
                    // the placeholder.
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
                    // Case-sensitive, unlike the tests below. An unlisted sales code matches no
                    // branch and leaves the preference with no summary.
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
            }
            // Added even when the query returned no cursor, and then it shows only its title.
            inlinePrefCat.addPreference(mMmscPort);
            setPreferenceScreen(root);

        }
    }
}
