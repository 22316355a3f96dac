/*
 * Drives the ##DATA# hidden-menu screens on the device that @Device sets up, and checks which
 * entries appear, which fields are locked and which modem requests go out. Each test reaches its
 * screen through the private helpers: options() dials the secret code, edit() clicks Edit from
 * there, and more() opens More from the edit screen. Every call rebuilds that whole chain starting
 * from the secret code. Modem replies are staged with SecPhoneService.answer before a screen
 * opens, and the requests it sent are read back afterwards.
 */
package com.sec.hiddenmenu;

import static com.sec.hiddenmenu.J51to73SprintDataTest.open;
import static com.sec.hiddenmenu.J51to73SprintDataTest.sent;
import static com.sec.hiddenmenu.J51to73SprintDataTest.tap;
import static com.sec.hiddenmenu.J51to73SprintDataTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;
import android.preference.Preference;
import android.widget.RadioButton;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** ##DATA# on a Verizon phone with the MSM7630_SURF board and CSIM support (eng build). */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.product.model", "SCH-I405", "ro.product.board", "MSM7630_SURF",
    "ro.build.type", "eng", "CscFeature_RIL_SupportCSIM", "true"})
public class J51to73VerizonSurfDataTest {

    // Dials the DATA code and follows the activity it starts; edit() and more() both begin here.
    private static hdata_options options() {
        Host.secretCode("DATA");
        return Host.follow(Host.started(), hdata_options.class);
    }

    // Edit leads straight to the edit screen with no Host.passMsl step, unlike the path in
    // J75BsrTimersTest.
    private static hdata_edit edit() {
        return Host.follow(Host.click(options(), "Edit"), hdata_edit.class);
    }

    private static Hdata_edit_others more() {
        return open(edit(), "More", Hdata_edit_others.class);
    }

    @Test
    public void J51_verizonEditNeedsNoLockCodeAndHidesTheNonVerizonEntries() {
        // View and Edit list the same four entries, in this order, with nothing else between them.
        assertEquals(List.of("Data Profile", "Advanced", "USB Charging", "More"),
                titles(Host.follow(Host.click(options(), "View"), hdata.class).getPreferenceScreen()));
        hdata_edit edit = edit();
        assertEquals(List.of("Data Profile", "Advanced", "USB Charging", "More"), titles(edit.getPreferenceScreen()));
        // The More intent carries the Tethered extra as an empty string, not as a missing one.
        assertEquals("", Host.click(edit, "More").getStringExtra("Tethered"));
    }

    @Test
    public void J51_orphanBsrDataMenuListsTheEditScreens() {
        // The BSR data menu is started directly from its own screen intent, not through the secret
        // code.
        hdata_view_Bsr menu = Host.start(hdata_view_Bsr.class, Host.screen(hdata_view_Bsr.class));
        assertEquals(List.of("Data Profile", "Browser", "Multimedia", "MMSC URL", "EVDO", "Advanced", "BSR",
                "Others/More"), titles(menu.getPreferenceScreen()));
        // Only the target component of the click's intent is compared; the BSR edit screen itself
        // is never followed.
        assertEquals(Bsr_Edit.class.getName(), Host.click(menu, "BSR").getComponent().getClassName());
    }

    @Test
    public void J101_band3OrphanOnTheSurfBoardTakesTheReplyWithoutAScreen() {
        // The reply is staged before the start so that the read the screen sends gets 01 back.
        SecPhoneService.answer("51 65 00 05 03", "01");
        Band3_View view = Host.start(Band3_View.class, Host.screen(Band3_View.class));
        assertEquals(List.of("51 65 00 05 03"), SecPhoneService.requests());
        // One request went out and the screen is still open after its reply.
        assertFalse(view.isFinishing());
    }

    @Test
    public void J52_withCsimEveryProfileFieldIsReadOnly() {
        Dataprofile_Edit edit = open(edit(), "Data Profile", Dataprofile_Edit.class);
        // With CSIM on, each of these nine fields is present but disabled; the title is the
        // assertion message, so a failure names the field.
        for (String title : new String[] {"Username", "HA SPI", "AAA SPI", "Device IP", "Primary HA IP",
            "Secondary HA IP", "AAA Password", "HA Password", "Rev. Tunneling"}) {
            Preference field = Host.pref(edit, title);
            assertFalse(title, field.isEnabled());
        }
    }

    @Test
    public void J68_surfHdr1xShowsTheModemsModeAndSendsTheChoice() {
        // A reply of 04 to the mode read leaves the eHRPD/1X radio checked.
        SecPhoneService.answer("51 07 00 04", "04");
        HDR1X_Selection_C1vzw hdr = open(more(), "HDR/1X Selection", HDR1X_Selection_C1vzw.class);
        assertTrue(((RadioButton) hdr.findViewById(R.id.ehrpd_1x_mode)).isChecked());
        tap(hdr, R.id.ehrpd_only_mode);
        tap(hdr, R.id.ok_button);
        // The read comes first, then one write. The toast's "Saved! 5" matches the 05 that ends
        // the write for the eHRPD-only choice.
        assertEquals(List.of("51 07 00 04", "51 08 00 05 05"), SecPhoneService.requests());
        assertEquals("Saved! 5", ShadowToast.getTextOfLatestToast());
        assertTrue(hdr.isFinishing());
    }

    @Test
    public void J68_surfHdr1xOkWithoutAModeSendsNothing() {
        // No reply is staged for the read, so OK has no mode to write and only the opening read is
        // recorded.
        HDR1X_Selection_C1vzw hdr = open(more(), "HDR/1X Selection", HDR1X_Selection_C1vzw.class);
        tap(hdr, R.id.ok_button);
        assertEquals(List.of("51 07 00 04"), SecPhoneService.requests());
    }

    @Test
    public void J73_surfKoreaModeUsesItsOwnModeTable() {
        // A reply of 09 checks the korea_mode radio in this screen's table.
        SecPhoneService.answer("51 12 00 04", "09");
        KoreaMode_Prevail korea = open(more(), "Korea Mode", KoreaMode_Prevail.class);
        assertTrue(((RadioButton) korea.findViewById(R.id.korea_mode)).isChecked());
        tap(korea, R.id.sprint_test_bed);
        // Tapping the test-bed radio both stores 0 in the system property and sends the write
        // checked below.
        assertEquals("0", SystemProperties.get("net.cdma.configurable.mode"));
        assertTrue(sent("51 13 00 05 00"));
    }
}
