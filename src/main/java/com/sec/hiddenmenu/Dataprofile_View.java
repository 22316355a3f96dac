/*
 * Shows a read-only data profile screen. On most devices it binds to an external phone service,
 * sends one raw request and decodes the byte reply into preference summaries. When the default
 * network property is "11", it shows only the NAI read from TelephonyManager. Control runs
 * onCreate, connectToRilService, onServiceConnected, getOemData, then invokeOemRilRequestRaw, and
 * the reply comes back to mHandler through mSvcModeMessenger. The handler writes into the
 * Preference fields built in onCreate, and binding callbacks reach the main thread only after
 * onCreate returns, so those fields exist by then.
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
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Dataprofile_View extends PreferenceActivity {
	private static final String LOG_TAG = Dataprofile_View.class.getSimpleName();
	
    private Preference User_NamePref; //NAI_LENGTH, USER_NAME
    private Preference Pev_TunnelPref; //PEV_TUNNEL
    private Preference SPI_MN_HAPref; //MN_HA_VALUE
    private Preference SPI_MN_AAAPref; //MN_AAA_VALUE
    private Preference M_Home_AddrPref; //M_HOME_ADDR
    private Preference Prim_Home_AddrPref; //PRIM_HOME_ADDR
    private Preference Sec_Home_AgentPref; //SEC_HOME_AGENT
    /**
     * Placeholder summary that checkNull returns for a null or empty value.
     */
    private static String sNotSet = "<Not set>";
    
    private String default_network = SystemProperties.get("ro.telephony.default_network", "Unknown").trim();
    /**
     * True only when the trimmed property is exactly "11". It picks the TelephonyManager path
     * instead of binding the service, and it hides every row except the user name.
     */
    private boolean isLTEOnly  = "11".equals(default_network);
    
    /**
     * Null until onServiceConnected wraps the binder, and null again after a disconnect.
     * invokeOemRilRequestRaw sends nothing while it is null.
     */
    private Messenger mServiceMessenger = null;
    
	/**
	 * Static, so it holds the last reply for all instances of this screen.
	 */
	static byte []buf;
	int NAI_length;
	int MN_HA_value=0;
	int MN_AAA_value=0;
	int pev_tunnel_value = 0;
	/**
	 * The address and name strings start empty and are built by appending, so checkNull shows
	 * "<Not set>" until a reply fills them.
	 */
	String spi_mn_aaa = new String("");
	String user_name = new String("");
	String m_home_addr = new String("");
	String prim_home_addr = new String("");
	String sec_home_agent = new String("");
	/**
	 * Created during construction on the main thread, so it runs there. Only the reply tagged 14,
	 * the tag getOemData puts on its request, is decoded.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			Log.i(LOG_TAG,"handleMessage");
			switch (msg.what) {
			case 14: // USER_NAME_GET
				Log.i(LOG_TAG,"USER_NAME_GET response incoming!!");
				buf = msg.getData().getByteArray("response");
				// Decodes only a non-null, non-empty reply. The layout read is one length byte,
				// that many NAI bytes, two 4-byte SPI values, one tunnel flag byte, then three
				// 4-byte IPv4 addresses. With NAI_length n the reply spans n + 22 bytes.
				if( buf != null && !(buf != null && 0==buf.length)){
					// The length byte is read as a signed Java byte.
					NAI_length = buf[0]; 
					Log.i(LOG_TAG,"NAI_length:"+NAI_length);
					
					for(int i=0 ; i<NAI_length ; i++){
						// Each byte becomes one char directly, with no charset decoding.
						user_name+=(char)buf[1+i];
					}
					
					Log.i(LOG_TAG,"user_name:"+user_name);
					User_NamePref.setSummary(checkNull(user_name));			

					// Skips the length byte and the NAI. For example, NAI_length 10 gives offset
					// 11.
					int offset = NAI_length + 1;
					byte[] temp = new byte[4];	
					Log.i(LOG_TAG,"offset:"+offset);
					for(int i=0;i<4;i++){
						temp[i] = buf[offset+i];
					}
					// Read little-endian by byteArrayToInt, so bytes 10 27 00 00 give 0x2710 =
					// 10000.
					MN_HA_value = byteArrayToInt(temp);
					Log.i(LOG_TAG,"MN_HA_value(int):"+MN_HA_value);
					SPI_MN_HAPref.setSummary(Integer.toString(MN_HA_value));
					offset+=4;
					for(int i=0;i<4;i++){
						temp[i] = buf[offset+i];
					}
					MN_AAA_value = byteArrayToInt(temp);
					Log.i(LOG_TAG,"MN_AAA_value:(int)"+MN_AAA_value);
					SPI_MN_AAAPref.setSummary(Integer.toString(MN_AAA_value));
					offset+=4;
					
					// Reads one byte and moves offset past it. Any nonzero value shows On.
					pev_tunnel_value = buf[offset++];
					if(pev_tunnel_value != 0) {
						Log.i(LOG_TAG,"pev_tunnel_value TRUE");
						Pev_TunnelPref.setSummary(R.string.toggle_On);						
					}
					else{
						Log.i(LOG_TAG,"pev_tunnel_value FALSE");
						Pev_TunnelPref.setSummary(R.string.toggle_Off);
					}
					
					// IPv4 addresses are stored with the last octet first
					int m_home_addr_int;
					for(int i=3 ; i>=0 ; i--){
						// Adding 256 turns a negative signed byte into its unsigned octet, so -64
						// prints as 192.
						if(buf[offset + i]<0){
							m_home_addr_int = (buf[offset +i]+256);
						}
						else{
							m_home_addr_int = buf[offset +i];
						}
						m_home_addr+=Integer.toString(m_home_addr_int);
						if(i!=0)
						m_home_addr+=".";
					}
					Log.i(LOG_TAG,"m_home_addr:"+m_home_addr);
					M_Home_AddrPref.setSummary(checkNull(m_home_addr));	
					
					// The loop indexes relative to offset, so offset moves past the four address
					// bytes only after the loop.
					offset+=4;
					
					int prim_home_addr_int;
					for(int i=3;i>=0; i--){
						if(buf[offset +i]<0) 
							prim_home_addr_int = buf[offset +i]+256;
						else
							prim_home_addr_int = buf[offset +i];
						prim_home_addr+=Integer.toString(prim_home_addr_int);
						if(i!=0)
						prim_home_addr+=".";
					}
					Log.i(LOG_TAG,"prim_home_addr:"+prim_home_addr);
					Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));						
					
					offset+=4;
					
					int sec_home_agent_int;
					for(int i=3;i>=0; i--){
						if(buf[offset +i]<0){ 
							sec_home_agent_int = buf[offset +i]+256;
							}
						else{
							sec_home_agent_int = buf[offset +i];
						}
						sec_home_agent+=Integer.toString(sec_home_agent_int);		
						if(i!=0)
						sec_home_agent+=".";
					}
					Log.i(LOG_TAG,"sec_home_agent:"+sec_home_agent);
					Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));						
					
					offset+=4;
					}
					
				else{
					// On a null or empty reply the summaries keep the values set in onCreate.
					Log.i(LOG_TAG,"response is null");
				}
				break;
			}
				
		
		}
	};
	
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // getOemData runs right away, so each successful connection sends one request.
            mServiceMessenger = new Messenger(service);
            getOemData();
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    
    /**
     * Set as replyTo on every request, so the service's reply is delivered to mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
    
    private String checkNull(String value){
    	if ( value == null || value.length() == 0){
    		return sNotSet;
    	} else {
    		return value;
    	}
    }
    /**
     * Takes the last four bytes of b and zero-fills at the front when b is shorter, then reads
     * them little-endian. {0x2A} becomes 00 00 00 2A, which reads as 0x2A000000 = 704643072. The
     * callers here always pass exactly four bytes.
     */
    private static int byteArrayToInt(byte[] b ) 
    {   
        ByteBuffer.allocate(4);
        byte[] newByte = new byte[4]; 
        for ( int i = 0; i < 4; i ++ )
        {
        	if( 
        			((b.length + i) < 4) ){
        		newByte[i] = 0;
        	} else {
        		newByte[i] = b[b.length + i - 4]; 
        	}
        	
        }
        ByteBuffer buff = ByteBuffer.wrap( newByte );   
        buff.order( ByteOrder.LITTLE_ENDIAN );  
        int ret = buff.getInt();   
    return ret; 
    }
    
	/**
	 * Builds a four-byte request: 0x51, 14, then the short 4 written big-endian as 00 04. The
	 * message is tagged 14, which matches the handler's case. On IOException nothing is sent, and
	 * finally closes both streams.
	 */
	private void getOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
        	dos.writeByte(0x51);
        	dos.writeByte(14);
        	dos.writeShort(4);
            invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(14));
        } catch (IOException e) {
            return;
        } finally {
            try {
				dos.close();
            	bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG,e.getMessage());
			}
        }
    }
    
    private void connectToRilService() {
        Log.i(LOG_TAG,"connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE starts the service if it is not running. The connection result arrives
        // later in mSecPhoneServiceConnection.
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Stores the request bytes under "request" in the message's own bundle and sets replyTo. If
     * the service is not connected yet, the message is dropped with only a log line.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // Without the expected permission extra the screen toasts and closes, so no service is
        // bound and no preferences are built.
        if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else {
	        Log.i(LOG_TAG,"onCreate");
        // bind to the SecPhone service, which then requests the profile data
        if (!isLTEOnly) {
			connectToRilService();
		} else {
    		// The NAI is appended before the preferences are built, so the user-name row shows it
    		// directly. No request is sent on this path, so mHandler never updates the rows.
    		TelephonyManager tm =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    		user_name+=tm.getNai();
			Log.i(LOG_TAG,"user_name:"+user_name);
    	}
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.data_profile_title);
        root.addPreference(inlinePrefCat);       
        
        User_NamePref = new Preference(this);
        User_NamePref.setTitle(R.string.data_profile_user_name);
        User_NamePref.setSummary(checkNull(user_name));	
        inlinePrefCat.addPreference(User_NamePref);
        
        // The six service-backed rows exist only off the LTE-only path. Otherwise their fields
        // stay null.
        if (!isLTEOnly) {
            Pev_TunnelPref = new Preference(this);
            Pev_TunnelPref.setTitle(R.string.data_profile_rev_tunnel_pref);
            // Still 0 at this point, so the row reads Off until a reply arrives.
            if(pev_tunnel_value != 0){
            	Pev_TunnelPref.setSummary(R.string.toggle_On);
            }
            else{
            	Pev_TunnelPref.setSummary(R.string.toggle_Off);
            }
            inlinePrefCat.addPreference(Pev_TunnelPref);
            
            // Both SPI rows get no summary here and stay blank until the handler sets one.
            SPI_MN_HAPref = new Preference(this);
            SPI_MN_HAPref.setTitle(R.string.data_profile_ha_spi);
            inlinePrefCat.addPreference(SPI_MN_HAPref);
            
            SPI_MN_AAAPref = new Preference(this);
            SPI_MN_AAAPref.setTitle(R.string.data_profile_aaa_spi);
            inlinePrefCat.addPreference(SPI_MN_AAAPref);
            
            M_Home_AddrPref = new Preference(this);
            M_Home_AddrPref.setTitle(R.string.data_profile_device_ip);
            M_Home_AddrPref.setSummary(checkNull(m_home_addr));
            inlinePrefCat.addPreference(M_Home_AddrPref);
            
            Prim_Home_AddrPref = new Preference(this);
            Prim_Home_AddrPref.setTitle(R.string.data_profile_prim_home_agent);
            Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));
            inlinePrefCat.addPreference(Prim_Home_AddrPref);
            
            Sec_Home_AgentPref = new Preference(this);
            Sec_Home_AgentPref.setTitle(R.string.data_profile_sec_home_agent);
            Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));
            inlinePrefCat.addPreference(Sec_Home_AgentPref);
        }
        setPreferenceScreen(root);
      }
	}
}
