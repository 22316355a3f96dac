/*
 * Static helpers that turn device identifiers and a fixed-layout hex response string into display
 * text. getMeid reads the device ID from a phone whose name is "CDMA" and pairs a decimal form
 * with the hex form; convertDeviceIdtoDec builds the decimal form by routing to the ESN or MEID
 * converter by length. responseProcessor cuts the response at fixed character offsets into a new
 * map keyed by the public tmp* strings, decoding flags, the MCC and two 12-character IDs on the
 * way. hex2decimal and decimal2hex are standalone base conversions.
 */
package com.sec.hiddenmenu;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.Phone;

import java.util.HashMap;

public class Utility {

	/**
	 * Keys under which responseProcessor stores each field. They are public and non-final, so
	 * reassigning one changes the key that later calls write under.
	 */
	public static String tmpPhoneNumber = "PHONE";
	public static String tmpMcc = "MCC";
	public static String tmpNMSID = "NMSID";
	public static String tmpTrueImsiMcc = "TRUEIMSIMCC";
	public static String tmpTrueImsiMSID = "TRUEIMSIMSID";
	public static String tmpPriEnabled = "PRL";
	public static String tmpCDMAPriChnA = "PRICHNA";
	public static String tmpCDMASecChnA = "SECCHNA";
	public static String tmpCDMAPriChnB = "PRICHNB";
	public static String tmpCDMASecChnB = "SECCHNB";
	public static String tmpHomeSysReg = "HOMESYSREG";
	public static String tmpforgnSid = "FORGNSID";
	public static String tmpForgnNid = "FORGINNID";
	public static String tmpAccoloc = "ACCOLOC";
	public static String tmpSlot = "SLOT";
	public static String tmpSpc = "SPC";
	public static String tmpHomeOriginPref = "HOMEORGPREF";
	public static String tmpHomePagePref = "HOMEPG";
	public static String tmpRoamOriginPref = "ROAMORG";
	public static String tmpSID = "SID";
	public static String tmpNid = "NID";
	
	/**
	 * Index 0 is stored for a flag field equal to 1 in any of its zero-padded forms, and index 1
	 * for every other value.
	 */
	private static String[] mstasValues = { "Enabled", "Disabled" };
	
	private static final String LOG_TAG = Utility.class.getSimpleName();

	/**
	 * Static and only replaced, never cleared, so a call that builds nothing returns the text from
	 * an earlier call, or "" if none was ever built.
	 */
	static StringBuilder meid;

	public static String getMeid(Phone phone_) {
		if (phone_ != null) {
			if (phone_.getPhoneName().equals("CDMA")) {

				{
					String msidNumber = phone_.getCdmaMin();
					if (!TextUtils.isEmpty(msidNumber)) {
						PhoneNumberUtils.formatNumber(msidNumber);
					}
				}
				// When the ID is null, meid is left as it was and the result falls back to the
				// earlier value.
				String devId =phone_.getDeviceId();
				if (devId != null) {
					meid = new StringBuilder();
					meid.append("Dec:").append(convertDeviceIdtoDec(devId))
							.append("\nHex:0x").append(devId);
				}
			}
		}
		return meid != null ? meid.toString() : "";
	}

	/**
	 * Picks the converter by length: 8 hex characters go to the ESN form and 14 to the MEID form.
	 * Any other length returns null.
	 */
	public static StringBuilder convertDeviceIdtoDec(String devID) {

		StringBuilder buffer = null;
		if (devID.length() == 8) {
			buffer = convertHexaESNtoDec(devID);
		} else if (devID.length() == 14) {
			buffer = convertHexaMEIDtoDec(devID);
		}
		return buffer;
	}

	/**
	 * Splits off a 2-hex-digit prefix and a 6-hex-digit remainder and zero-pads their decimals to
	 * 3 and 8 digits. Example: "9F000001" gives 159 and 1, so the result is "15900000001".
	 */
	public static StringBuilder convertHexaESNtoDec(String esnno) {
		String dmfcode = Long.toString(Long.parseLong(esnno.substring(0, 2), 16));
		String dserialno = Long.toString(Long.parseLong(esnno.substring(2, esnno.length()), 16));
		StringBuilder decESN = new StringBuilder();
		switch (dmfcode.length()) {
		case 1:
			decESN.append("00");
			break;
		case 2:
			decESN.append("0");
			break;
		}
		decESN.append(dmfcode);

		// Six hex digits are at most 16777215, which is eight decimal digits, so the padding
		// always brings the part to exactly 8.
		switch (dserialno.length()) {
		case 1:
			decESN.append("0000000");
			break;
		case 2:
			decESN.append("000000");
			break;
		case 3:
			decESN.append("00000");
			break;
		case 4:
			decESN.append("0000");
			break;
		case 5:
			decESN.append("000");
			break;
		case 6:
			decESN.append("00");
			break;
		case 7:
			decESN.append("0");
			break;
		}
		decESN.append(dserialno);
		return decESN;
	}

	/**
	 * Splits off an 8-hex-digit prefix and a 6-hex-digit remainder and pads their decimals to 10
	 * and 8 digits. Example: "A0000000000001" gives 2684354560 and 1, so the result is
	 * "268435456000000001".
	 */
	public static StringBuilder convertHexaMEIDtoDec(String meidno) {
		String dmfcode = Long.toString(Long.parseLong(meidno.substring(0, 8),
				16));
		String dserialno = Long.toString(Long.parseLong(meidno.substring(8,
				meidno.length()), 16));
		StringBuilder decMEID = new StringBuilder();
		switch (dmfcode.length()) {
		case 1:
			decMEID.append("000000000");
			break;
		case 2:
			decMEID.append("00000000");
			break;
		case 3:
			decMEID.append("0000000");
			break;
		case 4:
			decMEID.append("000000");
			break;
		case 5:
			decMEID.append("00000");
			break;
		case 6:
			decMEID.append("0000");
			break;
		case 7:
			decMEID.append("000");
			break;
		case 8:
			decMEID.append("00");
			break;
		case 9:
			decMEID.append("0");
			break;
		}
		decMEID.append(dmfcode);

		switch (dserialno.length()) {
		case 1:
			decMEID.append("0000000");
			break;
		case 2:
			decMEID.append("000000");
			break;
		case 3:
			decMEID.append("00000");
			break;
		case 4:
			decMEID.append("0000");
			break;
		case 5:
			decMEID.append("000");
			break;
		case 6:
			decMEID.append("00");
			break;
		case 7:
			decMEID.append("0");
			break;
		}
		decMEID.append(dserialno);
		return decMEID;
	}

	/**
	 * The tmHashMap argument is never read; a fresh map is always built and returned. The response
	 * must reach 280 characters for every field to be filled.
	 */
	public static HashMap responseProcessor(String responseString,
			HashMap tmHashMap) {
		try {

			String temp;
			tmHashMap = new HashMap();
			Log.i(LOG_TAG, "Processing response");
			Log.i(LOG_TAG, "mArResultString = " + responseString);
			if (responseString != null) {

				Log.i(LOG_TAG, "Response Length" + responseString.length());
			}

			// TextUtils.substring throws on a null or too-short string. The exception is caught
			// below, so the returned map holds only the fields stored before that point.
			temp = TextUtils.substring(responseString, 4, 8);
			tmHashMap.put(tmpHomeOriginPref, temp);
			Log.i(LOG_TAG, "tmpHomeOriginPref = " + temp);

			temp = TextUtils.substring(responseString, 8, 12);
			tmHashMap.put(tmpHomePagePref, temp);
			Log.i(LOG_TAG, "tmpHomePagePref = " + temp);

			temp = TextUtils.substring(responseString, 12, 16);
			tmHashMap.put(tmpRoamOriginPref, temp);
			Log.i(LOG_TAG, "tmpRoamOriginPref = " + temp);

			temp = TextUtils.substring(responseString, 32, 36);
			tmHashMap.put(tmpSlot, temp);
			Log.i(LOG_TAG, "tmpSlot = " + temp);

			temp = TextUtils.substring(responseString, 44, 48);
			Log.i(LOG_TAG, "tmpMcc = " + temp);

			// Each MCC digit is stored one lower than its real value;
			// add one back to every decimal digit and wrap 10 to 0.
			int mMCCDecimalValue = Integer.parseInt(temp, 16);
			// Example: field "00D9" parses to 217, whose digits 2, 1, 7 become 3, 2, 8, giving MCC
			// 328. A non-hex field throws NumberFormatException, which the generic catch absorbs.
			int mMCCFirstValue = ((mMCCDecimalValue / 100) % 10) + 1;
			int mMCCSecondValue = ((mMCCDecimalValue / 10) % 10) + 1;
			int mMCCThirdValue = (mMCCDecimalValue % 10) + 1;
			int mMCCTotalValue = 0;
			if (mMCCFirstValue == 10) {
				mMCCFirstValue = 0;
			}
			if (mMCCSecondValue == 10) {
				mMCCSecondValue = 0;
			}
			if (mMCCThirdValue == 10) {
				mMCCThirdValue = 0;
			}

			mMCCTotalValue = mMCCFirstValue * 100 + mMCCSecondValue * 10
					+ mMCCThirdValue;

			Log.i(LOG_TAG, "mMCCDecimalValue = " + mMCCDecimalValue);
			Log.i(LOG_TAG, "mMCCTotalValue = " + mMCCTotalValue);

			temp = String.valueOf(mMCCTotalValue);
			tmHashMap.put(tmpMcc, temp);

			temp = TextUtils.substring(responseString, 52, 56);
			tmHashMap.put(tmpAccoloc, temp);
			Log.i(LOG_TAG, "tmpAccoloc = " + temp);

			temp = TextUtils.substring(responseString, 56, 60);

			Log.i(LOG_TAG, "tmpHomeSysReg = " + temp);

			// "0001", "001", "01" and "1" all count as set, so one flag value is recognised at any
			// padding width.
			if (temp.equals("0001") || temp.equals("1") || temp.equals("01")
					|| temp.equals("001")) {
				temp = mstasValues[0];
			} else {
				temp = mstasValues[1];
			}
			tmHashMap.put(tmpHomeSysReg, temp);
			Log.i(LOG_TAG, "tmpHomeSysReg = " + temp);

			temp = TextUtils.substring(responseString, 60, 64);

			Log.i(LOG_TAG, "tmpforgnSid = " + temp);
			if (temp.equals("0001") || temp.equals("1") || temp.equals("01")
					|| temp.equals("001")) {
				temp = mstasValues[0];
			} else {
				temp = mstasValues[1];
			}
			tmHashMap.put(tmpforgnSid, temp);
			Log.i(LOG_TAG, "tmpforgnSid = " + temp);

			temp = TextUtils.substring(responseString, 64, 68);
			Log.i(LOG_TAG, "tmpForgnNid = " + temp);
			if (temp.equals("0001") || temp.equals("1") || temp.equals("01")
					|| temp.equals("001")) {
				temp = mstasValues[0];
			} else {
				temp = mstasValues[1];
			}
			tmHashMap.put(tmpForgnNid, temp);
			Log.i(LOG_TAG, "tmpForgnNid = " + temp);

			// Example: "ABCDEFGHIJKL" becomes "KL" + "HIJ" + "ABCDEFG". The value is stored only
			// when exactly 12 characters were taken.
			temp = TextUtils.substring(responseString, 72, 84);
			// Reorder the digits: last two first, then the three before
			// them, then the remaining leading digits.
			StringBuilder build = new StringBuilder();
			if (temp != null) {

				if (temp.length() == 12) {

					build.append(temp.substring((temp.length() - 2),
							(temp.length())));
					build.append(temp.substring((temp.length() - 5),
							(temp.length() - 2)));
					build.append(temp.substring(0, (temp.length() - 5)));
					tmHashMap.put(tmpNMSID, build.toString());

					Log.i(LOG_TAG, "tmpNMSID = " + temp + "Formated Response"
							+ build.toString());

				}
			}
			temp = TextUtils.substring(responseString, 84, 88);
			tmHashMap.put(tmpTrueImsiMcc, temp);
			Log.i(LOG_TAG, "tmpTrueImsiMcc = " + temp);
			temp = TextUtils.substring(responseString, 88, 100);
			// Same digit reordering as for the MSID above.
			if (temp != null) {

				if (temp.length() == 12) {

					StringBuilder build1 = new StringBuilder();

					build1.append(temp.substring((temp.length() - 2),
							(temp.length())));
					build1.append(temp.substring((temp.length() - 5),
							(temp.length() - 2)));
					build1.append(temp.substring(0, (temp.length() - 5)));
					tmHashMap.put(tmpTrueImsiMSID, build1.toString());

					Log.i(LOG_TAG, "tmpTrueImsiMSID = " + temp
							+ "Formated response" + build1.toString());
				}
			}

			// The PRL flag uses the same enabled rule as the other flags.
			temp = TextUtils.substring(responseString, 100, 104);

			if (temp.equals("0001") || temp.equals("1") || temp.equals("01")
					|| temp.equals("001")) {
				temp = mstasValues[0];
			} else {
				temp = mstasValues[1];
			}
			tmHashMap.put(tmpPriEnabled, temp);
			Log.i(LOG_TAG, "tmpPriEnabled = " + temp);

			// In the layout the four channel fields run primary A, primary B, secondary A,
			// secondary B. The reads below follow those offsets rather than the order of the
			// statements.
			temp = TextUtils.substring(responseString, 104, 108);
			tmHashMap.put(tmpCDMAPriChnA, temp);
			Log.i(LOG_TAG, "tmpCDMAPriChnA = " + temp);

			temp = TextUtils.substring(responseString, 112, 116);
			tmHashMap.put(tmpCDMASecChnA, temp);
			Log.i(LOG_TAG, "tmpCDMASecChnA = " + temp);

			temp = TextUtils.substring(responseString, 108, 112);
			tmHashMap.put(tmpCDMAPriChnB, temp);
			Log.i(LOG_TAG, "tmpCDMAPriChnB = " + temp);

			temp = TextUtils.substring(responseString, 116, 120);
			tmHashMap.put(tmpCDMASecChnB, temp);
			Log.i(LOG_TAG, "tmpCDMASecChnB = " + temp);
			
			// SID and NID are 80-character blocks stored raw, without splitting or decoding.
			temp = TextUtils.substring(responseString, 120, 200);
			tmHashMap.put(tmpSID, temp);
			Log.i(LOG_TAG, "tmpSID = " + temp);
			
			temp = TextUtils.substring(responseString, 200, 280);
			tmHashMap.put(tmpNid, temp);
			Log.i(LOG_TAG, "tmpNid = " + temp);
			

		} catch (NullPointerException exception) {
			Log.i(LOG_TAG, "NullPointerException");
			exception.printStackTrace();
		} catch (StringIndexOutOfBoundsException exception) {
			Log.i(LOG_TAG, "StringIndexOutOfBoundsException");
			exception.printStackTrace();
		} catch (Exception exception) {
			Log.i(LOG_TAG, "Exception");
			exception.printStackTrace();
		}

		// After a caught exception this is the partially filled map created above, not the
		// caller's map.
		return tmHashMap;
	}
	private String[] SlottedIndexPrefvalues = {"0","1","2"
	};


	/**
	 * Accumulates each character's index in the digit string, for example "1f" gives 1 * 16 + 15 =
	 * 31. A null input returns 0, and more than seven digits can overflow int.
	 */
	public static int hex2decimal(String s) {
		String digits = "0123456789ABCDEF";
		int val = 0;
		if (s != null) {
			s = s.toUpperCase();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				int d = digits.indexOf(c);
				val = 16 * val + d;
			}

		}
		return val;
	}

	/**
	 * Builds the string from the least significant digit upward, for example 255 gives "FF". 0
	 * returns "0", and a negative input skips the loop and returns "".
	 */
	public static String decimal2hex(int d) {
		String digits = "0123456789ABCDEF";
		if (d == 0)
			return "0";
		String hex = "";
		while (d > 0) {
			int digit = d % 16;
			hex = digits.charAt(digit) + hex;
			d = d / 16;
		}
		return hex;
	}
}
