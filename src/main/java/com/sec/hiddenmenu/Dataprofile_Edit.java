/*
 * Shows a data profile held by the modem as an editable preference screen and writes every
 * accepted edit back to the modem as one raw OEM request. onCreate builds the preferences and
 * binds the phone service. Once bound, getOemData sends a GET, and mHandler parses the reply into
 * the preferences and opens the UserEditStatus gate. After that, each stored change heard while
 * the screen is resumed reaches onSharedPreferenceChanged, which updates summaries, refuses bad
 * names and SPIs, and calls SendOemData to pack the whole profile into a SET. Requests go through
 * invokeOemRilRequestRaw and are dropped while no service is bound; a rejected address rebuilds
 * the screen through onCreate, which reads the profile again.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Preferences are stored under the fixed keys set in onCreate, but the change listener picks its
 * branch by title text, so changing a title changes which branch runs for that field.
 */
public class Dataprofile_Edit extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private EditTextPreference User_NamePref;

	private EditTextPreference SPI_MN_AAAPref;

	private EditTextPreference SPI_MN_HAPref;

	private EditTextPreference Sec_Home_AgentPref;

	private EditTextPreference M_Home_AddrPref;

	private EditTextPreference Prim_Home_AddrPref;

	private EditTextPreference AA_PasswordPref;

	private EditTextPreference HA_PasswordPref;

	private static final String LOG_TAG = Dataprofile_Edit.class
			.getSimpleName();

	private CheckBoxPreference Pev_TunnelPref;

	/**
	 * Payload built by SendOemData in a fresh 256-byte buffer on each call; only the first len
	 * bytes are sent.
	 */
	ByteBuffer bytedata;

	/**
	 * Raw body of the last GET reply, walked by offset in the handler; being static, it is shared
	 * by every instance of this activity.
	 */
	static byte[] buf;

	String senddata;

	private Bundle savedInstanceState;

	/**
	 * Length of the user name, taken from the first reply byte or from the edited text; the
	 * listener refuses a name when it is over 63.
	 */
	int NAI_length;

	/** The user name last read from the modem or accepted, which a refused name gives way to. */
	String NAI_value = "";

	/**
	 * Byte count of the HA password, read from its length prefix in the last GET reply.
	 */
	int MN_HA_length;

	/**
	 * Byte count of the AAA password, read from its length prefix in the last GET reply.
	 */
	int MN_AAA_length;

	/**
	 * Set when the phone service binds and cleared when it drops; while null, every request is
	 * logged and dropped.
	 */
	private Messenger mServiceMessenger = null;

	private static String sNotSet = "<Not set>";

	/**
	 * An empty value shows as the marker. SendOemData reads addresses from summaries, so an empty
	 * address reaches it as the marker text, fails to parse and is refused.
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	/**
	 * SPI values as last read from the modem or accepted from input; SendOemData parses the
	 * preference text again instead of reading these.
	 */
	int MN_HA_value = 0;

	int MN_AAA_value = 0;

	/**
	 * False from onCreate until a GET reply has been parsed; while false, stored changes update
	 * the screen but send no SET.
	 */
	Boolean UserEditStatus = false;

	/**
	 * Keeps the last four bytes, pads shorter input with leading zeros, and reads them
	 * little-endian: bytes 02 01 00 00 give 258.
	 */
	private static int byteArrayToInt(byte[] bytes) {
		ByteBuffer mByteBuffer = ByteBuffer.allocate(4);
		byte[] newBytes = new byte[4];

		for (int i = 0; i < 4; i++) {
			if ((bytes.length + i) < 4)
				newBytes[i] = 0;
			else
				newBytes[i] = bytes[bytes.length + i - 4];
		}

		ByteBuffer buff = ByteBuffer.wrap(newBytes);
		buff.order(ByteOrder.LITTLE_ENDIAN);

		return buff.getInt();
	}

	/**
	 * Reverses the first four bytes of the given array.
	 */
	private static byte[] byteArrayconv(byte[] bytes) {
		ByteBuffer mByteBuffer = ByteBuffer.allocate(4);
		byte[] newBytes = new byte[4];

		// Fed a buffer whose first four bytes hold an int in big-endian order, this yields the
		// little-endian bytes: 258, stored as 00 00 01 02, comes out as 02 01 00 00.
		for (int i = 0; i < 4; i++) {

			newBytes[i] = bytes[4 - i - 1];
		}
		return (ByteBuffer.wrap(newBytes).array());
	}

	/**
	 * Sends the GET request; the reply comes back to mHandler as what 0x0e.
	 */
	private void getOemData() {
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		Log.e(LOG_TAG, "getOemData");
		try {
			// First byte 0x51, then the command byte: 0x0e here is the request the handler treats
			// as GET, and SendOemData uses 0x0f for SET.
			dos.writeByte(0x51);
			dos.writeByte(0x0e);
			// The length field counts the whole message, which here is just its own four header
			// bytes.
			dos.writeShort(0x04);

			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(0x0e));
		} catch (IOException ex) {
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		Log.e(LOG_TAG, "getOemData");
	}

	/**
	 * Packs the profile in the order the GET reply is read: length-prefixed name, HA SPI, AAA SPI,
	 * tunnel byte, three addresses, two length-prefixed passwords, and a zero byte. It stops
	 * before sending if any address is refused.
	 */
	private void SendOemData() {
		Log.e(LOG_TAG, "SendOemData");
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		int i;

		senddata = new String("");
		bytedata = ByteBuffer.allocate(256);
		Log.i(LOG_TAG, "SendOemData");
		int len = 0;

		// One length byte, then the name bytes; names over 63 characters have already been refused
		// by the listener.
		bytedata.put(Integer.valueOf(User_NamePref.getText().length())
				.byteValue());
		if (User_NamePref.getText().length() > 0)
			bytedata.put(User_NamePref.getText().getBytes());
		len = len + User_NamePref.getText().length() + 1;
		ByteBuffer temp_bytedata = ByteBuffer.allocate(64);
		// The SPI text is parsed to an int and written big-endian into the first four bytes;
		// byteArrayconv then puts it in the little-endian order that byteArrayToInt reads back.
		temp_bytedata.putInt(Integer.valueOf(SPI_MN_HAPref.getText())
				.intValue());
		byte[] newBytes = temp_bytedata.array();
		bytedata.put(byteArrayconv(newBytes));
		len = len + 4;
		Log.i(LOG_TAG, "HA : " + SPI_MN_HAPref.getText());

		ByteBuffer temp_bytedata2 = ByteBuffer.allocate(64);
		temp_bytedata2.putInt(Integer.valueOf(SPI_MN_AAAPref.getText())
				.intValue());
		byte[] newBytes2 = temp_bytedata2.array();
		bytedata.put(byteArrayconv(newBytes2));
		Log.i(LOG_TAG, "AAA : " + SPI_MN_AAAPref.getText());

		len = len + 4;
		// Reverse tunneling goes out as 1 when checked, else 0.
		bytedata.put(Integer.valueOf(Pev_TunnelPref.isChecked() ? 1 : 0)
				.byteValue());
		len = len + 1;

		String[] IP_temp = ((String) M_Home_AddrPref.getSummary())
				.split("[.]", 4);
		// Each address is four bytes. One with fewer parts runs out of them and is refused too.
		for (i = 0; i < 4; i++) {
			int homeAdd = 0;
			try {
				homeAdd = Integer.valueOf(IP_temp[IP_temp.length - i - 1])
						.intValue();
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException NFE) {
				Toast.makeText(this, "Invalid M Home Address",
						Toast.LENGTH_SHORT).show();
				// On a bad octet, onCreate rebuilds the screen and asks the modem for the profile
				// again, so nothing is sent. The bytes already packed are dropped when the next
				// call allocates a new buffer.
				onCreate(savedInstanceState);
				return;
			}

			// A part such as 300 parses but fails this range check.
			if (homeAdd < 0 || homeAdd > 255) {
				Toast.makeText(this, "Invalid M Home Address",
						Toast.LENGTH_SHORT).show();
				onCreate(savedInstanceState);
				return;
			}
			// byteValue keeps the low eight bits, so 200 is stored as -56; the GET handler adds
			// 256 to get it back.
			bytedata.put(Integer.valueOf(
					IP_temp[IP_temp.length - i - 1]).byteValue());
		}
		len = len + 4;

		IP_temp = ((String) Prim_Home_AddrPref.getSummary()).split("[.]", 4);
		for (i = 0; i < 4; i++) {

			int Prim_Home = 0;
			try {
				Prim_Home = Integer
						.valueOf(IP_temp[IP_temp.length - i - 1]).intValue();
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException NFE) {
				Toast.makeText(this, "Invalid Prim Home Address",
						Toast.LENGTH_SHORT).show();
				onCreate(savedInstanceState);
				return;
			}
			if (Prim_Home < 0 || Prim_Home > 255) {
				Toast.makeText(this, "Invalid Prim Home Address",
						Toast.LENGTH_SHORT).show();
				onCreate(savedInstanceState);
				return;
			}

			bytedata.put(Integer.valueOf(
					IP_temp[IP_temp.length - i - 1]).byteValue());
		}
		len = len + 4;

		IP_temp = ((String) Sec_Home_AgentPref.getSummary()).split("[.]", 4);
		for (i = 0; i < 4; i++) {
			int Sec_Home = 0;
			try {
				Sec_Home = Integer
						.valueOf(IP_temp[IP_temp.length - i - 1]).intValue();
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException NFE) {
				Toast.makeText(this, "Invalid Sec Home Address",
						Toast.LENGTH_SHORT).show();
				onCreate(savedInstanceState);
				return;
			}
			if (Sec_Home < 0 || Sec_Home > 255) {
				Toast.makeText(this, "Invalid Sec Home Address",
						Toast.LENGTH_SHORT).show();
				onCreate(savedInstanceState);
				return;
			}
			bytedata.put(Integer.valueOf(
					IP_temp[IP_temp.length - i - 1]).byteValue());
		}
		len = len + 4;
		// Marks where the passwords start so the hex log below can stop there.
		int beforePasswords = len;

		bytedata.put(Integer.valueOf(AA_PasswordPref.getText().length())
				.byteValue());
		len = len + 1;
		if (AA_PasswordPref.getText().length() > 0)
			bytedata.put(AA_PasswordPref.getText().getBytes());
		len = len + AA_PasswordPref.getText().length();

		bytedata.put(Integer.valueOf(HA_PasswordPref.getText().length())
				.byteValue());
		len = len + 1;
		if (HA_PasswordPref.getText().length() > 0)
			bytedata.put(HA_PasswordPref.getText().getBytes());
		len = len + HA_PasswordPref.getText().length();
		Log.i(LOG_TAG, "after HA_PSD_len :" + len);

		// A trailing zero byte ends the payload, and the GET handler skips over it in the same
		// way.
		bytedata.put(Integer.valueOf(0).byteValue());
		len = len + 1; // for end char terminated

		byte[] byteArray = bytedata.array();

		String testLog = new String("byteData : ");
		// Logs the payload up to the passwords, which stay out of the log.
		for (i = 0; i < beforePasswords; i++) {
			// Byte.hashCode is the byte's value, so negative bytes log as ffffffxx.
			testLog = testLog + Integer.toHexString(Byte.valueOf(byteArray[i]).hashCode()) + " ";
		}
		Log.i(LOG_TAG, testLog);

		try {
			dos.writeByte(0x51);
			dos.writeByte(0x0f);
			// The field covers the payload plus the four header bytes. A two-character name with
			// empty passwords gives len 3+4+4+1+12+1+1+1 = 27, so the field is 31.
			dos.writeShort(len + 3 + 1);
			dos.write(byteArray, 0, len);

			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(0x0f));
			Log.i(LOG_TAG, "dos.write_len :" + len);

		} catch (IOException ex) {
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		Log.e(LOG_TAG, "SendOemData");

	}

	/**
	 * Runs for every stored change while resumed, including values written by the GET handler. It
	 * finds the preference by key, refreshes its summary, checks names and SPIs, and, once the
	 * gate is open, sends the whole profile.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);

		boolean validUserName = true;

		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

		// Keys this screen does not own, or untitled preferences, are ignored.
		if (pref == null || pref.getTitle() == null) {
			return;
		}

		// Titles are compared as text, so these branches run only when a preference's title equals
		// one of these literals.
		if ("Device IP".equals(pref.getTitle())
				|| "Primary HA IP".equals(pref.getTitle())
				|| "Secondary HA IP".equals(pref.getTitle())) {
			Log.i(LOG_TAG, "IP type set");
			pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
		} else if ("Rev. Tunneling".equals(pref.getTitle())) {
			if (((CheckBoxPreference) pref).isChecked()) {
				Log.i(LOG_TAG, "checked");
				pref
						.setSummary(R.string.toggle_On);
			} else {
				Log.i(LOG_TAG, "unchecked");
				pref
						.setSummary(R.string.toggle_Off);
			}
		} else if ("HA AuthAlgo".equals(pref.getTitle())
				|| "AAA AuthAlgo".equals(pref.getTitle())) {
			if (((CheckBoxPreference) pref).isChecked()) {
				Log.i(LOG_TAG, "checked");
				pref
						.setSummary(R.string.authalgo_md5);
			} else {
				Log.i(LOG_TAG, "unchecked");
				pref
						.setSummary(R.string.authalgo_none);
			}
		} else {
			Log.i(LOG_TAG, "else others");
			// The summary shows the stored value first; the password branches below then blank it
			// so the secret does not appear.
			pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
			if ("Username".equals(pref.getTitle())
					&& User_NamePref != null
					&& User_NamePref.getText() != null) {
				// The count is of characters in the stored text.
				NAI_length = User_NamePref.getText().length();
				Log.i(LOG_TAG, "user_name[" + NAI_length + "]"
						+ User_NamePref.getText());
				// Over 63 characters no SET is sent, and the last name read or accepted is put
				// back. This listener hears it while UserEditStatus is off, so it sends nothing.
				if (NAI_length > 63) {
					validUserName = false;
					Toast.makeText(this,
							"Username can not be more than 63 characters",
							Toast.LENGTH_SHORT).show();
					User_NamePref.setSummary("");
					Boolean editStatus = UserEditStatus;
					UserEditStatus = false;
					User_NamePref.setText(NAI_value);
					UserEditStatus = editStatus;
				} else {
					// An accepted name becomes the fallback that a later refused name is replaced
					// with.
					User_NamePref.setSummary(sharedPreferences.getString(key, ""));
					User_NamePref.setText(sharedPreferences.getString(key, ""));
					NAI_value = User_NamePref.getText();
				}
			} else if ("HA SPI".equals(pref.getTitle())) {
				try {
					// Non-digits, or a number beyond int range such as 4294967295, throw here, and
					// the field is reset to 0.
					if (Integer.valueOf(sharedPreferences.getString(key, "")) != null) {
						MN_HA_value = Integer.valueOf(sharedPreferences
								.getString(key, ""));
						Log.i(LOG_TAG, "spi mn ha"
								+ sharedPreferences.getString(key, ""));
					}
				} catch (NumberFormatException NFE) {
					Toast.makeText(getApplicationContext(),
							"Please enter only Integer Value.",
							Toast.LENGTH_SHORT).show();
					validUserName = false;
					SPI_MN_HAPref.setSummary("");
					// The reset stores "0", which parses, so the change it raises passes this
					// branch.
					SPI_MN_HAPref.setText("0");
				}
			} else if ("AAA SPI".equals(pref.getTitle())) {
				try {
					if (Integer.valueOf(sharedPreferences.getString(key, "")) != null) {
						MN_AAA_value = Integer.valueOf(sharedPreferences
								.getString(key, ""));
						Log.i(LOG_TAG, "spi mn aaa"
								+ sharedPreferences.getString(key, ""));
					}
				} catch (NumberFormatException NFE) {
					Toast.makeText(getApplicationContext(),
							"Please enter only Integer Value.",
							Toast.LENGTH_SHORT).show();
					validUserName = false;
					SPI_MN_AAAPref.setSummary("");
					SPI_MN_AAAPref.setText("0");
				}
			} else if ("AAA Password".equals(pref.getTitle())) {
				Log.i(LOG_TAG, "aaa_pw changed");
				// Keeps the AAA password out of its summary.
				AA_PasswordPref.setSummary("");
			} else if ("HA Password".equals(pref.getTitle())) {
				Log.i(LOG_TAG, "ha_pw changed");
				HA_PasswordPref.setSummary("");
			}

		}
		// Any accepted edit sends the full profile, not just the changed field.
		if (UserEditStatus && validUserName) {
			SendOemData();
		}
	}

	/**
	 * Created with the activity on the main thread, so replies are handled there, after onCreate
	 * has built the preferences.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The service's reply is told apart by what: 0x0e is parsed as the GET profile, and
			// 0x0f is only logged.
			switch (msg.what) {
			case 0xe: // GET
				int offnum = 0;
				String user_name = new String("");
				String spi_mn_ha = new String("");
				String spi_mn_aaa = new String("");
				String m_home_addr = new String("");
				String prim_home_addr = new String("");
				String sec_home_agent = new String("");
				String aaa_pw = new String("");
				String ha_pw = new String("");
				int IP_intval = 0;

				Log.i(LOG_TAG, "GET response incoming!!");
				// The profile bytes arrive in the reply bundle under "response".
				buf = msg.getData().getByteArray("response");
				// Only a non-null, non-empty reply is parsed; any other reply leaves the fields
				// and the gate as they were.
				if (buf != null && (buf == null || buf.length != 0)) {
					Log.i(LOG_TAG, "size of result : " + buf.length);

					// offnum tracks the read position. The name comes first as a length byte
					// followed by that many bytes, each widened to one char.
					NAI_length = (int) buf[0];
					Log.i(LOG_TAG, "buf[0]:" + (int) buf[0]);
					Log.i(LOG_TAG, "NAI_length:" + NAI_length);
					for (int i = 0; i < NAI_length; i++) {
						user_name += (char) buf[i + 1];
					}

					Log.i(LOG_TAG, "user_name:" + user_name);
					User_NamePref.setSummary(user_name);
					// setText stores the value, so the change listener can hear it; UserEditStatus
					// is still false here, so no SET goes out while the reply is read.
					User_NamePref.setText(user_name);
					NAI_value = user_name;

					// Skips the length byte and the name, so a 5-character name puts the HA SPI at
					// offset 6.
					offnum = NAI_length + 1;

					Log.i(LOG_TAG, "offset:" + offnum);

					byte[] temp = new byte[4];

					for (int i = 0; i < 4; i++) {
						Log.i(LOG_TAG, "spi_mn_ha:buf[" + i + "]:"
								+ (int) buf[i + offnum]);
						// This digit string is only logged; the value shown comes from
						// byteArrayToInt.
						spi_mn_ha += (int) buf[i + offnum];
						temp[i] = buf[i + offnum];
					}

					// Four little-endian bytes such as 02 01 00 00 give 258.
					MN_HA_value = byteArrayToInt(temp);
					Log.i(LOG_TAG, "spi_mn_ha(int):" + MN_HA_value);

					Log.i(LOG_TAG, "spi_mn_ha:" + spi_mn_ha);
					SPI_MN_HAPref.setText(Integer.toString(MN_HA_value));
					SPI_MN_HAPref.setSummary(Integer.toString(MN_HA_value));

					offnum += 4;

					for (int i = 0; i < 4; i++) {
						spi_mn_aaa += (int) buf[i + offnum];
						temp[i] = buf[i + offnum];
					}

					MN_AAA_value = byteArrayToInt(temp);
					Log.i(LOG_TAG, "spi_mn_aaa:(int)" + MN_AAA_value);

					SPI_MN_AAAPref.setText(Integer.toString(MN_AAA_value));

					SPI_MN_AAAPref.setSummary(Integer.toString(MN_AAA_value));

					offnum += 4;

					// Any nonzero byte counts as checked.
					boolean pev_tunnel_value = (buf[offnum++] != 0);
					if (pev_tunnel_value) {
						Log.i(LOG_TAG,"pev_tunnel_value TRUE");
						Pev_TunnelPref.setChecked(true);
					} else {
						Log.i(LOG_TAG,"pev_tunnel_value FALSE");
						Pev_TunnelPref.setChecked(false);
					}

					m_home_addr = new String("");

					// Addresses are stored with the last octet first
					for (int i = 3; i >= 0; i--) {
						// Bytes are signed, so an octet of 200 arrives as -56 and adding 256 gives
						// it back.
						if (buf[offnum + i] < 0)
							IP_intval = 256 + buf[offnum + i];
						else
							IP_intval = buf[offnum + i];

						m_home_addr += Integer.toString(IP_intval);
						if (i != 0)
							m_home_addr += ".";

					}

					Log.i(LOG_TAG, "m_home_addr:" + m_home_addr);
					M_Home_AddrPref.setText(m_home_addr);
					M_Home_AddrPref.setSummary(checkNull(m_home_addr));

					offnum += 4;

					prim_home_addr = new String("");

					for (int i = 3; i >= 0; i--) {
						if (buf[offnum + i] < 0)
							IP_intval = 256 + buf[offnum + i];
						else
							IP_intval = buf[offnum + i];

						prim_home_addr += Integer.toString(IP_intval);
						if (i != 0)
							prim_home_addr += ".";

					}

					Log.i(LOG_TAG, "prim_home_addr:" + prim_home_addr);
					Prim_Home_AddrPref.setText(prim_home_addr);
					Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));

					offnum += 4;

					sec_home_agent = new String("");
					for (int i = 3; i >= 0; i--) {
						if (buf[offnum + i] < 0)
							IP_intval = 256 + buf[offnum + i];
						else
							IP_intval = buf[offnum + i];

						sec_home_agent += Integer.toString(IP_intval);
						if (i != 0)
							sec_home_agent += ".";

					}
					Log.i(LOG_TAG, "sec_home_agent:" + sec_home_agent);
					Sec_Home_AgentPref.setText(sec_home_agent);
					Sec_Home_AgentPref
							.setSummary(checkNull(sec_home_agent));

					offnum += 4;

					Log.i(LOG_TAG, "offset :" + offnum);
					// The AAA password comes before the HA password, the reverse of their order on
					// screen.
					MN_AAA_length = (int) buf[offnum++];
					Log.i(LOG_TAG, "MN_AAA_length :" + MN_AAA_length);
					for (int i = 0; i < MN_AAA_length; i++) {
						aaa_pw += (char) buf[i + offnum];
					}
					Log.i(LOG_TAG, "aaa_pw received");
					AA_PasswordPref.setText(aaa_pw);

					// A blank summary keeps the password from showing.
					AA_PasswordPref.setSummary("");

					offnum += MN_AAA_length;

					Log.i(LOG_TAG, "offset :" + offnum);
					MN_HA_length = (int) buf[offnum++];
					Log.i(LOG_TAG, "MN_HA_length :" + MN_HA_length);
					for (int i = 0; i < MN_HA_length; i++) {
						ha_pw += (char) buf[i + offnum];
					}
					Log.i(LOG_TAG, "ha_pw received");
					HA_PasswordPref.setText(ha_pw);
					HA_PasswordPref.setSummary("");

					offnum += MN_HA_length;

					Log.i(LOG_TAG, "after_HA_PW_offset :" + offnum);
					// Steps over the zero byte that ends the payload.
					offnum++;

					// From here on, stored edits are sent to the modem as SET requests.
					UserEditStatus = true;

				} else {
					Log.i(LOG_TAG, "response is null");
				}
				break;
			// The SET reply's content is not read.
			case 0xf: // SET
				Log.i(LOG_TAG, "SET response incoming!!");

				break;
			}
		}
	};

	/**
	 * On connect, the profile is requested at once; on disconnect, later requests are dropped
	 * until a new bind.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
           Log.d(LOG_TAG, "onServiceConnected()");

           mServiceMessenger = new Messenger(service);
           getOemData();
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Given as replyTo on every request, so replies arrive at mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	* Connect to SecPhone service for RIL communication
	*/
	private void connectToRilService() {
		// Binds with auto-create; each onCreate, including a rebuild after a refused address,
		// binds again.
		Log.i(LOG_TAG, "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	* Send RIL request to RIL layer
	*/
	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		// The payload travels in the message's bundle under "request", next to whatever the
		// message already carries.
		Bundle req = response.getData();
		req.putByteArray("request", data);
		response.setData(req);
		// Replies go to mSvcModeMessenger, not to the service messenger.
		response.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				// A send that throws RemoteException is only logged, so the caller gets no reply.
				mServiceMessenger.send(response);
			} else
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
		} catch (RemoteException ex) {
			Log.d(LOG_TAG, "exception");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Also called directly by SendOemData to rebuild the screen after a refused address.
		super.onCreate(savedInstanceState);

		// Without permission the activity finishes, so no preferences are built and nothing binds.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {

			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			this.finish();
		} else {
			Log.i(LOG_TAG, "onCreate");

			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);

			// Closes the gate before the GET reply, so values written while the reply is parsed
			// are not sent back.
			UserEditStatus = false;

			connectToRilService();
			// A rebuild after a rejected address is bound already, so no new onServiceConnected
			// asks for the profile: ask here. Before the first bind this request is dropped.
			getOemData();

			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.data_profile_title);
			root.addPreference(inlinePrefCat);

			User_NamePref = new EditTextPreference(this);
			User_NamePref.setDialogTitle(R.string.data_profile_user_name);
			User_NamePref.setTitle(R.string.data_profile_user_name);
			User_NamePref.setKey("User_NamePref");
			inlinePrefCat.addPreference(User_NamePref);
			// This summary shows whatever was stored before; the GET reply replaces both text and
			// summary.
			User_NamePref.setSummary(checkNull(User_NamePref.getText()));

			Pev_TunnelPref = new CheckBoxPreference(this);
			// Enter Pev tunnel setting
			Pev_TunnelPref.setKey("Pev_TunnelPref");
			Pev_TunnelPref.setTitle(R.string.data_profile_rev_tunnel_pref);

			inlinePrefCat.addPreference(Pev_TunnelPref);
			if (Pev_TunnelPref.isChecked()) {
				Pev_TunnelPref.setSummary(R.string.toggle_On);
			} else {
				Pev_TunnelPref.setSummary(R.string.toggle_Off);
			}

			SPI_MN_HAPref = new EditTextPreference(this);
			SPI_MN_HAPref.setDialogTitle(R.string.data_profile_ha_spi);
			SPI_MN_HAPref.setTitle(R.string.data_profile_ha_spi);
			SPI_MN_HAPref.setKey("SPI_MN_HAPref");

			// Only digits can be typed in the SPI dialogs; the listener still checks that the
			// value fits an int.
			EditText Hacheck = SPI_MN_HAPref.getEditText();
			Hacheck.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			inlinePrefCat.addPreference(SPI_MN_HAPref);
			SPI_MN_HAPref.setSummary(checkNull(SPI_MN_HAPref.getText()));

			HA_PasswordPref = new EditTextPreference(this);
			EditText haPasswdCheck = HA_PasswordPref.getEditText();
			// Passwords are masked in the edit dialog, and their summaries are kept blank
			// elsewhere.
			haPasswdCheck.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			haPasswdCheck
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			HA_PasswordPref.setDialogTitle("HA Password");
			HA_PasswordPref.setTitle("HA Password");
			HA_PasswordPref.setKey("HA_Passwordpref");

			inlinePrefCat.addPreference(HA_PasswordPref);

			SPI_MN_AAAPref = new EditTextPreference(this);
			SPI_MN_AAAPref.setDialogTitle(R.string.data_profile_aaa_spi);
			SPI_MN_AAAPref.setTitle(R.string.data_profile_aaa_spi);
			SPI_MN_AAAPref.setKey("SPI_MN_AAApref");
			EditText AAAcheck = SPI_MN_AAAPref.getEditText();
			AAAcheck.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			inlinePrefCat.addPreference(SPI_MN_AAAPref);
			SPI_MN_AAAPref.setSummary(checkNull(SPI_MN_AAAPref.getText()));

			AA_PasswordPref = new EditTextPreference(this);
			EditText aaPasswdCheck = AA_PasswordPref.getEditText();
			aaPasswdCheck.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			aaPasswdCheck
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			AA_PasswordPref.setDialogTitle("AAA Password");
			AA_PasswordPref.setTitle("AAA Password");
			AA_PasswordPref.setKey("AA_Passwordpref");
			inlinePrefCat.addPreference(AA_PasswordPref);

			M_Home_AddrPref = new EditTextPreference(this);
			M_Home_AddrPref.setDialogTitle(R.string.data_profile_device_ip);
			M_Home_AddrPref.setTitle(R.string.data_profile_device_ip);
			M_Home_AddrPref.setKey("M_Home_Addrpref");
			inlinePrefCat.addPreference(M_Home_AddrPref);
			M_Home_AddrPref.setSummary(checkNull(M_Home_AddrPref.getText()));

			Prim_Home_AddrPref = new EditTextPreference(this);
			Prim_Home_AddrPref.setDialogTitle(R.string.data_profile_prim_home_agent);
			Prim_Home_AddrPref.setTitle(R.string.data_profile_prim_home_agent);
			Prim_Home_AddrPref.setKey("Prim_Home_AddrPref");
			inlinePrefCat.addPreference(Prim_Home_AddrPref);
			Prim_Home_AddrPref.setSummary(checkNull(Prim_Home_AddrPref.getText()));

			Sec_Home_AgentPref = new EditTextPreference(this);
			Sec_Home_AgentPref.setDialogTitle(R.string.data_profile_sec_home_agent);
			Sec_Home_AgentPref.setTitle(R.string.data_profile_sec_home_agent);
			Sec_Home_AgentPref.setKey("Sec_Home_Agentpref");
			inlinePrefCat.addPreference(Sec_Home_AgentPref);
			Sec_Home_AgentPref.setSummary(checkNull(Sec_Home_AgentPref.getText()));

			// Fields are shown in the order they were added, which differs from the order they are
			// packed in SendOemData.
			setPreferenceScreen(root);

		}
	}

	@Override
	public void onResume() {

		// With the CSIM feature flag on, every field is disabled, so no edit and no SET can
		// happen. The change listener is registered here for as long as the screen is resumed.
		super.onResume();
		if (SemCscFeature.getInstance().getBoolean("CscFeature_RIL_SupportCSIM")) {
			Log.i(LOG_TAG, "Preferences are non-editable in CSIM devices");
			User_NamePref.setEnabled(false);
			SPI_MN_HAPref.setEnabled(false);
			SPI_MN_AAAPref.setEnabled(false);
			M_Home_AddrPref.setEnabled(false);
			Prim_Home_AddrPref.setEnabled(false);
			Sec_Home_AgentPref.setEnabled(false);
			AA_PasswordPref.setEnabled(false);
			HA_PasswordPref.setEnabled(false);
			Pev_TunnelPref.setEnabled(false);
		}
		// Listen for preference changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onPause() {
		// Stop listening for preference changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		// Once unregistered, values written by a GET reply handled while paused update the fields
		// but do not reach the listener.
		super.onPause();
	}
}
