/*
 * Lets the user view and change four proxy system properties, the RTSP and HTTPPD address and
 * port, through editable text rows. onCreate checks the launching intent with CheckHiddenMenu,
 * calls updatePreference to read the properties into the tmp fields, and builds one
 * EditTextPreference per property from those fields. While the activity is resumed it listens to
 * its shared preferences. onSharedPreferenceChanged then writes each edited row back to its system
 * property and shows the new value as the row's summary. If that step throws, the screen is
 * rebuilt from the properties.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class Multimedia_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

        private final static String LOG_TAG = Multimedia_Edit.class.getSimpleName();

        private EditTextPreference RTSP_Proxy_AddrPref ;
        private EditTextPreference RTSP_Proxy_PortPref ;
        private EditTextPreference HTTPPD_Proxy_AddrPref ;
        private EditTextPreference HTTPPD_Proxy_PortPref ;

        /**
         * Summary placeholder for a null or empty value; a property read that falls back to "NONE"
         * is shown as "NONE" instead, because checkNull replaces only null or empty strings.
         */
        private static String sNotSet="<Not set>";

        /**
         * Last known value of each proxy setting: filled by updatePreference before the rows are
         * built, then replaced by each edit in onSharedPreferenceChanged; these hold the raw text,
         * not the placeholder.
         */
        private String tmpRTSP_Proxy_Addr = "";
        private String tmpRTSP_Proxy_Port = "";
        private String tmpHTTPPD_Proxy_Addr = "";
        private String tmpHTTPPD_Proxy_Port = "";

        /**
         * Only read by the retry in onSharedPreferenceChanged; nothing in this class assigns it,
         * because the onCreate parameter of the same name shadows it, so the retry passes null.
         */
        private Bundle savedInstanceState;

        /**
         * Maps null or "" to "<Not set>" and passes anything else through, e.g. "" gives "<Not
         * set>" and "554" gives "554".
         */
        private String checkNull(String s){
                if(s == null || s.length() == 0)
                        return sNotSet;
                else
                        return s;
        }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means edits reach the system properties only while this
        // screen is in front; if onCreate called finish(), Android goes straight to onDestroy, so
        // this never runs without a preference screen.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume, so each resume adds the listener once and each
        // pause removes it.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

        @SuppressWarnings("deprecation")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The rows are built only when CheckHiddenMenu accepts the launching intent; otherwise
            // a toast is shown and finish() ends the activity before any preference exists.
            if (!CheckHiddenMenu.permissionCheck(getIntent()))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
            Log.i(LOG_TAG, "onCreate");
    		// Must run before the rows are built, because their summaries and dialog texts come
    		// from the tmp fields it fills.
    		updatePreference();

            // Created through the activity's PreferenceManager, so the rows' keys live in the same
            // shared preferences that onResume listens to.
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);        	
            inlinePrefCat.setTitle(R.string.Multimedia_Title);
            root.addPreference(inlinePrefCat);

            //RTSP Proxy Address
            RTSP_Proxy_AddrPref = new EditTextPreference(this);
            RTSP_Proxy_AddrPref.setDialogTitle(R.string.Multimedia_RTSP_Proxy_Addr);
            RTSP_Proxy_AddrPref.setTitle(R.string.Multimedia_RTSP_Proxy_Addr);
            // onSharedPreferenceChanged finds the row by this key and then picks the property by
            // the row's title, so keys and titles must both stay distinct across the four rows.
            RTSP_Proxy_AddrPref.setKey("RTSP_Proxy_AddrPref");
            RTSP_Proxy_AddrPref.setSummary(checkNull(tmpRTSP_Proxy_Addr));
            inlinePrefCat.addPreference(RTSP_Proxy_AddrPref);
            // Seeds the edit dialog with the current property value; on a normal launch this runs
            // before onResume registers the listener, so seeding is not written back to the
            // property.
            RTSP_Proxy_AddrPref.setText(tmpRTSP_Proxy_Addr);

            //RTSP Proxy Port
            RTSP_Proxy_PortPref = new EditTextPreference(this);
            RTSP_Proxy_PortPref.setDialogTitle(R.string.Multimedia_RTSP_Proxy_Port);
            RTSP_Proxy_PortPref.setTitle(R.string.Multimedia_RTSP_Proxy_Port);
            RTSP_Proxy_PortPref.setKey("RTSP_Proxy_PortPref");
            RTSP_Proxy_PortPref.setSummary(checkNull(tmpRTSP_Proxy_Port));
            inlinePrefCat.addPreference(RTSP_Proxy_PortPref);
            RTSP_Proxy_PortPref.setText(tmpRTSP_Proxy_Port);

            //HTTPPD Proxy Address
            HTTPPD_Proxy_AddrPref = new EditTextPreference(this);
            HTTPPD_Proxy_AddrPref.setDialogTitle(R.string.Multimedia_HTTPPD_Proxy_Addr);
            HTTPPD_Proxy_AddrPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Addr);
            HTTPPD_Proxy_AddrPref.setKey("HTTPPD_Proxy_AddrPref");
            HTTPPD_Proxy_AddrPref.setSummary(checkNull(tmpHTTPPD_Proxy_Addr));
            inlinePrefCat.addPreference(HTTPPD_Proxy_AddrPref);
            HTTPPD_Proxy_AddrPref.setText(tmpHTTPPD_Proxy_Addr);

            //HTTPPD Proxy Port
            HTTPPD_Proxy_PortPref = new EditTextPreference(this);
            HTTPPD_Proxy_PortPref.setDialogTitle(R.string.Multimedia_HTTPPD_Proxy_Port);
            HTTPPD_Proxy_PortPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Port);
            HTTPPD_Proxy_PortPref.setKey("HTTPPD_Proxy_PortPref");
            HTTPPD_Proxy_PortPref.setSummary(checkNull(tmpHTTPPD_Proxy_Port));
            inlinePrefCat.addPreference(HTTPPD_Proxy_PortPref);
            HTTPPD_Proxy_PortPref.setText(tmpHTTPPD_Proxy_Port);

            setPreferenceScreen(root);
            }
        }

		/* reads the current proxy settings from the system properties */
		private void updatePreference() {
			tmpHTTPPD_Proxy_Addr = SystemProperties.get("net.cdma.httppd.proxy.addr", "NONE");
			tmpHTTPPD_Proxy_Port = SystemProperties.get("net.cdma.httppd.proxy.port", "NONE");
			tmpRTSP_Proxy_Addr = SystemProperties.get("net.cdma.rtsp.proxy.addr", "NONE");
			tmpRTSP_Proxy_Port = SystemProperties.get("net.cdma.rtsp.proxy.port", "NONE");
		}

        //writes an edited proxy value to its system property and shows it as the summary
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A key with no row on this screen, or a title matching none of the four title
            // strings, changes nothing.
            Preference pref = findPreference(key);
            Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
            try{
            if(pref != null){
            	if(getString(R.string.Multimedia_RTSP_Proxy_Addr).equals(pref.getTitle())) {
            		Log.i(LOG_TAG, "Addr set");
                    // An emptied field is written to the property as empty and shown as
                    // "<Not set>" in the summary.
                    tmpRTSP_Proxy_Addr = sharedPreferences.getString(key, "");
                    SystemProperties.set("net.cdma.rtsp.proxy.addr", tmpRTSP_Proxy_Addr);
                    pref.setSummary(checkNull(tmpRTSP_Proxy_Addr));
                }else if(getString(R.string.Multimedia_RTSP_Proxy_Port).equals(pref.getTitle())){
                    Log.i(LOG_TAG, "Port set");
                    tmpRTSP_Proxy_Port = sharedPreferences.getString(key, "");
                    // The text is written as typed, with no check that it is numeric, e.g. typing
                    // 554 sets net.cdma.rtsp.proxy.port to "554" and the summary to "554".
                    SystemProperties.set("net.cdma.rtsp.proxy.port", tmpRTSP_Proxy_Port);
                    pref.setSummary(checkNull(tmpRTSP_Proxy_Port));
                }
            	else if(getString(R.string.Multimedia_HTTPPD_Proxy_Addr).equals(pref.getTitle())){
            		Log.i(LOG_TAG, "Addr set");
            		tmpHTTPPD_Proxy_Addr = sharedPreferences.getString(key, "");
            		SystemProperties.set("net.cdma.httppd.proxy.addr", tmpHTTPPD_Proxy_Addr);
            		pref.setSummary(checkNull(tmpHTTPPD_Proxy_Addr));
            	}else if(getString(R.string.Multimedia_HTTPPD_Proxy_Port).equals(pref.getTitle())){
                    Log.i(LOG_TAG, "Port set");
                    tmpHTTPPD_Proxy_Port = sharedPreferences.getString(key, "");
                    SystemProperties.set("net.cdma.httppd.proxy.port", tmpHTTPPD_Proxy_Port);
                    pref.setSummary(checkNull(tmpHTTPPD_Proxy_Port));
            	}
            }

            }catch(Exception e){
            	// Any exception in the branches above, such as a failed property write, shows this
            	// toast and re-runs onCreate, which rereads all four properties so the rows show
            	// what the system holds.
            	Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                onCreate(savedInstanceState);
            }
        }

}
