/*
 * Shows and edits the modem's PCI and EARFCN lock through a two-field preference screen that talks
 * to an external phone service over Messengers. Once the binding completes, a read request (what
 * 120) is sent, and mHandler decodes its reply into the two preference summaries. Typed entries
 * are range-checked in onSharedPreferenceChanged and, when accepted, copied into the summaries,
 * which are the only values Save reads. Save and Clear each build a write request (what 121) whose
 * reply is only logged, and Clear also wipes the default shared preferences. Replies come back
 * through mSvcModeMessenger, and the handler switches on the request id.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PciEarfcnLock_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final static String LOG_TAG = PciEarfcnLock_edit.class.getSimpleName();
    /**
     * Marker shown in a summary for an absent value; onClickSave maps a summary holding it back to
     * no value.
     */
    private static String sNotSet = "<Not set>";
    private Messenger mServiceMessenger = null;
    /**
     * The cmp_ fields hold the last raw entry before the range check, and the tmp_ fields take it
     * only once it is accepted.
     */
    private String tmp_Pci_Lock = "", tmp_Ear_Fcn_Lock = "", cmp_tmp_Pci_Lock = "", cmp_tmp_Ear_Fcn_Lock = "";
    private EditTextPreference Pci_Lock, Ear_Fcn_Lock;
    /**
     * Summaries restored after an out-of-range entry is rejected.
     */
    private String initPciLock = "", initEarFcnLock = "";
    /**
     * Hex strings built by onClickSave, four digits for PCI and eight for EARFCN, later split into
     * byte pairs.
     */
    private String hexPciLock, hexEarFcnLock;

    /**
     * Maps null or empty to sNotSet, so callers can tell a blank entry from a typed one.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0)
            return sNotSet;
        else
            return value;
    }

    /**
     * Validates each edited entry, matched by preference title rather than key, and mirrors an
     * accepted one into its summary. A rejected entry is overwritten with an empty string, so the
     * stored text does not keep an out-of-range value.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.i(LOG_TAG,"onSharedPreferenceChanged : " + key);
        try {
            if (pref != null) {
                if ("PCI Lock".equals(pref.getTitle())) {
                Log.i(LOG_TAG, "onSharedPreferenceChanged : Pci_lock is Set");
                cmp_tmp_Pci_Lock = sharedPreferences.getString(key, "");
                cmp_tmp_Pci_Lock = checkNull(cmp_tmp_Pci_Lock);
                Log.i(LOG_TAG,"onSharedPreferenceChanged : Pci Lock : " + cmp_tmp_Pci_Lock);
                // PCI must be 0 to 503 inclusive; for example 300 passes and becomes the summary,
                // while 504 is rejected.
                if(( 0 <= Integer.parseInt(cmp_tmp_Pci_Lock)) && (503 >= Integer.parseInt(cmp_tmp_Pci_Lock))){
                    tmp_Pci_Lock = cmp_tmp_Pci_Lock;
                    Log.i(LOG_TAG,"onSharedPreferenceChanged :tmp_Pci_Lock in else part : " + tmp_Pci_Lock);
                    pref.setSummary(tmp_Pci_Lock);
                    }
                else{
                        Toast.makeText(this, "Please input PCI lock value between 0 to 503, Try again", Toast.LENGTH_SHORT).show();
                        Log.i(LOG_TAG,"onSharedPreferenceChanged :initPciLock  : " + initPciLock);
                        // commit writes synchronously, so the cleared value is stored before the
                        // summary is reset.
                        editor.putString(key, "");
                        editor.commit();
                        pref.setSummary(initPciLock);
                        }
                }

            // Not an else-if, so both title checks run for every change, but a preference matches
            // at most one title.
            if ("Ear Fcn Lock".equals(pref.getTitle())) {
                Log.i(LOG_TAG, "Ear_Fcn_lock is Set");
                cmp_tmp_Ear_Fcn_Lock = sharedPreferences.getString(key, "");
                cmp_tmp_Ear_Fcn_Lock = checkNull(cmp_tmp_Ear_Fcn_Lock);
                Log.i(LOG_TAG, "onSharedPreferenceChanged : Ear_Fcn_Lock : " + cmp_tmp_Ear_Fcn_Lock);
                // A blank EARFCN is accepted as unset rather than rejected; Save then refuses to
                // send because no EARFCN is present.
                if (checkNull(cmp_tmp_Ear_Fcn_Lock).equals(sNotSet)){
                    tmp_Ear_Fcn_Lock= cmp_tmp_Ear_Fcn_Lock;
                    Log.i(LOG_TAG, "onSharedPreferenceChanged : Ear_Fcn_Lock : " + tmp_Ear_Fcn_Lock);
                    pref.setSummary(tmp_Ear_Fcn_Lock);
                    }
                else{
                     // The bound 4294967295 is the largest unsigned 32-bit value, matching the
                     // eight hex digits Save encodes; parseLong handles it where parseInt would
                     // throw.
                     if ((0 <= Long.parseLong(cmp_tmp_Ear_Fcn_Lock)) && (Long.parseLong("4294967295") >= Long.parseLong(cmp_tmp_Ear_Fcn_Lock))) {
                         tmp_Ear_Fcn_Lock = cmp_tmp_Ear_Fcn_Lock;
                         Log.i(LOG_TAG, "onSharedPreferenceChanged : Ear_Fcn_Lock : " + tmp_Ear_Fcn_Lock);
                         pref.setSummary(tmp_Ear_Fcn_Lock);
                     } else {
                            Toast.makeText(this, "Please input Earfcn lock value between 0 to 4294967296, Try again", Toast.LENGTH_SHORT).show();
                            Log.i(LOG_TAG,"onSharedPreferenceChanged :initEarFcnLock  : " + initEarFcnLock);
                            editor.putString(key, "");
                            editor.commit();
                            pref.setSummary(initEarFcnLock);
                            }
                      }
               }
           }
        }catch (Exception e) {
           // Reached for any non-numeric input, including an empty PCI. The entry is cleared in
           // place, as an out-of-range one is; the PCI summary keeps the last accepted value.
           Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
           editor.putString(key, "");
           editor.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Code for permission to start activity
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");
            // Binding starts first; the read request goes out from onServiceConnected, since
            // mServiceMessenger stays null until then.
            connectToRilService();
            // The screen is built in code, and entries persist through the activity's
            // PreferenceManager under the keys set below.
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("PCI/EARFCN Lock");
            root.addPreference(inlinePrefCat);

            Pci_Lock = new EditTextPreference(this);
            Pci_Lock.setDialogTitle("PCI Lock");
            // onSharedPreferenceChanged matches on this title, so it must stay identical to the
            // literal there.
            Pci_Lock.setTitle("PCI Lock");
            Pci_Lock.setKey("Pci_Lock");
            // Not set until the read reply or an accepted entry gives a value, which Save reads.
            Pci_Lock.setSummary(sNotSet);
            // Only API 26 exactly excludes the edit dialog's views from autofill.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
              Pci_Lock.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
           }
            inlinePrefCat.addPreference(Pci_Lock);

            Ear_Fcn_Lock = new EditTextPreference(this);
            Ear_Fcn_Lock.setDialogTitle("Ear Fcn Lock");
            Ear_Fcn_Lock.setTitle("Ear Fcn Lock");
            Ear_Fcn_Lock.setKey("Ear_Fcn_Lock");
            Ear_Fcn_Lock.setSummary(sNotSet);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
               Ear_Fcn_Lock.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
            inlinePrefCat.addPreference(Ear_Fcn_Lock);

            setPreferenceScreen(root);

            LinearLayout buttonsView = new LinearLayout(this);
            Button mSave = new Button(this);
            mSave.setText("Save");

            mSave.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(LOG_TAG, "Save is clicked");
                // finish runs right after the request is handed to the service, so the activity
                // does not wait for the SET reply.
                onClickSave();
                finish();
                }
            });

            Button mClear = new Button(this);
            mClear.setText("Clear");

            mClear.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View arg0) {
              // Dialog id 1 is the only id onCreateDialog builds.
              showDialog(1);
             }
            });

               buttonsView.addView(mSave);
               buttonsView.addView(mClear);
               ListView v = getListView();
               // As a list footer, the buttons sit after both preferences.
               v.addFooterView(buttonsView);
              }
           }

    /**
     * Created as a field on the main thread, the handler runs replies and summary updates there.
     * Each reply's what carries the request id passed to obtainMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            // A reply with a nonzero error shows a retry toast and leaves the summaries untouched.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                Log.i(LOG_TAG, "message is : " + msg.what);
                byte[] buf;
                int[] lock = new int[11];
                switch (msg.what) {
                    case 120:
                        Log.i(LOG_TAG, "GET response incoming!!");

                        buf = msg.getData().getByteArray("response");

                        if (buf != null) {
                            Log.i(LOG_TAG, "BUF LENGTH : " + buf.length);

                            // The first byte is the case id: 1 for both locks set, 2 for only
                            // EARFCN, anything else for neither. Decoding the signed byte's text
                            // and masking with 0xFF yields its unsigned value, for example -44
                            // becomes 212.
                            int case_id = Integer.decode("" + buf[0]) & 0xFF;
                            Log.i(LOG_TAG, "case_id : " + case_id);

                            // Copies the remaining bytes unsigned into lock; only the first six
                            // are used below.
                            for (int i = 0; i < (buf.length - 1); i++) {
                                lock[i] = Integer.decode("" + buf[i + 1]) & 0xFF;
                                Log.i(LOG_TAG,"lock " + i + ":" + lock[i]);
                            }

                            // The three swaps reverse each field's bytes, since the reply carries
                            // PCI in two bytes and EARFCN in four, low byte first. Example: bytes
                            // 2C 01 3A 07 00 00 become 01 2C 00 00 07 3A, giving PCI 0x012C = 300
                            // and EARFCN 0x0000073A = 1850.
                            int temp = lock[0];
                            lock[0] = lock[1];
                            lock[1] = temp;
                            temp = lock[2];
                            lock[2] = lock[5];
                            lock[5] = temp;
                            temp = lock[4];
                            lock[4] = lock[3];
                            lock[3] = temp;

                            String[] arr = new String[7];
                            for (int i = 0; i < 6; i++) {
                                if (lock[i] < 0) {
                                    lock[i] = Math.abs(lock[i]);
                                }
                                arr[i] = (Integer.toHexString(lock[i]));
                                // Padding to two digits keeps each byte in place when the strings
                                // are joined; without it 0x07 would add a single digit and shift
                                // the number.
                                if (arr[i].length() < 2) arr[i] = "0" + arr[i];
                                Log.i(LOG_TAG, "arr " + i + ":" + arr[i]);
                            }

                            String pci_temp = arr[0] + arr[1];
                            String earfcn_temp = arr[2] + arr[3] + arr[4] + arr[5];

                            // Parsed as long because an EARFCN up to ffffffff exceeds the int
                            // range.
                            long pci = Long.valueOf(pci_temp, 16);
                            long earfcn = Long.valueOf(earfcn_temp, 16);
                            Log.i(LOG_TAG, "pci : " + pci);
                            Log.i(LOG_TAG, "earfcn : " + earfcn);

                            Log.i(LOG_TAG, "OEM_HIDDEN_GET_PCI_EARFCN_LOCK done : ");

                            // case_id decides which of pci and earfcn are shown.
                            updatePreference(case_id, pci, earfcn);
                        } else {
                            Log.i(LOG_TAG, "Response is null");
                        }
                        break;

                    // The write reply is only logged; the caller has already rewritten the
                    // summaries.
                    case 121:
                        Log.i(LOG_TAG, "SET response incoming!!");
                        Log.i(LOG_TAG, "OEM_HIDDEN_SET_PCI_EARFCN_LOCK done.");
                        break;

                    default:
                        Log.i(LOG_TAG, "NO MSG");
                        break;
                }

            } else {
                Log.i(LOG_TAG,"error response , error" + error);
                Toast.makeText(PciEarfcnLock_edit.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the four-byte read request: a leading 0x51 byte, the request id, then a big-endian
     * short holding the total length 4. The same id becomes the reply's what, which routes it to
     * the matching switch case.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x51);
            dos.writeByte(subOemid);
            dos.writeShort(4);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with " + subOemid);
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" +subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds the eleven-byte write request: 0x51, id 121, a big-endian short 11 for the total
     * length, then a case byte and six lock bytes. subOemid sets only the reply's what. For PCI
     * 300 and EARFCN 1850 in case 1, the body ends 01 01 2C 00 00 07 3A, most significant byte
     * first, the reverse of the read reply's order.
     */
    private void setData(int case_id, int[] lock_arr, int subOemid) {
        Log.i(LOG_TAG, "setOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(0x51);
            dos.writeByte(121);
            dos.writeShort(11);
            // Each case writes seven bytes, keeping the total at the declared 11.
            switch (case_id) {
                case 0:
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    break;

                case 1:
                    dos.writeByte(0x01); //for case 01 [PCI Lock value not null and EarFcn not null]
                    // writeByte keeps only the low eight bits, so each lock_arr entry is expected
                    // to be 0 to 255.
                    dos.writeByte(lock_arr[0]);
                    dos.writeByte(lock_arr[1]);
                    dos.writeByte(lock_arr[2]);
                    dos.writeByte(lock_arr[3]);
                    dos.writeByte(lock_arr[4]);
                    dos.writeByte(lock_arr[5]);
                    break;

                case 2:
                    dos.writeByte(0x02); //for case 02 [PCI Lock value null and EarFcn not null]
                    // In case 2 the PCI bytes are zero whatever lock_arr holds.
                    dos.writeByte(0x00);
                    dos.writeByte(0x00);
                    dos.writeByte(lock_arr[2]);
                    dos.writeByte(lock_arr[3]);
                    dos.writeByte(lock_arr[4]);
                    dos.writeByte(lock_arr[5]);
                    break;
            }

            Log.i(LOG_TAG, " beforeinvoke " + subOemid + " pci_lock[0] : " + lock_arr[0]);
            Log.i(LOG_TAG, " beforeinvoke " + subOemid + " pci_lock[1] : " + lock_arr[1]);
            Log.i(LOG_TAG, " beforeinvoke " + subOemid + " ear_fcn_lock[2] : " + lock_arr[2]);
            Log.i(LOG_TAG, " beforeinvoke " + subOemid + " ear_fcn_lock[3] : " + lock_arr[3]);
            Log.i(LOG_TAG, " beforeinvoke " + subOemid + " ear_fcn_lock[4] : " + lock_arr[4]);
            Log.i(LOG_TAG, " beforeinvoke " + subOemid + " ear_fcn_lock[5] : " + lock_arr[5]);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));

            Log.i(LOG_TAG, " getOemData with " + subOemid);
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        // Caches the service's Messenger and at once requests the current lock values with id 120.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(120);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // After a disconnect, requests are dropped until onServiceConnected runs again.
            mServiceMessenger = null;
        }
    };

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        // Explicit component in another package; BIND_AUTO_CREATE creates the service if it is not
        // running.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must stay after mHandler, because field initializers run in declaration order and this wraps
     * mHandler as the reply target for every request.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Puts the request bytes under the key request in the message's bundle and sets replyTo so the
     * service can answer into mHandler. With no connection, or when send throws RemoteException,
     * nothing is sent and no reply arrives, so the summaries keep their text.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();

        req.putByteArray("request", data);
        response.setData(req);

        response.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
                }
    }

    /**
     * Case 1 shows both values, case 2 shows only EARFCN with PCI unset, and any other id,
     * including 0 after a Clear, marks both unset.
     */
    private void updatePreference(int case_id, long pci, long earfcn){

         Log.i(LOG_TAG, "Update Lock values");
         if (case_id == 0x01){
             Log.i(LOG_TAG, " update : Both lock values");
             Log.i(LOG_TAG, " update : pci lock" + pci);
             Log.i(LOG_TAG, " update : ear fcn lock" +earfcn);
             Pci_Lock.setSummary(Long.toString(pci));
             Ear_Fcn_Lock.setSummary(Long.toString(earfcn));

             }
         else if(case_id == 0x02){
             Log.i(LOG_TAG, " update : Only EarFcn Value");
             Log.i(LOG_TAG, " update : pci lock" + pci);
             Log.i(LOG_TAG, " update : ear fcn lock" + earfcn);
             Pci_Lock.setSummary(sNotSet);
             Ear_Fcn_Lock.setSummary(Long.toString(earfcn));
             }
             else{
             Log.i(LOG_TAG, " update : values not set");
             Log.i(LOG_TAG, " update : pci lock" + pci);
             Log.i(LOG_TAG, " update : ear fcn lock" + earfcn);
             Pci_Lock.setSummary(sNotSet);
             Ear_Fcn_Lock.setSummary(sNotSet);
             }
        }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, while the edit dialogs can
        // be used.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

   @Override
   protected Dialog onCreateDialog(int id) {
       switch(id) {
          case 1:
             // Yes sends the clear request; No closes the whole activity, not just the dialog.
             return new AlertDialog.Builder(this).setTitle("PCI/EarFcnLock Clear").setMessage("Do you want to Clear Pci and Ear Fcn Lock Value")
                     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i(LOG_TAG, "Yes select");
                            OnClickClear();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i(LOG_TAG, "No Select");
                            finish();
                        }
                    })
          .create();
         }
        return null;
       }

    /**
     * Encodes the two summaries, not the stored preference text, so a value counts only once it
     * has passed validation or come from the read reply. EARFCN is required; PCI is optional and
     * selects case 1 or 2.
     */
    private void onClickSave(){

        Log.i(LOG_TAG, "Inside OnClickSave");
        int[]  lock_arr = new int[6];
        String pcilock = Pci_Lock.getSummary().toString();
        String earfcnlock = Ear_Fcn_Lock.getSummary().toString();

        // A summary set from sNotSet maps back to no value.
        if (pcilock == sNotSet)
        {
        pcilock = null;
        }
        if (earfcnlock == sNotSet)
        {
        earfcnlock = null;
        }

        Log.i(LOG_TAG, "OnClickSave : pcilock :" + pcilock);
        Log.i(LOG_TAG, "OnClickSave : earfcnlock :" + earfcnlock);
        int case_id;

        if(earfcnlock != null && !earfcnlock.equals("")) {
          if(pcilock != null && !pcilock.equals(""))
         {
               case_id = 1;
               Log.i(LOG_TAG, " PCI Lock Value not Null " +pcilock);
               // Example: PCI 300 gives 012C, so bytes 0x01 and 0x2C; EARFCN 1850 gives 0000073A,
               // so bytes 0x00, 0x00, 0x07, 0x3A, most significant first.
               hexPciLock = String.format("%04X", Integer.parseInt(pcilock));
               Log.i(LOG_TAG, "Case 01 : hexPciLock" + hexPciLock );
               hexEarFcnLock = String.format("%08X", Long.parseLong(earfcnlock));
               Log.i(LOG_TAG, "Case 01 : hexEarFcnLock" + hexEarFcnLock );
               lock_arr[0] = Integer.parseInt(hexPciLock.substring(0,2), 16);
               lock_arr[1] = Integer.parseInt(hexPciLock.substring(2,4), 16);
               lock_arr[2] = Integer.parseInt(hexEarFcnLock.substring(0, 2), 16);
               lock_arr[3] = Integer.parseInt(hexEarFcnLock.substring(2, 4), 16);
               lock_arr[4] = Integer.parseInt(hexEarFcnLock.substring(4, 6), 16);
               lock_arr[5] = Integer.parseInt(hexEarFcnLock.substring(6, 8), 16);

          Log.i(LOG_TAG, " case_id : " + case_id );
          Log.i(LOG_TAG, " PCI Lock Value [0] " + lock_arr[0]);
          Log.i(LOG_TAG, " PCI Lock Value [1] " + lock_arr[1]);
          Log.i(LOG_TAG, " EarFcn Lock Value [2] " + lock_arr[2]);
          Log.i(LOG_TAG, " EarFcn Lock Value [3] " + lock_arr[3]);
          Log.i(LOG_TAG, " EarFcn Lock Value [4] " + lock_arr[4]);
          Log.i(LOG_TAG, " EarFcn Lock Value [5] " + lock_arr[5]);

          setData(case_id, lock_arr, 121);
          // Shows the values just sent.
          Pci_Lock.setSummary(pcilock);
          Ear_Fcn_Lock.setSummary(earfcnlock);
         }
         else {

          Log.i(LOG_TAG, " PCI Lock Value Null " +pcilock);
          case_id = 2;
          // The PCI bytes stay zero, and only the four EARFCN bytes are filled.
          hexEarFcnLock = String.format("%08X", Long.parseLong(earfcnlock));
          Log.i(LOG_TAG, "Case 02 : hexEarFcnLock" + hexEarFcnLock );
          lock_arr[0] = 0;
          lock_arr[1] = 0;
          lock_arr[2] = Integer.parseInt(hexEarFcnLock.substring(0, 2), 16);
          lock_arr[3] = Integer.parseInt(hexEarFcnLock.substring(2, 4), 16);
          lock_arr[4] = Integer.parseInt(hexEarFcnLock.substring(4, 6), 16);
          lock_arr[5] = Integer.parseInt(hexEarFcnLock.substring(6, 8), 16);
          Log.i(LOG_TAG, " case_id : " + case_id );
          Log.i(LOG_TAG, " PCI Lock Value [0] " + lock_arr[0]);
          Log.i(LOG_TAG, " PCI Lock Value [1] " + lock_arr[1]);
          Log.i(LOG_TAG, " EarFcn Lock Value [2] " + lock_arr[2]);
          Log.i(LOG_TAG, " EarFcn Lock Value [3] " + lock_arr[3]);
          Log.i(LOG_TAG, " EarFcn Lock Value [4] " + lock_arr[4]);
          Log.i(LOG_TAG, " EarFcn Lock Value [5] " + lock_arr[5]);

          setData(case_id, lock_arr, 121);
          Pci_Lock.setSummary(sNotSet);
          Ear_Fcn_Lock.setSummary(earfcnlock);
          }
         }
         else{
             // Without an EARFCN nothing is sent, whatever PCI holds.
             Log.i(LOG_TAG, "Ear Fcn Lock Value Null " +earfcnlock);
             Toast.makeText(this, "Ear FCN value can not be Null", Toast.LENGTH_SHORT).show();
            }
        }

  /**
   * Sends case 0, whose body is seven zero bytes regardless of lock_arr, then resets both
   * summaries.
   */
  private void OnClickClear(){

        int case_id = 0;
        int[]  lock_arr = new int[6];
        Log.i(LOG_TAG, "Inside OnClickClear");
        lock_arr[0] = 0;
        lock_arr[1] = 0;
        lock_arr[2] = 0;
        lock_arr[3] = 0;
        lock_arr[4] = 0;
        lock_arr[5] = 0;

        setData(case_id, lock_arr, 121);
        Pci_Lock.setSummary(sNotSet);
        Ear_Fcn_Lock.setSummary(sNotSet);

       // Clear stored lock values from shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // clear() removes every key in the default preferences file, not only the two lock
        // entries, and apply writes asynchronously.
        prefs.edit().clear().apply();
        Toast.makeText(this, "Lock Values Cleared..", Toast.LENGTH_SHORT).show();
        }
}
