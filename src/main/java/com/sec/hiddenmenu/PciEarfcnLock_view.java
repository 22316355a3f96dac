/*
 * Shows the current PCI and EARFCN lock values on a two-entry preference screen, reading them
 * through a bound phone service. onCreate checks the launch permission, binds the service and
 * builds the screen. When the binding completes, onServiceConnected stores a Messenger and
 * getOemData sends a four-byte request tagged with sub-id 0x78. The reply comes back through
 * mSvcModeMessenger to mHandler, which unpacks the little-endian PCI and EARFCN bytes and passes
 * them to updatePreference to set the summaries.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PciEarfcnLock_view extends PreferenceActivity {
    private static final String LOG_TAG = PciEarfcnLock_view.class.getSimpleName();
    private Phone mPhone = null;

    private Preference Pci_Lock;
    private Preference Ear_Fcn_Lock;
    private static String sNotSet = "<Not set>";
    private Messenger mServiceMessenger = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission extra the activity closes before binding the service, so no
        // request is ever sent.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i(LOG_TAG, "onCreate");

        mPhone = PhoneFactory.getDefaultPhone();
        // Binding is asynchronous and onServiceConnected is delivered on the main thread after
        // onCreate returns, so Pci_Lock and Ear_Fcn_Lock exist before any reply can reach
        // updatePreference.
        connectToRilService();

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("PCI/EARFCN Lock");
        root.addPreference(inlinePrefCat);

        Pci_Lock = new Preference(this);
        Pci_Lock.setTitle("PCI Lock");
        Pci_Lock.setKey("Pci_Lock");
        inlinePrefCat.addPreference(Pci_Lock);

        Ear_Fcn_Lock = new Preference(this);
        Ear_Fcn_Lock.setTitle("Ear Fcn Lock");
        Ear_Fcn_Lock.setKey("Ear_Fcn_Lock");
        inlinePrefCat.addPreference(Ear_Fcn_Lock);

        this.setPreferenceScreen(root);
    }

    /**
     * Builds the request as 0x51, the sub-id byte and a big-endian short 4, which equals the four
     * bytes written in total. The Message's what is the sub-id, so the reply reaches mHandler
     * under that same value. IOException from the in-memory streams is only logged.
     */
    private void getOemData(final int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x0051);
            dos.writeByte(subOemid);
            dos.writeShort(4);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with " + subOemid);

        } catch (IOException ex) {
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

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Puts the request under "request" in the message bundle and sets replyTo so the service
     * answers mHandler. While the service is unbound or disconnected the request is dropped and no
     * reply ever arrives; a RemoteException from send is ignored the same way.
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
     * Case id 1 shows both numbers, 2 shows only EARFCN with PCI as <Not set>, and any other
     * value, including 0, shows <Not set> for both, whatever pci and earfcn hold.
     */
    private void updatePreference(int case_id, long pci, long earfcn) {
        Log.i(LOG_TAG, "Update Lock values");
        if (case_id == 1) { // both pci lock and earfcn lock exists
            Log.i(LOG_TAG, " update : Both lock values");
            Log.i(LOG_TAG, " update : pci lock" + pci);
            Log.i(LOG_TAG, " update : ear fcn lock" + earfcn);
            Pci_Lock.setSummary(Long.toString(pci));
            Ear_Fcn_Lock.setSummary(Long.toString(earfcn));
        } else if (case_id == 2) { // only earfcn lock exists
            Log.i(LOG_TAG, " update : Only EarFcn Value");
            Log.i(LOG_TAG, " update : pci lock" + pci);
            Log.i(LOG_TAG, " update : ear fcn lock" + earfcn);
            Pci_Lock.setSummary(sNotSet);
            Ear_Fcn_Lock.setSummary(Long.toString(earfcn));
        } else { // both values are not set
            Log.i(LOG_TAG, " update : values not set");
            Log.i(LOG_TAG, " update : pci lock" + pci);
            Log.i(LOG_TAG, " update : ear fcn lock" + earfcn);
            Pci_Lock.setSummary(sNotSet);
            Ear_Fcn_Lock.setSummary(sNotSet);
        }
    }

    /**
     * A nonzero "error" shows a retry toast and leaves the summaries as they were; a missing key
     * reads as 0 and counts as success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.i(LOG_TAG, "Inside Handlemessage : Afterchanges");
            
            int error = msg.getData().getInt("error");
            if (error != 0) {
                Log.i(LOG_TAG, "error response , error" + error);
                Toast.makeText(PciEarfcnLock_view.this, "Error Response :: Please Retry",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i(LOG_TAG, "error=0");
            Log.i(LOG_TAG, "message is : " + msg.what);

            int case_id = 0;
            int i = 0;
            int temp = 0;
            String pci_temp;
            String earfcn_temp;
            long pci = 0;
            long earfcn = 0;

            int lock[] = new int[11];
            String arr[] = new String[7];
            byte[] buf;

            switch (msg.what) {
                case 0x78:
                    Log.i(LOG_TAG, "GET response incoming!!");
                    // case-id 1 : pci lock and earfcn lock exists.
                    // case-id 2 : only earfcn lock exists.
                    // case-id others : neither pci lock, nor earfcn lock exists.
                    buf = msg.getData().getByteArray("response");
                    if (buf != null) {
                        Log.i(LOG_TAG, "BUF LENGTH : " + buf.length);

                        // Byte 0 is the case id; decoding the signed byte's decimal text and
                        // masking with 0xFF gives its unsigned value, so -1 becomes 255. An empty
                        // array throws here.
                        case_id = Integer.decode("" + (int) buf[0]) & 0xFF;
                        Log.i(LOG_TAG, "case_id : " + case_id);

                        // unsigned and stored in integer for readability
                        for (i = 0; i < buf.length - 1; i++) {
                            lock[i] = Integer.decode("" + (int) buf[i + 1]) & 0xFF;
                            Log.i(LOG_TAG, "lock " + i + ":" + lock[i]);
                        }

                        // swap the byte order of the pci lock value
                        temp = lock[0];
                        // PCI arrives low byte first; this swap puts its high byte first so arr[0]
                        // + arr[1] reads as a big-endian hex number.
                        lock[0] = lock[1];
                        lock[1] = temp;

                        // swap the byte order of the earfcn lock value
                        temp = lock[2];
                        // Swapping 2 with 5 and 3 with 4 reverses the four EARFCN bytes into
                        // big-endian digit order.
                        lock[2] = lock[5];
                        lock[5] = temp;
                        temp = lock[4];
                        lock[4] = lock[3];
                        lock[3] = temp;

                        // Get lock values from their hex equivalent
                        for (i = 0; i < 6; i++) {
                            if (lock[i] < 0)
                                lock[i] = Math.abs(lock[i]);
                            arr[i] = Integer.toHexString(lock[i]);
                            // Padding keeps each byte at two digits when the strings are joined:
                            // bytes 0x01 and 0x05 give "0105" = 261, while unpadded "15" would
                            // give 21.
                            if (arr[i].length() < 2)
                                arr[i] = "0" + arr[i];
                            Log.i(LOG_TAG, "arr " + i + ":" + arr[i]);
                        }

                        pci_temp = arr[0] + arr[1];
                        earfcn_temp = arr[2] + arr[3] + arr[4] + arr[5];

                        // Example: reply bytes 01 2C 01 64 19 00 00 give case id 1 and lock 2C 01
                        // 64 19 00 00. After the swaps this becomes "012c" = 300 for PCI and
                        // "00001964" = 6500 for EARFCN. At most eight hex digits, 0xFFFFFFFF, fit
                        // easily in a long.
                        pci = Long.valueOf(pci_temp, 16);
                        earfcn = Long.valueOf(earfcn_temp, 16);

                        Log.i(LOG_TAG, "pci : " + pci);
                        Log.i(LOG_TAG, "earfcn : " + earfcn);

                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_PCI_EARFCN_LOCK done : ");
                        updatePreference(case_id, pci, earfcn);
                    } else {
                        Log.i(LOG_TAG, "Response is null");
                    }
                    break;

                default:
                    Log.i(LOG_TAG, "NO MSG");
                    break;
            }
        }
    };

    /**
     * connect to Sec Ril Service
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Assigned before the request is sent so invokeOemRilRequestRaw finds it non-null;
            // each reconnect issues the query again.
            mServiceMessenger = new Messenger(service);

            /* request the current lock values from RIL (sub command 0x78) */
            getOemData(0x0078);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }

    };

    /**
     * Field initializers run in textual order, so mHandler is already assigned here; moving this
     * line above mHandler would wrap a null handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
