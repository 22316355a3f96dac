/*
 * Shows the MMSC address the device would use, without offering any way to edit it. Once the
 * launching intent passes CheckHiddenMenu.permissionCheck, onCreate reads the numeric and MMSC
 * columns of every row in the Telephony carriers provider into keyMap. It then picks one entry as
 * the summary of a single "mmsc" preference. The SIM operator numeric property is the lookup key
 * when it is set. When that property reads "NONE", a fixed numeric is chosen from the sales code
 * instead. If the permission check fails, the activity shows a toast and finishes.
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

public class MMSC_view extends PreferenceActivity {

    private static final String TAG = MMSC.class.getSimpleName();

    private static final String cpuCode = SystemProperties.get(
            "ro.baseband", "NONE").trim().toUpperCase();
    private static final String cpuPreCode = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE");
    /**
     * Read once, when the class is initialised, so a SIM change after that point is not seen until
     * the process restarts. "NONE" is the default used when the property is absent.
     */
    private static final String GSM_NUMERIC_KEY = SystemProperties.get("gsm.sim.operator.numeric", "NONE");
    /**
     * Shown only when the SIM numeric is set but has no provider row, and the sales code is one of
     * the four codes tested in the fallback branch.
     */
    private static String default_mmsc = "http://mms.plspictures.com";
    /**
     * Summary placeholder for any lookup that finds no entry.
     */
    private static String sNotSet = "<Not set>";
    private Cursor mCursor;
    private Preference mMmsc;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Nothing is built unless the permission check passes.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(),
                getString(R.string.permission_check),
                Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // keyMap starts as null on each new activity instance, so a fresh map is created on
            // every onCreate.
            if (keyMap == null)
                keyMap = new HashMap();

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("mmsc");
            if (root != null)
                root.addPreference(inlinePrefCat);
            // getString(0) is the numeric column and getString(1) is the MMSC column, because that
            // is the order in sProjection. managedQuery leaves the cursor's lifecycle to the
            // activity.
            mCursor = managedQuery(Telephony.Carriers.CONTENT_URI, sProjection, null, null);

            mMmsc = new Preference(this);
            mMmsc.setTitle("mmsc");

            if(mCursor != null){
                // Any exception thrown while reading rows, including one from reading an empty
                // cursor, is logged by the catch below. The scan then stops, and keyMap keeps the
                // rows already read.
                mCursor.moveToFirst();

                try {
                    do
                    {
                        Log.i("MMSC","cursor1 : " + mCursor.getString(0) + mCursor.getString(1));
                        // Rows with a null or blank MMSC are skipped. Inside a do-while, continue
                        // still evaluates moveToNext, so the scan goes on to the next row.
                        if (mCursor.getString(1) == null || "".equals(mCursor.getString(1).trim())) {
                            continue;
                        }
                        // A numeric that appears more than once keeps the last non-blank MMSC. For
                        // example, rows ("310120","a") then ("310120","b") leave "b"; a third row
                        // ("310120","") is skipped and "b" stays.
                        keyMap.put(mCursor.getString(0), mCursor.getString(1));
                    }
                    while (mCursor.moveToNext());
                } catch (Exception e) {
                    Log.i("MMSC","Exception " + e.getMessage());
                }


                // With no SIM numeric, each sales code maps to one fixed key. For example, "VMU"
                // looks up "311490" and shows its MMSC, or "<Not set>" if that key is absent. A
                // sales code matching none of the eight branches leaves the summary unset.
                if ("NONE".equalsIgnoreCase(GSM_NUMERIC_KEY)) {
                    if ("SPR".equals(mSalesCode)) {
                      if(keyMap.containsKey("310120")) {
                          if (keyMap.get("310120") != null) {
                              mMmsc.setSummary(keyMap.get("310120").toString());
                          }
                          else {
                              mMmsc.setSummary(sNotSet);
                          }
                      }
                      else {
                          mMmsc.setSummary(sNotSet);
                      }
                      } else if ("VMU".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("311490")) {
                            if (keyMap.get("311490") != null) {
                                mMmsc.setSummary(keyMap.get("311490").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                      } else if ("BST".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("311870")) {
                            if (keyMap.get("311870") != null) {
                                mMmsc.setSummary(keyMap.get("311870").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                      } else if ("XAS".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("310000")) {
                            if (keyMap.get("310000") != null) {
                                mMmsc.setSummary(keyMap.get("310000").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                      } else if ("USC".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("311580")) {
                            if (keyMap.get("311580") != null) {
                                mMmsc.setSummary(keyMap.get("311580").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                      } else if ("VZW".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("310004")) {
                            if (keyMap.get("310004") != null) {
                                mMmsc.setSummary(keyMap.get("310004").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                      } else if ("TFN".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("311480")) {
                            if (keyMap.get("311480") != null) {
                                mMmsc.setSummary(keyMap.get("311480").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                      } else if ("CSP".equalsIgnoreCase(mSalesCode)) {
                        if (keyMap.containsKey("311230")) {
                            if (keyMap.get("311230") != null) {
                                mMmsc.setSummary(keyMap.get("311230").toString());
                            }
                            else {
                                mMmsc.setSummary(sNotSet);
                            }
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                    }
                } else {

                    // With a SIM numeric, that value is the key. For example, if it is "311490"
                    // and keyMap holds that key, its MMSC is shown, whatever the sales code.
                    if (keyMap.containsKey(GSM_NUMERIC_KEY)) {
                        if (keyMap.get(GSM_NUMERIC_KEY) != null) {
                            mMmsc.setSummary(keyMap.get(GSM_NUMERIC_KEY).toString());
                        }
                        else {
                            mMmsc.setSummary(sNotSet);
                        }
                    }
                    else if ("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode) || "BST".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode) ) {
                        mMmsc.setSummary(default_mmsc);
                    } else {
                        mMmsc.setSummary(sNotSet);
                    }
                }
            }

            // The preference is added even when the query returned no cursor; in that case it has
            // a title but no summary.
            inlinePrefCat.addPreference(mMmsc);
            setPreferenceScreen(root);
        }
    }

    /**
     * Maps carrier numeric to MMSC, holding only entries whose MMSC is non-blank.
     */
    private HashMap keyMap = null;
    private Set keySet = null;
    /**
     * The column order fixes the getString indices used in the scan loop.
     */
    private static final String[] sProjection = new String[] {
        Telephony.Carriers.NUMERIC,
        Telephony.Carriers.MMSC
    };
}
