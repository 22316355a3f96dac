/*
 * Drives the modem's text-based service-mode screens. It binds to a phone service through a
 * Messenger, sends raw OEM request packets built by OemCommands, and shows each reply as up to
 * twenty rows in a ListView. Once the service connects, StartTerminalMode sends the first request.
 * Each reply comes back to mHandler as message 1008, is parsed into mStrings, and AnalisysString
 * then redraws the list and may post tick 1001, which sends another query, so the screen keeps
 * polling. Hardware keys, on-screen buttons, list taps and typed digits all become one-byte
 * key-press requests. currentModeTypeForEnd decides which end request goes out when the screen
 * closes.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TerminalMode extends Activity implements View.OnClickListener{

    /**
     * Shows mStrings; Update replaces its adapter after every parsed reply instead of notifying a
     * kept adapter.
     */
    private ListView    list;
    /**
     * Row buffer shared by the reply parser, the list adapter and the click handler. Its length of
     * twenty caps how many 34-byte rows one reply can fill. The empty strings let the list draw
     * blank rows before the first reply arrives.
     */
    private String[]    mStrings = {"","","","","","","","","","","","","","","","","","","",""};
    private static final String[] SIO_MODE = {"U1_DM   USB2_NULL", "Unknown", "U1_HFK   USB2_DM"}; 
    public  int         active_code = 0;
    /**
     * Row index the parser marks with " *", or -1 for none. SendData resets it to -1 on every
     * request, so onItemClick normally computes its distance from -1. For example, a tap on row 3
     * gives diff -4, which sends four down keys and then a select.
     */
    private int         selectedString = -1;
    private int         total_line = 0;
    private boolean     key_enable = true;
    /**
     * mQueryTimes is how many more automatic re-queries AnalisysString may send while row 0 shows
     * the service menu. Each hardware key or list tap resets it to 20, and onDestroy sets it to 0.
     */
    private boolean     mNeedQuery = true;
    private int         mQueryTimes = 20;
    /**
     * Set by a left Alt key-down and cleared by the next other key. That next key is sent only if
     * it is 3 or 8, and then as '#' or '*'.
     */
    private boolean     alt_key_pressed = false;
    /**
     * Armed only by the DEBUG_SCR start path. It makes onUserLeaveHint send the end request and
     * finish. onCreate clears it before the service connection callback can run StartTerminalMode.
     */
    private boolean     mFinishUserLeave= false;
    /**
     * When true, AnalisysString stops its unlimited fallback polling. onUserLeaveHint and
     * onDestroy set it, and onResume clears it.
     */
    private boolean     mFinished = false;

    /**
     * Records the svcMode of the most recent SendData call, even when no packet was built for it.
     */
    private char        currentSVMode;
    /**
     * Mode type of the last enter (svcMode 1) or test-call (svcMode 4) request, and 0 until one is
     * sent. The tick query reuses it, and the exit paths compare it with the test-call type to
     * choose which end request to send.
     */
    private char        currentModeTypeForEnd;

    private String      mkeyStringType;
    /**
     * The "callType" int extra narrowed to a char. It becomes the single body byte of the
     * test-call request.
     */
    char                mCallType;
    /**
     * Created in onCreate; SendData and the tick handler dereference it.
     */
    private OemCommands mOem = null;
   
    // RSSI overlay -------------------------------------------------------
    private TextView  mDialogText;
    /**
     * Set when a row contains the receive-info marker and cleared by an RSSI value that is too
     * long or has an inner space. After each reply the overlay is hidden if this is false, and the
     * flag carries over from one reply to the next.
     */
    private boolean mRssiShowing;
    private Context mContext;
    private EditText    mKeyValue;
    private LinearLayout mLayout1;
    private WindowManager mWindowManager; 
    /**
     * False only when the permission check fails. In that case the overlay is never added, so
     * onDestroy must not try to remove it.
     */
    private Boolean textFlag = true; 
    /**
     * Once true, successful 1008 replies are dropped without parsing. Only launches whose
     * "secondary" extra equals 1000 set it, on the exit paths.
     */
    private boolean rssiend = false; 
    // --------------------------------------------------------------------
    
    char MODEM_CDMA                         = (char) 0x02;

    /**
     * Null until onServiceConnected and again after a disconnect. While it is null,
     * invokeOemRilRequestRaw drops requests.
     */
    private Messenger mServiceMessenger = null;
    /**
     * Result of bindService. onDestroy unbinds only when this is true.
     */
    private boolean mServiceBound = false;

    /**
     * Used to post the overlay's addView call so it runs after onCreate has returned.
     */
    Handler mWindowHandler = new Handler();
    
    /**
     * One shared instance, so removeCallbacks can cancel a pending hide before a new one is
     * scheduled.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();

    /**
     * Hides the overlay without detaching it. The view stays in the window manager until
     * onDestroy.
     */
    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    /**
     * Receives both replies from the service and the activity's own tick. Reply messages carry an
     * int "error" (0 on success) and a byte array "response" in their data Bundle. It runs on the
     * looper of the thread that constructed the activity, so the UI calls here are made on that
     * thread.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1008: //        case EVENT_QUERY_SERVM_DONE
                {
                    Log.i("TerminalMode", "in QUERT_SERVM_DONE");
                    // Bundle.getInt returns 0 for a missing key, so a reply without "error" counts
                    // as success.
                    int error = msg.getData().getInt("error");

                    if (error == 0)
                    {
                        Log.i("TerminalMode","rssiend"+rssiend);
                    	if(rssiend) break;
                    	byte[] buf = msg.getData().getByteArray("response");
                        if ( buf.length == 0 ) 
                        {
                             Log.i("TerminalMode", "response is null"); 
                             break;
                        }
                        else
                        {
                            // Each row is 34 bytes: two leading bytes are skipped and up to 32
                            // text bytes follow, ending at the first zero. For example, a 70-byte
                            // reply gives two rows, and its last two bytes are ignored.
                            int numOfLine = buf.length/34;
                            if (numOfLine > mStrings.length) {
                                Log.e("TerminalMode","Too many lines. "+numOfLine);
                                numOfLine = mStrings.length;
                            }

                            // The first numOfLine entries are overwritten, and the rows past
                            // them are cleared after the loop.
                            for (int i1=0;i1<numOfLine;i1++)
                            {
                                String str1 = "";
                                for (int j1 = 2;j1<34;j1++) {
                                    if (i1*34+j1 >= buf.length) {
                                        Log.e("TerminalMode", "unexpected end of line");
                                        break;
                                    }
                                    if (buf[i1*34+j1] != 0) {
                                        // Each byte is widened as a signed value, so only ASCII
                                        // bytes map to the same character.
                                        str1 = str1 + (char)buf[i1*34+j1];
                                    } else {
                                        break;
                                    }
                                }
                                // Parsing always resets selectedString to -1 before a reply is
                                // handled, so the " *" marker appears only if that field is set
                                // elsewhere.
                                mStrings[i1] = str1+((selectedString == i1)?" *":"");
                                Log.i("TerminalMode", "QUERT_SERVM_DONE_mString"+mStrings[i1]);
                                
                                // This test runs inside the row loop. While row 2 contains "026",
                                // the broadcast goes out once for every parsed row of every reply,
                                // because row 2 holds the earlier reply's text until it is parsed.
                                if(mStrings[2].contains("026"))
                                {
                                    Intent readnvdata = new Intent("com.android.samsungtest.SendGetResultToRil");
                                    readnvdata.putExtra("READ_TYPE", "0");
                                    readnvdata.putExtra("INDEX", "27");
                                    mContext.sendBroadcast(readnvdata);
                                }

                                String sString = "";
                                // RSSI overlay -------------------------------------------------------
                                if(mStrings[i1].contains("<SEC RX INFOR>"))
                                {
                            		mRssiShowing = true;
                            		mDialogText.setVisibility(View.VISIBLE);
                            		Log.e("TerminalMode", "VISIBLE !!!!!!!!!!!!!");
                                }
                                int index = 0;
                                
                                if(mStrings[i1].contains("RSSI"))
                                {
                                	// After trimming, the first five characters (or as many as the row
                                	// has) are dropped before the number is read. For example,
                                	// "RSSI: 85" becomes "85". "RSSI: 87 dBm" becomes "87 dBm", which
                                	// has a space after its first character, so the overlay is hidden.
                                	String trimmed = mStrings[i1].trim();
                                	sString = trimmed.substring(Math.min(5, trimmed.length())).trim();
                                	// A space found at position 1 or later makes index positive,
                                	// which sends the row to the hide branch below.
                                	index = sString.indexOf(' ',1);
                                }
                                
                                // Rows without "RSSI" arrive here with an empty sString and index
                                // 0. Integer.valueOf("") then throws, the catch swallows it, and
                                // nothing changes. Strings longer than eight characters are hidden
                                // without parsing.
                                if(sString.length() > 8 || index > 0)
                                {
                            		mRssiShowing = false;
                            		mDialogText.setVisibility(View.INVISIBLE);
                            		Log.e("TerminalMode", "1@@INVISIBLE !!!!!!!!!!!!!");
                                }
                                else
                                {
                                    try
                                    {
                                        // A value of 90 or less counts as pass: blue background
                                        // and RESULT_OK. Anything above counts as fail: red
                                        // background and RESULT_CANCELED. For example, "85" passes
                                        // and "95" fails. The result code set here is what the
                                        // caller receives when the activity finishes.
                                        int value = Integer.valueOf(sString);
                                    	Log.e("TerminalMode", "Value : "+value+" !!!!!!!");
                                        
                                    	if(value<=90)
                                    	{
                                    		mDialogText.setText(getString(R.string.rssi_ok));
                                    		mDialogText.setBackgroundColor(Color.BLUE);
                                    		mDialogText.setTextColor(Color.BLACK);
                                    		setResult(RESULT_OK);
                                    	}
                                    	else
                                    	{
                                    		mDialogText.setText(getString(R.string.rssi_ng));
                                    		mDialogText.setBackgroundColor(Color.RED);
                                    		mDialogText.setTextColor(Color.BLACK);
                                    		setResult(RESULT_CANCELED);
                                    	}
                                    	// Restarting the timer on every numeric reading keeps the
                                    	// overlay up until three seconds after the most recent
                                    	// one.
                                    	mHandler.removeCallbacks(mRemoveWindow);
                                    	mHandler.postDelayed(mRemoveWindow, 3000);
                                    }
                                    catch (NumberFormatException e) {
                                    }                                		
                                }
                            }
                            // Clears rows left over from a longer earlier reply, so a short reply
                            // does not show stale lines.
                            for (int i1 = numOfLine; i1 < mStrings.length; i1++) {
                                mStrings[i1] = "";
                            }

                            if(!mRssiShowing)
                        	{
                        		mDialogText.setVisibility(View.INVISIBLE);
                        		Log.e("TerminalMode", "3@@INVISIBLE !!!!!!!!!!!!!");
                        	}
                            // -------------------------------------------------------------------------
                            AnalisysString();
                        }
                    }else{
                        Log.i("TerminalMode", String.format("Exception Occur : %d",error));
                    }
                	
                	break;
                }

                case 1001: // case EVENT_TICK
                {
                    Log.i("TerminalMode", "EVENT_TICK!");
                    // Sends a query (last byte 1) for the current mode. Its reply comes back as
                    // 1008, which closes the polling loop.
                    SendData(mOem.OEM_SERVM_FUNCTAG, currentModeTypeForEnd, mOem.OEM_SM_DUMMY,
                                                   0, mOem.OEM_SM_QUERY);
                    break;
                }

                case 103: //EVENT_GET_SIO_MODE_DONE
                {
                    int error = msg.getData().getInt("error");
                    if (error != 0) {
                        Log.i("TerminalMode", String.format("Exception Occur : %d",error));
                        break;
                    }
                    
                    byte[] response = msg.getData().getByteArray("response");
                    // Reads the first two response bytes as a little-endian 16-bit value. For
                    // example, bytes 0x02 and 0x00 give 2.
                    int mSioMode = ((response[1] & 0xff) << 8) | (response[0] & 0xff);
                    break;
                }

                // Reached from the request that updateModemStatus sends in onPause. On success it
                // sends a second request whose reply is routed to case 103.
                case 104: // EVENT_GET_DEVICE_IDENTITY_DONE
                {               
                    int error = msg.getData().getInt("error");
                    if (error != 0) {
                        Log.i("TerminalMode", String.format("Exception Occur : %d",error));
                        break;
                    }
                    byte[] response_identity = msg.getData().getByteArray("response");
                    
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);


                    try {

                        dos.writeByte(12);
                        dos.writeByte(16);
                        // In every packet built in this file, the 16-bit length field equals the
                        // total packet size. Here that is 1+1+2+1 = 5.
                        dos.writeShort(5);                          //Len
                        dos.writeByte(0x02);
                              
                        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(103));

                    } catch (IOException ex) {
                        Log.e("TerminalMode", "error in writing EVENT_GET_SIO_MODE_DONE");
                    } finally {
                        try {
                            dos.close();
                        } catch (IOException e) {
                        }
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                    break;
                }
                
                case 34: //EVENT_SET_SECONDARY_TEST_DONE:
                {
                	int error = msg.getData().getInt("error");
                	if (error == 0) {
                		displaySecondaryTestResult();
                	} else {
                		Log.i("TerminalMode", String.format("Exception Occur : %d",error));
                	}
                    break;
                }

                // Any other what value only shows a toast.
                default:
                	displayError();
            }
        }
    };

    /**
     * Set as replyTo on every request, so the service's answers are delivered to mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    public void
    displayError()
    {
    	Toast.makeText(this, "Nothing updated!", Toast.LENGTH_SHORT).show();
    }

    public void
    displaySecondaryTestResult()
    {
    	Toast.makeText(this, "Secondary test completed", Toast.LENGTH_SHORT).show();
    }
    
    //
    // Loading data to display when activity starts AND
    // updating data when each key is hit
    //
    private void
    Update()
    {
        Log.i("TerminalMode", "Update!");
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.testmode_list, R.id.testModeList, mStrings));

        Log.i("TerminalMode", "Selected String Index : "+selectedString);
        
        KeyValueInputDisplay(key_enable);
    }

    //
    // This function is for App to Modem Tx
    //
    private void
    SendData(char svcMode, char modetype, char subtype, int keycode, char query)
    {
        byte[] data = null;
        selectedString = -1;

        Log.i("TerminalMode","SendData : svcMode =" +(int)svcMode);
        switch(svcMode){
            case 1:
                data = mOem.getServMEnterData(svcMode, modetype, subtype, query);                
                currentModeTypeForEnd = modetype;
                break;
            case 2:
                Log.i("TerminalMode", "SendData -setEnd");
                data = mOem.setEndModeData(svcMode, modetype);
                break;
            case 3:
                Log.i("TerminalMode", "SendData -setPressKeyData ");
                data = mOem.setPressKeyData(svcMode, keycode, query);
                break;
            case 4: // TEST CALL MENU
                currentModeTypeForEnd = modetype;
                data = mOem.setTestCallMode(svcMode, modetype, subtype);
                break;
            case 9: //END TEST CALL MENU
                data = mOem.setEndTestCallMode(svcMode, modetype, subtype);
                break;
            default:
                Log.i("TerminalMode", "Switch err - default : " + svcMode);
                break;
        }

        currentSVMode = svcMode;
        if(data == null){
            Log.i("TerminalMode", " err - data is NULL");
            return;
        }
        // Each call sends immediately without waiting for a reply. onItemClick's loops therefore
        // queue several key presses back to back.
        invokeOemRilRequestRaw(data, mHandler.obtainMessage(1008)); 
    }

    //
    // Key value Input Display setter
    //
    private void
    KeyValueInputDisplay(boolean enable)
    {
        Log.i("TerminalMode","KeyValueInputDisplay:"+enable);
        if (enable)
            mLayout1.setVisibility(View.VISIBLE);
        else
            mLayout1.setVisibility(View.GONE);
    }

    //
    // Analisys String Function after receiving a Message
    // It shold query again or finish MainView
    //
    private void
    AnalisysString()
    {
        Log.i("TerminalMode","AnalisysString");
        Update();
        if(mStrings[0].contains("Service Mode")){
            Log.i("TerminalMode", "Service Menu !");
            if (mQueryTimes>0) {
                mNeedQuery = false;
                mQueryTimes--;
                // sendEmptyMessage has no delay, so each tick follows the previous reply as soon
                // as the looper reaches it.
                mHandler.sendEmptyMessage(1001);
            }
            else {
                mHandler.removeMessages(1001);
                Log.i("TerminalMode", "Service Menu read DONE!");
            }
        }
        else if(mStrings[0].contains("End service mode")){
            Log.i("TerminalMode", "End Service Mode !");
            mHandler.removeMessages(1001);
            finish();
        }
        else if (!mFinished){
            mHandler.sendEmptyMessage(1001);
        }
    }

    //
    // Map an Android key code to the modem's service mode key value
    //
    private char ParseKeyCodeToIPCDefineValue(int c){
        char k = 0; // default : leave it alone
        Log.i("TerminalMode", "parserKeycode !: "+c);
        switch(c){
            case KeyEvent.KEYCODE_DPAD_LEFT:        k = 'e'; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:       k = 'f'; break;
            case KeyEvent.KEYCODE_DPAD_UP:          k = 'c'; break;
            case KeyEvent.KEYCODE_DPAD_DOWN:        k = 'd'; break;

            case KeyEvent.KEYCODE_VOLUME_UP:        k = 'e'; break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:      k = 'f'; break;

            case KeyEvent.KEYCODE_DEL:              k = '\\'; break;

            case KeyEvent.KEYCODE_DPAD_CENTER:      k = 'S'; break;
            case KeyEvent.KEYCODE_ENTER:            k = 'S'; break;

            case KeyEvent.KEYCODE_0:                k = '0'; break;
            case KeyEvent.KEYCODE_1:                k = '1'; break;
            case KeyEvent.KEYCODE_2:                k = '2'; break;
            case KeyEvent.KEYCODE_3:                k = '3'; break;
            case KeyEvent.KEYCODE_4:                k = '4'; break;
            case KeyEvent.KEYCODE_5:                k = '5'; break;
            case KeyEvent.KEYCODE_6:                k = '6'; break;
            case KeyEvent.KEYCODE_7:                k = '7'; break;
            case KeyEvent.KEYCODE_8:                k = '8'; break;
            case KeyEvent.KEYCODE_9:                k = '9'; break;
            case KeyEvent.KEYCODE_STAR:             k = 0x2a; break;
            case KeyEvent.KEYCODE_POUND:            k = 0x23; break;

        }
        return k;
    }

    //
    // Parse ASCII character to Android key code
    //
    private char parseCharToKeyCode(char c){
        char k = 0;

        switch(c){

            case '0':                k = (char) KeyEvent.KEYCODE_0; break;
            case '1':                k = (char) KeyEvent.KEYCODE_1; break;
            case '2':                k = (char) KeyEvent.KEYCODE_2; break;
            case '3':                k = (char) KeyEvent.KEYCODE_3; break;
            case '4':                k = (char) KeyEvent.KEYCODE_4; break;
            case '5':                k = (char) KeyEvent.KEYCODE_5; break;
            case '6':                k = (char) KeyEvent.KEYCODE_6; break;
            case '7':                k = (char) KeyEvent.KEYCODE_7; break;
            case '8':                k = (char) KeyEvent.KEYCODE_8; break;
            case '9':                k = (char) KeyEvent.KEYCODE_9; break;
            case '*':                k = (char) KeyEvent.KEYCODE_STAR; break;
            case '#':                k = (char) KeyEvent.KEYCODE_POUND; break;
            case '-':                k = (char) KeyEvent.KEYCODE_MINUS; break;

        }
        return k;
    }

    /**
     * Picks one of two phone service classes based on whether the ril-daemon1 service property
     * reads "running". The property defaults to "stopped" when unset, and lower-casing makes the
     * comparison case-insensitive.
     */
    private void connectToRilService() {
        Log.i("TerminalMode", "connect To Ril service");
        /* Bind to the phone service that forwards OEM RIL requests */
        Intent intent = new Intent();
            
        String strRilDaemon2Status = SystemProperties.get( "init.svc.ril-daemon1", "stopped" ).toLowerCase();

        Log.i("TerminalMode", "init.svc.ril-daemon1: "+strRilDaemon2Status);

        if ("running".equals(strRilDaemon2Status))
        {
            Log.d("TerminalMode", "Dual stanby model start connect to SecPhoneService2"); 
            intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService2");
        }
        else
        {
            intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        }
        mServiceBound = bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Stores the packet under "request" in the message's Bundle and keeps the what value chosen by
     * the caller. If the service is not connected, the request is dropped with a log line, and a
     * RemoteException is ignored, so a failed send produces no reply and no further polling from
     * that request.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message mesg) {
        Bundle data = mesg.getData();
         
        data.putByteArray("request", oemReq);
        mesg.setData(data);

        mesg.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(mesg); 
            } else {
                Log.d("TerminalMode", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e)  {
        }
    }  

    /**
     * Each connection, including a reconnect, runs StartTerminalMode and so sends the start
     * request again.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
                Log.d("TerminalMode", "onServiceConnected()");
                mServiceMessenger = new Messenger(service);

                StartTerminalMode();
        }

        public void onServiceDisconnected(ComponentName className) {
                Log.d("TerminalMode", "onServiceDisconnected()");
                mServiceMessenger = null;
            }
    };

    /**
     * Builds request packets with DataOutputStream, which writes the 16-bit length big-endian. The
     * layout is a function tag byte, a command byte, a length equal to the whole packet size, then
     * the body. writeByte keeps only the low 8 bits of each char.
     */
    private class OemCommands {
        /* Function Tags */
        final char OEM_SERVM_FUNCTAG                    = (char) 0x01;
        final char OEM_HIDDEN_FUNCTAG                   = (char) 0x51;

        final char OEM_SM_DUMMY                         = (char) 0x00;
        final char OEM_SM_ENTER_MODE_MESSAGE            = (char) 0x01;
        final char OEM_SM_END_MODE_MESSAGE              = (char) 0x02;
        final char OEM_SM_PROCESS_KEY_MESSAGE           = (char) 0x03;

        final char OEM_SM_TYPE_TEST_MANUAL              = (char) 0x01;
        final char OEM_SM_TYPE_TEST_AUTO                = (char) 0x02;
        final char OEM_SM_TYPE_NAM                      = (char) 0x03;
        final char OEM_SM_TYPE_MONITOR                  = (char) 0x04;
        final char OEM_SM_TYPE_PHONE_TEST               = (char) 0x05;
        final char OEM_SM_TYPE_OP_SP_MODE               = (char) 0x06;
        
        final char OEM_HM_TEST_CALL_MESSAGE             = (char) 0x04;
        final char OEM_HM_END_TEST_CALL_MESSAGE         = (char) 0x09;

        final char OEM_HM_TYPE_TEST_CALL                = (char) 0x07;
        
        final char OEM_SM_TYPE_SUB_ENTER                = (char) 0x00;
        final char OEM_SM_TYPE_SUB_SW_VERSION_ENTER     = (char) 0x01;
        final char OEM_SM_TYPE_SUB_CDMA_ENTER           = (char) 0x02;
        final char OEM_SM_TYPE_SUB_CDMA_TESTMODE_ENTER  = (char) 0x00;
        
        final char OEM_SM_TYPE_SUB_NAM_EDIT             = (char) 0x02;
        final char OEM_SM_TYPE_SUB_NAM_BASIC_EDIT       = (char) 0x01;
        final char OEM_SM_TYPE_SUB_NAM_ADVANCED_EDIT    = (char) 0x03;

        final char OEM_SM_ACTION                        = (char) 0x00;
        final char OEM_SM_QUERY                         = (char) 0x01;    


        private OemCommands() {
        } 

        /**
         * Eight-byte enter/query packet used both to enter a mode (query 0) and to poll it (query
         * 1). For example, entering the monitor mode gives 01 01 00 08 02 04 00 00.
         */
        byte[] getServMEnterData(char svcMode, char modeType, char subType, char query) {
            Log.d("TerminalMode", "Enter getServMEnterData");
            byte[] oemReq = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(8);
                dos.writeByte(MODEM_CDMA);
                dos.writeByte(modeType);
                dos.writeByte(subType);
                dos.writeByte(query);

                oemReq = bos.toByteArray();

            } catch(IOException e) {
                Log.d("TerminalMode", "IOException in getServMQueryData!!!");
                // A null return makes SendData log and send nothing.
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch(IOException e) {
                    Log.i("TerminalMode", e.getMessage());
                }
            }

            Log.d("TerminalMode", "End getServMEnterData");
            return oemReq;
        }

        /**
         * Seven-byte key-press packet; the key value is narrowed to one byte. For example, a down
         * key ('d') gives 01 03 00 07 02 64 00.
         */
        byte[] setPressKeyData(char svcMode, int keycode, char query) {
            Log.d("TerminalMode", "Enter setPressKeyData");
            byte[] oemReq = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            Log.i("TerminalMode", "keycode : "+keycode);
           
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(7);
                dos.writeByte(MODEM_CDMA);
                dos.writeByte((char)keycode);
                dos.writeByte(query);

                oemReq = bos.toByteArray();

            } catch(IOException e) {
                Log.d("TerminalMode", "IOException in getServMQueryData!!!");
                return null;
            } finally {
               try {
                    dos.close();
                    bos.close();
                } catch(IOException e) {
                    Log.i("TerminalMode", e.getMessage());
                }
            }

            Log.d("TerminalMode", "End setPressKeyData");
            return oemReq;
        }

        /**
         * Six-byte end packet carrying the mode type that was entered, taken from
         * currentModeTypeForEnd by the callers.
         */
        byte[] setEndModeData(char svcMode, char modeType) {
            Log.d("TerminalMode", "Enter setEndModeData");
            byte[] oemReq = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
           
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(6);
                dos.writeByte(MODEM_CDMA);
                dos.writeByte(modeType);

                oemReq = bos.toByteArray();

            } catch(IOException e) {
                Log.d("TerminalMode", "IOException in getServMQueryData!!!");
                return null;
            } finally {
               try {
                    dos.close();
                    bos.close();
                } catch(IOException e) {
                    Log.i("TerminalMode", e.getMessage());
                }
            }

            Log.d("TerminalMode", "End setEndModeData");
            return oemReq;
        }

        /**
         * Five-byte packet under the hidden-menu tag. modeType is not written; only subType (the
         * call type) is. For example, call type 3 gives 51 04 00 05 03.
         */
        byte[] setTestCallMode(char svcMode, char modeType, char subType) {
            Log.d("TerminalMode", "Enter setTestCallMode");
            byte[] oemReq = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
           
            try {
                dos.writeByte(OEM_HIDDEN_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(5);
                dos.writeByte(subType);

                oemReq = bos.toByteArray();

            } catch(IOException e) {
                Log.d("TerminalMode", "IOException in getServMQueryData!!!");
                return null;
            } finally {
               try {
                    dos.close();
                    bos.close();
                } catch(IOException e) {
                    Log.i("TerminalMode", e.getMessage());
                }
            }

            Log.d("TerminalMode", "End setTestCallMode");
            return oemReq;
        }

        /**
         * Same layout as setTestCallMode with command 9. Callers pass OEM_SM_TYPE_SUB_ENTER (0) as
         * the body byte.
         */
        byte[] setEndTestCallMode(char svcMode, char modeType, char subType) {
            Log.d("TerminalMode", "End setEndTestCallMode");
            byte[] oemReq = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
           
            try {
                dos.writeByte(OEM_HIDDEN_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(5);
                dos.writeByte(subType);

                oemReq = bos.toByteArray();

            } catch(IOException e) {
                Log.d("TerminalMode", "IOException in getServMQueryData!!!");
                return null;
            } finally {
               try {
                    dos.close();
                    bos.close();
                } catch(IOException e) {
                    Log.i("TerminalMode", e.getMessage());
                }
            }

            Log.d("TerminalMode", "End setEndTestCallMode");
            return oemReq;
        }
    } // -------------------------------------------------------------------------------------

    
    /**
     * Maps the "keyString" extra to the first request. DEBUG_SCR also arms leave-to-finish, and
     * TEST_CALL sends the call type. An unrecognised value sends nothing, so only the tick posted
     * by onCreate will query the modem.
     */
    private void StartTerminalMode(){
        Log.i("TerminalMode", "StartTerminalMode keyString : "+ mkeyStringType);
        
        if(mkeyStringType.equals("DEBUG_SCR")){
            SendData(mOem.OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_MONITOR, mOem.OEM_SM_DUMMY,
                                                   0, mOem.OEM_SM_DUMMY);
            mFinishUserLeave= true;
        }
        else if(mkeyStringType.equals("DATA_ADV")){
            SendData(mOem.OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_ADVANCED_EDIT,
                                                   0, mOem.OEM_SM_DUMMY);
        }
        else if(mkeyStringType.equals("NAMBASIC")){
            SendData(mOem.OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_BASIC_EDIT,
                                                   0, mOem.OEM_SM_DUMMY);
        }
        else if(mkeyStringType.equals("TESTMODE")){
            SendData(mOem.OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_TEST_MANUAL, mOem.OEM_SM_DUMMY,
                                                   0, mOem.OEM_SM_DUMMY);
        }
        else if(mkeyStringType.equals("NAMSIMPLE")){
            SendData(mOem.OEM_SERVM_FUNCTAG, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_EDIT,
                                                    0, mOem.OEM_SM_DUMMY);
        }
        else if(mkeyStringType.equals("TEST_CALL")){     //Hidden Menu
            SendData(mOem.OEM_HM_TEST_CALL_MESSAGE, mOem.OEM_HM_TYPE_TEST_CALL, mCallType, 
                                                    0, mOem.OEM_SM_DUMMY);
        }
        else
        {
            Log.i("TerminalMode", "err -strange value");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When the permission check fails, the activity only finishes: no service bind, no
        // overlay, and textFlag stays false for onDestroy.
        if(!CheckHiddenMenu.permissionCheck(getIntent()))
        {
        	textFlag = false;
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            setContentView(R.layout.terminalmode);
            mContext = this;
            
            Intent i = getIntent();
    
            mkeyStringType = i.getStringExtra("keyString");
            mCallType = (char)i.getIntExtra("callType", 0);
            
            Log.i("TerminalMode", "getString is "+mCallType);
    
            connectToRilService();
    
            //get and create reference to rssi textview
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            
            // Inflated with no parent because it is attached to the window manager as its own
            // window, not to this activity's layout.
            mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rssi_state_view, null);
        	mDialogText.setVisibility(View.INVISIBLE);
            
            // The overlay window is not focusable and not touchable, so input keeps going to the
            // activity underneath.
            mWindowHandler.post(new Runnable() {
                public void run() {
                   
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.OPAQUE);
                            
                    mWindowManager.addView(mDialogText, wmlp);
                }
            });
            
            mOem = new OemCommands();
    
            list = (ListView) findViewById(R.id.list);
            list.setChoiceMode(ListView.CHOICE_MODE_NONE);
            mLayout1  = (LinearLayout) findViewById(R.id.Layout1);
            mKeyValue = (EditText) findViewById(R.id.key_value);
            // The watcher is registered before setText, so "Touch Here" passes through
            // onTextChanged. Its first character 'T' maps to 0 and sends no key.
            mKeyValue.addTextChangedListener(mWatcher);
            mKeyValue.setText("Touch Here");
            // This tick sends a query using whatever currentModeTypeForEnd holds at that moment.
            // If the service has not connected yet, invokeOemRilRequestRaw drops it.
            mHandler.sendEmptyMessageDelayed(1001, 10);
            KeyValueInputDisplay(false);
            mFinishUserLeave= false;
    
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                // Acts only on rows below the title while row 0 shows the service menu. It moves
                // the modem's cursor with up or down presses, then sends a select. Polling is
                // reset to 20 so the new screen is read.
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    Log.i("TerminalMode", "In setOnItemClickListener!!");
                    Log.i("TerminalMode", "position is :"+position);
                    Log.i("TerminalMode", "id is : "+id);
                    Log.i("TerminalMode", "String is : "+ mStrings[position]);
                    if (position>0 && mStrings[0].contains("Service Mode"))
                    {
                        String selected = mStrings[position];
                        int diff = selectedString - position;
                        mNeedQuery = true;
                        mQueryTimes = 20;  
                        Log.i("TerminalMode", "onItemClick Listener sendata ");
    
                         if (diff > 0){
                            for (int i1=0; i1<diff; i1++){
                                SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                                                       ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_UP), mOem.OEM_SM_ACTION);
                            }
                        }else if(diff < 0) {
                            for (int i=diff; i<0; i++) {
                                SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, 
                                        mOem.OEM_SM_DUMMY, 
                                        mOem.OEM_SM_DUMMY,
                                        ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_DOWN), 
                                        mOem.OEM_SM_ACTION);
                            }
                        }
                        // Select the item
                        SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, 
                                mOem.OEM_SM_DUMMY, 
                                mOem.OEM_SM_DUMMY,
                                ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_CENTER), 
                                mOem.OEM_SM_ACTION);
                    }
                    else
                        Log.i("TerminalMode", "position OUT of range or key_disable or is NOT menu");
                }
                
            });
    
            View enter_button = findViewById(R.id.enter_button);
            View left_button = findViewById(R.id.left_button);
            View right_button = findViewById(R.id.right_button);
            View up_button = findViewById(R.id.up_button);
            View down_button = findViewById(R.id.down_button);
            View ok_button = findViewById(R.id.ok_button);
            enter_button.setOnClickListener(this);
            left_button.setOnClickListener(this);
            right_button.setOnClickListener(this);
            up_button.setOnClickListener(this);
            down_button.setOnClickListener(this);
            ok_button.setOnClickListener(this);
        }
    }

    /**
     * The ok button ends the current mode (a test-call end when test-call mode was entered) and
     * finishes. The other buttons send one key press each and, unlike hardware keys, do not reset
     * mQueryTimes.
     */
    @Override
    public void onClick(View v) {
        Log.i("TerminalMode", "onclick sendata ");
        switch (v.getId()) {

            case R.id.ok_button:
                    Log.i("TerminalMode", "End Terminal Mode !");
                    if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL)
                        SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER,
                                       0, mOem.OEM_SM_DUMMY);
                    else
                        SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER,
                                       0, mOem.OEM_SM_DUMMY);
            		// For launches whose "secondary" extra equals 1000, later replies stop being
            		// parsed.
            		if(getIntent().getIntExtra("secondary", 0) == 1000){
            			rssiend= true;
            		}
                    finish();
                break;

            case R.id.enter_button:
                    SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                       ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_ENTER), mOem.OEM_SM_ACTION);
                    break;

            case R.id.left_button:
                    SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                   ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_LEFT), mOem.OEM_SM_ACTION);
                    break;

            case R.id.right_button:
                    SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                   ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_RIGHT), mOem.OEM_SM_ACTION);
                    break;

            case R.id.up_button:
                    SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                   ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_UP), mOem.OEM_SM_ACTION);
                    break;

            case R.id.down_button:
                    SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                   ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_DOWN), mOem.OEM_SM_ACTION);
                    break;

        }

    }

    /**
     * For secondary launches, any stop, such as another activity covering this one, sends the off
     * command and finishes.
     */
    @Override
    protected void onStop() {
		super.onStop();
        Log.i("TerminalMode", "stop called");
		if(getIntent().getIntExtra("secondary", 0) == 1000)
		{
			Log.e("TerminalMode", "coming from secondary");
			sendSecondaryTestOffCmd();
			finish();
			rssiend= true;
		}
    }
    
    
    /**
     * Only when DEBUG_SCR armed it, leaving the screen sends the matching end request. It then
     * sets mFinished so AnalisysString's fallback polling does not restart, and finishes.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i("TerminalMode", "onUserLeaveHint");
        Log.i("TerminalMode", "onUser LeaveHint sendata ");
        if (mFinishUserLeave == true)
        {
            if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL)
                SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER,
                               0, mOem.OEM_SM_DUMMY);
            else
                SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER,
                               0, mOem.OEM_SM_DUMMY);
            mFinished = true;
            Log.i("TerminalMode", "Service Menu read DONE!");
            finish();
        }
    }

    /**
     * Sends a five-byte request whose reply goes to case 104, which chains a second request
     * answered in case 103.
     */
    private void updateModemStatus()
    {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {

            dos.writeByte(12);
            dos.writeByte(0x08);
            dos.writeShort(5);                         /**< Length */
            dos.writeByte(0x02);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(104));

        } catch (IOException  ex) {
            Log.e("TerminalMode", "error in writing EVENT_GET_DEVICE_IDENTITY_DONE");
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
            }
            try {
                bos.close();
            } catch (IOException e) {
            }
        }

    }

    @Override
    protected void onPause() {

        // Sent before super.onPause, each time the activity is paused.
        updateModemStatus();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the current rows and re-enables fallback polling after a pause.
        Update();
        mFinished = false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFinished = true;
        mQueryTimes = 0;
        // Removes pending ticks and any scheduled overlay hide, so none run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Unbinds only when onCreate's bindService succeeded.
        if (mServiceBound) {
            unbindService(mSecPhoneServiceConnection);
        }

        if(textFlag == true)
        {
        	// Safe to remove only because textFlag is true exactly when onCreate added the
        	// overlay.
        	mWindowManager.removeView(mDialogText);
        }
    }
    
    /**
     * Runs on mHandler three seconds after the latest RSSI verdict.
     */
    private void removeWindow(){
    	mDialogText.setVisibility(View.INVISIBLE);    	
    }
    
    //
    // dispatchKeyEvent() API - let we use hardkey, it will replace them with our purpose
    //
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        Log.i("TerminalMode", "dispatchKeyEvent(" + event + ")...");
        Log.i("TerminalMode", "dispatchKeyEvent sendata ");
       

        int c = event.getKeyCode();
        int action = event.getAction();
        int keycode=0;

        if (action == KeyEvent.ACTION_DOWN) {
            switch(c){
                // Back and Home send the end request that matches the current mode, but keycode
                // stays 0. The event therefore still reaches the default handling afterwards.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
            		if(getIntent().getIntExtra("secondary", 0) == 1000)
            		{
            			Log.e("TerminalMode", "coming from secondary");
            			rssiend= true;
        				sendSecondaryTestOffCmd();
        				finish();
            		}

                    if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL)
                        SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER,
                                       0, mOem.OEM_SM_DUMMY);
                    else
                        SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER,
                                       0, mOem.OEM_SM_DUMMY);
                    break;

                case KeyEvent.KEYCODE_ALT_LEFT: //57
                    Log.i("TerminalMode", "Currently alt key pressed");
                    alt_key_pressed= true;
                    break;
                default:
                    // In test-call mode every other key is left to the default handling and
                    // nothing is sent.
                    if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL)
                        break;
                    mNeedQuery = true;
                    mQueryTimes = 20;
                    if (alt_key_pressed == true) {
                        Log.i("TerminalMode", "Previously alt key pressed");
                        alt_key_pressed = false;
                        // Alt+3 gives '#', Alt+8 gives '*'
                        if (c == KeyEvent.KEYCODE_3)
                            c = KeyEvent.KEYCODE_POUND;
                        else if (c == KeyEvent.KEYCODE_8)
                            c = KeyEvent.KEYCODE_STAR;
                        else
                            break;
                    }

                    keycode = ParseKeyCodeToIPCDefineValue(c);

                    Log.i("TerminalMode","keyCode input ! : "+Integer.toString(keycode));
                    // In the automatic test mode a mapped key is not sent, but keycode is nonzero,
                    // so the event is still consumed.
                    if(keycode != 0)
                        if (currentModeTypeForEnd != mOem.OEM_SM_TYPE_TEST_AUTO)
                            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY,
                                           keycode, mOem.OEM_SM_ACTION);

                    break;
            }
        }

        if (keycode>0)
        {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    //
    // TextWatcher to make a KeyCode when getting Input
    //
    private TextWatcher mWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            Log.i("TerminalMode", "mWatcher before: " + s + "(" + start + "/" + count + "/" + after + ")");
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("TerminalMode", "mWatcher on: " + s + "(" + start + "/" + before + "/" + count + ")");
            if (before > 0) 
                return;
            Log.i("TerminalMode", "mWatcher on: " + s.charAt(start) + " added (" + start + "/" + before + "/" + count + ")");
            char key = parseCharToKeyCode(s.charAt(start));
            if (key > 0)
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN  , key));
        }
        public void afterTextChanged(Editable s) {
            Log.i("TerminalMode", "mWatcher after: " + s);
        }
    };

    // RSSI overlay -------------------------------------------------------
    private void sendSecondaryTestOffCmd() {
	
		// RIL_REQUEST_OEM_HOOK_RAW
		// Byte [0]     : 0x0C
		// Byte [1]     : CMD ( 0x22 for secondary )
		// Byte [2..3]  : Length
		// Byte [4]     : the value ( 0 = off )
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos); 
 
		Log.d("TerminalMode", "sendSecondaryTestOffCmd : ");
		try {
			
			Log.i("TerminalMode", " writing byte data in seondaryoff");
			
			dos.writeByte(12);
			dos.writeByte(0x22);
			dos.writeShort(5);            // Length = 3 + 1 + 1 = 5
			dos.writeByte(0x00);

			Log.i("TerminalMode", " sending the RIL command");
			
			invokeOemRilRequestRaw(bos.toByteArray(), 
			mHandler.obtainMessage(34));
			
			Log.i("TerminalMode", " completed writing  byte data");
			
		} catch (IOException e) {
			Log.i("TerminalMode", " failed to write");
			return;
		}
		
		finally {
			try {
				dos.close();bos.close();
			} catch (IOException e) {
				Log.i("TerminalMode", e.getMessage());
			}
		}

		Log.d("TerminalMode", "sendSecondaryTestOffCmd :End ");
    }
    // -------------------------------------------------------------------------
 }
