/*
 * Drives the Sprint NAM, A-Key, PROGRAM, TeleSpree and MEID hidden screens. Each test cans the
 * modem's replies in SecPhoneService, opens a screen by secret code, then checks the requests
 * sent, the summaries shown, the dialogs and the reboot reasons PowerManager recorded. Answers
 * must be registered before the click that opens a screen, because the screens read the modem as
 * they open. The reboots helper is also used by other test classes in this package.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.preference.EditTextPreference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import standin.ShadowPhone;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P", "ro.baseband", "msm",
    "ro.build.type", "eng", "CscFeature_Common_EnableSprintExtension", "true"})
public class J34to41SprintNamTest {
    // Spells each character as a space and two uppercase hex digits of its code, so ascii("001")
    // gives " 30 30 31", which is appended straight after a request's leading bytes.
    static String ascii(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(String.format(" %02X", (int) c));
        }
        return sb.toString();
    }

    // Returns reboot reasons in call order; one reboot with no reason shows as a single null
    // entry.
    static List<String> reboots() {
        return shadowOf((PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).getRebootReasons();
    }

    // On this device NAMBASIC opens MSL_option with no MSL gate, unlike on the Verizon device.
    private MSL_option namMenu() {
        Host.secretCode("NAMBASIC");
        return Host.follow(Host.started(), MSL_option.class);
    }

    @Test
    public void J34_viewShowsMdnThenMinFromTheModem() {
        // In every request here the fourth byte equals the request's length in bytes, so four
        // leading bytes plus "001" make seven.
        SecPhoneService.answerText("11 16 00 07" + ascii("001"), "9135551234");
        SecPhoneService.answerText("11 16 00 07" + ascii("035"), "5551230000");
        MSL_NamView view = Host.follow(Host.click(namMenu(), "View"), MSL_NamView.class);
        assertEquals("9135551234", Host.summary(view, "MDN"));
        assertEquals("5551230000", Host.summary(view, "MIN"));
        // MDN is read before MIN, and nothing else is asked for.
        assertEquals(List.of("11 16 00 07" + ascii("001"), "11 16 00 07" + ascii("035")), SecPhoneService.requests());
        // A second view is built and destroyed on its own, and its teardown must unbind from the
        // modem service, as the count of unbound connections shows.
        Robolectric.buildActivity(MSL_NamView.class, Host.screen(MSL_NamView.class)).setup().destroy();
        assertEquals("the view releases the modem when it closes",
                1, shadowOf(Host.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void J34_editWritesTenDigitMdnAndRefusesShortMin() {
        SecPhoneService.answerText("11 16 00 07" + ascii("001"), "9135551234");
        MSL_NamEdit edit = Host.follow(Host.click(namMenu(), "Edit"), MSL_NamEdit.class);
        assertEquals("9135551234", Host.summary(edit, "MDN"));
        ((EditTextPreference) Host.pref(edit, "MDN")).setText("9135550000");
        Host.idle();
        // Thirteen characters after four leading bytes make 17 bytes, which is 11 in hex.
        assertTrue(SecPhoneService.requests().contains("11 17 00 11" + ascii("0019135550000")));
        assertEquals("9135550000", Host.summary(edit, "MDN"));
        // This count lets the next step show that the refused five-digit MIN sends nothing to the
        // modem.
        int sent = SecPhoneService.requests().size();
        ((EditTextPreference) Host.pref(edit, "MIN")).setText("12345");
        Host.idle();
        assertEquals("MIN is too short", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, SecPhoneService.requests().size());
    }

    @Test
    public void J34_doneReboots() {
        Host.click(namMenu(), "Done");
        assertEquals(Collections.singletonList(null), reboots());
    }

    // Cans the A-Key reply and the MDN read that NamEdit makes on opening, then goes NAM menu,
    // Edit, A-Key, types the key and presses OK. The size byte is the key length plus four, so a
    // 20-digit key gives 24, which is 18 in hex.
    private AKEY2 akey(String key, String reply) {
        SecPhoneService.answer("51 01 00 " + String.format("%02X", key.length() + 4) + ascii(key), reply);
        SecPhoneService.answerText("11 16 00 07" + ascii("001"), "9135551234");
        MSL_NamEdit edit = Host.follow(Host.click(namMenu(), "Edit"), MSL_NamEdit.class);
        AKEY2 akey = Host.follow(Host.click(edit, "A-Key"), AKEY2.class);
        ((EditText) akey.findViewById(R.id.input_a)).setText(key);
        akey.findViewById(R.id.ok_button).performClick();
        Host.idle();
        return akey;
    }

    private String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void J35_acceptedAkeyFromNamEditSaysOkAndReboots() {
        // Reply 01 is accepted: the dialog confirms it and a reboot follows at once.
        akey("12345678901234567890", "01");
        assertEquals("AKEY OK.", dialogText());
        assertEquals(1, reboots().size());
    }

    @Test
    public void J35_rejectedAkeyFailsWithoutReboot() {
        // Reply 00 fails and asks for no reboot.
        akey("1234", "00");
        assertEquals("AKey Failed!", dialogText());
        assertTrue(reboots().isEmpty());
    }

    @Test
    public void J35_akeyCodeOnMsmOpensAkeyDirectly() {
        // On this msm device the AKEY code opens AKEY2 itself, without going through the NAM menu.
        Host.secretCode("AKEY");
        Host.follow(Host.started(), AKEY2.class);
    }

    @Test
    public void J37_programShowsDeviceStatusFromTheSysScopeScan() {
        Host.secretCode("PROGRAM");
        ProgramMenu menu = Host.follow(Host.started(), ProgramMenu.class);
        assertEquals("Scanning...", Host.summary(menu, "Programstatus"));
        // The same intent is reused and each putExtra replaces Result, so the broadcasts carry 1,
        // shown as Custom, and then 2, shown as Official.
        Intent scan = new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("status", "SysScope scanning finished");
        Host.app().sendBroadcast(scan.putExtra("Result", 1));
        Host.idle();
        assertEquals("Custom", Host.summary(menu, "Programstatus"));
        Host.app().sendBroadcast(scan.putExtra("Result", 2));
        Host.idle();
        assertEquals("Official", Host.summary(menu, "Programstatus"));
    }

    private TelesPree_Option prog() {
        Host.secretCode("PROG");
        return Host.follow(Host.started(), TelesPree_Option.class);
    }

    @Test
    public void J38_activateStartsTeleSpreeAndDoneReboots() {
        TelesPree_Option option = prog();
        // Host.click returns the intent the tapped item starts; for Activate that intent has the
        // TeleSpree client action.
        assertEquals("com.telespree.android.client.ssa", Host.click(option, "Activate").getAction());
        Host.click(option, "Done");
        assertEquals(1, reboots().size());
    }

    @Test
    public void J38_viewReadsAndEditWritesMdnMin() {
        SecPhoneService.answerText("11 16 00 07" + ascii("001"), "9135551234");
        SecPhoneService.answerText("11 16 00 07" + ascii("035"), "5551230000");
        TelesPree_Option option = prog();
        TelesPree_View view = Host.follow(Host.click(option, "View"), TelesPree_View.class);
        assertEquals("9135551234", Host.summary(view, "MDN"));
        assertEquals("5551230000", Host.summary(view, "MIN"));
        TelesPree_Edit edit = Host.follow(Host.click(option, "Edit"), TelesPree_Edit.class);
        assertEquals("5551230000", Host.summary(edit, "MIN"));
        ((EditTextPreference) Host.pref(edit, "MIN")).setText("5559990000");
        Host.idle();
        // "035" plus ten digits is again 13 characters, so the write carries the same 11 size byte
        // as the MDN write.
        assertTrue(SecPhoneService.requests().contains("11 17 00 11" + ascii("0355559990000")));
    }

    @Test
    public void J41_meidShowsDecimalAndHexWithBarcode() throws Exception {
        ShadowPhone.deviceId = "A0000000000001";
        Host.secretCode("MEID");
        MEIDInfo meid = Host.follow(Host.started(), MEIDInfo.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MEID", shadowOf(dialog).getTitle().toString());
        ViewGroup panel = (ViewGroup) shadowOf(dialog).getView();
        // The decimal form is 0xA0000000, which is 2684354560, followed by 0x000001 padded to
        // eight digits (00000001), split into groups of three.
        assertEquals("DEC:268-435-456-000-000-001\nHEX:A0000000000001", ((TextView) panel.getChildAt(0)).getText().toString());
        Bitmap barcode = ((BitmapDrawable) ((ImageView) panel.getChildAt(1)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // The bitmap's pixels go through ZXing's luminance source and hybrid binarizer so
        // Code128Reader can read the barcode back, which shows it encodes the hex MEID.
        BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)));
        assertEquals("A0000000000001", new Code128Reader().decode(scan).getText());
        // Pressing OK finishes the whole MEIDInfo activity, not only the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(meid.isFinishing());
    }
}
