/*
 * Shows one diagnostic screen, chosen by the integer "screen" intent extra. The screen is either
 * filled from modem replies or built locally from system properties, files and platform services.
 * Screens 1, 2, 3, 4 and 9 are modem screens. onCreate sends them an enter packet, and onResume
 * starts a loop on message 111 that sends a poll request about once a second. Each reply comes
 * back to the handler with the request's mode byte as its what code, is split on semicolons and
 * becomes label/value rows. All other screens build their rows once in onCreate. Leaving the
 * activity sends an end packet for modem screens, stops the loop and always finishes the activity.
 */
package com.sec.hiddenmenu;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List activity whose rows are maps holding KEY_LABEL and KEY_DESC entries, shown in the item1 and
 * item2 views of the row layout.
 */
public class SprintMenu extends ListActivity {
    
    /**
     * Set by createBT from the default adapter; being static, it is shared by every instance of
     * the activity.
     */
    private static BluetoothAdapter mAdapter = null;
    /**
     * Selected screen, read from the intent in onCreate with 1 as default; it picks the title, the
     * request mode and the row builder, and the three packet builders read it to choose the first
     * packet byte.
     */
    private int screen = 1;
    /**
     * Becomes true only when createAdapter sends a modem request, so onPause sends an end packet
     * only for modem screens that have actually polled.
     */
    private boolean mFinishUserLeave = false;
    private boolean mFinished = false;
    /**
     * Semicolon-separated fields of the latest reply for each modem screen, replaced on every
     * reply; each row builder checks a minimum length before indexing into its array.
     */
    private String[] mEvdoOutput;
    private String[] m1XOutput;
    private String[] mLteOutput;
    private String[] mConfigOutput;
    private String[] meHRPDOutput;
    private Phone mPhone; 
    /**
     * Trimmed, lowercased product model, or "unknown" when the property is not set.
     */
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    /**
     * Mode byte chosen by sendEnterData (7 to 11 for modem screens, 0 otherwise), reused by
     * onPause for the end packet.
     */
    private byte currentModeTypeForEnd;
    /**
     * Row list behind the current adapter; createAdapter replaces it with a new empty list on each
     * call, and the reply builders fill whichever list is current when a reply arrives.
     */
    private List<Map<String, String>> groupData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CheckHiddenMenu decides from the launching intent; when it returns false a toast is
        // shown and the activity closes without sending anything to the modem.
        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mPhone = PhoneFactory.getDefaultPhone();
            // A value outside 1 to 9 falls to the default case of createAdapter, which gives an
            // untitled, empty list.
            screen = getIntent().getIntExtra("screen", 1);
            // Rows are display-only, so the list is disabled and drawn without dividers.
            getListView().setEnabled(false);
            getListView().setDividerHeight(0);
            // Sent for every screen; for non-modem screens the mode byte is 0, and the reply then
            // carries what code 0, which the handler has no case for.
            sendEnterData(screen);
            mFinishUserLeave = false;
            // Static screens (5 to 8 and any other value) are built once here; modem screens leave
            // the list empty until polling starts in onResume.
            if (screen != 1 && screen != 2 && screen != 3 && screen != 4 && screen != 9) {
                setListAdapter(createAdapter(screen));
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The first poll runs 10 ms after resume; after that, the handler reposts message 111
        // itself.
        if (screen == 1 || screen == 2 || screen == 3 || screen ==4 || screen == 9)
            handler.sendEmptyMessageDelayed(111, 10);
        mFinished = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only modem screens that have sent at least one request reach this block; removing
        // message 111 ends the polling loop so no request follows the end packet.
        if(mFinishUserLeave) {
            sendEndData((char)0x02, currentModeTypeForEnd);
            mFinished = true;
            handler.removeMessages(111);
            Log.i("SprintMenu", "Service Menu read DONE!");
        }

        // The activity finishes on every pause, so coming back to it needs a new launch, which
        // repeats the permission check.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        finish();
        super.onStop();
    }
    
    /**
     * Built during construction, so it uses the creating thread's looper. What codes 7 to 11 are
     * modem replies whose code equals the mode byte passed to obtainMessage, and 111 is the poll
     * timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // For message 111, obj is null, so ar is null; ar is only read inside the reply cases.
            AsyncResult ar = (AsyncResult)msg.obj;
            switch(msg.what) {
                // 1x reply. Like every reply case, it stops on an exception, a null result or an
                // empty string, and the list then stays as it was until the next poll.
                case 7:
                    if (ar.exception != null){
                        Log.d("SprintMenu", "AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }

                    if (ar.result == null) {
                        Log.d("SprintMenu", "ar.result == NULL! - No answer for OEM_MAIN_1X_HIDDEN responce");
                        break;
                    }

                    // new String(byte[]) decodes the reply with the platform default charset.
                    String oem_evdo_data = new String((byte[])ar.result);
                    if(oem_evdo_data != null) {
                        if(oem_evdo_data.length() == 0) {
                            Log.i("SprintMenu", "response length is zero");
                            break;
                        }
                    }
                    // TextUtils.split keeps empty fields, trailing ones included, so "a;;b" gives
                    // three entries and each field keeps its fixed position.
                    m1XOutput = TextUtils.split(oem_evdo_data, ";");
                    Log.d("SprintMenu", "OEM_MAIN_1X_HIDDEN : " + oem_evdo_data.toString());
                    create1x(groupData);
                break;
                    
                // EVDO reply, checked and parsed the same way as the 1x case.
                case 8:
                    if (ar.exception != null){
                        Log.d("SprintMenu", "AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    
                    if (ar.result == null) {
                        Log.d("SprintMenu", "ar.result == NULL! - No answer for OEM_MAIN_EVDO_HIDDEN responce");
                        break;
                    }
                    String oem_evdo_date = new String((byte[])ar.result);
                    if(oem_evdo_date != null) {
                        if(oem_evdo_date.length() == 0) {
                            Log.i("SprintMenu", "response length is zero");
                            break;
                        }
                    }
                    mEvdoOutput = TextUtils.split(oem_evdo_date, ";");
                    createEvdo(groupData);
                break;
                    
                // LTE reply; the mode and what code are 9 here, matching screen 3.
                case 9:
                    if (ar.exception != null){
                        Log.d("SprintMenu", "AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    
                    if (ar.result == null) {
                        Log.d("SprintMenu", "ar.result == NULL! - No answer for OEM_MAIN_LTE_HIDDEN responce");
                        break;
                    }
                    String oem_lte_date = new String((byte[])ar.result);
                    if(oem_lte_date != null) {
                        if(oem_lte_date.length() == 0) {
                            Log.i("SprintMenu", "response length is zero");
                            break;
                        }
                    }
                    mLteOutput = TextUtils.split(oem_lte_date, ";");
                    createLte(groupData);
                    
                break;
                    
                // Configuration reply for screen 4.
                case 10:
                    if (ar.exception != null){
                        Log.d("SprintMenu", "AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    
                    if (ar.result == null) {
                        Log.d("SprintMenu", "ar.result == NULL! - No answer for OEM_MAIN_CONFIG_HIDDEN responce");  
                        break;
                    }
                    String oem_config_date = new String((byte[])ar.result);
                    if(oem_config_date != null) {
                        if(oem_config_date.length() == 0) {
                            Log.i("SprintMenu", "response length is zero");
                            break;
                        }
                    }
                    mConfigOutput = TextUtils.split(oem_config_date, ";");
                    createConfig(groupData);
                    
                break;
                    
                // eHRPD reply for screen 9, which uses mode 11.
                case 11:
                    if (ar.exception != null){
                        Log.d("SprintMenu", "AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    
                    if (ar.result == null) {
                        Log.d("SprintMenu", "ar.result == NULL! - No answer for OEM_MAIN_eHRPD_HIDDEN responce");  
                        break;
                    }
                    String oem_hrpds_date = new String((byte[])ar.result);
                    if(oem_hrpds_date != null) {
                        if(oem_hrpds_date.length() == 0) {
                            Log.i("SprintMenu", "response length is zero");
                            break;
                        }
                    }
                    meHRPDOutput = TextUtils.split(oem_hrpds_date, ";");
                    createeHRPD(groupData);
                    
                break;
                
                // Poll tick: for modem screens, createAdapter is called only to send a new
                // request, because the rows are installed later when the reply arrives.
                case 111:
                    if (screen == 1 ||
                        screen == 2 ||
                        screen == 3 ||
                        screen == 4 ||
                        screen == 9) {
                        createAdapter(screen);
                    } else {
                        setListAdapter(createAdapter(screen));
                    }
                    // Reposting on every tick keeps the loop alive until onPause removes message
                    // 111.
                    handler.sendEmptyMessageDelayed(111, 1000);
                break;
            }
        }
    };
        
    /**
     * Resets groupData and sets the title, then either sends a modem request or fills rows
     * synchronously for a local screen. The returned adapter is bound to the new list, which is
     * still empty for modem screens.
     */
    private ListAdapter createAdapter(int screen) {
        
        groupData = new ArrayList<Map<String, String>>();
        
        switch(screen) {
            
            case 1:
                setTitle("1x Engineering");
                // Mode 7 returns as handler case 7, so each screen's mode byte and its reply case
                // must stay equal.
                sendData((char)7);
                // Marks that a modem session is open, so onPause will send the end packet and stop
                // polling.
                mFinishUserLeave = true;
            break;
            
            case 2:
                    setTitle("EVDO Engineering");
                    sendData((char)8);
                    mFinishUserLeave = true;
            break;
            
            case 3:
                    setTitle("LTE Engineering");
                    sendData((char)9);
                    mFinishUserLeave = true;
            break;
            
            case 4:
                setTitle("Configuration");
                sendData((char)10);
                mFinishUserLeave = true;
            break;
            
            case 5:
                setTitle("Bluetooth");
                createBT(groupData);
            break;
            
            case 6:
                setTitle("Data Status");
                createData(groupData);
            break;

            case 7:
                setTitle("Memory");
                createMem(groupData);
            break;
        
            case 8:
                setTitle("USB Charging");
                createUSB(groupData);
            break;
            // eHRPD uses mode 11, since 9 already belongs to the LTE screen.
            case 9:
                setTitle("eHRPD");
                sendData((char)11);
                mFinishUserLeave = true;
            break;

            default:
            break;
        }
        // The adapter keeps a reference to groupData, so rows filled later only appear once a
        // builder installs a new adapter.
        SimpleAdapter listAdapter = new SimpleAdapter(this,
                                                      groupData,
                                                      R.layout.sprint_menu,
                                                      new String[] { "KEY_LABEL","KEY_DESC" },
                                                      new int[] {R.id.item1, R.id.item2});

        return listAdapter;
    }
    
    @Override
    public void onBackPressed() {
        // Back only closes the activity; the end packet for modem screens is sent from onPause as
        // it leaves.
        finish();
        super.onBackPressed();
    }
    
    /**
     * Builds one row. createBT uses an empty label with a value as a continuation line and two
     * empty strings as a spacer row.
     */
    private HashMap<String, String> creatMap(String label, String desc) {
        HashMap<String, String> group = new HashMap<String, String>();
        group.put("KEY_LABEL", label);
        group.put("KEY_DESC", desc);
        return group;
    }
    
    /**
     * Fills rows from the 1x reply. At least 17 fields (indices 0 to 16) are required, in the
     * order the labels below expect, and any extra fields are ignored.
     */
    private void create1x(List<Map<String, String>> groupData)
    {
        Log.i("SprintMenu", "create1x");

        if(m1XOutput.length >= 17 &&  groupData != null)
        {
            int n = 0;
            // The list is cleared first so each add(n, ...) inserts at the end; add(index)
            // requires index to be at most the list size.
            groupData.clear();

            groupData.add(n++, creatMap("State", m1XOutput[0].trim()));
            groupData.add(n++, creatMap("SO", m1XOutput[1].trim()));
            groupData.add(n++, creatMap("Channel", m1XOutput[2].trim()));
            groupData.add(n++, creatMap("Band Class", m1XOutput[3].trim()));
            groupData.add(n++, creatMap("SID", m1XOutput[4].trim()));
            groupData.add(n++, creatMap("NID", m1XOutput[5].trim()));
            groupData.add(n++, creatMap("Base ID", m1XOutput[6].trim()));
            groupData.add(n++, creatMap("PN", m1XOutput[7].trim()));
            groupData.add(n++, creatMap("P_rev", m1XOutput[8].trim()));
            groupData.add(n++, creatMap("Latitude", m1XOutput[9].trim()));
            groupData.add(n++, creatMap("Longitude", m1XOutput[10].trim()));
            groupData.add(n++, creatMap("Rx Pwr", m1XOutput[11].trim()));
            groupData.add(n++, creatMap("Rx Ec/Io", m1XOutput[12].trim()));
            groupData.add(n++, creatMap("Rx FER", m1XOutput[13].trim()));
            groupData.add(n++, creatMap("Tx Pwr", m1XOutput[14].trim()));
            groupData.add(n++, creatMap("Active Set:", m1XOutput[15].trim()));
            groupData.add(n++, creatMap("Neighbor Set:", m1XOutput[16].trim()));

            SimpleAdapter listAdapter = new SimpleAdapter(this,
                                                          groupData,
                                                          R.layout.sprint_menu,
                                                          new String[] { "KEY_LABEL","KEY_DESC" },
                                                          new int[] {R.id.item1, R.id.item2});

            // A new adapter is installed on each reply, so the list redraws with the latest values
            // about once a second.
            setListAdapter(listAdapter);
        }
        else
        {
            Log.i("SprintMenu", "create1x return");
            // With too few fields, a new request is sent at once, and the empty list it returns
            // stays shown until the next full reply.
            setListAdapter(createAdapter(screen));
        }
    }

    /**
     * Same pattern for the EVDO reply, which needs at least 13 fields.
     */
    private void createEvdo(List<Map<String, String>> groupData)
    {
        if(mEvdoOutput.length >= 13 &&  groupData != null) {
            int n = 0;
            groupData.clear();

            groupData.add(n++, creatMap("State", mEvdoOutput[0].trim()));
            groupData.add(n++, creatMap("Mac Index", mEvdoOutput[1].trim()));
            groupData.add(n++, creatMap("Channel", mEvdoOutput[2].trim()));
            groupData.add(n++, creatMap("Color Code", mEvdoOutput[3].trim()));
            groupData.add(n++, creatMap("Sector ID", mEvdoOutput[4].trim()));
            groupData.add(n++, creatMap("PN", mEvdoOutput[5].trim()));
            groupData.add(n++, creatMap("RX Pwr", mEvdoOutput[6].trim()));
            groupData.add(n++, creatMap("RX PER", mEvdoOutput[7].trim()));
            groupData.add(n++, creatMap("Pilot Energy", mEvdoOutput[8].trim()));
            groupData.add(n++, creatMap("DRC", mEvdoOutput[9].trim()));
            groupData.add(n++, creatMap("SINR", mEvdoOutput[10].trim()));
            groupData.add(n++, creatMap("AN-AAA", mEvdoOutput[11].trim()));
            groupData.add(n++, creatMap("IP Address", mEvdoOutput[12].trim()));

            SimpleAdapter listAdapter = new SimpleAdapter(this,
                                                          groupData,
                                                          R.layout.sprint_menu,
                                                          new String[] { "KEY_LABEL","KEY_DESC" },
                                                          new int[] {R.id.item1, R.id.item2});
            setListAdapter(listAdapter);
        }
        else {
            // Unlike create1x, the adapter returned here is not installed: the previous rows stay
            // visible and only a new request goes out.
            createAdapter(screen);
        }
    }
    
    /**
     * The LTE reply needs at least 12 fields; field 0 is shown under the IMSI label.
     */
    private void createLte(List<Map<String, String>> groupData) {
        
        if(mLteOutput.length >= 12 &&  groupData != null) {
            int n = 0;
            groupData.clear();
            
            groupData.add(n++, creatMap("IMSI", mLteOutput[0].trim()));
            groupData.add(n++, creatMap("State", mLteOutput[1].trim()));
            groupData.add(n++, creatMap("PLMN ID", mLteOutput[2].trim()));
            groupData.add(n++, creatMap("Serving Cell", mLteOutput[3].trim()));
            groupData.add(n++, creatMap("Band", mLteOutput[4].trim()));
            groupData.add(n++, creatMap("UL Channel", mLteOutput[5].trim()));
            groupData.add(n++, creatMap("DL Channel", mLteOutput[6].trim()));
            groupData.add(n++, creatMap("RSRP", mLteOutput[7].trim()));
            groupData.add(n++, creatMap("RSRQ", mLteOutput[8].trim()));
            groupData.add(n++, creatMap("TX Pwr", mLteOutput[9].trim()));
            groupData.add(n++, creatMap("IP Address", mLteOutput[10].trim()));
            groupData.add(n++, creatMap("Last error code", mLteOutput[11].trim()));
    
            SimpleAdapter listAdapter = new SimpleAdapter(this,
                                                          groupData,
                                                          R.layout.sprint_menu,
                                                          new String[] { "KEY_LABEL","KEY_DESC" },
                                                          new int[] {R.id.item1, R.id.item2});
            setListAdapter(listAdapter);
        } else {
            createAdapter(screen);
        }
    }
    
    /**
     * At least 7 fields are required, but only indices 0, 1, 2, 4 and 6 are read. The other rows
     * come from fixed text, the phone's PRL, Build.VERSION.RELEASE and the hardware version
     * property.
     */
    private void createConfig(List<Map<String, String>> groupData) {
        
        if(mConfigOutput.length >= 7 && groupData != null) {
            int n = 0;
            groupData.clear();

//+++ Technology 0
            groupData.add(n++, creatMap("Technology", "EVDO Rev. 0"));

//+++ 1x Diversity 1
            groupData.add(n++, creatMap("1x Diversity", mConfigOutput[0].trim()));

//+++ EVDO Diversity 2
            groupData.add(n++, creatMap("EVDO Diversity", mConfigOutput[1].trim()));

//+++ QLIC 3
            groupData.add(n++, creatMap("QLIC", mConfigOutput[2].trim()));

//+++ PRL Version 4
            groupData.add(n++, creatMap("PRL Version", getPRL()));

//+++ Chipset 5
            groupData.add(n++, creatMap("Chipset", mConfigOutput[4].trim()));

//+++ AMSS Version 6
            groupData.add(n++, creatMap("AMSS Version", mConfigOutput[6].trim()));

//+++ Device Version
            groupData.add(n++, creatMap("Device Version", android.os.Build.VERSION.RELEASE));

//+++ Hardware Version
            groupData.add(n++, creatMap("Hardware Version", getHwver()));
            
//+++ Browser Version
            groupData.add(n++, creatMap("Browser Version ", "Webkit 5.0.328.0"));

//+++ Multimedia Version
            String mVer = "CORE/6.506.4.1 OpenCORE/2.02 (Linux;Android " + SystemProperties.get("ro.build.version.release") + ") ";
            // The multimedia row is fixed text with the platform release property inserted, so
            // only the release number varies between devices.
            groupData.add(n++, creatMap("Multimedia Version", mVer));


            SimpleAdapter listAdapter = new SimpleAdapter(this,
                                                          groupData,
                                                          R.layout.sprint_menu,
                                                          new String[] { "KEY_LABEL","KEY_DESC" },
                                                          new int[] {R.id.item1, R.id.item2});
            setListAdapter(listAdapter);
        } else {
            createAdapter(screen);
        }
    }

    /**
     * The eHRPD reply needs at least 4 fields, shown in the order channel, RSSI, Ec/Io, APN list.
     */
    private void createeHRPD(List<Map<String, String>> groupData) {

        if(meHRPDOutput.length >= 4 && groupData != null) {
            int n = 0;
            groupData.clear();

            groupData.add(n++, creatMap("Channel", meHRPDOutput[0].trim()));
            groupData.add(n++, creatMap("RSSI", meHRPDOutput[1].trim()));
            groupData.add(n++, creatMap("Ec/Io", meHRPDOutput[2].trim()));
            groupData.add(n++, creatMap("APN List", meHRPDOutput[3].trim()));

            SimpleAdapter listAdapter = new SimpleAdapter(this,
                    groupData,
                    R.layout.sprint_menu,
                    new String[] { "KEY_LABEL","KEY_DESC" },
                    new int[] {R.id.item1, R.id.item2});
            setListAdapter(listAdapter);
        } else {
            createAdapter(screen);
        }
    }

    /**
     * Scans /system/bin for names ending in ".hcd" and returns the first nine characters of the
     * last match in listing order. It returns null when nothing matches, and a message string when
     * the directory cannot be listed.
     */
    private String getBTChipsetInfo()
    {
        String ret = null;
        File mDir = new File("/system/bin");
        File[] contents = mDir.listFiles();

        if(contents != null) {
            for (int i = 0; i < contents.length; i++) {
                 if (contents[i].toString().endsWith(".hcd")) {
                    // Relies on matching names having at least nine characters, since substring(0,
                    // 9) throws for shorter ones; for example, "abcdefghij.hcd" gives "abcdefghi".
                    ret = contents[i].getName().substring(0, 9);
                 }
            }
        }
        else 
            ret = "There is no Bluetooth chipset infomation";
        return ret;
    }

    /**
     * Rows for the Bluetooth screen. Each of the three version properties that reads as empty is
     * replaced by a fixed fallback string before display.
     */
    private void createBT(List<Map<String, String>> groupData) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        String CoreVersion = SystemProperties.get("service.brcm.bt.core_version");
        String StackVersion = SystemProperties.get("service.brcm.bt.bte_version");
        String FirmwareVersion = SystemProperties.get("service.brcm.bt.btld_version");

        if(CoreVersion.equals(""))
        {
            CoreVersion = "BT_SPEC_VERSION_2_1";
            Log.i("SprintMenu", "createBT = C- " + CoreVersion);
        }
        if(StackVersion.equals(""))
        {
            StackVersion = "BCM1200_MI_10.3.16.26";
            Log.i("SprintMenu", "createBT = S- " + StackVersion);
        }
        if(FirmwareVersion.equals(""))
        {
            FirmwareVersion = "BTL-ANDROID_MI_2.0.80_S1_R30_Victory";
            Log.i("SprintMenu", "createBT = F- " + FirmwareVersion);
        }

        // No default adapter means the device has no Bluetooth support; the exception propagates
        // out of onCreate.
        if (mAdapter == null) {
            throw new RuntimeException("Platform does not support Bluetooth");
        } else {
            // Chipset, versions, profiles and address are shown only while Bluetooth is on;
            // otherwise two text rows ask the user to turn it on.
            if (mAdapter.isEnabled()) {
                groupData.add(creatMap("Chipset", getBTChipsetInfo()));
                groupData.add(creatMap("", ""));
                groupData.add(creatMap("Core Version", CoreVersion));
                groupData.add(creatMap("", ""));
                groupData.add(creatMap("Stack Version", StackVersion));
                groupData.add(creatMap("", ""));
                groupData.add(creatMap("Firmware Version", FirmwareVersion));
                groupData.add(creatMap("", ""));
                groupData.add(creatMap("Profiles", "HFP 1.5"));
                groupData.add(creatMap("", "HSP"));
                groupData.add(creatMap("", "A2DP"));
                groupData.add(creatMap("", ""));
                groupData.add(creatMap("Address", mAdapter.getAddress()));
                } else {
                    groupData.add(creatMap("", "Bluetooth is off"));
                    groupData.add(creatMap("", "Please turn on bluetooth first."));
                }
        }
    }
    
    /**
     * Builds the single Data Status row: the network type label followed directly by the local IP
     * property, with no separator.
     */
    private void createData(List<Map<String, String>> groupData) {
 
        // With the default interface, the keys used are "net.ppp0.remote-ip", "net.ppp0.gw" and
        // "net.ppp0.local-ip".
        String interfaceName = SystemProperties.get("net.cdma.ppp.interface", "ppp0");
        String prefix = "net." + interfaceName + ".";
        // Side effect: the remote IP property is copied into the gw property every time this
        // screen is built.
        SystemProperties.set(prefix + "gw", SystemProperties.get(prefix + "remote-ip"));
        String ipAddress = SystemProperties.get(prefix + "local-ip");
        TelephonyManager Tm =  (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        int tech = Tm.getNetworkType();
        // An EVDO rev. A connection, for example, gives "EVDO: " plus the address; unmapped types
        // give "No DataConnection" followed by the address, if any.
        groupData.add(creatMap("IP Address", networkTypeToString(tech) + ipAddress));
    }
    private void createMem(List<Map<String, String>> groupData) {
        
        groupData.add(creatMap("Memory Utilization", getMem()));
    }
    
    /**
     * Reads the first line of the slate-mode sysfs node. "0" shows Enabled and "1" shows Disabled;
     * a missing file, a read error, an empty file or any other text also shows Enabled.
     */
    private void createUSB(List<Map<String, String>> groupData) {
        
        String strValue = null;
        FileReader reader = null;
        BufferedReader br = null;
        
        try {
            File fe = new File("/sys/class/power_supply/battery/batt_slate_mode");
            if (!fe.exists()) {
                Log.e("SprintMenu", "FILE NOT FOUND ");
            } else { 
                reader = new FileReader("/sys/class/power_supply/battery/batt_slate_mode");
                 br = new BufferedReader(reader);
                 strValue = br.readLine();
            }
        } catch (IOException e) {
             Log.e("SprintMenu", "Error on FILE_CHANGE_CHARGING_STATUS");
        } finally {
            // Both readers are closed in finally, so the file is released even when readLine
            // throws.
            try {
                if (br != null)
                    br.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.i("SprintMenu", "init strValue = " + strValue);
        String value;

        if (strValue != null && strValue.equals("0")) {
            value = new String("Enabled");
        } else if (strValue != null && strValue.equals("1")) {
            value = new String("Disabled");
        } else {
            Log.e("SprintMenu", "SetCharging property value is empty. so set ON");
            value = new String("Enabled");
        }

        groupData.add(creatMap("USB Charging: ", value));
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i("SprintMenu", "onUserLeaveHint");
    }

    /**
     * Drops the first two characters of the phone's PRL string, so "ab123" becomes "123". A null
     * phone, a null PRL or a value of two characters or fewer gives the unknown text.
     */
    private String getPRL() {
    
        if (mPhone != null) {
            String prl = mPhone.getCdmaPrlVersion();
            if(prl != null && prl.length() > 2) {
                return prl.substring(2 , prl.length());
            }
        }
        return "PRL : <unknown>";
    }
    
    /**
     * Needs a property of at least 10 characters and returns characters 2 to 9, eight in all; for
     * example, "xx12345678yy" gives "12345678". Shorter or empty values give "Unknown".
     */
    private String getHwver() {
        
        String hwVer;
        String HW_version_SysProp = SystemProperties.get("ril.hw_ver");
        
        if (HW_version_SysProp.length() >= 10)
            hwVer = HW_version_SysProp.substring(2, 10);
        else
            hwVer = new String("Unknown");
            
        return hwVer;
    }
    
    
    /**
     * Free space counts blocks available to applications, and total counts every block of the data
     * partition. The two parts are joined with a newline, so the row shows two lines.
     */
    private String getMem() {

        String FreeMB;
        String TotalMB;

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long totalBlocks = stat.getBlockCount();

        // The block counts are long, so the products do not overflow int. With 4096-byte blocks
        // and 262144 available blocks, free space is 1073741824 bytes, shown as "1024MB".
        FreeMB = ("Free Memory " + getSizeMB(availableBlocks * blockSize) + "MB");
        TotalMB = ("\nTotal Memory " + getSizeMB(totalBlocks * blockSize) + "MB");

        return FreeMB + TotalMB;
    }

    /**
     * Converts bytes to units of 1024 × 1024. A result below 1 keeps two decimals (524288 bytes
     * gives "0.50"); anything else is rounded half up to a whole number (1572864 bytes, 1.5, gives
     * "2"). String.format uses the default locale, so the decimal separator can differ.
     */
    private String getSizeMB(long size)
    {
        String value = null;
        float result = size;
        result = result / 1024 / 1024;

        if(result < 1)
            value = String.format("%.2f", result);
        else
            value = String.format("%.0f", result );

        return value;
    }


    /**
     * Builds the 7-byte poll request and sends it as a raw OEM RIL request; the reply reaches
     * handler with what set to mode.
     */
    private void sendData( char mode ){
    
        ByteArrayOutputStream bos =new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.i("SprintMenu","sendData()   mode = " + mode);

        try{
            // The length field counts the whole packet: 1 + 1 + 2 + 1 + 1 + 1 bytes = 7.
            int fileSize = 7;
            // Screen 3 gets a different first byte from all other screens; sendEnterData and
            // sendEndData make the same choice.
            if (screen == 3) {
                dos.writeByte((byte)0x65);
            } else {
                dos.writeByte((byte)0x01);
            }
            dos.writeByte((byte)0x01);
            // DataOutputStream writes the short big-endian, so 7 becomes the bytes 0x00 0x07.
            dos.writeShort(fileSize);
            dos.writeByte(mode);
            dos.writeByte((byte)0x00);
            dos.writeByte((byte)0x01);

            // Closing a ByteArrayOutputStream leaves its contents intact, so toByteArray after
            // close still returns the full packet.
            dos.close();
            bos.close();

        } catch(IOException e){
            Log.i("SprintMenu","getDDTMData exception occured during operation");
            // When building fails, nothing is sent and the next poll tick tries again.
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), handler.obtainMessage(mode));
    }
    
    /**
     * Sends the 5-byte end packet (1 + 1 + 2 + 1) for modem screens only, with ifcond as its
     * second byte. onPause passes 0x02 and the mode stored by sendEnterData.
     */
    private void sendEndData( char ifcond, byte mode ) {

        ByteArrayOutputStream bos =new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.i("SprintMenu","sendEndData()   screen = " + screen);
        if (screen == 1 || 
            screen == 2 ||
            screen == 3 ||
            screen == 4 ||
            screen == 9) {

            Log.i("SprintMenu","sendEndData()   else called = ");
            try{
                int fileSize = 5;
                    if (screen == 3) {
                        dos.writeByte((byte)0x65);
                    } else {
                        dos.writeByte((byte)0x01);
                    }
                dos.writeByte(ifcond);
                dos.writeShort(fileSize);
                dos.writeByte(mode);

                // The reply to this packet is routed to the same handler case as the polls,
                // because it uses the same mode as its what code.
                mPhone.invokeOemRilRequestRaw(bos.toByteArray(), handler.obtainMessage(mode));
            } catch(IOException e) {
                Log.i("SprintMenu","sendEndData exception occured during operation");
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e) {
                }
            }
        } else {
            Log.i("SprintMenu","sendEndData()   if called = ");
        }
    
    }
    
    /**
     * Opens the modem session: maps the screen to mode 7, 8, 9, 10 or 11 (0 for other screens) and
     * stores it for the end packet. It then sends a 7-byte packet that differs from sendData's
     * only in its last byte, 0x00 instead of 0x01.
     */
    private void sendEnterData(int screen) {
        
        ByteArrayOutputStream bos =new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte mode = 0;

        Log.i("SprintMenu","sendEnterData()   screen = " + screen);
    
        if (screen == 1) {
            mode = 7;
        } else if (screen == 2) {
            mode = 8;
        } else if (screen == 3) {
            mode = 9;
        } else if (screen == 4) {
            mode = 10;
        } else if (screen == 9) {
            mode = 11;
        }
    
        // Stored before sending, so onPause can close the same mode even if the send fails.
        currentModeTypeForEnd = mode;
        int fileSize = 7;

        try {
            if (screen == 3) {
                dos.writeByte((byte)0x65);
            } else {
                dos.writeByte((byte)0x01);
            }
                dos.writeByte((byte)0x01);
                dos.writeShort(fileSize);
                dos.writeByte(mode);
                dos.writeByte((byte)0x00);
                dos.writeByte((byte)0x00);

                mPhone.invokeOemRilRequestRaw(bos.toByteArray(), handler.obtainMessage(mode));

            } catch(IOException e) {
                Log.i("SprintMenu","getDDTMData exception occured during operation");
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e) {
                    Log.i("SprintMenu", e.getMessage());
                }
            }
        }
    
    /**
     * Only EVDO rev. 0, EVDO rev. A and 1xRTT map to a prefix ending in ": "; every other type,
     * LTE and unknown included, gives "No DataConnection".
     */
    private static String networkTypeToString( int type ) {
        String ret = "No DataConnection";

        switch(type) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                ret = "EVDO: ";
            break;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                ret = "1x: ";
            break;

        }
        Log.e("SprintMenu", "type = " + type + "String= " + ret);
        return ret;
    }
}
