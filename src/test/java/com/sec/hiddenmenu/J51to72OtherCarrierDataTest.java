/*
 * Tests the DATA hidden menu on a device set up by @Device with sales code TMB, model SCH-I545, an
 * mdm baseband, a ship build and SIM numeric 311220. It reuses the navigation and assertion
 * helpers of J51to73SprintDataTest. Each test dials a secret code and walks into the View branch,
 * or into the Edit branch after passMsl, usually down to its More submenu. It then checks the
 * titles listed, the summaries shown, the modem requests recorded by SecPhoneService, system
 * properties, secure settings or rows of the carriers provider. Modem answers and phone state are
 * always set before the screen that reads them is opened.
 */
package com.sec.hiddenmenu;

import static com.sec.hiddenmenu.J51to73SprintDataTest.open;
import static com.sec.hiddenmenu.J51to73SprintDataTest.sent;
import static com.sec.hiddenmenu.J51to73SprintDataTest.shown;
import static com.sec.hiddenmenu.J51to73SprintDataTest.tap;
import static com.sec.hiddenmenu.J51to73SprintDataTest.titles;
import static com.sec.hiddenmenu.J51to73SprintDataTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import standin.CarriersProvider;
import standin.ShadowPhone;

/** ##DATA# on a T-Mobile SCH-I545 (mdm baseband, ship build) with a SIM of numeric 311220. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TMB", "ro.product_ship", "TRUE", "ro.product.model", "SCH-I545", "ro.baseband", "mdm",
    "gsm.sim.operator.numeric", "311220"})
public class J51to72OtherCarrierDataTest {

    // Dials DATA and follows the started intent to hdata_options. viewMore and more both go
    // through here, so every call starts from a freshly opened options screen.
    private static hdata_options options() {
        Host.secretCode("DATA");
        return Host.follow(Host.started(), hdata_options.class);
    }

    // Goes View, then More, with no MSL step. This list is shorter than the Edit branch's More
    // list, which J51 compares.
    private static Hdata_others viewMore() {
        return open(Host.follow(Host.click(options(), "View"), hdata.class), "More", Hdata_others.class);
    }

    // The Edit branch only opens after the clicked intent passes passMsl. The More entry is then
    // opened from hdata_edit.
    private static Hdata_edit_others more() {
        return open(Host.follow(Host.passMsl(Host.click(options(), "Edit")), hdata_edit.class), "More",
                Hdata_edit_others.class);
    }

    @Test
    public void J51_theMoreMenusAndTheTetheredFlagReachTheEditMenus() {
        // The View More list holds the Browser entry, which the Edit More list lacks. The Edit
        // list adds the modem and phone screens after Multimedia.
        assertEquals(List.of("Browser", "MMSC URL", "MMSC Proxy", "MMSC Proxy Port", "DSS", "Multimedia"),
                titles(viewMore().getPreferenceScreen()));
        // The broadcast carries tethered "3". The later assertions show the value travelling as
        // the "Tethered" extra, first on the Edit intent and then on the More intent clicked from
        // hdata_edit.
        Host.broadcast(new Intent("com.samsung.sec.android.application.csc.chameleon_diag")
                .putExtra("String", "1").putExtra("tethered", "3"));
        // The Edit intent is kept rather than followed straight away, so its extras can be read
        // before the activity is built from it.
        Intent edit = Host.passMsl(Host.click(options(), "Edit"));
        assertEquals("3", edit.getStringExtra("Tethered"));
        Intent more = Host.click(Host.follow(edit, hdata_edit.class), "More");
        assertEquals("3", more.getStringExtra("Tethered"));
        assertEquals(List.of("MMSC URL", "MMSC Proxy", "MMSC Proxy Port", "DSS", "Multimedia", "RC Data",
                "HDR/1X Selection", "Voice Privacy", "IMS SMS FORMAT", "DTMF Set", "Toggle NAI", "1x Advanced",
                "SO73 COP0", "SO73 COP1-7", "Korea Mode", "LTE APN Settings", "DUN"),
                titles(Host.follow(more, Hdata_edit_others.class).getPreferenceScreen()));
    }

    @Test
    public void J52_lteOnlyProfileShowsOnlyTheNaiAndAsksNoModem() {
        // With ro.telephony.default_network set to 11, the profile view must list only Username
        // and must leave the recorded request list empty.
        Host.set("ro.telephony.default_network", "11");
        Dataprofile_View view = open(Host.follow(Host.click(options(), "View"), hdata.class), "Data Profile",
                Dataprofile_View.class);
        assertEquals(List.of("Username"), titles(view.getPreferenceScreen()));
        assertTrue(SecPhoneService.requests().isEmpty());
    }

    @Test
    public void J53_mmscRowsAreChosenByTheSimNumeric() {
        // Registers CarriersProvider under the "telephony" authority, so
        // Telephony.Carriers.CONTENT_URI resolves to it for the inserts and queries below.
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        for (String[] row : new String[][] {
            {"310260", "http://tmo.example.com", "10.0.0.1", "8080"},
            {"311220", "http://sim.example.com", "10.0.0.2", "9201"}}) {
            ContentValues values = new ContentValues();
            values.put("numeric", row[0]);
            values.put("mmsc", row[1]);
            values.put("mmsproxy", row[2]);
            values.put("mmsport", row[3]);
            Host.app().getContentResolver().insert(Telephony.Carriers.CONTENT_URI, values);
        }
        Hdata_others view = viewMore();
        assertEquals("http://sim.example.com", shown(open(view, "MMSC URL", MMSC_view.class), "mmsc"));
        assertEquals("10.0.0.2", shown(open(view, "MMSC Proxy", MMSC_Proxy_View.class), "mmsc Proxy"));
        assertEquals("9201", shown(open(view, "MMSC Proxy Port", MMSC_Proxy_Port_View.class), "mmsc Proxy Port"));
        // The edits are checked by querying numeric=311220, which proves the writes land on the
        // SIM's row.
        Hdata_edit_others edit = more();
        type(open(edit, "MMSC Proxy", MMSC_Proxy.class), "mmsc", "10.9.9.9");
        type(open(edit, "MMSC Proxy Port", MMSC_Proxy_Port.class), "mmsc", "81");
        try (Cursor row = Host.app().getContentResolver().query(Telephony.Carriers.CONTENT_URI,
                new String[] {"mmsproxy", "mmsport"}, "numeric=?", new String[] {"311220"}, null)) {
            // The result of moveToFirst is not checked, so a missing row fails in getString rather
            // than in an assertion.
            row.moveToFirst();
            assertEquals("10.9.9.9", row.getString(0));
            assertEquals("81", row.getString(1));
        }
    }

    @Test
    public void J53_aProxyOrPortThatWasNeverSetLetsBackLeave() {
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        // The row has an mmsc but no mmsproxy or mmsport, so both edit screens must show "<Not
        // set>".
        ContentValues values = new ContentValues();
        values.put("numeric", "311220");
        values.put("mmsc", "http://sim.example.com");
        Host.app().getContentResolver().insert(Telephony.Carriers.CONTENT_URI, values);
        // Map.of gives no iteration order. That does not matter here, because each pass opens its
        // screen from a fresh more().
        Map<String, Class<? extends PreferenceActivity>> screens =
                Map.of("MMSC Proxy", MMSC_Proxy.class, "MMSC Proxy Port", MMSC_Proxy_Port.class);
        for (String entry : screens.keySet()) {
            PreferenceActivity edit = open(more(), entry, screens.get(entry));
            assertEquals("<Not set>", Host.summary(edit, "mmsc"));
            // BACK is sent straight to onKeyDown. A never-set value must still let the screen
            // finish instead of holding the user there.
            edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(entry, edit.isFinishing());
        }
    }

    @Test
    public void J55_streamingProxiesAreTheNetProperties() {
        // Host.set takes name and value pairs. The view shows the RTSP address and the HTTP PD
        // port straight from these net.cdma properties.
        Host.set("net.cdma.rtsp.proxy.addr", "10.1.1.1", "net.cdma.httppd.proxy.port", "8080");
        Multimedia_View view = open(viewMore(), "Multimedia", Multimedia_View.class);
        assertEquals("10.1.1.1", shown(view, "RTSP Proxy Address"));
        assertEquals("8080", shown(view, "HTTP PD Proxy Port"));
        Multimedia_Edit edit = open(more(), "Multimedia", Multimedia_Edit.class);
        // Typing into RTSP_Proxy_PortPref writes net.cdma.rtsp.proxy.port and refreshes the
        // summary. An empty text writes "" and shows "<Not set>".
        type(edit, "RTSP_Proxy_PortPref", "554");
        assertEquals("554", SystemProperties.get("net.cdma.rtsp.proxy.port"));
        assertEquals("554", shown(edit, "RTSP Proxy Port"));
        type(edit, "RTSP_Proxy_PortPref", "");
        assertEquals("", SystemProperties.get("net.cdma.rtsp.proxy.port"));
        assertEquals("<Not set>", shown(edit, "RTSP Proxy Port"));
    }

    @Test
    public void J58_J59_advancedSettingsUnderMore() {
        // The 1x Advanced read is answered "01", so the enable radio starts checked. In the
        // asserted writes, the fifth byte differs per screen (00, 01, 02) and the last byte
        // follows the tapped radio.
        SecPhoneService.answer("0A 20 00 06 00 01", "01");
        Advanced1x adv = open(more(), "1x Advanced", Advanced1x.class);
        assertTrue(((RadioButton) adv.findViewById(R.id.advanced_enable)).isChecked());
        tap(adv, R.id.advanced_disable);
        assertTrue(sent("0A 1F 00 06 00 00"));
        // COP0 and COP1-7 are each reached through a fresh more(). A tap alone sends the write,
        // with no OK step.
        SO73COP0 cop0 = open(more(), "SO73 COP0", SO73COP0.class);
        tap(cop0, R.id.advanced_enable);
        assertTrue(sent("0A 1F 00 06 01 01"));
        SO73COP17 cop17 = open(more(), "SO73 COP1-7", SO73COP17.class);
        tap(cop17, R.id.advanced_enable);
        assertTrue(sent("0A 1F 00 06 02 01"));
    }

    @Test
    public void J61_dssScreensOpenAndShowNothing() {
        // The DSS view must stay open even though it has no preference screen at all.
        DSA_View view = open(viewMore(), "DSS", DSA_View.class);
        assertFalse(view.isFinishing());
        assertEquals(null, view.getPreferenceScreen());
        assertFalse(open(more(), "DSS", DSA_Edit.class).isFinishing());
        // The DSA secret code reaches DSA_Edit directly, without the DATA menus.
        Host.secretCode("DSA");
        assertFalse(Host.follow(Host.started(), DSA_Edit.class).isFinishing());
    }

    @Test
    public void J66_shipBuildApnEntryOpensTheSettingsApnActivity() {
        // On this ship build the entry names the Settings ApnSettingsActivity component. The SPR
        // test instead checks an action and a package.
        Intent apn = Host.click(more(), "LTE APN Settings");
        assertEquals("com.android.settings.Settings$ApnSettingsActivity", apn.getComponent().getClassName());
    }

    @Test
    public void J68_otherCarrierHdr1xShowsThePhonesNetworkTypeAndSetsTheChoice() throws Exception {
        // The radio follows the phone's preferred type 8 and checks lte_cdma_evdo_mode. Choosing
        // ehrpd_1x_mode and pressing OK must store 4 both in the phone and in the secure setting,
        // send the modem write, and record exactly one power recycle.
        ShadowPhone.preferredNetworkType = 8;
        SecPhoneService.answer("51 07 00 04", "01");
        SecPhoneService.answer("51 08 00 05 04", "00");
        HDR1X_Selection2 hdr = open(more(), "HDR/1X Selection", HDR1X_Selection2.class);
        assertTrue(((RadioButton) hdr.findViewById(R.id.lte_cdma_evdo_mode)).isChecked());
        tap(hdr, R.id.ehrpd_1x_mode);
        tap(hdr, R.id.ok_button);
        assertEquals(4, ShadowPhone.preferredNetworkType);
        assertEquals(4, Settings.Secure.getInt(Host.app().getContentResolver(), "preferred_network_mode", -1));
        assertTrue(sent("51 08 00 05 04"));
        assertEquals(1, Steps.powerRecycle().size());
    }

    @Test
    public void J68_okBeforeTheModemAnswersKeepsTheStoredNetworkMode() {
        // Only the stored mode 8 is set and no modem reply is primed. Pressing OK must then leave
        // the phone's type at 8.
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 8);
        Intent open = Host.click(more(), "HDR/1X Selection");
        // The activity is built and set up directly instead of through open, so Host.idle never
        // runs before OK is pressed.
        HDR1X_Selection2 hdr = Robolectric.buildActivity(HDR1X_Selection2.class, open).setup().get();
        hdr.findViewById(R.id.ok_button).performClick();
        assertEquals(8, ShadowPhone.preferredNetworkType);
    }

    @Test
    public void J70_imsSmsFormatReadsAndWritesTheFormat() {
        // The format read answers "01", which checks option2, labelled "3GPP". Picking option1 and
        // pressing imsok must send the write and close the screen.
        SecPhoneService.answer("22 01 00 06 0B 00", "01");
        SMSFormat format = open(more(), "IMS SMS FORMAT", SMSFormat.class);
        RadioButton checked = format.findViewById(R.id.option2);
        assertTrue(checked.isChecked());
        assertEquals("3GPP", checked.getText().toString());
        tap(format, R.id.option1);
        tap(format, R.id.imsok);
        assertTrue(SecPhoneService.requests().toString(), sent("22 02 00 09 0B 00 00 01 00"));
        assertTrue(format.isFinishing());
    }

    @Test
    public void J72_toggleNaiShowsAndSetsTheNaiFlag() {
        // The NAI read answers "01", so Nai_On starts checked. Tapping Nai_Off alone sends the
        // write ending in 00 and finishes the screen.
        SecPhoneService.answer("51 10 00 04", "01");
        Toggle_NAI nai = open(more(), "Toggle NAI", Toggle_NAI.class);
        assertTrue(((RadioButton) nai.findViewById(R.id.Nai_On)).isChecked());
        tap(nai, R.id.Nai_Off);
        assertTrue(sent("51 11 00 05 00"));
        assertTrue(nai.isFinishing());
    }
}
