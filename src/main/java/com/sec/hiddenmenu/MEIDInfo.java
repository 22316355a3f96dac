/*
 * Shows the device identifier in a dialog as a grouped decimal string, the raw identifier, and a
 * Code 128 barcode. onCreate checks the launching intent and reads the identifier from the default
 * phone. It trims a 15-character value to 14 and sends 8- or 14-character values through
 * convertDeviceIdtoDec, which picks the matching converter. The decimal and raw strings are kept
 * in decMEID and hexMEID, and showPanel builds the dialog and passes hexMEID through getImageView
 * and makeBarcode for the barcode. Any other length, or no identifier, gives a dialog with only
 * "unknown", and closing the dialog finishes the activity.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

public class MEIDInfo extends Activity {

    private static final String LOG_TAG = MEIDInfo.class.getSimpleName();

    Phone mPhone = null;
    /**
     * Runs of zeros that the two converters append as left padding, so that each decimal part
     * reaches a fixed width.
     */
    private String zero_three = "000";
    private String zero_four = "0000";
    private String zero_five = "00000";
    private String zero_six = "000000";
    private String zero_seven = "0000000";
    private String zero_eight = "00000000";
    private String zero_nine = "000000000";
    /**
     * Set only on the known-identifier path in onCreate. hexMEID is the untrimmed identifier, so a
     * 15-character value keeps all 15 characters here and in the barcode.
     */
    private String decMEID = null;
    private String hexMEID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before any phone access. On failure the activity shows a toast and
        // finishes, and the return keeps the rest of onCreate from running.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mPhone = PhoneFactory.getDefaultPhone();
        Log.i(LOG_TAG, "mPhoneObject" + mPhone);

        if (mPhone.getDeviceId() != null) {
            //There is a DeviceId / IMEI / MEID Exist
            String devId = mPhone.getDeviceId();
            StringBuilder info = new StringBuilder();
            Log.i(LOG_TAG, "Device Id is " + "Length is " + devId.length());
            // A 15-character identifier is cut to its first 14 characters so it takes the
            // 14-character conversion path; only the local devId is trimmed.
            if (devId.length() == 15) {
                String tempMEID = devId;
                devId = tempMEID.substring(0, 14);
                Log.i(LOG_TAG, "it is a IMEI " + "Take 14 digit");
            }

            // Only these two lengths have a converter; every other length falls to the else branch
            // and the dialog shows "unknown".
            if (devId.length() == 8 || devId.length() == 14) {
                /* Its a 4bit encoded Hex to Dec MEID digits */
                StringBuilder out = convertDeviceIdtoDec(devId);

                String output = out.toString();
                StringBuilder temp = new StringBuilder(output);
                // Group the decimal digits in threes, counted from the end
                for (int i = temp.length() - 3; i > 0; i -= 3) {
                    // Stopping at i > 0 avoids a leading dash. The 11-digit ESN result 01000000015
                    // gets dashes at 8, 5 and 2, giving 01-000-000-015, and an 18-digit MEID
                    // result gets five dashes.
                    temp.insert(i, "-");
                }
                output = temp.toString();
                info.append("DEC:").append(output); //Dec
                decMEID = output;
                info.append("\n");
                hexMEID = mPhone.getDeviceId();
                info.append("HEX:").append(hexMEID); //Hex
                if (info != null) {
                    Log.i(LOG_TAG, "before showPanel");
                    showPanel(info.toString());
                    Log.i(LOG_TAG, "After showPanel");
                }
            } else {
                Log.i(LOG_TAG, "In Else 1");
                showPanel("unknown");
            }
        } else {
            Log.i(LOG_TAG, "In Else 2");
            showPanel("unknown");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Chooses the converter by length and returns null for any other length, a case onCreate never
     * reaches because it checks the length first.
     */
    private StringBuilder convertDeviceIdtoDec(String devID) {
        // Device Id is now either 8 or 14 digits required to be converted
        // to decimal equivalent
        int len = devID.length();
        StringBuilder out = null;
        if (len == 8) {
            out = convertHexaESNtoDec(devID);
        } else if (len == 14) {
            out = convertHexaMEIDtoDec(devID);
        }

        return out;
    }

    /**
     * Converts an 8-character hex ESN: the first 2 characters become a decimal padded to 3 digits
     * and the other 6 a decimal padded to 8, giving 11 digits. For 0A00000F, 0A is 10, padded to
     * 010, and 00000F is 15, padded to 00000015, giving 01000000015. A non-hex character makes
     * Long.parseLong throw NumberFormatException, which this class does not catch.
     */
    private StringBuilder convertHexaESNtoDec(String esnno) {
        String dmfcode = Long.toString(Long.parseLong(esnno.substring(0, 2), 16));
        // Long.parseLong(s,radix): here esnno.substring(0,2) passes as the String argument
        //and second argument is the base(radix value)
        String dserialno = Long.toString(Long.parseLong(esnno.substring(2, esnno.length()), 16));
        StringBuilder decESN = new StringBuilder();

        //Making the value have zeroes as initial characters to be displayed
        switch (dmfcode.length()) {
        case 1:
            decESN.append("00");
            break;

        case 2:
            decESN.append("0");
            break;
        }
        decESN.append(dmfcode);

        // Six hex characters reach at most 16777215, eight digits, so shorter values are padded up
        // to 8 and an 8-digit value passes through unchanged.
        switch (dserialno.length()) {
        case 1:
            decESN.append(zero_seven);
            break;

        case 2:
            decESN.append(zero_six);
            break;

        case 3:
            decESN.append(zero_five);
            break;

        case 4:
            decESN.append(zero_four);
            break;

        case 5:
            decESN.append(zero_three);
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
     * Converts a 14-character hex MEID: the first 8 characters become a decimal padded to 10
     * digits and the last 6 a decimal padded to 8, giving 18 digits. Eight hex characters reach at
     * most 4294967295, ten digits, so lengths 1 to 9 get zeros and a 10-digit value is appended as
     * is.
     */
    private StringBuilder convertHexaMEIDtoDec(String meidno) {
        String dmfcode = Long.toString(Long.parseLong(meidno.substring(0, 8), 16));
        String dserialno = Long.toString(Long.parseLong(meidno.substring(8, meidno.length()), 16));
        StringBuilder decMEID = new StringBuilder();

        switch (dmfcode.length()) {
        case 1:
            decMEID.append(zero_nine);
            break;

        case 2:
            decMEID.append(zero_eight);
            break;

        case 3:
            decMEID.append(zero_seven);
            break;

        case 4:
            decMEID.append(zero_six);
            break;

        case 5:
            decMEID.append(zero_five);
            break;

        case 6:
            decMEID.append(zero_four);
            break;

        case 7:
            decMEID.append(zero_three);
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
            decMEID.append(zero_seven);
            break;

        case 2:
            decMEID.append(zero_six);
            break;

        case 3:
            decMEID.append(zero_five);
            break;

        case 4:
            decMEID.append(zero_four);
            break;

        case 5:
            decMEID.append(zero_three);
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
     * The exact string "unknown" selects the no-identifier path. That path skips the text and
     * barcode views and sets a plain message instead of the layout.
     */
    private void showPanel(String info) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 10);

        if (!"unknown".equals(info)) {
            TextView meidText = new TextView(this);
            meidText.setText(info);
            layout.addView(meidText, layoutParams);
            // The barcode encodes hexMEID, not the decimal text. If no bitmap is produced,
            // getImageView returns null and only the text is added.
            ImageView imageView = getImageView(hexMEID);
            if (imageView != null) {
                layout.addView(imageView, layoutParams);
            }
        }

        AlertDialog alertMessge = new AlertDialog.Builder(this).create();
        alertMessge.setTitle("MEID");
        alertMessge.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MEIDInfo.this.finish();
            }
        });
        // Back is handled here because the dialog is not cancelable, so both OK and Back finish
        // the activity. Other keys return false and go on to default handling.
        alertMessge.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MEIDInfo.this.finish();
                    return true;
                }
                return false;
            }
        });

        if (("unknown".equals(info))) {
            Log.i(LOG_TAG, "showPanel: If info is unknown , only show the message");
            alertMessge.setMessage("unknown");
        } else {
            Log.i(LOG_TAG,
                    "showPanel: If info is known , show the layout along with bar code (corresponding to DEC MEID)");
            alertMessge.setView(layout);
        }
        alertMessge.setCancelable(false);
        Log.i(LOG_TAG, "showPanel: Before showing the dialog");
        alertMessge.show();
        Log.i(LOG_TAG, "showPanel: After showing the dialog");
    }

    /**
     * Returns null when value is null or no bitmap is made. A WriterException is printed and not
     * rethrown, so the dialog still opens.
     */
    private ImageView getImageView(String value) {
        ImageView imageView = null;
        Bitmap bitmap = null;
        if (value != null) {
            try {
                bitmap = makeBarcode(value);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            imageView = new ImageView(this);
            imageView.setImageBitmap(bitmap);
        }

        return imageView;
    }

    /**
     * Asks Code128Writer for a matrix of 92% of the screen width and 10% of its height, then
     * copies it into an ARGB_8888 bitmap, black for set modules and white otherwise. Contents the
     * writer rejects with IllegalArgumentException give null rather than an exception.
     */
    private Bitmap makeBarcode(String contents) throws WriterException {

        int screen_width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        int screen_height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        // Initialise the Writer
        Writer writer = new Code128Writer();

        BitMatrix result;
        try {
            result = writer.encode(contents, BarcodeFormat.CODE_128, (int) (screen_width * 0.92),
                    (int) (screen_height * 0.1), hints);
        } catch (IllegalArgumentException iae) {
            // Contents cannot be encoded
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so row y starts at y * width, the same stride passed
            // to setPixels below.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
