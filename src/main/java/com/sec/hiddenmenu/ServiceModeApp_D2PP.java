package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;

public class ServiceModeApp_D2PP extends Activity {
    public static Boolean check_Config = false;
	public static Boolean check_evdo_rf = false; 
	private static final String model = SystemProperties.get("ro.product.model","NONE").trim().toUpperCase();
	private static final String chipSet = SystemProperties.get("ro.chipname","NONE").trim().toUpperCase();
	private static final String cpuPro = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	PowerManager.WakeLock mWakeLock;
    private String mStrings[]={"","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","",""};
    private ListView list;
    private char currentSVMode, currentModeTypeForEnd;
    char MODEM_CDMA = 2;
    private OemCommands mOem = null;
    private Boolean secviceCheck = false;
    private Messenger mServiceMessenger = null;
    private String mKeyString = "0";
    private boolean mIsActive = true;

    public String getDefaultIpAddresses() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
        LinkProperties prop = cm.getActiveLinkProperties();
        
        return formatIpAddresses(prop);
    }
 
    private static String formatIpAddresses(LinkProperties prop) {
        if (prop == null) return null;
        Iterator<InetAddress> iter = prop.getAddresses().iterator();
        // If there are no entries, return null
        if (!iter.hasNext()) return null;
        // Concatenate all available addresses, comma separated
        String addresses = "";
        while (iter.hasNext()) {
            addresses += iter.next().getHostAddress();
            if (iter.hasNext()) addresses += ", ";
        }
        return addresses;
    }


    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                
                case 1001:
                    {
                        if ("EVDO_RF".equals(mKeyString) || "EVDO_PT".equals(mKeyString)) {
                            check_evdo_rf = true;
                            SendData(currentSVMode, (char) 0, (char) 0,(char) 0, mOem.OEM_SM_QUERY);
                            Log.i("ServiceMode", "EVENT_TICK!");
                        } else if ("CONFIG".equals(mKeyString)) {
                            check_Config = true;
                            SendData(currentSVMode, (char) 0, (char) 0,(char) 0, mOem.OEM_SM_QUERY);
                            Log.i("ServiceMode", "EVENT_TICK!");
                        } else
                            SendData(currentSVMode, (char) 0, (char) 0,(char) 0, mOem.OEM_SM_QUERY);
                        break;
                    }
                case 1008:
                    { 
                        int i=0;
                        int lineCount = 0;
                        Log.i("ServiceMode", "in QUERT_SERVM_DONE");
                        
                        if (msg.getData().getInt("error") != 0) {
                            Log.i("ServiceMode", String.format("Exception Occur : %d", msg.getData().getInt("error")));
                            break;
                        }
                        
                        byte [] respRawData = msg.getData().getByteArray("response"); 
                        
                        Log.i("ServiceMode", "size of result : " + respRawData.length);
                        String line = "";
                        char cData;
                        
                        if (respRawData.length == 0) {
                            Log.i("ServiceMode", "response is null");
                            break;
                        }
                        
                        // each line is 34 bytes, the text starts at offset 2
                        lineCount = (respRawData.length / 34) + 1;                        
                        
                        if (lineCount > mStrings.length) {
                            Log.e("ServiceMode", "Too many lines. " + lineCount);
                            lineCount = mStrings.length;
                        }
                        
                        for (i = 0; i < lineCount; i++) {
                            line = "";
                            for (int j = 2; j < 34; j++) {
                                if (i * 34 + j >= respRawData.length) {
                                    Log.e("ServiceMode", "unexpected end of line");
                                    break;
                                }
                                
                                if (respRawData[i * 34 + j] == 0) {
                                    Log.i("ServiceMode", "break");
                                    break;
                                }
                                
                                cData = (char) respRawData[i * 34 + j];
                                line = line + cData;
                            }
                            mStrings[i] = line;
                            Log.i("ServiceMode", mStrings[i]);
                            
                            if (mStrings[i] != null && mStrings[i].contains("Chipset")) {
                                check_Config = false;
        			        }
                       
                        }
                        for (i = lineCount; i < mStrings.length; i++) {
                            mStrings[i] = "";
                        }
                            int brk = Math.min(lineCount, mStrings.length - 2);
                            if (check_Config) {
                                while (brk != 0) {
                                    if (mStrings[brk] != null) { 
                                        if (mStrings[brk].trim().equalsIgnoreCase("")) {
                                            brk--;
                                            continue;
            	                    }
                                        mStrings[brk + 1] = "Chipset : " + chipSet;
                                        check_Config = false;
                                        break;
                                    }
                                }
                         }
                                
                            if (check_evdo_rf) {
                                while (brk != 0) {
                                    if (mStrings[brk] != null) {
                                        if (mStrings[brk].trim().equalsIgnoreCase("")) {
                                            brk--;
                                            continue;
            	                    }
                                        String ipaddress = getDefaultIpAddresses();
                                        ipaddress = (ipaddress == null) ? "No Data Connection" : ipaddress;
                                        mStrings[brk + 1] = "Ip Address : " + ipaddress;
                                        check_evdo_rf = false;
                                        break;
                                    }
                                }
                            }
                        AnalisysString();
                    }
                    break;
                    
                case 1009:
                    {
                        Log.i("ServiceMode", "Service mode End");
                    }
                    
                    break;
                    
                default:
                    break;
            }
        }
    };
    
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("ServiceMode", "onServiceConnected()");
            secviceCheck = true;
            mServiceMessenger = new Messenger(service);
            StartServiceMode();
        }

        public void onServiceDisconnected(ComponentName className) 
        {
            Log.d("ServiceMode", "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    
    private void Update(){
        Log.i("ServiceMode", "Update!");  
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.testmode_list, R.id.testModeList, mStrings));
    }
    
    private void SendData(char svcMode, char modetype, char subtype, char keycode, char query) {
        byte[] data = null;        
        
        switch (svcMode) {
            case '\u0001':
                Log.i("ServiceMode", "SendData -OEM_SM_ENTER_MODE_MESSAGE ");            
                data = mOem.getServMEnterData(svcMode, modetype, subtype, query);
                currentModeTypeForEnd = modetype;
                
                break;
            case '\u0002':
                data = mOem.setEndModeData(svcMode, modetype);
                break;
            case '\u0004':
                break;
            case '\u0003':
                Log.i("ServiceMode", "SendData -setPressKeyData ");
		
		if(isKeyStringBlocked() && keycode == '5' && mStrings[5].contains("[5] AUDIO"))
			return;
		data = mOem.setPressKeyData(svcMode, keycode,  query);
                break;
                
            default:
                Log.i("ServiceMode", "Switch err - default : " + svcMode);
                break;
        }
        
        currentSVMode = svcMode;        
        if (data == null) {
            Log.i("ServiceMode", " err - data is NULL");
            return;
        }
	if ( svcMode == '\u0002' ) {
	    invokeOemRilRequestRaw(data, mHandler.obtainMessage(1009));
	}
	else {
        invokeOemRilRequestRaw(data, mHandler.obtainMessage(1008));
	}
    }
 
	public static boolean isKeyStringBlocked(){
        String blocked = "OFF";
		
        try {
            blocked = FileUtils.readTextFile(new File("/efs/FactoryApp/keystr"), 32, null);
			Log.d("isKeyStringBlocked", blocked);
        } catch (IOException e) {
            Log.d("FactorySupport","cannot open file : " + "/efs/FactoryApp/keystr ");
        }
		
		if ( blocked.contains("ON") ){
			Log.d("isKeyStringBlocked", "return true");
			return true;
		}
		Log.d("isKeyStringBlocked", "return false");
		return false;
	}
	
    private boolean IsOnlyKeyNumberDisplay(){
        return (mStrings[0].length() > 1) &&( mStrings[1].length() == 0 ) 
        && (mStrings[0].charAt(1) > '0')
        && (mStrings[0].charAt(1) < ':');
    }
    
    private boolean TmpFixFunc(){
        String CpBug = "Automatic[";
        String CpBug1 = "[1] WCDMA 850";
        String CpBug2 = "[1] GSM 850";
        String CheckSecondLine = "[2]";
    
        if( mStrings[0].contains(CpBug) 
                || mStrings[0].contains(CpBug1) 
                || mStrings[0].contains(CpBug2)){
            if( !mStrings[1].contains(CheckSecondLine)){
                Log.i("ServiceMode","tmp code : need to refresh");
                return true;
            }
        }
        
        return false;    
    }
    
    private void AnalisysString(){
        Update();
                 
        if ((mStrings[0].contains("[") && mStrings[0].contains("]") )
                || (mStrings[1].contains("[") && mStrings[1].contains("]") )){

            if( TmpFixFunc() ){
                mHandler.sendEmptyMessageDelayed(1001, 200);
            } else {
                Log.i("ServiceMode"," Do not need refresh ");
            }
        }

        else if (mStrings[0].contains("End service mode")) {
            Log.i("ServiceMode", "End Service Mode !");
            finish();
        }

        else if ( IsOnlyKeyNumberDisplay()) {
            mHandler.sendEmptyMessageDelayed(1001, 200);
        } 
        
        else {
            mHandler.sendEmptyMessageDelayed(1001, 1500);
        }
    }
    
    private char ParseKeyValueToIPCDefineValue(int key){
        switch(key){
            case 0: return '0';           // KEY_0
            case 1: return '1';           // KEY_1
            case 2: return '2';           // KEY_2
            case 3: return '3';           // KEY_3
            case 4: return '4';           // KEY_4
            case 5: return '5';           // KEY_5
            case 6: return '6';           // KEY_6
            case 7: return '7';           // KEY_7
            case 8: return '8';           // KEY_8
            case 9: return '9';           // KEY_9
            case 10: return '0';
            default: return 0;
        }
    }
    
    private void connectToRilService() {
        Log.i("ServiceMode", "connect To Ril service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        secviceCheck = bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }
    
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle sendToSvc = response.getData(); // if without this line, there is no
                                        // way to put data into
                                        // the bundle.
        
        sendToSvc.putByteArray("request", data);
        
        response.setData(sendToSvc);
        response.replyTo = mSvcModeMessenger;
        
        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(response);
            } else {
                log("mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            log("mServiceMessenger is null. Do nothing.");
        }
    }
    
     private void StartServiceMode() {

        Log.i("ServiceMode", "StartServiceMode keyString : " + mKeyString);

        try {
		if ("ENG_RF".equals(mKeyString))
            	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_ENG_RF, (char)0, (char)0, mOem.OEM_SM_ACTION);
		else if ("ENG_PT".equals(mKeyString))
            	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_ENG_PT, (char)0, (char)0, mOem.OEM_SM_ACTION);
		else if ("LOCA".equals(mKeyString))
            	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_LOCATION, (char)0, (char)0, mOem.OEM_SM_ACTION);
		else if ("EVDO_RF".equals(mKeyString)){
            		check_evdo_rf = true;
            		SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_EVDO_RF, (char)0, (char)0, mOem.OEM_SM_ACTION);
		}
		else if ("EVDO_PT".equals(mKeyString)) {
                	check_evdo_rf = true;
                	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_EVDO_PT, (char)0, (char)0, mOem.OEM_SM_ACTION);
		}
		else if ("LTE_ENG".equals(mKeyString))
		    	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_LTE, (char)0, (char)0, mOem.OEM_SM_ACTION);
		else if ("CONFIG".equals(mKeyString)) {
                	check_Config = true;
                	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_CONFIGURATION, (char)0, (char)0, mOem.OEM_SM_ACTION);
		}
		else if ("EHRPD".equals(mKeyString))
		    	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_EHRPD, (char)0, (char)0, mOem.OEM_SM_ACTION);
		else if ("TESTMODE".equalsIgnoreCase(mKeyString)) {
                if ("SPH-L600".equalsIgnoreCase(model) || "SPH-L520".equalsIgnoreCase(model) || "SM-T217S".equalsIgnoreCase(model))
		                    	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_TEST_MANUAL, '#', (char)0, mOem.OEM_SM_ACTION);
		                   else if ("MSM8960".equalsIgnoreCase(chipSet) || "MSM8960".equalsIgnoreCase(cpuPro))
		                    	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_TEST_MANUAL, (char)0, (char)0, mOem.OEM_SM_ACTION);
		                   else
                   	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_TEST_MANUAL, mOem.OEM_SM_TYPE_SUB_TSP_CP_DEBUGSCREEN_MODE_ENTER, (char)0, mOem.OEM_SM_ACTION);
		}

        } catch (Exception e) {
		    	SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_TEST_MANUAL, (char)0, (char)0, mOem.OEM_SM_ACTION);
        }

    }
    
    
    private void EndServiceMode() {
        Log.i("ServiceMode", "End Service Mode !");
        mIsActive = false;
        mHandler.removeMessages(1001);
        
        if (currentModeTypeForEnd == mOem.OEM_SM_TYPE_MONITOR)
            SendData(mOem.OEM_SM_END_MODE_MESSAGE, mOem.OEM_SM_TYPE_MONITOR, (char)0, (char)0, mOem.OEM_SM_ACTION);
        else
            SendData(mOem.OEM_SM_END_MODE_MESSAGE,mOem.OEM_SM_TYPE_TEST_MANUAL, (char)0, (char)0, mOem.OEM_SM_ACTION);
        
        if(mWakeLock.isHeld()) mWakeLock.release();
        finish();
    }
    
    private class OemCommands {
		// oem command commom
        final char OEM_SERVM_FUNCTAG       = 0x01;           // Propritary Function Tag for Service Mode.
        final char OEM_SM_DUMMY            = 0x00;

        // 1. Function type   
        final char OEM_SM_ENTER_MODE_MESSAGE            = 0x01;
        final char OEM_SM_END_MODE_MESSAGE              = 0x02;
        final char OEM_SM_PROCESS_KEY_MESSAGE           = 0x03;
        final char OEM_SM_GET_DISPLAY_DATA_MESSAGE      = 0x04;

        // 2. Logging Mode type for Enter Mode (BYTE Size)
        final char OEM_SM_TYPE_TEST_MANUAL        =0x01;
        final char OEM_SM_TYPE_TEST_AUTO        =0x02;
        final char OEM_SM_TYPE_NAM_EDIT         =0x03;
        final char OEM_SM_TYPE_MONITOR          =0x04;
        final char OEM_SM_TYPE_PHONE_TEST           =0x05;
        final char OEM_SM_TYPE_ENG_RF           =0x07;
        final char OEM_SM_TYPE_ENG_PT           =0x08;
        final char OEM_SM_TYPE_EVDO_RF         =0x09;
        final char OEM_SM_TYPE_EVDO_PT       =0x0A;
        final char OEM_SM_TYPE_LTE       =0x0B;
        final char OEM_SM_TYPE_CONFIGURATION      =0x0C;
        final char OEM_SM_TYPE_EHRPD    =0x0D;
        final char OEM_SM_TYPE_LOCATION                 =0x0E;


        // 3. Sub type
        final char OEM_SM_TYPE_SUB_ENTER                      	    	=     0x00;

        final char OEM_SM_TYPE_SUB_SW_VERSION_ENTER           	    	=     0x01;  
        final char OEM_SM_TYPE_SUB_FTA_SW_VERSION_ENTER          	    	=     0x02; 
        final char OEM_SM_TYPE_SUB_FTA_HW_VERSION_ENTER         	  =     0x03; 
        final char OEM_SM_TYPE_SUB_ALL_VERSION_ENTER                  	=     0x04;
        final char OEM_SM_TYPE_SUB_BATTERY_INFO_ENTER         	    	=     0x05;
        final char OEM_SM_TYPE_SUB_CIPHERING_PROTECTION_ENTER         		=     0x06;
        final char OEM_SM_TYPE_SUB_INTEGRITY_PROTECTION_ENTER		   =    0x07;
        final char OEM_SM_TYPE_SUB_IMEI_READ_ENTER             		=     0x08;
        final char OEM_SM_TYPE_SUB_BLUETOOTH_TEST_ENTER                  	=     0x09;
        final char OEM_SM_TYPE_SUB_VIBRATOR_TEST_ENTER                 	=     0x0A;
        final char OEM_SM_TYPE_SUB_MELODY_TEST_ENTER                   	=     0x0B;
        final char OEM_SM_TYPE_SUB_MP3_TEST_ENTER           		=     0x0C;
        final char OEM_SM_TYPE_SUB_FACTORY_RESET_ENTER                  	=     0x0D;
        final char OEM_SM_TYPE_SUB_FACTORY_PRECONFIG_ENTER             	=     0x0E;
        final char OEM_SM_TYPE_SUB_TFS4_EXPLORE_ENTER     	    	        =     0x0F;
        final char OEM_SM_TYPE_SUB_RSC_FILE_VERSION_ENTER     	    	=     0x11;
        final char OEM_SM_TYPE_SUB_USB_DRIVER_ENTER     	    	      =     0x12;
        final char OEM_SM_TYPE_SUB_USB_UART_DIAG_CONTROL_ENTER     	=     0x13;
        final char OEM_SM_TYPE_SUB_RRC_VERSION_ENTER                  	=     0x14;
        final char OEM_SM_TYPE_SUB_GPSONE_SS_TEST_ENTER               	=     0x15;
        final char OEM_SM_TYPE_SUB_BAND_SEL_ENTER         			      =     0x16;
        final char OEM_SM_TYPE_SUB_GCF_TESTMODE_ENTER               =     0x17;
        final char OEM_SM_TYPE_SUB_GSM_FACTORY_AUDIO_LB_ENTER              =     0x18;
        final char OEM_SM_TYPE_SUB_FACTORY_VF_TEST_ENTER 						=     0x19;
        final char OEM_SM_TYPE_SUB_TOTAL_CALL_TIME_INFO_ENTER				=	0x1A;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_ENABLE_ENTER             =     0x1B;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_DISABLE_ENTER            =     0x1C;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_TEST_MODE_ON             =     0x1D;
        final char OEM_SM_TYPE_SUB_SELLOUT_SMS_PRODUCT_MODE_ON          =     0x1E;
        final char OEM_SM_TYPE_SUB_GET_SELLOUT_SMS_INFO_ENTER           =     0x1F;

        final char OEM_SM_TYPE_SUB_TST_AUTO_ANSWER_ENTER              	=     0x20;
        final char OEM_SM_TYPE_SUB_TST_NV_RESET_ENTER              	        =     0x21;
        final char OEM_SM_TYPE_SUB_TST_FTA_SW_VERSION_ENTER           	=     0x1002;
        final char OEM_SM_TYPE_SUB_TST_FTA_HW_VERSION_ENTER           	=     0x1003;
        final char OEM_SM_TYPE_SUB_TSP_CP_DEBUGSCREEN_MODE_ENTER       =     0x23;


        // 04. Action or Query 
        final char OEM_SM_ACTION                           =     0x00; 
        final char OEM_SM_QUERY                            =     0x01;


        
        byte[] getServMEnterData(char svcMode, char modeType, char subType, char query) {

            Log.d("ServiceMode", "Enter sgetServeMEnterData");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(8);
                dos.writeByte(MODEM_CDMA); //modem_info
                dos.writeByte(modeType);   // logging mode type (byte)
                dos.writeByte(subType);    // sub type (byte)
                dos.writeByte(query);  // action or query
            } catch (IOException ex) {
                Log.d("ServiceMode", "IOException in getServMQueryData!!!");
            }
            
            byte[] data;
            try {
                data = bos.toByteArray();
            } catch (ClassCastException e) {
                return null;
            }
            finally
            {
                try {
                    dos.close();
                    bos.close();
                }
	            catch (IOException ioe) {
	                Log.i("ServiceMode", ioe.getMessage());
	            } 
            }
            Log.d("ServiceMode", "Enter getServerMData");
            return data;
        }
        
        byte[] setPressKeyData(char svcMode, char keycode, char query) {

            Log.d("ServiceMode", "Enter setPressKeyData");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            int fileSize = 7;
            
            Log.i("ServiceMode", "keycode : "+ keycode);
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode); 
                dos.writeShort(fileSize);
                dos.writeByte(MODEM_CDMA); //modem_info
                dos.writeByte(keycode);
                dos.writeByte(query);  // action or query

            } catch (IOException ex) {
                Log.d("ServiceMode", "IOException in getServMQueryData!!!");
            }
            
            byte[] data; 
            try {
                data = bos.toByteArray();
            } catch (ClassCastException e) {
                return null;
            }
            finally
            {
                try {
                    dos.close();
                    bos.close();
                }
	            catch (IOException ioe) {
	                Log.i("ServiceMode", ioe.getMessage());
	            }
            }
            Log.d("ServiceMode", "End setPressKeyData");
            return data;
        }
        
        byte[] setEndModeData(char svcMode, char modeType) {

            Log.d("ServiceMode", "Enter setEndModeData");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            
            int fileSize = 6;
            
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);      //oem propritary function id
                dos.writeByte(svcMode);
                dos.writeShort(fileSize);
                dos.writeByte(MODEM_CDMA); //modem_info

                dos.writeByte(modeType);   // logging mode type (byte)

            } catch (IOException ex) {
                Log.d("ServiceMode", "IOException in getServMQueryData!!!");
            }
            
            byte[] data; 
            try {
                data = bos.toByteArray();
            } catch (ClassCastException e) {
                return null;
            }
            finally
            {
                try {
                    dos.close();
                    bos.close();
                }
	            catch (IOException ioe) {
	                Log.i("ServiceMode", ioe.getMessage());
	            }
            }
            Log.d("ServiceMode", "End sendEnterModeData");
            return data;
        }
    }
    
   @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

	    if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
	        mIsActive = false;
	        finish();
	    }else {
        mKeyString = getIntent().getStringExtra("keyString");
        Log.i("ServiceMode", "keyString is " + mKeyString );
        Log.i("ServiceMode", "onCreate");
        connectToRilService();
        setContentView(R.layout.list);

        mOem = new OemCommands();
        list = (ListView) findViewById(R.id.list);
        mWakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "svcModeApp"); 
        if(!mWakeLock.isHeld()) mWakeLock.acquire();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView parent, View v, int position, long id){
                Log.i("ServiceMode", "In setOnItemClickListener!!");
                Log.i("ServiceMode", "position is :" + position);
                Log.i("ServiceMode", "id is : " + id);
                
                String str = mStrings[position];
                
                if (str.contains("[") && str.contains("]")){
        
                    int index1;
                    int index2;
                    
                    index2 = str.indexOf("]");
                    index1 = str.indexOf("[");
                    
                    Log.i("ServiceMode", "index2 is : " + index2);
                    Log.i("ServiceMode", "index1 is : " + index1);
                    String blank = "  ";
                    String star = "*";
                    
                    String aStr = str.substring(index1 + 1, index2);
                    Log.i("ServiceMode", "num is " + aStr);
                    if(aStr.equals(blank) || aStr.equals(star)) {
                        Log.i("ServiceMode", "Empty number : [  ] or *");
                    } else {
                        try {
                            int keyValue = Integer.parseInt(aStr);
                            Log.i("ServiceMode", "line is " + keyValue);
                            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, (char) 0, (char) 0, ParseKeyValueToIPCDefineValue(keyValue), mOem.OEM_SM_ACTION);
                        } catch (NumberFormatException e) {
                            Log.i("ServiceMode", "Not a number : " + aStr);
                        }
                    }
        
                }

            }
    
        });

	    }
    }

    @Override
    protected void onPause() {
        Log.i("ServiceMode", "onPause occur");
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        if (mIsActive) {
            EndServiceMode();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        Log.i("ServiceMode", "DispatchKeyEvent(" + event + ")...");

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                 Log.i("ServiceMode", "KEYCODE_RIGHT");
                 mHandler.removeMessages(1001);
                 SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, (char) 0, (char) 0,(char) 0x5C, mOem.OEM_SM_ACTION);
                 break;
            }
        
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK:
            EndServiceMode();
            break;

        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
    public void onDestroy() {
        super.onDestroy();
        check_Config = false;
        if (secviceCheck) {
	        unbindService(mSecPhoneServiceConnection);
	        mSecPhoneServiceConnection = null;
        }
    }
    
    private void log(String msg) {
        Log.d("ServiceMode", msg);
    }
}
