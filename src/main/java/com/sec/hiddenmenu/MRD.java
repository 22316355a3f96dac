/*
 * Activity that reads and sets four on/off modem options through raw OEM RIL requests and shows
 * them as four pairs of radio buttons. onCreate finds the buttons, wires one listener per pair and
 * sends a read request. The reply reaches mHandler, which checks one button in each pair. A click
 * stores the pair index in curSel_ID and the choice in mode_ID. The first three pairs wait for the
 * dialog's OK; the fourth sends at once. A successful set reply triggers a radio reset request.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MRD extends Activity implements View.OnClickListener
{
	/**
	 * Each pair has an index from 0 to 3 in the order declared here, and update_ui, the listeners
	 * and sendOemData all use this same order.
	 */
	private RadioButton onexmrd_mode_on, onexmrd_mode_off;
	private RadioButton hdrmrd_mode_on, hdrmrd_mode_off;
	private RadioButton shdr_mode_on, shdr_mode_off;
	private RadioButton dvtest_mode_on, dvtest_mode_off;

	private Phone mPhone = null;
    /**
     * Chosen value for the pair being changed: 1 when its on button was clicked, 0 otherwise. A
     * radio listener writes it, and the dialog's OK handler reads it later.
     */
    public byte mode_ID;
    /**
     * Index 0 to 3 of the pair last clicked; it picks which of the four slots in the set packet
     * carries mode_ID.
     */
    public byte curSel_ID;

    /**
     * Created while the activity is constructed, so replies arrive on that thread's looper and may
     * touch views. msg.what tells the replies apart: 0 for the read, 1 for the set, and 2000 for
     * the reset, which goes to the default branch after the checks and logging.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.i("MRD", "MRD response incoming!!");
            AsyncResult ar = (AsyncResult) msg.obj;
            // A failed or empty reply returns early and leaves the radio buttons as they were.
            if (ar.exception != null)
            {
                Log.i("MRD", "MRD AsyncResult Exception Occur!!!");
                return;
            }

            if (ar.result == null)
            {
                Log.i("MRD", "MRD ar.result == NULL! - No answer for MRD response");
                return;
            }
            
            byte[] workGet = (byte[]) ar.result;
            Log.d("MRD", "MRD_getOemData : " + workGet[0]);
            Log.d("MRD", "MRD_getOemData : " + workGet[1]);
            Log.d("MRD", "MRD_getOemData : " + workGet[2]);
            Log.d("MRD", "MRD_getOemData : " + workGet[3]);

            for (int i = 0; i < workGet.length; i++) 
	    {
                Log.e("MRDMRDMRDMRDMRD", "WORK_GET[" + i + "] = " + workGet[i]);
            }

            switch (msg.what)
            {
                // The read reply holds one value per option every four bytes, at offsets 0, 4, 8
                // and 12. For example, a reply whose byte 4 equals 1 checks hdrmrd_mode_on, and
                // any other value there checks its off button.
                case 0:
          		update_ui(0, workGet[0]);
			update_ui(1, workGet[4]);
			update_ui(2, workGet[8]);
			update_ui(3, workGet[12]);
            	    	break;

		// The radio is reset only after the modem confirms a set, because a reply with an
		// exception returns before reaching this branch.
		case 1:
			Log.i("MRD", "MRD Set Success!!!");
			ResetRadio();
			break;
					
                default:
                    break;
            }
        }
    };


    /**
     * Checks the on button of pair idx when rspData is exactly 1, and the off button for any other
     * value; an idx outside 0 to 3 does nothing.
     */
    private void update_ui(int idx, byte rspData)
    {
        switch (idx) 
	{
            case 0:
		if(rspData==1)
			onexmrd_mode_on.setChecked(true);
		else
			onexmrd_mode_off.setChecked(true);
                break;
            case 1:
		if(rspData==1)
			hdrmrd_mode_on.setChecked(true);
		else
			hdrmrd_mode_off.setChecked(true);
                break;
            case 2:
		if(rspData==1)
			shdr_mode_on.setChecked(true);
		else
			shdr_mode_off.setChecked(true);
                break;
            case 3:
		if(rspData==1)
			dvtest_mode_on.setChecked(true);
		else
			dvtest_mode_off.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * All four listeners follow one pattern: store the pair index, map the clicked button's id to
     * 1 (on) or 0 (off, or any unexpected id), then act.
     */
    View.OnClickListener radio_onexlistener = new View.OnClickListener()
    {
        public void onClick(View v)
	{
        	Log.e("MRD", "OnClickListener");

        	curSel_ID = 0;
		
		switch(v.getId())
		{
		    case R.id.one_x_mrd_on:
			Log.i("OnClickListener", "onexmrd_mode_on");
			mode_ID = 1;
			break;		    
        		case R.id.one_x_mrd_off:
               			Log.i("OnClickListener", "onexmrd_mode_off");
                		mode_ID = 0;
               			break;
            	default:
	       			Log.i("OnClickListener", "default");
               			mode_ID = 0;
           			break;
        	}
        	// The fields are set before the dialog is shown because its OK handler reads them when
        	// pressed.
        	showDialog(0);
    	}
    };

    View.OnClickListener radio_hdrlistener = new View.OnClickListener()
    {
        public void onClick(View v)
	{
        	Log.e("MRD", "OnClickListener");

        	curSel_ID = 1;
		
		switch(v.getId())
		{
		    case R.id.hdr_mrd_on:
			Log.i("OnClickListener", "hdrmrd_mode_on");
			mode_ID = 1;
			break;		    
        		case R.id.hdr_mrd_off:
               			Log.i("OnClickListener", "hdrmrd_mode_off");
                		mode_ID = 0;
               			break;
            	default:
	       			Log.i("OnClickListener", "default");
               			mode_ID = 0;
           			break;
        	}
        	showDialog(0);
    	}
    };

    View.OnClickListener radio_shdrlistener = new View.OnClickListener()
    {
        public void onClick(View v)
	{
        	Log.e("MRD", "OnClickListener");

        	curSel_ID = 2;
		
		switch(v.getId())
		{
		    case R.id.shdr_on:
			Log.i("OnClickListener", "shdr_mode_on");
			mode_ID = 1;
			break;		    
        		case R.id.shdr_off:
               			Log.i("OnClickListener", "shdr_mode_off");
                		mode_ID = 0;
               			break;
            	default:
	       			Log.i("OnClickListener", "default");
               			mode_ID = 0;
           			break;
        	}
        	showDialog(0);
    	}
    };

    View.OnClickListener radio_dvtestlistener = new View.OnClickListener()
    {
        public void onClick(View v)
	{
        	Log.e("MRD", "OnClickListener");

        	curSel_ID = 3;
		
		switch(v.getId())
		{
		    case R.id.diversity_test_on:
			Log.i("OnClickListener", "dvtest_mode_on");
			mode_ID = 1;
			break;		    
        		case R.id.diversity_test_off:
               			Log.i("OnClickListener", "dvtest_mode_off");
                		mode_ID = 0;
               			break;
            	default:
	       			Log.i("OnClickListener", "default");
               			mode_ID = 0;
           			break;
        	}
		// Unlike the other three pairs, the diversity test setting is sent at once with no
		// confirmation dialog.
		sendOemData(curSel_ID, mode_ID);
    	}
    };

    /**
     * Builds the set packet: start code, command id, a big-endian two-byte length, then one byte
     * per option in pair order. The chosen slot gets sel_ID and the others get 2. For example,
     * curIdx 1 with sel_ID 1 gives 51 25 00 08 02 01 02 02 in hex. The reply comes back to
     * mHandler with what 1.
     */
    private void sendOemData(byte curIdx, byte sel_ID)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.d("MRD", "MRD_sendOemData : ");
        try
        {
            dos.writeByte(0x51);//start code
            dos.writeByte(0x25);//command id 
            // 8 is the whole packet size: two single bytes, the two-byte length and four slot
            // bytes.
            dos.writeShort(8);//length

		if(curIdx==0)
			dos.writeByte(sel_ID);//onex mrd
		else
			dos.writeByte(2);

		if(curIdx==1)
			dos.writeByte(sel_ID);//hdr mrd
		else
			dos.writeByte(2);

		if(curIdx==2)
			dos.writeByte(sel_ID);//shdr
		else
			dos.writeByte(2);

		if(curIdx==3)
			dos.writeByte(sel_ID);//dvtest
		else
			dos.writeByte(2);

            (mPhone).invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1));
        }
        catch (IOException ex)
        {
            // A write failure returns without sending, and the finally block still closes both
            // streams.
            return;
        }
	finally
        {
            try
            {
                dos.close();
                bos.close();
            }
            catch (IOException ex)
            {
              Log.i("MRD", ex.getMessage());
            }
        }

        Log.d("MRD", "MRD_getOemData :End ");

    }

    /**
     * Sends the four-byte read request (0x51, 0x26, length 4); its reply, tagged with what 0,
     * fills in the radio buttons.
     */
    private void getOemData()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.d("MRD", "MRD_getOemData : ");
        try
        {
            dos.writeByte(0x51);//start code
            dos.writeByte(0x26);//command id 
            dos.writeShort(4);//length
            (mPhone).invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(0));
        }
        catch (IOException ex)
        {
            Log.i("MRD", ex.getMessage());
            return;
        }

        finally
        {
            try
            {
                dos.close();
                bos.close();
            }
            catch (IOException ex)
            {
              Log.i("MRD", ex.getMessage());
            }
        }
        Log.d("MRD", "MRD_getOemData : ");

    }

 	/**
 	 * Sends a four-byte request of 0x05, 0x01 and length 4. Its reply uses what 2000, which
 	 * mHandler matches in no case branch.
 	 */
 	private void ResetRadio()
    	{
        	Log.d("MRD","Phone Reset!!ResetRadio");

	       	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	DataOutputStream dos = new DataOutputStream(bos);


        	try
        	{
            	// RESET_CP           
            	dos.writeByte(0x05);
            	dos.writeByte(0x01);
            	dos.writeShort(4);

            	(mPhone).invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(2000)); 
        	}
        	catch(IOException ex)
       		{
      	     	return;
        	}
        	finally 
        	{
             	try
             	{
                 	dos.close();
                 	bos.close();
             	}
             	catch (IOException ex)
             	{
                 	Log.i("MRD", ex.getMessage());
             	}
         	}
    	}


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If the permission check on the launching intent fails, a toast is shown and the activity
        // ends before the phone or any view is touched, so no request is sent.
        if(CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i("MRD", "Class create!");

        setContentView(R.layout.mrd);

	mPhone = PhoneFactory.getDefaultPhone();
        mode_ID = 0;

	onexmrd_mode_on = (RadioButton)findViewById(R.id.one_x_mrd_on);
	onexmrd_mode_off = (RadioButton)findViewById(R.id.one_x_mrd_off);

        hdrmrd_mode_on = (RadioButton)findViewById(R.id.hdr_mrd_on);
	hdrmrd_mode_off = (RadioButton)findViewById(R.id.hdr_mrd_off);

	shdr_mode_on = (RadioButton)findViewById(R.id.shdr_on);
	shdr_mode_off = (RadioButton)findViewById(R.id.shdr_off);

	dvtest_mode_on = (RadioButton)findViewById(R.id.diversity_test_on);
	dvtest_mode_off = (RadioButton)findViewById(R.id.diversity_test_off);

	onexmrd_mode_on.setOnClickListener(radio_onexlistener);
        onexmrd_mode_off.setOnClickListener(radio_onexlistener);
        hdrmrd_mode_on.setOnClickListener(radio_hdrlistener);
        hdrmrd_mode_off.setOnClickListener(radio_hdrlistener);
        shdr_mode_on.setOnClickListener(radio_shdrlistener);
	shdr_mode_off.setOnClickListener(radio_shdrlistener);
	dvtest_mode_on.setOnClickListener(radio_dvtestlistener);
        dvtest_mode_off.setOnClickListener(radio_dvtestlistener);

	View okButton = findViewById(R.id.ok_button);

        okButton.setOnClickListener(this);

        // The read is sent last, after the buttons are found, because its reply calls setChecked
        // on them.
        getOemData();
    }

    /**
     * This activity is registered as the click listener only for the OK button, which closes the
     * screen without sending anything.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ok_button:
                super.finish();
                break;
        }
    }
    @Override

	protected Dialog onCreateDialog(int id) {
	return new AlertDialog.Builder(MRD.this)
	.setIcon(R.drawable.alert_dialog_icon)
	.setMessage(R.string.alert_dialog_two_buttons_title)
	.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {

		// Reads curSel_ID and mode_ID when pressed, so a dialog kept from an earlier showDialog
		// still sends the latest click.
		sendOemData(curSel_ID, mode_ID);
	}
	})
	.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	    // Cancel sends nothing, so the modem keeps its previous setting.
	    public void onClick(DialogInterface dialog, int whichButton) {
	                  
   	    }
	})
	.create();
    }
}
