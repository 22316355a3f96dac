package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Prevail2TestMode extends Activity implements View.OnClickListener{
	private boolean mTextSet = false;
    private String[] mStrings =
        { "","","","","","","","","","","" };
    public int active_code = 0;
    private int selectedString = -1;
    private int total_line = 0;
    private ListView list;
    private boolean key_enable = true;
    private boolean mNeedQuery = true;
    private int mQueryTimes = 20;
    private EditText mKeyValue;
    private LinearLayout mLayout1;
    private boolean alt_key_pressed = false;
    private char currentSVMode;
    private char currentModeTypeForEnd;
    private boolean mFinishUserLeave = false;
    private boolean mFinished = false;
    private Phone phone = null;
    private OemCommands mOem = null;
    private Context mContext;
    private TextView mDialogText;
    private boolean mRssiShowing;
    private WindowManager mWindowManager;
    private Boolean textFlag=true;
    private boolean rssiend=false;
    private RemoveWindow mRemoveWindow = new RemoveWindow();

    private static final String[] SIO_MODE = {
        "U1_DM   USB2_NULL",
        "Unknown",
        "U1_HFK   USB2_DM"};

    // Handler message codes
    private static final int SECONDARY_TEST_OFF_DONE = 34;
    private static final int EVENT_GET_SIO_MODE_DONE = 103;
    private static final int EVENT_GET_DEVICE_IDENTITY_DONE = 104;
    private static final int EVENT_TICK = 1001;
    private static final int QUERT_SERVM_DONE = 1008;

    public void displayError(){
        Toast.makeText(this, "Nothing updated!", Toast.LENGTH_SHORT).show();
        return ;
    }

    public void displaySecondaryTestResult() {
        Toast.makeText(this, "Secondary test completed", Toast.LENGTH_SHORT).show();
    }

    private void Update() {
        Log.i("TerminalMode", "Update!");
        list.setAdapter(new ArrayAdapter(this, R.layout.testmode_list, R.id.testModeList, mStrings));
        Log.i("TerminalMode", "Selected String Index : "+ selectedString);
        KeyValueInputDisplay(key_enable);
    }
    
    private void SendData(char svcMode, char modetype, char subtype, int keycode, char query) {
        byte[] data = null;
        selectedString = -1;
        Log.i("TerminalMode","SendData : svcMode =" + (short)svcMode);

        switch(svcMode) {
        case '\u0001': // enter mode message
            data = mOem.getServMEnterData(svcMode, modetype, subtype, query);
            currentModeTypeForEnd = modetype;
            break;

        case '\u0004': // test call message
            currentModeTypeForEnd = modetype;
            data = mOem.setTestCallMode(svcMode, modetype, subtype);
            break;

        case '\t': // end test call message
            data = mOem.setEndTestCallMode(svcMode, modetype, subtype);
            break;

        case '\u0002': // end mode message
        	Log.i("TerminalMode","SendData -setEnd");
            data = mOem.setEndModeData(svcMode, modetype);
            break;

        case '\u0003': // process key message
        	Log.i("TerminalMode","SendData -setPressKeyData ");
            data = mOem.setPressKeyData(svcMode, keycode, query);
            break;

        default:
            Log.i("TerminalMode","Switch err - default : " + svcMode);
            break;
        }
        currentSVMode = svcMode;

        if (data == null) {
            Log.i("TerminalMode"," err - data is NULL");
            return;
        }
        phone.invokeOemRilRequestRaw(data, mHandler.obtainMessage(QUERT_SERVM_DONE));
    }

    private void KeyValueInputDisplay(boolean enable) {
        Log.i("TerminalMode", "KeyValueInputDisplay:" + enable);
        if (enable)
            mLayout1.setVisibility(View.VISIBLE);
        else
            mLayout1.setVisibility(View.GONE);
    }

    private void AnalisysString() {
        Log.i("TerminalMode","AnalisysString");
        Update();

        if(mStrings[0].contains("Service Mode")) {
            Log.i("TerminalMode","Service Menu !");
            if(mQueryTimes > 0) {
                mNeedQuery = false;
                mQueryTimes--;
                mHandler.sendEmptyMessage(EVENT_TICK);
            } else {
                mHandler.removeMessages(EVENT_TICK);
                Log.i("TerminalMode","Service Menu read DONE!");
            }
        } else if(mStrings[0].contains("End service mode")) {
            Log.i("TerminalMode","End Service Mode !");
            mHandler.removeMessages(EVENT_TICK);
            finish();
        } else if(!mFinished) {
            mHandler.sendEmptyMessage(EVENT_TICK);
        }
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AsyncResult ar = (AsyncResult) msg.obj;
            Log.i("TerminalMode", "handle message sendata ");
            switch (msg.what) {
            case SECONDARY_TEST_OFF_DONE:
                if (ar.exception != null) {
                    Log.i("TerminalMode","Exception Occur!!!");
                    break;
                }
                displaySecondaryTestResult();
                break;

            case QUERT_SERVM_DONE:
                Log.i("TerminalMode","in QUERT_SERVM_DONE");
                if ((ar.exception != null)) {
                    Log.i("TerminalMode","Exception Occur!!!");
                    Log.i("TerminalMode","getCause:" + ar.exception.getCause());
                    Log.i("TerminalMode","getMessage:" + ar.exception.getMessage());
                    Log.i("TerminalMode","toString:" + ar.exception.toString());
                } else {
                    if (ar.result == null) {
                        Log.i("TerminalMode","ar.result == NULL! - it does not need to refresh");
                        return;
                    }
                    Log.i("TerminalMode", "rssiend"+rssiend);
                    if(!rssiend){
                    byte[] buf = (byte[])ar.result;

                    if (buf.length == 0) {
                        Log.i("TerminalMode","response is null");
                        return;
                    }

                    total_line = buf[0];
                    key_enable = (buf[1] == 1) ? true : false;
                    Log.i("TerminalMode","total Line : " + total_line + " / keypad : " + key_enable);
                    Log.i("TerminalMode","buf.length : " + buf.length);

                    System.arraycopy(buf, 2, buf, 0, buf.length-2);

                    // each line is 34 bytes; byte 1 marks the focused item
                    for(int i = 0; i < total_line; i++) {
                        String text = "";
                        for(int k = 0; k < 34; k++) {
                            Log.i("TerminalMode","buf[" + (i*34+k) + "] : " + (char) buf[i*34+k]);
                            if(k == 0 || k == 1) {
                                if(k == 1 && buf[i*34+k] == '\1') {
                                    Log.i("TerminalMode","Item focus : " + i);
                                    Log.i("TerminalMode","buf[" + (i*34+k) + "] : " + (char) buf[i*34+k]);
                                    selectedString = i;
                                }
                            }
                            if(buf[i*34+k] == 0) {
                                Log.i("TerminalMode","break");
                                Log.i("TerminalMode","buf[" + (i*34+k) + "] : " + (char) buf[i*34+k]);
                                break;
                            }
                            text += (char) buf[i*34+k];
                            Log.i("TerminalMode","buf[" + (i*34+k) + "] : " + (char) buf[i*34+k]);
                        }

                        mStrings[i] = text + ((selectedString == i) ? " *" : "");
                        Log.i("TerminalMode","QUERT_SERVM_DONE_mString"+mStrings[i]);
                        if(mStrings[2].contains("026")){
                            Intent intent = new Intent("com.android.samsungtest.SendGetResultToRil");
                            intent.putExtra("READ_TYPE", "0");
                            intent.putExtra("INDEX", "27");
                            mContext.sendBroadcast(intent);
                         }
                        if (mStrings[i].contains("<SEC RX INFOR>")) {
                            mRssiShowing = true;
                            mDialogText.setVisibility(View.VISIBLE);
                            Log.e("TerminalMode", "VISIBLE !!!!!!!!!!!!!");
                        }
                       int spacePosition=0;
                       String sText="";

                      if(mStrings[i].contains("RSSI"))
                       {
                              // drop the label's five characters, or as many as the row has
                              String trimmed = mStrings[i].trim();
                              sText=trimmed.substring(Math.min(5, trimmed.length())).trim();
                              spacePosition=sText.indexOf(' ',1);
                       }

                        if((sText.length()<=8 && spacePosition<=0 )){
                            try {
                                int value = Integer.valueOf(sText);
                                Log.e("TerminalMode", "Value : " + value + " !!!!!!!");
                                if (value <= 90) {
                                    mDialogText.setText(getString(R.string.rssi_ok));
                                    mDialogText.setBackgroundColor(Color.BLUE);
                                    mDialogText.setTextColor(Color.BLACK);
                                    setResult(RESULT_OK);
                                } else {
                                    mDialogText.setText(getString(R.string.rssi_ng));
                                    mDialogText.setBackgroundColor(Color.RED);
                                    mDialogText.setTextColor(Color.BLACK);
                                    setResult(RESULT_CANCELED);
                                }

                                mHandler.removeCallbacks(mRemoveWindow);
                                mHandler.postDelayed(mRemoveWindow, 3000);

                            } catch (NumberFormatException e) {
                            }

                        } else {
                            mRssiShowing = false;
                            mDialogText.setVisibility(View.INVISIBLE);
                            Log.e("TerminalMode", "1@@INVISIBLE !!!!!!!!!!!!!");
                        }
                    }
                    for(int i = Math.max(total_line, 0); i < mStrings.length; i++) {
                        mStrings[i] = "";
                    }
                    if (!mRssiShowing) {
                        mDialogText.setVisibility(View.INVISIBLE);
                        Log.e("TerminalMode", "3@@INVISIBLE !!!!!!!!!!!!!");
                    }
                    AnalisysString();
                   }
                }
                break;

            case EVENT_TICK:
                Log.i("TerminalMode","EVENT_TICK!");
                SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_QUERY);
                break;

            case EVENT_GET_DEVICE_IDENTITY_DONE:
                ar = (AsyncResult) msg.obj;

                if (ar.exception == null) {
                    byte[] data = (byte[]) ar.result;

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    try {
                        dos.writeByte(0x0c);    // function tag
                        dos.writeByte(0x10);    // sub-id for the function
                        dos.writeShort(0x05);    // length of the data part ( 2bytes )
                        dos.writeByte(0x02); // Value Query
                        phone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler
                                .obtainMessage(EVENT_GET_SIO_MODE_DONE));
                    } catch (IOException ioe) {
                        Log.e("TerminalMode", "error in writing EVENT_GET_SIO_MODE_DONE");
                    } finally {
                        try {
                            dos.close();
                        } catch (IOException e2) {
                        }
                        try {
                            bos.close();
                        } catch (IOException e2) {
                        }
                    }
                }
                break;

            case EVENT_GET_SIO_MODE_DONE:
                ar = (AsyncResult) msg.obj;

                if (ar.exception == null) {
                    byte[] data = (byte[]) ar.result;
                    int sioMode = ((data[1] & 0xff) << 8) | (data[0] & 0xff);
                }
                break;

            default:
                displayError();
            }
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("TerminalMode","mWatcher before: " + s + "(" + start +"/"+ count + "/" + after + ")");
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTextSet == false) {
                Log.i("TerminalMode","mWatcher on: " + s + "(" + start +"/"+ before + "/" + count + ")");

                if (before > 0) {
                    // backspace pressed
                    return;
                }

                Log.i("TerminalMode","mWatcher on: " + s.charAt(start) + " added " + "(" + start +"/"+ before + "/" + count + ")");
                char keyCode = parseCharToKeyCode(s.charAt(start));
                if (keyCode > 0) {
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                }
            }
        }

        public void afterTextChanged(Editable s) {
            Log.i("TerminalMode","mWatcher after: " + s);
            if (mTextSet == false) {
                mTextSet = true;
                mKeyValue.setText("Touch Here");
            } else
                mTextSet = false;
        }
    };

    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    private void removeWindow() {
        mDialogText.setVisibility(View.INVISIBLE);
    }

    Handler mWindowHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         if(!CheckHiddenMenu.permissionCheck(getIntent())){
            textFlag=false;
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
             finish();
        }else{
        setContentView(R.layout.terminalmode);
        mContext = this;
        Intent oritntnt = getIntent();
        String str = oritntnt.getStringExtra("keyString");
        char mode = (char)oritntnt.getIntExtra("callType", 0);
        Log.i("TerminalMode", "getString is " + str);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogText = (TextView) inflate.inflate(R.layout.rssi_state_view, null);
        mDialogText.setVisibility(View.INVISIBLE);
        mWindowHandler.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.OPAQUE);
                mWindowManager.addView(mDialogText, params);
            }
        });

        phone = PhoneFactory.getDefaultPhone();
        mOem = new OemCommands();

        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);


        mLayout1 = (LinearLayout) findViewById(R.id.Layout1);
        mKeyValue = (EditText) findViewById(R.id.key_value);
        mKeyValue.addTextChangedListener(mWatcher);
        mKeyValue.setText("Touch Here");

        mHandler.sendEmptyMessageDelayed(EVENT_TICK, 10);
        KeyValueInputDisplay(false);
        mFinishUserLeave = false;
        Log.i("TerminalMode", "oncreate sendata ");
        if(str.equals("DEBUG_SCR")) {
            SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_MONITOR, mOem.OEM_SM_TYPE_SUB_ENTER, 0, (char)0);
            mFinishUserLeave = true;
        } else if(str.equals("DATA_ADV")) {
            SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_ADVANCED_EDIT, 0, (char)0);
        } else if(str.equals("NAMBASIC")) {
            SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_BASIC_EDIT, 0, (char)0);
        } else if(str.equals("TESTMODE")) {
            SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_TEST_MANUAL, mOem.OEM_SM_TYPE_SUB_ENTER, 0, (char)0);
        } else if(str.equals("NAMSIMPLE")) {
            SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_EDIT, 0, (char)0);
        } else if(str.equals("TEST_CALL")) {
            SendData(mOem.OEM_HM_TEST_CALL_MESSAGE, mOem.OEM_HM_TYPE_TEST_CALL, mode, 0, (char)0);
        } else {
            Log.i("TerminalMode", "err -strange value");
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v,
                    int position, long id) {
                Log.i("TerminalMode", "In setOnItemClickListener!!");
                Log.i("TerminalMode", "position is :" + position);
                Log.i("TerminalMode", "id is : " + id);
                Log.i("TerminalMode", "String is : " + mStrings[position]);

                if (position >= total_line || position <= 0 || !key_enable || (!mStrings[0].contains("Service Mode"))) {
                    Log.i("TerminalMode", "position OUT of range or key_disable or is NOT menu");
                    return;
                }

                String str = mStrings[position];
                int keydiff = selectedString - position;
                mNeedQuery = true;
                mQueryTimes = 20;
                char keyCode;
                Log.i("TerminalMode", "onItemClick Listener sendata ");
                if(keydiff > 0) {
                    for(int i = 0; i < keydiff; i++){
                        keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_UP);
                        SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
                    }
                } else if(keydiff < 0) {
                    for(int i = keydiff; i < 0; i++){
                        keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_DOWN);
                        SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
                    }
                }

                keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_CENTER);
                SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
            }
        });

        View btn;
        btn = findViewById(R.id.enter_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.left_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.right_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.up_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.down_button);
        btn.setOnClickListener(this);
        btn = findViewById(R.id.ok_button);
        btn.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        int keyCode;
        Log.i("TerminalMode", "onclick sendata ");
        switch (v.getId()) {
        case R.id.ok_button:
                Log.i("TerminalMode", "End Terminal Mode !");
                if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL) {
                    SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER, 0, mOem.OEM_SM_DUMMY);
                } else {
                    SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
                }
                if (getIntent().getIntExtra("secondary", 0) == 1000) {
                    rssiend=true;
                }

                finish();
                break;
        case R.id.enter_button:
            keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_ENTER);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_ACTION, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
            break;
        case R.id.left_button:
            keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_LEFT);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_ACTION, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
            break;
        case R.id.right_button:
            keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_RIGHT);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_ACTION, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
            break;
        case R.id.up_button:
            keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_UP);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_ACTION, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
            break;
        case R.id.down_button:
            keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_DOWN);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_ACTION, mOem.OEM_SM_DUMMY, keyCode, mOem.OEM_SM_DUMMY);
            break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("TerminalMode", "stop called");
        if(getIntent().getIntExtra("secondary", 0) == 1000) {
            Log.e("TerminalMode", "coming from secondary");
            sendSecondaryTestOffCmd();
             finish();
            rssiend=true;
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i("TerminalMode", "onUserLeaveHint");
        Log.i("TerminalMode", "onUser LeaveHint sendata ");
        if(mFinishUserLeave) {
            if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL) {
                SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER, 0, mOem.OEM_SM_DUMMY);
            } else {
                SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
            }
            mFinished = true;

            Log.i("TerminalMode","Service Menu read DONE!");
            finish();
        }
    }

    private void updateModemStatus() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(0x0c);    // function tag
            dos.writeByte(0x08);    // sub-id for the function
            dos.writeShort(0x05);    // length of the data part ( 2bytes )
            dos.writeByte(0x02); // Value Query
            phone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler
                    .obtainMessage(EVENT_GET_DEVICE_IDENTITY_DONE));
        } catch (IOException ioe) {
            Log.e("TerminalMode", "error in writing EVENT_GET_DEVICE_IDENTITY_DONE");
        } finally {
            try {
                dos.close();
            } catch (IOException e2) {
            }
            try {
                bos.close();
            } catch (IOException e2) {
            }
        }
    }

    @Override
    protected void onPause() {
        updateModemStatus();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        Update();
        mFinished = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFinished = true;
        mQueryTimes = 0;
        mHandler.removeCallbacksAndMessages(null);
        if(textFlag){
        mWindowManager.removeView(mDialogText);
        }
    }
    
    private class OemCommands {
        private OemCommands(){}

        final char OEM_SERVM_FUNCTAG = 0x01;
        final char OEM_HIDDEN_FUNCTAG = 0x51;

        final char OEM_SM_DUMMY = 0x00;

        final char OEM_SM_ENTER_MODE_MESSAGE = 0x01;
        final char OEM_SM_END_MODE_MESSAGE = 0x02;
        final char OEM_SM_PROCESS_KEY_MESSAGE = 0x03;
        final char OEM_SM_TYPE_TEST_MANUAL = 0x01;
        final char OEM_SM_TYPE_TEST_AUTO = 0x02;
        final char OEM_SM_TYPE_NAM = 0x03;
        final char OEM_SM_TYPE_MONITOR = 0x04;
        final char OEM_SM_TYPE_PHONE_TEST = 0x05;
        final char OEM_SM_TYPE_OP_SP_MODE = 0x06;

        final char OEM_HM_TEST_CALL_MESSAGE = 0x04;
        final char OEM_HM_END_TEST_CALL_MESSAGE = 0x09;
        final char OEM_HM_TYPE_TEST_CALL = 0x07;

        final char OEM_SM_TYPE_SUB_ENTER = 0x00;
        final char OEM_SM_TYPE_SUB_SW_VERSION_ENTER = 0x01;
        final char OEM_SM_TYPE_SUB_CDMA_ENTER = 0x02;
        final char OEM_SM_TYPE_SUB_CDMA_TESTMODE_ENTER = 0x00;
        final char OEM_SM_TYPE_SUB_NAM_EDIT = 0x02;
        final char OEM_SM_TYPE_SUB_NAM_BASIC_EDIT = 0x01;
        final char OEM_SM_TYPE_SUB_NAM_ADVANCED_EDIT = 0x03;

        final char OEM_SM_ACTION = 0x00;
        final char OEM_SM_QUERY = 0x01;

        byte[] getServMEnterData(char svcMode, char modeType, char subType, char query) {
            Log.d("TerminalMode","Enter getServMEnterData");
            byte[] data = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(7); // length of the data part

                dos.writeByte(modeType);
                dos.writeByte(subType);
                dos.writeByte(query);
                data = bos.toByteArray();
            } catch (IOException e) {
                Log.d("TerminalMode","IOException in getServMQueryData!!!");
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e1) {
                    Log.i("TerminalMode", e1.getMessage());
                }
            }
            Log.d("TerminalMode", "End getServMEnterData");
            return data;
        }

        byte[] setPressKeyData(char svcMode, int keycode, char query) {
            Log.d("TerminalMode", "Enter setPressKeyData");
            byte[] data = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            Log.i("TerminalMode","keycode : "+ keycode);
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(6); // length of the data part

                dos.writeByte((char)keycode);
                dos.writeByte(query);

                data = bos.toByteArray();
            } catch (IOException e) {
                Log.d("TerminalMode","IOException in getServMQueryData!!!");
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e1) {
                    Log.i("TerminalMode", e1.getMessage());
                }
            }
            Log.d("TerminalMode", "End setPressKeyData");
            return data;
        }

        byte[] setEndModeData(char svcMode, char modeType) {
            Log.d("TerminalMode","Enter setEndModeData");
            byte[] data = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeByte(OEM_SERVM_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(5); // length of the data part

                dos.writeByte(modeType);
                data = bos.toByteArray();
            } catch (IOException e) {
                Log.d("TerminalMode","IOException in getServMQueryData!!!");
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e1) {
                    Log.i("TerminalMode", e1.getMessage());
                }
            }
            Log.d("TerminalMode", "End setEndModeData");
            return data;
        }

        byte[] setTestCallMode(char svcMode, char modeType, char subType) {
            Log.d("TerminalMode", "Enter setTestCallMode");
            byte[] data = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeByte(OEM_HIDDEN_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(5); // length of the data part

                dos.writeByte(subType);
                data = bos.toByteArray();
            } catch (IOException e) {
                Log.d("TerminalMode","IOException in getServMQueryData!!!");
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e1) {
                    Log.i("TerminalMode", e1.getMessage());
                }
            }
            Log.d("TerminalMode", "End setTestCallMode");
            return data;
        }

        byte[] setEndTestCallMode(char svcMode, char modeType, char subType) {
            Log.d("TerminalMode", "End setEndTestCallMode");
            byte[] data = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeByte(OEM_HIDDEN_FUNCTAG);
                dos.writeByte(svcMode);
                dos.writeShort(5); // length of the data part

                dos.writeByte(subType);
                data = bos.toByteArray();
            } catch (IOException e) {
                Log.d("TerminalMode","IOException in getServMQueryData!!!");
                return null;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e1) {
                    Log.i("TerminalMode", e1.getMessage());
                }
            }
            Log.d("TerminalMode", "End setEndTestCallMode");
            return data;
        }
    }

    private char ParseKeyCodeToIPCDefineValue(int keyCode) {
        char newKeyCode = '\0';
        Log.i("TerminalMode","parserKeycode !: "+keyCode);
        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            newKeyCode = 'c'; //0x63;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            newKeyCode = 'd'; //0x64;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            newKeyCode = 'e'; //0x65;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            newKeyCode = 'f'; //0x66;
            break;

        case KeyEvent.KEYCODE_DPAD_CENTER:
            newKeyCode = 'S'; //0x53;
            break;
        case KeyEvent.KEYCODE_ENTER:
            newKeyCode = 'S'; //0x53;
            break;

        case KeyEvent.KEYCODE_VOLUME_UP:
            newKeyCode = 'e'; //0x65;
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            newKeyCode = 'f'; //0x66;
            break;

        case KeyEvent.KEYCODE_0:
            newKeyCode = '0'; //0x30;
            break;
        case KeyEvent.KEYCODE_1:
            newKeyCode = '1'; //0x31;
            break;
        case KeyEvent.KEYCODE_2:
            newKeyCode = '2'; //0x32;
            break;
        case KeyEvent.KEYCODE_3:
            newKeyCode = '3'; //0x33;
            break;
        case KeyEvent.KEYCODE_4:
            newKeyCode = '4'; //0x34;
            break;
        case KeyEvent.KEYCODE_5:
            newKeyCode = '5'; //0x35;
            break;
        case KeyEvent.KEYCODE_6:
            newKeyCode = '6'; //0x36;
            break;
        case KeyEvent.KEYCODE_7:
            newKeyCode = '7'; //0x37;
            break;
        case KeyEvent.KEYCODE_8:
            newKeyCode = '8'; //0x38;
            break;
        case KeyEvent.KEYCODE_9:
            newKeyCode = '9'; //0x39;
            break;
        case KeyEvent.KEYCODE_STAR:
            newKeyCode = '*'; //0x2a;
            break;
        case KeyEvent.KEYCODE_POUND:
            newKeyCode = '#'; //0x23;
            break;
        case KeyEvent.KEYCODE_DEL: //clr Key
            newKeyCode = '\\'; //0x5c
            break;
        default:
            return newKeyCode;
        }

        return newKeyCode;
    }

    private char parseCharToKeyCode(char c) {
        char keyCode = '\0';
        switch (c) {
        case '0':
            keyCode = KeyEvent.KEYCODE_0;
            break;
        case '1':
            keyCode = KeyEvent.KEYCODE_1;
            break;
        case '2':
            keyCode = KeyEvent.KEYCODE_2;
            break;
        case '3':
            keyCode = KeyEvent.KEYCODE_3;
            break;
        case '4':
            keyCode = KeyEvent.KEYCODE_4;
            break;
        case '5':
            keyCode = KeyEvent.KEYCODE_5;
            break;
        case '6':
            keyCode = KeyEvent.KEYCODE_6;
            break;
        case '7':
            keyCode = KeyEvent.KEYCODE_7;
            break;
        case '8':
            keyCode = KeyEvent.KEYCODE_8;
            break;
        case '9':
            keyCode = KeyEvent.KEYCODE_9;
            break;
        case '*':
            keyCode = KeyEvent.KEYCODE_STAR;
            break;
        case '#':
            keyCode = KeyEvent.KEYCODE_POUND;
            break;
        case '-':
            keyCode = KeyEvent.KEYCODE_MINUS;
            break;
        }

        return keyCode;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("TerminalMode", "dispatchKeyEvent(" + event + ")...");
        Log.i("TerminalMode", "dispatchKeyEvent sendata ");
        int android_keyCode = event.getKeyCode();
        int ipc_keyCode = 0;
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            switch(android_keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                if (getIntent().getIntExtra("secondary", 0) == 1000) {
                    Log.e("TerminalMode", "coming from secondary");
                    rssiend=true;
                    sendSecondaryTestOffCmd();
                    finish();
                }
                if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL) {
                    SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_TYPE_SUB_ENTER, 0, mOem.OEM_SM_DUMMY);
                } else {
                    SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY );
                }
                break;
            case KeyEvent.KEYCODE_ALT_LEFT:
                Log.i("TerminalMode","Currently alt key pressed");
                alt_key_pressed = true;
                break;
            default:
                if (currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL) {
                    break;
                }
                mNeedQuery = true;
                mQueryTimes = 20;
                if (alt_key_pressed == true) {
                    Log.i("TerminalMode","Previously alt key pressed");
                    alt_key_pressed = false;
                    if (android_keyCode == KeyEvent.KEYCODE_3) {
                        /* press : # */
                        android_keyCode = KeyEvent.KEYCODE_POUND;
                    } else if (android_keyCode == KeyEvent.KEYCODE_8) {
                        /* press : * */
                        android_keyCode = KeyEvent.KEYCODE_STAR;
                    } else {
                        break;
                    }
                }
                ipc_keyCode = ParseKeyCodeToIPCDefineValue(android_keyCode);
                Log.i("TerminalMode", "keyCode input ! : " + Integer.toString(ipc_keyCode));
                if((ipc_keyCode > 0) && (currentModeTypeForEnd != mOem.OEM_SM_TYPE_SUB_CDMA_ENTER)) {
                    SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, ipc_keyCode, mOem.OEM_SM_DUMMY);
                }
                break;
            }
        }

        if(ipc_keyCode > 0) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void sendSecondaryTestOffCmd() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d("TerminalMode", "sendSecondaryTestOffCmd : ");
        try {
            Log.i("TerminalMode"," writing byte data in seondaryoff");
            dos.writeByte(0x0c);    // function tag
            dos.writeByte(0x22);    // sub-id for the function
            dos.writeShort(5);    // length of the data part ( 2bytes )
            dos.writeByte(0x00); // OFF
            Log.i("TerminalMode"," sending the RIL command");
            phone.invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(SECONDARY_TEST_OFF_DONE));
            Log.i("TerminalMode"," completed writing  byte data");

        } catch (IOException ioe) {
            Log.i("TerminalMode"," failed to write");
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e2) {
                Log.i("TerminalMode", e2.getMessage());
            }
        }
        Log.d("TerminalMode", "sendSecondaryTestOffCmd :End ");
    }
}
