/*
 * Sends /sdcard/TEST.prl to SecPhoneService in chunks of at most 200 bytes and reboots the device
 * once the last chunk is acknowledged. The button only binds the service. onServiceConnected then
 * calls check_prlfile_insdcard, which has copyPRLFile load the file and send the first chunk, and
 * then finishes the activity. Each reply under what 9999980 reaches mHandler, which sends the next
 * chunk or, once every byte has been sent, calls rebootDevice; an error reply stops the sequence.
 * Progress between replies is carried by prlbytedata's position and by bytesWritten.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Prl_Write extends Activity {
    private static Context mContext = null;

    private Messenger mServiceMessenger = null;
    private File PRL_File = null;
    private Phone phone = null;
    /**
     * Total number of bytes to send. It is first set from File.length() and then replaced by the
     * count actually read in copyPRLFile, which is at most 16384.
     */
    private int prl_length = 0 ;
    private FileInputStream in ;
    int fileSize = 0 ;
    int prllength ;
    /**
     * Holds the file contents. Each get advances its position, so the position marks where the
     * next chunk starts.
     */
    ByteBuffer prlbytedata = null;
    byte[] dstbyteArray = null;
    /**
     * Bytes already handed to the service. Each reply compares it with prl_length to choose
     * between sending another chunk and rebooting.
     */
    int bytesWritten;
    /**
     * Last reply payload; it is only logged.
     */
    static byte[] buf;

    private Handler mHandler = new Handler() {
        @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 9999980 :
                        Log.i("Prl_Write", "OMADM PRL IPC response received : " + msg);
                        Log.i("Prl_Write", "Inside Prl_Write Handler  : ");

                        buf = msg.getData().getByteArray("response");
                        if(buf == null || (buf != null && buf.length == 0))
                            Log.i("Prl_Write", "response is null");
                        else
                            Log.i("Prl_Write", "response is " + buf[0]);

                        Log.i("Prl_Write", "bytesWritten : " + bytesWritten);
                        // A refused chunk ends the write: no more chunks and no reboot.
                        if (msg.getData().getInt("error") != 0) {
                            Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (bytesWritten < prl_length) //still more prl data need to be sent
                        {
                           int more;
                           // Example with prl_length 450: the reply after 200 bytes leaves 250, so
                           // a 200-byte chunk goes out with more=1. After 400 bytes, 50 remain and
                           // go out with more=0. The reply after all 450 bytes triggers the
                           // reboot.
                           int ptlleft = prl_length - bytesWritten;
                           if (ptlleft > 200) {
                                   ptlleft = 200; // send limited bytes
                                   more = 1;
                           } else {
                                   more = 0; //send all bytes left
                           }
                           byte[] dstArray = new byte[ptlleft];
                           prlbytedata.get(dstArray, 0, dstArray.length);

                           // Stream to write the PRL Data
                           ByteArrayOutputStream bos = new ByteArrayOutputStream();
                           DataOutputStream dos = new DataOutputStream (bos);
                           try {
                           // Total packet length is the 8 header bytes (1+1+2+2+1+1) plus the
                           // chunk, for example 208 for a full 200-byte chunk.
                           fileSize = dstArray.length + 8;
                           Log.i("Prl_Write", "bytesWritten : " + bytesWritten + " / dstArray.length : " + dstArray.length
                           + " / more : " + more + " /filesize : " + fileSize);
                           // Layout: the fixed bytes 10 and 28, the 16-bit packet length, the
                           // 16-bit total PRL length, the chunk length as one byte (200 fits in
                           // the low 8 bits that writeByte keeps), the more flag, then the data.
                           dos.writeByte(10);
                           dos.writeByte(28);
                           dos.writeShort(fileSize);
                           dos.writeShort(prl_length);
                           dos.writeByte(dstArray.length);
                           dos.writeByte(more);
                           dos.write(dstArray);

                           //bacthing , wait for response
                           invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(9999980));
                           // The count is raised after the send, and that is still in time. The
                           // reply is a message to this thread's Handler, so it is not processed
                           // until this method returns and can see the new count.
                           bytesWritten = bytesWritten + dstArray.length;
                           } catch (FileNotFoundException e) {
                                   e.printStackTrace();
                                   Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
                           } catch (IOException e) {
                                   e.printStackTrace();
                           } finally {
                                   if (dos != null) {
                                           try {
                                                   dos.close();
                                           } catch (IOException e) {
                                                   Log.i("Prl_Write", e.getMessage());
                                           }
                                   }
                                   if (bos != null) {
                                           try {
                                                   bos.close();
                                           } catch (IOException e) {
                                                   Log.i("Prl_Write", e.getMessage());
                                           }
                                   }
                           }
                        } else {
                                // finished writing
                                rebootDevice();
                            }
                    break;
                    default:
                    break;
                }
            }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("Prl_Write", "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The transfer starts only here, once the messenger is set, so the first chunk is not
            // dropped.
            check_prlfile_insdcard();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("Prl_Write", "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Binds to SecPhoneService, which forwards the OEM requests to the
     * radio interface layer.
     */
    private void connectToRilService() {
        Log.i("Prl_Write", "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must stay below mHandler, because initializers run in textual order. It is the replyTo that
     * routes each chunk's reply back to mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", oemReq);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
                if (mServiceMessenger != null) {
                        mServiceMessenger.send(response);
                } else {
                        Log.d("Prl_Write", "mServiceMessenger is null. Do nothing.");
                }
        } catch (RemoteException ex) {
        }
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

    setContentView(R.layout.prl_write);

    Button Start_btn  = (Button)findViewById(R.id.prl_write_btn);
    phone = PhoneFactory.getDefaultPhone();

    if(Start_btn == null) {
        finish();
        return;
    }

    // The click only binds the service; the transfer itself begins in onServiceConnected.
    Start_btn.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v)
        {
                //SecPhoneService class to send oem data to ril
                connectToRilService();
        }
    });
        }

        /**
         * The path is fixed. File.length() gives 0 for a missing file, but copyPRLFile overwrites
         * prl_length with the bytes it actually reads.
         */
        public void check_prlfile_insdcard()
        {
                //Read value from TEST.prl in SDcard
            PRL_File = new File("/sdcard/TEST.prl");
            prl_length = (int)PRL_File.length();
            if(PRL_File.exists()) {
                copyPRLFile();
            } else {
                Toast.makeText(getBaseContext(), "There is no TEST PRL file in SDcard", Toast.LENGTH_SHORT).show();
            }
            // Runs whether or not the file was found, right after the first chunk has been sent;
            // the remaining chunks are driven by replies to mHandler.
            finish();
        }

        /**
         * Reached only after the reply to the final chunk arrives with no error.
         */
        private void rebootDevice() {
            Log.i("Prl_Write", " - reboot Device");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            pm.reboot(null);
        }

        /**
         * Reads the file with a single read into a 16384-byte buffer, so at most 16384 bytes are
         * sent and prl_length is whatever that read returned. An empty file makes read return -1,
         * which is turned into an IOException, and nothing is sent.
         */
        public void copyPRLFile() {

            Log.e("Prl_Write", "copyPRLFile");
            ByteArrayOutputStream bos = null;
            DataOutputStream dos = null;

            try {
                in = new FileInputStream("/sdcard/TEST.prl");  // create input stream to read prl.file

                prlbytedata = ByteBuffer.allocate(16384); // create ByteBuffer for prl data
                // dstbyteArray is the buffer's backing array, so reading into it fills prlbytedata
                // while its position stays at 0; the first get therefore starts at byte 0.
                dstbyteArray = prlbytedata.array();

                prl_length = in.read(dstbyteArray);   //read prl data from prl file , store into dstbytearray
                if (prl_length < 0)
                        throw new IOException() ; //maybe null file

                Log.i("Prl_Write", "prl_length:" + prl_length);
                bytesWritten = 0;

                int more;
                byte[] dstArray;
                // For example, a 450-byte file sends 200 bytes now with more=1. A 120-byte file
                // sends everything with more=0 and a fileSize of 128.
                if (prl_length > 200) {
                        dstArray = new byte[200]; // send limited bytes
                        more = 1;
                } else {
                        dstArray = new byte[prl_length]; //send all bytes left
                        more = 0;
                }
                prlbytedata.get(dstArray, 0, dstArray.length);

                bos = new ByteArrayOutputStream();
                dos = new DataOutputStream (bos);

                fileSize = dstArray.length + 8;
                Log.i("Prl_Write", "bytesWritten : " + bytesWritten + " / dstArray.length : " + dstArray.length + " / more : " + more + " /filesize : " + fileSize);
                dos.writeByte(10);
                dos.writeByte(28);
                dos.writeShort(fileSize);
                dos.writeShort(prl_length);
                dos.writeByte(dstArray.length);
                dos.writeByte(more);
                dos.write(dstArray);

                //batching , wait for response
                invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(9999980));
                // As in the handler, the reply cannot be processed before this increment, because
                // it is dispatched on this same thread after the method returns.
                bytesWritten = bytesWritten + dstArray.length;

            } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Fail to send TEST PRL file", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                    e.printStackTrace();
            } finally {
                    if (dos != null) {
                            try {
                                    dos.close();
                            } catch (IOException e) {
                                    Log.i("Prl_Write", e.getMessage());
                            }
                    }
                    if (bos != null) {
                            try {
                                    bos.close();
                            } catch (IOException e) {
                                    Log.i("Prl_Write", e.getMessage());
                            }
                    }

                    // The input stream is closed whether the read succeeded or failed.
                    try {
                            if (in != null)
                                in.close();
                    } catch (IOException e) {
                            Log.i("Prl_Write", e.getMessage());
                    }
            }

            Log.e("Prl_Write", "copyPRLFile");
        }
}
