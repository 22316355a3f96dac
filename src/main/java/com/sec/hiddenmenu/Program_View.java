/*
 * Displays device programming values in a preference screen, filling them from replies to raw
 * requests sent over Messenger to a bound phone service. After the permission check, onCreate
 * inflates the screen, binds the service and looks up every preference in init, and
 * onServiceConnected then sends request 40. Replies arrive on mHandler, keyed by the message's
 * what code, and each reply starts the next request: 40 fills most fields through setUI and sends
 * 1998, 1998 shows the service programming code and sends 1000, and 1000 sets the phone number.
 * Fields keep their inflated state until their reply arrives.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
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
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Preference fields are looked up once in init; after that, reply handling only changes their
 * summaries or intents.
 */
public class Program_View extends PreferenceActivity {

	private static final String LOG_TAG = Program_View.class.getSimpleName();
	
	Preference MEID, Phone_number, MCC, NMSID,true_Imsi_MCC,true_Imsi_MSID;
	Preference prl_Enabled,homeSidNid,cdmaPriChnA,cdmaSecChnA,cdmaPriChnB,cdmaSecChnB;
	Preference homeSysReg,forgnSidReg,forgnNidReg,accessOvrldCls,slotIndex,voiceSOSettings;
	/**
	 * Placeholder that checkNull returns for null or empty text.
	 */
	private static String sNotSet = "<Not set>";
	
	/**
	 * Parsed fields of reply 40. Utility.responseProcessor receives the previous map, and its
	 * result replaces this one before setUI reads it.
	 */
	private HashMap tmpMap;
	/**
	 * mArResultString holds the decoded text of reply 1000; tmpSPC holds the last code read from
	 * reply 1998.
	 */
	private String tmpSPC, mArResultString;
	
	Preference serviceProgrammingCode;
	private String[] statusValue = {"Enable","Disable"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(CheckHiddenMenu.permissionCheck(getIntent()) == false){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The preferences must be inflated before init, because init finds them by key in this
		// hierarchy.
		addPreferencesFromResource(R.xml.programview);

	  // Connect To Ril Service
		connectToRilService();
		
		// bindService returns before any connection exists, and onServiceConnected runs later on
		// the main thread, so init has already filled the fields when the first reply is handled.
		// Exceptions here are only printed, which leaves the screen partly filled.
		try{
			init();
			// The default Phone is kept in mPhone; MEID is the only field filled without a service
			// reply.
			mPhone = PhoneFactory.getDefaultPhone();
			MEID.setSummary(Utility.getMeid(mPhone));		
		}catch (NullPointerException e) {	
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	  }
	/**
	 * Copies values from the parsed map into summaries and sub screen intents. The inner try
	 * blocks stop a bad MCC, true IMSI MCC or channel value from skipping the steps after it. Any
	 * other exception goes to the outer catch and leaves every field after that point unchanged.
	 */
	private void setUI(HashMap hash)
	{
		String tmpMcc;
		
		try{
			try{
				tmpMcc = (String) hash.get(Utility.tmpMcc);
				Log.i(LOG_TAG, "tmpMcc"+tmpMcc);
				// Left-pads MCC to three digits: "10" becomes "010", "7" becomes "007", and an
				// empty value becomes "000". Longer values pass unchanged, and a null value throws
				// into the inner catch.
				if(tmpMcc.length() == 2)
					MCC.setSummary("0"+tmpMcc);
				else if(tmpMcc.length() == 1)
					MCC.setSummary("00"+tmpMcc);
				else if(tmpMcc.length() == 0)
					MCC.setSummary("000");
				else
					MCC.setSummary(tmpMcc);
			
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		String tmpNMSID = (String) hash.get(Utility.tmpNMSID);
		Log.i(LOG_TAG, "tmpNMSID"+tmpNMSID);
		NMSID.setSummary(tmpNMSID);
		
		try{
			String trueImsiMCC = (String) hash.get(Utility.tmpTrueImsiMcc);
			Log.i(LOG_TAG, "tmpTrueImsiMcc"+trueImsiMCC);
			// Values longer than three characters keep characters 1 to 3, so "1234" gives "234";
			// shorter ones are shown as they are.
			if(trueImsiMCC.length()>3)
			{
				trueImsiMCC = trueImsiMCC.substring(1,4);	
			}
			true_Imsi_MCC.setSummary(trueImsiMCC);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String tmpTrueImsiMSID = (String) hash.get(Utility.tmpTrueImsiMSID);
		Log.i(LOG_TAG, "tmpTrueImsiMSID"+tmpTrueImsiMSID);
		true_Imsi_MSID.setSummary(tmpTrueImsiMSID);
		
		String tmpPriEnabled = (String) hash.get(Utility.tmpPriEnabled);
		Log.i(LOG_TAG, "tmpPriEnabled"+tmpPriEnabled);
		prl_Enabled.setSummary(tmpPriEnabled);

		try{
		String tmpCDMAPriChnA = (String) hash.get(Utility.tmpCDMAPriChnA);
		Log.i(LOG_TAG, "tmpCDMAPriChnA"+tmpCDMAPriChnA);
		// Channel values arrive as hex text and are shown in decimal, so "2C5" gives 709. A null
		// or non-hex value throws NumberFormatException, which skips the channels after it in this
		// block but not the fields below.
		cdmaPriChnA.setSummary(String.valueOf(Integer.parseInt(tmpCDMAPriChnA,16)));
		
		String tmpCDMASecChnA = (String) hash.get(Utility.tmpCDMASecChnA);
		Log.i(LOG_TAG, "tmpCDMASecChnA"+tmpCDMASecChnA);
		cdmaSecChnA.setSummary(String.valueOf(Integer.parseInt(tmpCDMASecChnA,16)));
		
		
		String tmpCDMAPriChnB = (String) hash.get(Utility.tmpCDMAPriChnB);
		Log.i(LOG_TAG, "tmpCDMAPriChnB"+tmpCDMAPriChnB);
		cdmaPriChnB.setSummary(String.valueOf(Integer.parseInt(tmpCDMAPriChnB,16)));
		
		String tmpCDMASecChnB = (String) hash.get(Utility.tmpCDMASecChnB);
		Log.i(LOG_TAG, "tmpCDMASecChnB"+tmpCDMASecChnB);
		cdmaSecChnB.setSummary(String.valueOf(Integer.parseInt(tmpCDMASecChnB,16)));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		String tmpHomeSysReg = (String) hash.get(Utility.tmpHomeSysReg);
		Log.i(LOG_TAG, "tmpHomeSysReg"+tmpHomeSysReg);
		homeSysReg.setSummary(tmpHomeSysReg);
		
		String tmpforgnSid = (String) hash.get(Utility.tmpforgnSid);
		Log.i(LOG_TAG, "tmpforgnSid"+tmpforgnSid);
		forgnSidReg.setSummary(tmpforgnSid);
		
		String tmpForgnNid = (String) hash.get(Utility.tmpForgnNid);
		Log.i(LOG_TAG, "tmpForgnNid"+tmpForgnNid);
		forgnNidReg.setSummary(tmpForgnNid);
		
		String tmpAccoloc = (String) hash.get(Utility.tmpAccoloc);
		// The summary shows the int returned by Utility.hex2decimal, not the raw text.
		int tempAcc = Utility.hex2decimal(tmpAccoloc);
		Log.i(LOG_TAG, "tmpAccoloc"+tmpAccoloc+"tempAcc="+tempAcc);
		accessOvrldCls.setSummary(String.valueOf(tempAcc));
		
		String tmpSlot = (String) hash.get(Utility.tmpSlot);
		int tempSl = Utility.hex2decimal(tmpSlot);
		Log.i(LOG_TAG, "tmpSlot="+tmpSlot+"tempSl="+tempSl);
		slotIndex.setSummary(String.valueOf(tempSl));
		
		// The SID and NID texts are joined end to end; a missing value appears as the text "null"
		// in the joined string.
		String tmpSidnid = (String) hash.get(Utility.tmpSID)+(String) hash.get(Utility.tmpNid);
		Log.i(LOG_TAG, "tmpSidnid"+tmpSidnid);
		
		// This intent replaces the one set in init, so the sub screen receives the Data extra only
		// after reply 40 has been handled.
		homeSidNid.setIntent(new Intent()
				.setAction(Intent.ACTION_VIEW)
				.setClass(this, Home_SID_NID.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra("Data", tmpSidnid));		
		
		String tmpHomePagePref = (String) hash.get(Utility.tmpHomePagePref);
		String tmpHomeOriginPref = (String) hash.get(Utility.tmpHomeOriginPref);
		String tmpRoamOriginPref = (String) hash.get(Utility.tmpRoamOriginPref);
		// The join order is home origination, home page, then roaming origination, which differs
		// from the order the three were read; Voice_SoSetting receives the result as Voice.
		String tmpVoice = tmpHomeOriginPref+tmpHomePagePref+tmpRoamOriginPref;
		
		voiceSOSettings.setIntent(new Intent()
				.setAction(Intent.ACTION_VIEW)
				.setClass(this, Voice_SoSetting.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra("Voice", tmpVoice));

		}catch (NullPointerException e) {	
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	private void setSpc(String tmpSpc)
	{
		Log.i(LOG_TAG, "setSpc");
		
		serviceProgrammingCode.setSummary(tmpSpc);
		
	}
	/**
	 * Finds each preference by its key from string resources. A key missing from the XML leaves
	 * its field null, and the setIntent calls below then throw into onCreate's catch.
	 */
	private void init() {
		MEID = findPreference(getString(R.string.meid_pr));
		Phone_number = findPreference(getString(R.string.phnum_pr));
		MCC = findPreference(getString(R.string.mcc_pr));
		NMSID = findPreference(getString(R.string.nmsid_pr));
		true_Imsi_MCC = findPreference(getString(R.string.trueimsimcc_pr));
		true_Imsi_MSID = findPreference(getString(R.string.trueimsimeid_pr));
		prl_Enabled= findPreference(getString(R.string.prl_pr));
		homeSidNid = findPreference(getString(R.string.homesidnid_pr));
		cdmaPriChnA= findPreference(getString(R.string.prichna_pr));
		cdmaSecChnA= findPreference(getString(R.string.secchna_pr));
		cdmaPriChnB= findPreference(getString(R.string.prichnb_pr));
		cdmaSecChnB= findPreference(getString(R.string.secchnb_pr));
		homeSysReg = findPreference(getString(R.string.homesys_pr));
		forgnSidReg= findPreference(getString(R.string.forgnsid_pr));
		forgnNidReg= findPreference(getString(R.string.forgnnid_pr));
		accessOvrldCls= findPreference(getString(R.string.accoloc_pr));
		slotIndex= findPreference(getString(R.string.slotttedInd));
		serviceProgrammingCode= findPreference(getString(R.string.SPC));
		voiceSOSettings= findPreference(getString(R.string.pref_voice_sosettings_title));
		
		// Sub screens get the permission extra
		homeSidNid.setIntent(new Intent()
				.setAction(Intent.ACTION_VIEW)
				.setClass(this, Home_SID_NID.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		
		// These first intents carry only the permission extra, so the sub screens can open before
		// any reply; setUI later swaps in intents that also carry data.
		voiceSOSettings.setIntent(new Intent()
				.setAction(Intent.ACTION_VIEW)
				.setClass(this, Voice_SoSetting.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		}
	/**
	 * Builds a request from a two-byte type header, a short length and the payload text, then
	 * sends it in a message whose what is response, so the reply is dispatched to that case in
	 * mHandler.
	 */
	private void getOemData(int response, String set_flag) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try {
			/* OEM Type */
			dos.writeByte(17);
			/* sub OEM type */
			dos.writeByte(22);
			
			/* RIL - Framework data length */
			dos.writeShort(set_flag.length() + 4);
			
			// writeBytes keeps only the low byte of each char. For "001" the length field holds 7:
			// the 4 header bytes plus 3 payload bytes, which equals the whole buffer.
			dos.writeBytes(set_flag);
				
			Log.i(LOG_TAG, " getOemData with " + response + set_flag + set_flag.length());
			invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(response));
		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + response);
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
	 * Sends a fixed five-byte request, the 4-byte header plus one payload byte, whose reply comes
	 * back as what 1998 with the service programming code. It is called only after reply 40 has
	 * been handled.
	 */
	private void getMSLCode(){

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		Log.i(LOG_TAG, "Enter checkMSLCode");

		try {
			dos.writeByte(81);
			dos.writeByte(2);
			dos.writeShort(5);				// Len
			dos.writeByte(1);	//Dummy

			Log.i(LOG_TAG, " success to write");

      invokeOemRilRequestRaw(bos.toByteArray() ,mHandler.obtainMessage(1998));

		} catch (IOException ex) {
			Log.i(LOG_TAG," failed to write");
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException ex) {
				Log.i(LOG_TAG,""+ ex.getMessage());
				}
			}
		Log.i(LOG_TAG, "End checkMSLData");
		}
	 /**
	  * Sends a seven-byte request whose sub type is subOemID and reuses subOemID as the message's
	  * what, so the reply lands in the matching case; onServiceConnected calls it with 40.
	  */
	 public void getOemCmd(int subOemID) {
	  
	  Log.i(LOG_TAG, "getOemData called");
	  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  DataOutputStream dos = new DataOutputStream(bos);
	  
	  try {
	   /* OEM Type */
	   dos.writeByte(0xC);
	   /* sub OEM type */
	   dos.writeByte(subOemID);
	   
	   /* RIL - Framework data length */
	   dos.writeShort(7);
	   
	   dos.writeByte(2);
	   
	   dos.writeByte(0);
	      
	   dos.writeByte(0);
	   
	   /* call to invoke RIL request raw */
	   invokeOemRilRequestRaw(bos.toByteArray(),
	     mHandler.obtainMessage(subOemID));
	  
	   Log.i(LOG_TAG, " getOemData with " + subOemID);
	  } catch (IOException e) {
	   Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemID);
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
	 * Set only while the service is bound; invokeOemRilRequestRaw sends nothing while it is null.
	 */
	private Messenger mServiceMessenger = null;
	private Phone mPhone = null;

	/**
	 * Binds by explicit package and class name with BIND_AUTO_CREATE, so the service is created if
	 * needed; the result arrives later through mSecPhoneServiceConnection.
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		final Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
	}
	/**
	 * Stores the request bytes under the key "request" in the message's bundle and sets replyTo to
	 * mSvcModeMessenger, so the service answers into mHandler. With no connection, or on
	 * RemoteException, the request is dropped and no reply or later step follows.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		Bundle req = response.getData();
		req.putByteArray("request", data);
		response.setData(req);
		response.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG,"mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d(LOG_TAG,"mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
		}
	}

  /**
   * Created during field initialization on the activity's main thread, so replies update views on
   * the UI thread. It must be declared before mSvcModeMessenger, whose initializer wraps it.
   */
  private Handler mHandler = new Handler() {
   @Override
             public void handleMessage(Message msg) {
    
    
               Log.i(LOG_TAG,"Inside Handlemessage");
                 // The error code is only logged; the reply bytes are processed whatever its
                 // value.
                 int error = msg.getData().getInt("error");
                 
                 if (error == 0) {
                        Log.i(LOG_TAG,"error=0");
                 } else {
                        Log.i(LOG_TAG,"error response");
                 }

                 byte[] response = new byte[1];
                 response[0] = (byte) 0;

                 try {
                       
                	 response = msg.getData().getByteArray("response");
                	
                      // An absent or empty reply ends handling here, so the chain of follow-up
                      // requests stops.
                      if (response == null || response.length == 0) {
                           Log.i(LOG_TAG,"response is null");
                           return;
                           }
                  /* OEM List */
                 switch(msg.what){
                 case 1000:
                	 try {
                         mArResultString = new String(response);
                       } catch (Exception ex) {
                         Log.e(LOG_TAG, ex.toString());
                       }
                	 Log.i(LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : " + mArResultString);
                	 
                     String DataAr = checkNull(mArResultString);
             		Phone_number.setSummary(DataAr);
             		break;
                 case 40:
                	String	responseString = new String(response);
             			Log.i(LOG_TAG, "responseString view"+responseString);
             			// Reply 40 is decoded with the platform default charset and parsed into
             			// the shared map before the view is updated; the SPC request goes out only
             			// after setUI has run.
             			tmpMap = Utility.responseProcessor(responseString,tmpMap);
             			setUI(tmpMap);
             			getMSLCode();
             			break;
        		case 318:
        			Log.i(LOG_TAG, "info set done : ");
        			break;
        		case 1998:
        			// The first six reply bytes become one char each. A reply shorter than six
        			// bytes throws, the outer catch logs it, and neither setSpc nor the 1000
        			// request runs.
        			String temp_spc = new String("");
        			for (int j = 0;j<6;j++)
        			{
        			temp_spc = temp_spc+(char) response[j];
        			}
        			tmpSPC = temp_spc;
        			Log.i(LOG_TAG, "MSL Code read");
        			setSpc(tmpSPC);
        			// Requests what 1000 with payload "001"; that reply sets the phone number
        			// summary.
        			getOemData(1000, "001");
        			break;
                          default:
                        	  break;
                 }             
             } catch (Exception ex) {
                 Log.i(LOG_TAG, " null value error : "+ ex);
             }
          }
	};	
	
  
	/**
	 * Passed to the service as replyTo, so replies are routed into mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			// Wrapping the binder in a Messenger makes sending possible, and request 40 restarts
			// the reply chain on every connection, including a reconnect.
			mServiceMessenger = new Messenger(service);
			getOemCmd(40);
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			// After a disconnect, requests are dropped until the service connects again.
			mServiceMessenger = null;
		}
	};
	/**
	    * @param value - original string
	    * @return value if not null or "", otherwise sNotSet
	    */
	   
	private String checkNull(String value) {
		if ((value == null) || (value.length() == 0)) {
			return sNotSet;
		}
		return value;
	}
	   
}
