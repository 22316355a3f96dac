/*
 * Shows the same four proxy system properties, RTSP and HTTPPD address and port, as read-only
 * rows. updatePreference reads them into the tmp fields, and onCreate turns these into plain
 * Preference rows that display the values as summaries. Nothing here writes a system property.
 * While resumed, a shared-preference listener updates a row's summary when its key changes in the
 * screen's shared preferences. As on the editing screen, rows are built only after CheckHiddenMenu
 * accepts the launching intent.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class Multimedia_View extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

        private final static String LOG_TAG = Multimedia_View.class.getSimpleName();

		private Preference RTSP_Proxy_AddrPref ;
        private Preference RTSP_Proxy_PortPref ;
        private Preference HTTPPD_Proxy_AddrPref ;
        private Preference HTTPPD_Proxy_PortPref ;
        private SystemProperties mSprintExtension = null;

        /**
         * Displayed values; after onSharedPreferenceChanged they hold the already mapped text, so
         * an emptied value is stored here as "<Not set>" rather than "".
         */
        private String tmpRTSP_Proxy_Addr = "";
        private String tmpRTSP_Proxy_Port = "";
        private String tmpHTTPPD_Proxy_Addr = "";
        private String tmpHTTPPD_Proxy_Port = "";

        private static String sNotSet="<Not set>";

        /**
         * e.g. null gives "<Not set>", while the "NONE" fallback from updatePreference passes
         * through unchanged.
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
        // If onCreate called finish(), Android skips onResume and onPause, so this never runs
        // without a preference screen.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

        @SuppressWarnings("deprecation")
		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!CheckHiddenMenu.permissionCheck(getIntent()))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
            Log.i(LOG_TAG, "onCreate");
    		// Must run before the rows are built, since their summaries come from the tmp fields
    		// it fills.
    		updatePreference();

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);        	
            inlinePrefCat.setTitle(R.string.Multimedia_Title);
            root.addPreference(inlinePrefCat);

            //RTSP Proxy Address
            RTSP_Proxy_AddrPref = new Preference(this);
            RTSP_Proxy_AddrPref.setTitle(R.string.Multimedia_RTSP_Proxy_Addr);
            RTSP_Proxy_AddrPref.setKey("RTSP_Proxy_AddrPref");
            RTSP_Proxy_AddrPref.setSummary(checkNull(tmpRTSP_Proxy_Addr));
            inlinePrefCat.addPreference(RTSP_Proxy_AddrPref);

            //RTSP Proxy Port
            RTSP_Proxy_PortPref = new Preference(this);
            RTSP_Proxy_PortPref.setTitle(R.string.Multimedia_RTSP_Proxy_Port);
            RTSP_Proxy_PortPref.setKey("RTSP_Proxy_PortPref");
            RTSP_Proxy_PortPref.setSummary(checkNull(tmpRTSP_Proxy_Port));
            inlinePrefCat.addPreference(RTSP_Proxy_PortPref);

            //HTTPPD Proxy Address
            HTTPPD_Proxy_AddrPref = new Preference(this);
            HTTPPD_Proxy_AddrPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Addr);
            HTTPPD_Proxy_AddrPref.setKey("HTTPPD_Proxy_AddrPref");
            HTTPPD_Proxy_AddrPref.setSummary(checkNull(tmpHTTPPD_Proxy_Addr));
            inlinePrefCat.addPreference(HTTPPD_Proxy_AddrPref);

            //HTTPPD Proxy Port
            HTTPPD_Proxy_PortPref = new Preference(this);
            HTTPPD_Proxy_PortPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Port);
            HTTPPD_Proxy_PortPref.setKey("HTTPPD_Proxy_PortPref");
            HTTPPD_Proxy_PortPref.setSummary(checkNull(tmpHTTPPD_Proxy_Port));
            inlinePrefCat.addPreference(HTTPPD_Proxy_PortPref);

            setPreferenceScreen(root);
            }
        }

		/* reads the current proxy settings from the system properties */
		private void updatePreference() {
			// Reads the HTTPPD address, HTTPPD port, RTSP address and RTSP port in that order. If
			// a read throws, the error is logged and unread fields keep their earlier value, e.g.
			// a failure on the third read leaves both RTSP fields at "" on first launch, shown as
			// "<Not set>".
			try {
				Log.i(LOG_TAG, "update!");
				tmpHTTPPD_Proxy_Addr = SystemProperties.get("net.cdma.httppd.proxy.addr", "NONE");
				tmpHTTPPD_Proxy_Port = SystemProperties.get("net.cdma.httppd.proxy.port", "NONE");
				tmpRTSP_Proxy_Addr = SystemProperties.get("net.cdma.rtsp.proxy.addr", "NONE");
				tmpRTSP_Proxy_Port = SystemProperties.get("net.cdma.rtsp.proxy.port", "NONE");

			} catch (Exception e) {
				Log.e(LOG_TAG, "error :"+e.toString());

			}
		}

		/**
		 * Only read by the retry below; nothing in this class assigns it, because the onCreate
		 * parameter of the same name shadows it, so the retry passes null.
		 */
		private Bundle savedInstanceState ;

        //shows a changed proxy value as the summary of its preference
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Plain Preference rows store nothing themselves, so this fires only when other code
            // writes one of these keys to the same shared preferences while the screen is resumed.
            Preference pref = findPreference(key);
            Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
            try{
            if(pref != null){
            	if(getString(R.string.Multimedia_RTSP_Proxy_Addr).equals(pref.getTitle())) {
            		Log.i(LOG_TAG, "Addr set");
                    // Unlike the editing screen, the placeholder mapping happens before storing,
                    // so the tmp field and the summary hold identical text.
                    tmpRTSP_Proxy_Addr = checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmpRTSP_Proxy_Addr);
                }else if(getString(R.string.Multimedia_RTSP_Proxy_Port).equals(pref.getTitle())){
                    Log.i(LOG_TAG, "Port set");
                    tmpRTSP_Proxy_Port = checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmpRTSP_Proxy_Port);
                }
            	else if(getString(R.string.Multimedia_HTTPPD_Proxy_Addr).equals(pref.getTitle())){
            		Log.i(LOG_TAG, "Addr set");
            		tmpHTTPPD_Proxy_Addr = checkNull(sharedPreferences.getString(key, ""));
            		pref.setSummary(tmpHTTPPD_Proxy_Addr);
            	}else if(getString(R.string.Multimedia_HTTPPD_Proxy_Port).equals(pref.getTitle())){
                    Log.i(LOG_TAG, "Port set");
                    tmpHTTPPD_Proxy_Port = checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmpHTTPPD_Proxy_Port);
            	}
            }

            }catch(Exception e){
            	// Any exception above shows this toast and re-runs onCreate, which rereads the
            	// properties and rebuilds all four rows.
            	Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                onCreate(savedInstanceState);
            }
        }

}
