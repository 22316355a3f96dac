/*
 * Runs a modem service-mode session through a bound phone service and shows the modem's text
 * screens in a list. Once the connection callback fires, StartServiceMode sends an enter-mode
 * request built by OemCommands, and every SendData call records its svcMode in currentSVMode and
 * asks for a reply on mHandler. Each reply is cut into 34-byte lines in mStrings, may get an extra
 * chipset or IP line requested by the static check flags, and is shown; AnalisysString then
 * decides when an EVENT_TICK repeats the last request type as a query. List taps, menu dialogs and
 * keys become process-key requests, and EndServiceMode closes the session.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;

/**
 * Reply handling, polling and user input all run on the main thread through mHandler, so mStrings
 * and the mode fields are only touched from that thread.
 */
public class ServiceModeApp extends Activity {
    /**
     * Handler codes: a tick re-polls the modem, STATUS_DONE carries a screen reply, SERVM_DONE is
     * the answer to an end-mode request.
     */
    private static final int EVENT_TICK = 1001;
    private static final int EVENT_QUERY_STATUS_DONE = 1008;
    private static final int EVENT_QUERY_SERVM_DONE = 1009;

    // each display line in the modem response is 34 bytes, the text starts at offset 2
    private static final int EVENT_DISPLAY_DATA_RESPONSE_LEN = 34;
    private static final int EVENT_DISPLAY_DATA_RESPONSE_OFFSET = 2;

    /**
     * Row numbers accepted by ParseKeyValueToIPCDefineValue; NUMBER_ZERO (10) also maps to the '0'
     * key.
     */
    private static final int NUMBER0 = 0;
    private static final int NUMBER1 = 1;
    private static final int NUMBER2 = 2;
    private static final int NUMBER3 = 3;
    private static final int NUMBER4 = 4;
    private static final int NUMBER5 = 5;
    private static final int NUMBER6 = 6;
    private static final int NUMBER7 = 7;
    private static final int NUMBER8 = 8;
    private static final int NUMBER9 = 9;
    private static final int NUMBER_ZERO = 10;

    /**
     * Key bytes sent to the modem: the backslash acts as the Back key and 'S' ends a typed key
     * string.
     */
    private static final char VT100_KEY_BACK_SLASH = '\\';
    private static final char VT100_KEY_RETURN = 'S';

    /**
     * Outer copies of the svcMode and mode-type bytes, used as switch labels in SendData and in
     * EndServiceMode; they equal the matching OemCommands values.
     */
    private static final char OEM_SERVM_FUNCTAG = 0x01;
    private static final char OEM_SM_END_MODE_MESSAGE = 0x02;
    private static final char OEM_SM_PROCESS_KEY_MESSAGE = 0x03;
    private static final char OEM_SM_GET_DISPLAY_DATA_MESSAGE = 0x04;
    private static final char OEM_SM_TYPE_TEST_MANUAL = 0x01;
    private static final char OEM_SM_TYPE_MONITOR = 0x04;

    /**
     * One entry per modem display line; onCreate fills all 50 with "" so later contains() and
     * length() calls never meet null, and the list adapter shows all 50 rows.
     */
    private String[] mStrings = new String[50];
    /**
     * Modem-type byte written into every request by OemCommands, right after the length field.
     */
    char MODEM_CDMA = 0x02;
    private OemCommands mOem = null;
    private ListView list;
    /**
     * True once the bind request succeeded; onDestroy unbinds only then.
     */
    private Boolean secviceCheck =false;
    private Messenger mServiceMessenger = null;
    /**
     * Replaced in onCreate by the "keyString" intent extra, which selects the mode
     * StartServiceMode enters and which extra line the reply handler appends.
     */
    private String mKeyString = "0";
    /**
     * Created in onCreate and held for the whole session; released in onPause or EndServiceMode,
     * whichever runs first.
     */
    PowerManager.WakeLock mWakeLock;
    /**
     * Static flags that ask the next screen reply to append a chipset line or an IP address line;
     * set before a request and cleared once the line has been written.
     */
    public static Boolean check_Config = false;
    public static Boolean check_evdo_rf = false;
    public static Boolean check_lte_eng = false;
    /**
     * Starts true and is set false by EndServiceMode or a failed permission check, so onPause
     * sends the end-mode request at most once.
     */
    private boolean mIsActive  = true;

    /**
     * Read once when the class loads; "NONE" when the property is unset, trimmed and upper-cased
     * so the later case-insensitive compares see clean text.
     */
    private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
    private static final String chipSet = SystemProperties.get("ro.chipname", "NONE").trim().toUpperCase();
    private static final String cpuPro = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Last svcMode handed to SendData; EVENT_TICK repeats a query with this same value, so after a
     * key press polling goes through the key-press path.
     */
    private char currentSVMode;
    /**
     * Mode type of the latest request sent on the enter path, read by EndServiceMode to choose
     * which mode to end.
     */
    private char currentModeTypeForEnd;

    /**
     * Returns the addresses of the active network as one string, or null when there is no active
     * link or it has no addresses.
     */
    public String getDefaultIpAddresses() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties prop = cm.getActiveLinkProperties();
        String ipaddr = formatIpAddresses(prop);
        return ipaddr;
    }

    /**
     * Joins host addresses with ", ", e.g. two addresses give "a, b"; the early returns make null
     * mean "nothing to show" and never an empty string.
     */
    private static String formatIpAddresses(LinkProperties prop) {
        if (prop == null) return null;
        Iterator<InetAddress> iter = prop.getAddresses().iterator();
        if (!iter.hasNext()) return null;
        StringBuilder addresses = new StringBuilder();
        for (;;) {
            addresses.append(iter.next().getHostAddress());
            if (iter.hasNext()) addresses.append(", ");
            else return addresses.toString();
        }
    }
    /**
     * Receives replies from the phone service (their replyTo is mSvcModeMessenger) and the delayed
     * ticks that AnalisysString posts.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_QUERY_STATUS_DONE:
                Log.i("ServiceMode", "in QUERT_SERVM_DONE");
                byte[] buf;
                int error, num, line = 0;
                // A non-zero error, like an empty buffer, skips AnalisysString, so no new tick is
                // scheduled and the screen stops refreshing until the user sends a key.
                error = msg.getData().getInt("error");

                if (0 != error) {
                    Log.i("ServiceMode", String.format("Exception Occur : %d", error));
                } else {
                    buf = msg.getData().getByteArray("response");
                    Log.i("ServiceMode", "size of result : " + buf.length);
                    if (buf.length == 0) {
                        Log.i("ServiceMode", "response is null");
                    } else {
                        // Line count rounds up by one, e.g. 68 bytes gives 68/34+1 = 3 lines; the
                        // third starts past the end and stays empty. Capped at 48 so the walk
                        // below reads at most index 48 and the extra line written at num+1 still
                        // fits in the 50-entry array.
                        num = buf.length / EVENT_DISPLAY_DATA_RESPONSE_LEN + 1;
                        if (num > mStrings.length - 2) {
                            Log.e("ServiceMode", "Too many lines. " + num);
                            num = mStrings.length - 2;
                        }

                        for (line = 0; line < num; line++) {
                            String str = "";

                            for (int i = EVENT_DISPLAY_DATA_RESPONSE_OFFSET; i < EVENT_DISPLAY_DATA_RESPONSE_LEN; i ++) {
                                 if (((line * EVENT_DISPLAY_DATA_RESPONSE_LEN) + i) >= buf.length) {
                                    Log.e("ServiceMode", "unexpected end of line");
                                    break;
                                 }
                                 // A NUL byte ends the line early, so shorter texts do not carry
                                 // trailing padding into the list.
                                 if (buf[(line * EVENT_DISPLAY_DATA_RESPONSE_LEN) + i] == '\0') {
                                      Log.i("ServiceMode", "break");
                                      break;
                                 }

                                 str += (char)buf[(line * EVENT_DISPLAY_DATA_RESPONSE_LEN) + i];
                            }

                            mStrings[line] = str;
                            Log.i("ServiceMode", mStrings[line]);
                            // If the modem already prints a chipset line, the flag is cleared so
                            // the local one is not added as well.
                            if(mStrings[line] !=null && mStrings[line].contains("Chipset"))
                                    check_Config =false;
                        }
                        // Clears rows left over from a longer previous screen; this also makes
                        // mStrings[num] blank, where the backward walks below begin.
                        for (line = num; line < mStrings.length; line++)
                            mStrings[line] = "";
                       if (check_Config) {

                            while(num != 0) {
                                if(mStrings[num] !=null) {
                                    if(mStrings[num].trim().equalsIgnoreCase("")) {
                                        num --;
                                    }
                                    else
                                    {
                                        // Index at most 49, since num was capped at 48.
                                        mStrings[num+1] = "Chipset : " + chipSet;
                                        check_Config = false;
                                        break;
                                    }
                                }

                            }
                        }
                       // Same backward walk, starting from num as left by the chipset step,
                       // appends the current IP address after the last filled line.
                       if (check_evdo_rf || check_lte_eng) {

                           while(num != 0) {
                                if(mStrings[num] !=null) {
                                    if(mStrings[num].trim().equalsIgnoreCase("")) {
                                        num --;
                                    }
                                    else
                                    {
                                        String ipaddress = getDefaultIpAddresses();
                                        if(ipaddress == null) {
                                            ipaddress = "No Data Connection";
                                        }
                                        mStrings[num+1] = "Ip Address : " + ipaddress;
                                        // Both flags are cleared after one use; EVENT_TICK sets
                                        // them again before each poll for the matching key
                                        // strings.
                                        check_evdo_rf = false;
                                        check_lte_eng = false;
                                        break;
                                        }
                                    }
                            }
                        }
                        // Reached only for a non-empty reply without error; it shows the lines and
                        // schedules the next poll.
                        AnalisysString();
                    }
                }

                break;
            // The reply to an end-mode request only logs, so no further polling follows the end of
            // the session.
            case EVENT_QUERY_SERVM_DONE:
                Log.i("ServiceMode", "Service mode End");
                break;
            // Re-sends a query with the last svcMode and dummy fields, re-arming the flag that
            // makes the reply handler append the chipset or IP line for modes that want it.
            case EVENT_TICK:
                if (mKeyString.equals("EVDO_RF") || mKeyString.equals("EVDO_PT")) {
                    check_evdo_rf = true;
                    SendData(currentSVMode, mOem.OEM_SM_DUMMY/*mode_type*/, mOem.OEM_SM_DUMMY/*sub_type*/, mOem.OEM_SM_DUMMY/*keycode*/, mOem.OEM_SM_QUERY);
                    Log.i("ServiceMode", "EVENT_TICK!");
                } else if (mKeyString.equals("CONFIG")) {
                    check_Config = true;
                    SendData(currentSVMode, mOem.OEM_SM_DUMMY/*mode_type*/, mOem.OEM_SM_DUMMY/*sub_type*/, mOem.OEM_SM_DUMMY/*keycode*/, mOem.OEM_SM_QUERY);
                    Log.i("ServiceMode", "EVENT_TICK!");
                } else if("LTE_ENG".equals(mKeyString)) {
                    // For LTE_ENG the IP line is only added on one board value.
                    if ("UNIVERSAL5433".equalsIgnoreCase(cpuPro)) {
                        check_lte_eng = true;
                    }
                    SendData(currentSVMode, mOem.OEM_SM_DUMMY/*mode_type*/, mOem.OEM_SM_DUMMY/*sub_type*/, mOem.OEM_SM_DUMMY/*keycode*/, mOem.OEM_SM_QUERY);
                    Log.i("ServiceMode", "EVENT_TICK!");
                } else {
                    SendData(currentSVMode, mOem.OEM_SM_DUMMY/*mode_type*/, mOem.OEM_SM_DUMMY/*sub_type*/, mOem.OEM_SM_DUMMY/*keycode*/, mOem.OEM_SM_QUERY);
                }
                break;
             }
        }
    };
    /**
     * Maps a row number to the ASCII digit the modem expects: 0 to 9 give '0' to '9', 10 gives
     * '0', and any other value gives the NUL char, which is still passed on to SendData.
     */
    private char ParseKeyValueToIPCDefineValue(int key) {
        char rtn_key = 0;

        switch (key) {
        case NUMBER0:
            rtn_key = '0';
            break;
        case NUMBER1:
            rtn_key = '1';
            break;
        case NUMBER2:
                rtn_key = '2';
                break;
        case NUMBER3:
                rtn_key = '3';
                break;
        case NUMBER4:
                rtn_key = '4';
                break;
        case NUMBER5:
                rtn_key = '5';
                break;
        case NUMBER6:
                rtn_key = '6';
                break;
        case NUMBER7:
                rtn_key = '7';
                break;
        case NUMBER8:
                rtn_key = '8';
                break;
        case NUMBER9:
                rtn_key = '9';
                break;
        case NUMBER_ZERO:
                rtn_key = '0';
                break;
        default:
            break;
        }

        return rtn_key;
    }

    /**
     * Upper-cases hex letters a to f and turns '-' into '*'; every other char is passed through
     * unchanged, e.g. "1a-" is sent as '1', 'A', '*'.
     */
    private char ParseKeyValueForModem(char key) {
        char rtn_key = key;

        switch (key) {
        case 'A':
        case 'a':
            rtn_key = 'A';
            break;
        case 'B':
        case 'b':
            rtn_key = 'B';
            break;
        case 'c':
        case 'C':
            rtn_key = 'C';
            break;
        case 'd':
        case 'D':
            rtn_key = 'D';
            break;
        case 'e':
        case 'E':
            rtn_key = 'E';
            break;
        case 'f':
        case 'F':
            rtn_key = 'F';
            break;
        case '-':
        case '*':
            rtn_key = '*';
            break;
        default
                :break;
        }
        Log.i("ServiceMode","rtn_key is " + rtn_key);
        return rtn_key;
    }

    /**
     * Reply address for every request, so the service's answers reach mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * ServiceConnection for SecPhone.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        /**
         * Called when the connection with the service is established.
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("ServiceMode", "onServiceConnected()");
            // Also set when the bind is requested, so onDestroy unbinds even before this callback.
            secviceCheck=true;
            // The messenger must be set before StartServiceMode runs, because
            // invokeOemRilRequestRaw drops requests while it is null.
            mServiceMessenger = new Messenger(service);
            StartServiceMode();
        }


        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("ServiceMode", "onServiceDisconnected()");
            // Later requests are dropped silently until a new connection arrives.
            mServiceMessenger = null;
        }
    };

    private void Update() {
        Log.i("ServiceMode", "Update!");
        // Rebuilds the adapter over all 50 entries on each reply, so blank rows are shown too.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.testmode_list, R.id.testModeList, mStrings));
    }

    /**
     * Builds raw request frames: tag byte, svcMode byte, a two-byte big-endian length equal to the
     * whole frame size, the modem-type byte, then the request fields.
     */
    private class OemCommands
    {
        /**
         * writeByte keeps only the low 8 bits of each value, e.g. a '#' subtype goes out as 0x23.
         */
        final   char OEM_SERVM_FUNCTAG                              = 0x01;
        final   char OEM_SM_DUMMY                                   = 0x00;
        final   char OEM_SM_ENTER_MODE_MESSAGE                      = 0x01;
        final   char OEM_SM_END_MODE_MESSAGE                        = 0x02;
        final   char OEM_SM_PROCESS_KEY_MESSAGE                     = 0x03;
        final   char OEM_SM_GET_DISPLAY_DATA_MESSAGE                = 0x04;

        // mode type
        final   char OEM_SM_TYPE_TEST_MANUAL                        = 0x01;
        final   char OEM_SM_TYPE_TEST_AUTO                          = 0x02;
        final   char OEM_SM_TYPE_NAM_EDIT                           = 0x03;
        final   char OEM_SM_TYPE_MONITOR                            = 0x04;
        final   char OEM_SM_TYPE_PHONE_TEST                         = 0x05;
        final   char OEM_SM_TYPE_ENG_RF                             = 0x07;
        final   char OEM_SM_TYPE_ENG_PT                             = 0x08;
        final   char OEM_SM_TYPE_EVDO_RF                            = 0x09;
        final   char OEM_SM_TYPE_EVDO_PT                            = 0x0A;
        final   char OEM_SM_TYPE_LTE                                = 0x0B;
        final   char OEM_SM_TYPE_CONFIGURATION                      = 0x0C;
        final   char OEM_SM_TYPE_EHRPD                              = 0x0D;
        final   char OEM_SM_TYPE_LOCATION                           = 0x0E;
        final   char OEM_SM_TYPE_SUB_ENTER                          = 0x00;
        final   char OEM_SM_TYPE_SUB_SW_VERSION_ENTER               = 0x01;
        final   char OEM_SM_TYPE_SUB_FTA_SW_VERSION_ENTER           = 0x02;
        final   char OEM_SM_TYPE_SUB_FTA_HW_VERSION_ENTER           = 0x03;
        final   char OEM_SM_TYPE_SUB_ALL_VERSION_ENTER              = 0x04;
        final   char OEM_SM_TYPE_SUB_BATTERY_INFO_ENTER             = 0x05;
        final   char OEM_SM_TYPE_SUB_CIPHERING_PROTECTION_ENTER     = 0x06;
        final   char OEM_SM_TYPE_SUB_INTEGRITY_PROTECTION_ENTER     = 0x07;
        final   char OEM_SM_TYPE_SUB_IMEI_READ_ENTER                = 0x08;
        final   char OEM_SM_TYPE_SUB_BLUETOOTH_TEST_ENTER            = 0x09;
        final   char OEM_SM_TYPE_SUB_VIBRATOR_TEST_ENTER             = 0x0A;
        final   char OEM_SM_TYPE_SUB_MELODY_TEST_ENTER               = 0x0B;
        final   char OEM_SM_TYPE_SUB_MP3_TEST_ENTER                  = 0x0C;
        final   char OEM_SM_TYPE_SUB_FACTORY_RESET_ENTER            = 0x0D;
        final   char OEM_SM_TYPE_SUB_FACTORY_PRECONFIG_ENTER        = 0x0E;
        final   char OEM_SM_TYPE_SUB_TFS4_EXPLORE_ENTER             = 0x0F;
        final   char OEM_SM_TYPE_SUB_RSC_FILE_VERSION_ENTER         = 0x11;
        final   char OEM_SM_TYPE_SUB_USB_DRIVER_ENTER                   = 0x12;
        final   char OEM_SM_TYPE_SUB_USB_UART_DIAG_CONTROL_ENTER    = 0x13;
        final   char OEM_SM_TYPE_SUB_RRC_VERSION_ENTER              = 0x14;
        final   char OEM_SM_TYPE_SUB_GPSONE_SS_TEST_ENTER           = 0x15;
        final   char OEM_SM_TYPE_SUB_BAND_SEL_ENTER                 = 0x16;
        final   char OEM_SM_TYPE_SUB_GCF_TESTMODE_ENTER             = 0x17;
        final   char OEM_SM_TYPE_SUB_GSM_FACTORY_AUDIO_LB_ENTER     = 0x18;
        final   char OEM_SM_TYPE_SUB_FACTORY_VF_TEST_ENTER           = 0x019;
        final   char OEM_SM_TYPE_SUB_TOTAL_CALL_TIME_INFO_ENTER      = 0x01A;
        final   char OEM_SM_TYPE_SUB_SELLOUT_SMS_ENABLE_ENTER        = 0x01B;
        final   char OEM_SM_TYPE_SUB_SELLOUT_SMS_DISABLE_ENTER       = 0x01C;
        final   char OEM_SM_TYPE_SUB_SELLOUT_SMS_TEST_MODE_ON        = 0x01D;
        final   char OEM_SM_TYPE_SUB_SELLOUT_SMS_PRODUCT_MODE_ON     = 0x01E;
        final   char OEM_SM_TYPE_SUB_GET_SELLOUT_SMS_INFO_ENTER      = 0x01F;
        final   char OEM_SM_TYPE_SUB_TST_AUTO_ANSWER_ENTER          = 0x20;
        final   char OEM_SM_TYPE_SUB_TST_NV_RESET_ENTER              = 0x21;
        final   char OEM_SM_TYPE_SUB_TST_FTA_SW_VERSION_ENTER    =  0x1002;
        final   char OEM_SM_TYPE_SUB_TST_FTA_HW_VERSION_ENTER   =   0x1003;
        final   char OEM_SM_TYPE_SUB_TSP_CP_DEBUGSCREEN_MODE_ENTER = 0x23;

        /**
         * Last byte of enter and key frames: ACTION for the first request, QUERY for the repeats
         * sent by EVENT_TICK.
         */
        final   char OEM_SM_ACTION                                  = 0x00;
        final   char OEM_SM_QUERY                                  = 0x01;

        private OemCommands() {
        }

        /**
         * Frame for entering a mode and for tick polls: 1+1+2+1+1+1+1 bytes, which matches the
         * length value 8.
         */
        byte[] getServMEnterData(char svcMode,char modeType,char subType, char query)
        {
            Log.d("ServiceMode","Enter sgetServeMEnterData");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {

                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(8); // length 8 bytes
                dos.writeByte(MODEM_CDMA );
                dos.writeByte(modeType);
                dos.writeByte(subType);
                dos.writeByte(query);

            } catch (IOException ex) {
                Log.d("ServiceMode", "IOException in getServMQueryData!!!");
            }
            byte[] buf = null;
            // The IOException branch above only logs, so the bytes written before a failure are
            // still returned.
            try {
                buf = bos.toByteArray();
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e) {
                    Log.i("ServiceMode", e.getMessage());
                }
            }
            Log.d("ServiceMode","Enter getServerMData");
            return buf;

        }

        /**
         * Key-press frame of 7 bytes: header, modem type, key code, query byte.
         */
        byte[] setPressKeyData(char svcMode, char keycode, char query)
        {
            Log.d("ServiceMode","Enter setPressKeyData");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            int fileSize = 7;
            Log.i("ServiceMode","keycode : "+keycode);
            try
            {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(fileSize); // length 7 bytes
                dos.writeByte(MODEM_CDMA );
                dos.writeByte(keycode);
                dos.writeByte(query);

            } catch (IOException ex) {
                Log.d("ServiceMode", "IOException in getServMQueryData!!!");
            }
            byte[] buf = null;
            try {
                buf = bos.toByteArray();
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e) {
                    Log.i("ServiceMode", e.getMessage());
                }
            }
            Log.d("ServiceMode","End setPressKeyData");
            return buf;
        }

        /**
         * End-mode frame of 6 bytes: header, modem type, mode type.
         */
        byte[] setEndModeData(char svcMode, char modeType)
        {
            Log.d("ServiceMode","Enter setEndModeData");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            int fileSize = 6;
            try
            {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(fileSize); // length 6 bytes
                dos.writeByte(MODEM_CDMA );
                dos.writeByte(modeType);

            } catch (IOException ex) {
                Log.d("ServiceMode", "IOException in getServMQueryData!!!");
            }
            byte[] buf = null;
            try {
                buf = bos.toByteArray();
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e) {
                    Log.i("ServiceMode", e.getMessage());
                }
            }
            Log.d("ServiceMode","End sendEnterModeData");
            return buf;
        }
    }


    /**
     * Builds the frame for svcMode, records svcMode as currentSVMode and sends it; end requests
     * reply on EVENT_QUERY_SERVM_DONE, all others on EVENT_QUERY_STATUS_DONE.
     */
    private void SendData(char svcMode, char modetype, char subtype , char keycode, char query)  {
         byte[] data = null;

        switch(svcMode) {
            case OEM_SERVM_FUNCTAG:
                Log.i("ServiceMode", "SendData -OEM_SM_ENTER_MODE_MESSAGE ");
                data=mOem.getServMEnterData(svcMode,modetype,subtype,query);
                // Set on each enter-path call, tick polls included, so EndServiceMode sees the
                // mode type of the latest such request.
                currentModeTypeForEnd = modetype;
            break;
            case OEM_SM_END_MODE_MESSAGE:
                    data=mOem.setEndModeData(svcMode,modetype);
                break;
            case OEM_SM_PROCESS_KEY_MESSAGE:
                Log.i("ServiceMode", "SendData -setPressKeyData ");
                // When the key-string file says ON, pressing 5 on a screen whose row 5 shows "[5]
                // AUDIO" is dropped; this return also leaves currentSVMode unchanged.
                if(isKeyStringBlocked() && keycode == '5' && mStrings[5].contains("[5] AUDIO") ) {
                    return;
                }
                data=mOem.setPressKeyData(svcMode, keycode, query);
                break;
             // Display-data requests and unknown svcModes build no frame; currentSVMode is still
             // updated and the null check below ends the call.
             case OEM_SM_GET_DISPLAY_DATA_MESSAGE:
                 break;
             default:
                    Log.i("ServiceMode", "Switch err - default : " + svcMode);
            }
            currentSVMode = svcMode;
            if (data == null) {
                    Log.i("ServiceMode", " err - data is NULL");
                    return;
            }
            if(svcMode == OEM_SM_END_MODE_MESSAGE) {
                invokeOemRilRequestRaw(data,mHandler.obtainMessage(EVENT_QUERY_SERVM_DONE));
            } else {
                invokeOemRilRequestRaw(data,mHandler.obtainMessage(EVENT_QUERY_STATUS_DONE));
            }
        }
    /**
     * Reads at most 32 bytes of the file; "ON" anywhere in it blocks, and a missing or unreadable
     * file keeps the default "OFF", which does not.
     */
    public static boolean isKeyStringBlocked() {
        String str = "OFF";
        try {
            str = FileUtils.readTextFile(new File("/efs/FactoryApp/keystr"), 32, null);
            Log.d("isKeyStringBlocked", str);
        } catch (IOException ex) {
            Log.d("FactorySupport", "cannot open file : /efs/FactoryApp/keystr ");
        }
        if (str.contains("ON")) {
            Log.d("isKeyStringBlocked", "return true");
            return true;
        }else {
            Log.d("isKeyStringBlocked", "return false");
            return false;
        }
    }

    /**
     * True when row 0 has at least two chars, row 1 is empty and the second char of row 0 is '1'
     * to '9' (':' follows '9'); e.g. " 7" on its own gives a 200 ms re-poll.
     */
    private boolean IsOnlyKeyNumberDisplay() {
        if (mStrings[0].length() > 1 && mStrings[1].length() == 0) {
            if (mStrings[0].charAt(1) > '0' && mStrings[0].charAt(1) < ':')
                return true;
        }

        return false;
    }
    // tmp fix code for Display string refresh.
   private boolean TmpFixFunc() {
        // Returns true when row 0 carries one of these markers but row 1 lacks "[2]", so a menu
        // screen that arrived incomplete is polled again after 200 ms.
        String CpBug = "Automatic[";
        String CpBug1 = "[1] WCDMA 850";
        String CpBug2 = "[1] GSM 850";
        String CheckSecondLine = "[2]";

        if (mStrings[0].contains(CpBug) || mStrings[0].contains(CpBug1) || mStrings[0].contains(CpBug2)) {
            if (!mStrings[1].contains(CheckSecondLine)) {

                Log.i("ServiceMode", "tmp code : need to refresh");

                return true;
            }
        }

        return false;
    }

    /**
     * Shows the current lines, then picks the next step: menu screens with "[n]" rows stay static
     * unless TmpFixFunc asks for a refresh, the end text finishes, and other screens are polled
     * again.
     */
    private void AnalisysString() {
        Update();
        if ((mStrings[0].contains("[") && mStrings[0].contains("]")) ||
                (mStrings[1].contains("[") && mStrings[1].contains("]"))) {
            if (TmpFixFunc())
                mHandler.sendEmptyMessageDelayed(EVENT_TICK, 200);
            else
                Log.i("ServiceMode", " Do not need refresh ");
        } else if (mStrings[0].contains("End service mode")) {
            Log.i("ServiceMode", "End Service Mode !");
            // finish() leads to onPause, which sends the end request because mIsActive is still
            // true.
            finish();
        } else if (IsOnlyKeyNumberDisplay()) {
            mHandler.sendEmptyMessageDelayed(EVENT_TICK, 200);
        } else {
            // Live data screens refresh every 1.5 seconds until a menu screen or an error reply
            // arrives.
            mHandler.sendEmptyMessageDelayed(EVENT_TICK, 1500);
        }
    }
    /** Connect to RIL service. **/
    private void connectToRilService() {
        Log.i("ServiceMode","connect To Ril service");
        Intent intent = new Intent();
        // Explicit component, so the bind succeeds only if that package and service exist on the
        // device.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        secviceCheck = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Puts the frame in the message bundle under "request" and sets replyTo; the message's what
     * code picks the handler branch that the reply is expected on.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message msg) {
            Bundle oemResponse = msg.getData();
            oemResponse.putByteArray("request", oemReq);
            msg.setData(oemResponse);
            msg.replyTo = mSvcModeMessenger;
            try {
                // Without a connection the request is dropped and no reply comes back, so no tick
                // follows.
                if (mServiceMessenger != null) {
                    mServiceMessenger.send(msg);
                } else {
                    Log.d("ServiceMode", "mServiceMessenger is null. Do nothing.");
                }
            } catch (RemoteException ex) {
            }
        }

    /**
     * Chooses the mode type from mKeyString and sends the first enter request; an unknown key
     * string sends nothing, so the list stays blank.
     */
    private void StartServiceMode() {
        Log.i("ServiceMode","StartServiceMode keyString : " + mKeyString);
         // A null key string (no extra in the intent) makes equals throw, and the catch below then
         // enters manual test mode.
         try {
            if(mKeyString.equals("ENG_RF"))
            {

                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_ENG_RF,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if(mKeyString.equals("ENG_PT"))
            {
                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_ENG_PT,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if(mKeyString.equals("LOCA"))
            {
                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_LOCATION,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if(mKeyString.equals("EVDO_RF"))
            {
                // The first reply for the EVDO modes gets the IP line appended.
                check_evdo_rf = true;
                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_EVDO_RF,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if(mKeyString.equals("EVDO_PT"))
            {
                check_evdo_rf = true;
                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_EVDO_PT,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if(mKeyString.equals("LTE_ENG"))
            {
                if ("UNIVERSAL5433".equalsIgnoreCase(cpuPro)) {
                    check_lte_eng = true;
                }
                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_LTE,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if(mKeyString.equals("CONFIG"))
            {
                check_Config = true;
                SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_CONFIGURATION,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
            }
            else if (mKeyString.equals("EHRPD"))
            {
                SendData(OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_EHRPD, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY);
            }
            else if ("TESTMODE".equalsIgnoreCase(mKeyString))
            {
                // Manual test mode is entered with subtype '#' except on the chipset matched
                // below, which uses the dummy subtype.
                if ("SPH-L600".equalsIgnoreCase(model) || "SPH-L520".equalsIgnoreCase(model) || "SM-T217S".equalsIgnoreCase(model)) {
                    SendData(OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_TEST_MANUAL, '#', mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY);
                } else if ("MSM8960".equalsIgnoreCase(chipSet) || "MSM8960".equalsIgnoreCase(cpuPro)) {
                    SendData(OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_TEST_MANUAL, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY);
                } else {
                    SendData(OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_TEST_MANUAL, '#', mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY);
                }
            }
        }catch(Exception e)
        {
            SendData(OEM_SERVM_FUNCTAG,mOem.OEM_SM_TYPE_TEST_MANUAL,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY,mOem.OEM_SM_DUMMY);
        }
    }

    /**
     * Stops polling, sends the end request for the current mode, releases the wake lock and
     * finishes the activity.
     */
    private void EndServiceMode() {
        Log.i("ServiceMode", "End Service Mode !");
        // Cleared first so the onPause caused by finish() does not send a second end request.
        mIsActive = false;
        mHandler.removeMessages(EVENT_TICK);
        char modetype = currentModeTypeForEnd;
        // Monitor mode is ended as monitor; every other mode, including the dummy value left by
        // tick polls, is ended as manual test mode.
        if (modetype == mOem.OEM_SM_TYPE_MONITOR) {
            SendData(OEM_SM_END_MODE_MESSAGE, OEM_SM_TYPE_MONITOR, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY);
        } else
            SendData(OEM_SM_END_MODE_MESSAGE, OEM_SM_TYPE_TEST_MANUAL, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY);
        if(mWakeLock.isHeld()){
            mWakeLock.release();
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When CheckHiddenMenu.permissionCheck rejects the launching intent, the activity finishes
        // before binding or taking the wake lock, and mIsActive is cleared so onPause sends
        // nothing.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            mIsActive = false;
            finish();
            return;
        }

        for (int i = 0; i < 50; i++)
            mStrings[i] = "";

        mKeyString = getIntent().getStringExtra("keyString");
        Log.i("ServiceMode", "keyString is " + mKeyString);
        Log.i("ServiceMode", "onCreate");

        // Binding starts before mOem and list are created; connection callbacks are delivered on
        // the main thread after onCreate returns, so StartServiceMode finds both set.
        connectToRilService();
        setContentView(R.layout.list);
        mOem = new OemCommands();
        list = (ListView) findViewById(R.id.list);
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the display on while the modem screen refreshes.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "svcModeApp");

        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        String msg = "Right-hardkey :Back.   Please use the Menukey.";
        if (!"SPH-D710".equalsIgnoreCase(model) && !"SPH-D710BST".equalsIgnoreCase(model) && !"SPH-D710VMUB".equalsIgnoreCase(model)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

            // Tapping a row such as "[3] Debug" sends key '3'; the text between the first '[' and
            // first ']' is read as hex, so "[A]" gives 10 and key '0'.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                                       public void onItemClick(AdapterView parent, View v, int position, long id)
                                      {
                                             Log.i("ServiceMode","In setOnItemClickListener!!");
                                             Log.i("ServiceMode","position is :" + position);
                                             Log.i("ServiceMode","id is : " + id );
                                             String str  = mStrings[position];
                                            if(str.contains("[") && str.contains("]")) {
                                                int index2 = str.indexOf("]");
                                                int index1 = str.indexOf("[");
                                                Log.i("ServiceMode","index2 is : " + index2);
                                                Log.i("ServiceMode","index1 is : " + index1);

                                                String space = "  ";
                                                String star = "*";
                                                String num = str.substring(index1+1, index2);
                                                Log.i("ServiceMode","num is " + num);
                                                // Blank "[  ]" and "[*]" rows carry no key and are
                                                // ignored.
                                                if(num.equals(space) || num.equals(star)) {
                                                    Log.i("ServiceMode","Empty number : [  ] or *");
                                                } else {
                                                    try {
                                                        int line = Integer.parseInt(num,16);
                                                        Log.i("ServiceMode","line is " + line);
                                                        // Values above 10, e.g. "[B]", map to the NUL key
                                                        // and are still sent.
                                                        SendData(OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, ParseKeyValueToIPCDefineValue(line), mOem.OEM_SM_DUMMY);
                                                    } catch (NumberFormatException e) {
                                                        Log.i("ServiceMode","Not a row number : " + num);
                                                    }
                                                }
                                            }
                                    }
                       });
       }

    @Override
    protected void onPause() {
        Log.i("ServiceMode","onPause occur");
        super.onPause();
        // Leaving the screen for any reason also ends the modem session, since mIsActive is still
        // true unless the session was already closed.
        if(mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mIsActive) {
            EndServiceMode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("ServiceMode","onCreateOptionsMenu occur");
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 1, Menu.NONE, "END");
        menu.add(Menu.NONE, 2, Menu.NONE, "Back");
        menu.add(Menu.NONE, 3, Menu.NONE, "Key Input");
        menu.add(Menu.NONE, 4, Menu.NONE, "Select");
        menu.add(Menu.NONE, 5, Menu.NONE, "Help");
        menu.add(Menu.NONE, 6, Menu.NONE, "WiFi");
        return true;
    }

    /**
     * Items are matched by their titles, so a title changed in onCreateOptionsMenu must be changed
     * here too.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if(item.getTitle().equals("END")) {
            EndServiceMode();
        } else if(item.getTitle().equals("Back")) {
            Log.i("ServiceMode", "Back Button clicked");
            // The pending poll is cancelled so it does not repeat the old request after the Back
            // key.
            mHandler.removeMessages(EVENT_TICK);
            SendData(OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, VT100_KEY_BACK_SLASH, mOem.OEM_SM_DUMMY);
        } else if(item.getTitle().equals("Key Input")) {
            View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
            if (textEntryView != null) {
                final EditText input = (EditText) textEntryView.findViewById(R.id.key_values);
                AlertDialog a = new AlertDialog.Builder(this).setInverseBackgroundForced(true).setCancelable(false).setTitle(R.string.Dialog_title).setMessage(R.string.Dialog_subscript).
                                        setPositiveButton(getString(R.string.Dialog_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.i("ServiceMode", "OK Button clicked");
                                                String KeyBuf = input.getText().toString();
                                                char CharAtOfString;
                                                char key;
                                                int DataLen = KeyBuf.length();

                                                // Each char goes out as its own key request, then
                                                // 'S' ends the string; e.g. "12a" sends '1', '2',
                                                // 'A', 'S'. An empty entry sends nothing.
                                                if (0 != DataLen) {
                                                     for (int i = 0; i < DataLen; i++) {
                                                           CharAtOfString = KeyBuf.charAt(i);
                                                           key = ParseKeyValueForModem(CharAtOfString);
                                                           SendData(OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, key, mOem.OEM_SM_DUMMY);
                                                     }
                                                     SendData(OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, VT100_KEY_RETURN, mOem.OEM_SM_DUMMY);
                                                }
                                                input.setText("");
                                            }
                                        }).setNegativeButton(getString(R.string.Dialog_cancel), null).create();
                a.setView(textEntryView);
                a.show();
            }
        } else if(item.getTitle().equals("Select")) {
            View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_select, null);
            if (textEntryView != null) {
                final EditText select = (EditText)textEntryView.findViewById(R.id.select_row);
                AlertDialog a = new AlertDialog.Builder(this).setInverseBackgroundForced(true).setCancelable(false).setTitle(R.string.select_title).setMessage(R.string.select_subscript).
                    setPositiveButton(getString(R.string.select_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,  int which) {
                             Log.i("ServiceMode", "OK Button clicked");
                             try {
                                String str = select.getText().toString();
                                // Decimal row number, e.g. "4" sends key '4'; numbers above 10
                                // send the NUL key, and non-numeric text lands in the catch below.
                                int line = Integer.parseInt(str);
                                Log.i("ServiceMode", "line is " + line);
                                SendData(OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, ParseKeyValueToIPCDefineValue(line), mOem.OEM_SM_DUMMY);
                                select.setText("");
                            } catch( Exception e) {
                                Log.d("ServiceMode","Exception in Select Option Menu!!!");
                                String msg = "Wrong value. Enter the row";
                                Toast.makeText(ServiceModeApp.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setNegativeButton(getString(R.string.select_cancel), null).create();
                a.setView(textEntryView);
                a.show();
            }
        }
         else if(item.getTitle().equals("Help")) {
            View textEntryView = LayoutInflater.from(this).inflate(R.layout.help, null);
            if (textEntryView != null) {
                AlertDialog a = new AlertDialog.Builder(this).setInverseBackgroundForced(true).setCancelable(false).setTitle(R.string.help_title).setMessage(R.string.help_title).
                    setMessage(R.string.help_subscript).setPositiveButton(getString(R.string.help_ok), null).create();
                a.setView(textEntryView);
                a.show();
            }
         }
        return super.onMenuItemSelected(featureId, item);
      }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        Log.i("ServiceMode", "DispatchKeyEvent(" + event + ")...");
        switch (keyCode) {
        // Home and Back both close the session before the default key handling runs.
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK:
            EndServiceMode();
            break;
        // The right d-pad key works like the Back menu item.
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            Log.i("ServiceMode", "KEYCODE_RIGHT");
            mHandler.removeMessages(EVENT_TICK);
            SendData(OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, VT100_KEY_BACK_SLASH, mOem.OEM_SM_DUMMY);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // check_Config is static and outlives this instance, so it is reset here for the next
        // launch.
        check_Config = false;
        // Unbinds only when bindService returned true.
        if (secviceCheck) {
            unbindService(mSecPhoneServiceConnection);
            mSecPhoneServiceConnection = null;
        }
    }

}
