/*
 * Opens the field test menu with the FIELDTESTMODE code and checks its preference pages. Telephony
 * values set on ShadowPhone, system properties, a battery shadow and canned modem replies feed
 * each page, and page() asserts that every page intent fails permissionCheck before following it.
 * The warranty test also fixes the order in which that page asks the modem for its values.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceActivity;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.ShadowPhone;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CRI", "ro.product.model", "SCH-R970C", "ro.build.type", "eng"})
public class J33FieldTestModeTest {

    private FIELDTESTMODE menu() {
        Host.secretCode("FIELDTESTMODE");
        Intent intent = Host.started();
        assertEquals("FIELDTESTMODE", intent.getStringExtra("keyString"));
        return Host.follow(intent, FIELDTESTMODE.class);
    }

    private FIELDTESTMODE_View page(String title) {
        Intent intent = Host.click(menu(), title);
        // Field test pages still open even though permissionCheck returns false for their intents.
        assertFalse(CheckHiddenMenu.permissionCheck(intent));
        return Host.follow(intent, FIELDTESTMODE_View.class);
    }

    @Test
    public void J33_systemInformationShowsIdsAndTheBatteryLevel() {
        // Telephony values are set on ShadowPhone before the page opens, and the summaries show
        // them unchanged.
        ShadowPhone.line1Number = "9135551234";
        ShadowPhone.cdmaMin = "9135550000";
        ShadowPhone.deviceId = "A0000012345678";
        BatteryManager battery = (BatteryManager) Host.app().getSystemService(Context.BATTERY_SERVICE);
        // The capacity property gives the first reading, 45%; later battery broadcasts replace it.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 45);
        FIELDTESTMODE_View info = page("System Information");
        assertEquals("9135551234", Host.summary(info, "MOBILENUMBPref"));
        assertEquals("9135550000", Host.summary(info, "MSIDPref"));
        assertEquals("A0000012345678", Host.summary(info, "HEXAMEIDPref"));
        assertEquals("45%", Host.summary(info, "BatteryLevelPref"));
        // Level 30 out of scale 50 shows as 60%, voltage 3850 as 3850(mV), and temperature 287 as
        // 28.7, that is 287 divided by 10.
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30)
                .putExtra("scale", 50).putExtra("voltage", 3850).putExtra("temperature", 287));
        Host.idle();
        assertEquals("60%", Host.summary(info, "BatteryLevelPref"));
        assertEquals("3850(mV)", Host.summary(info, "mBatteryVoltage"));
        assertEquals("28.7", Host.summary(info, "mBatteryTemperature"));
    }

    @Test
    public void J33_versionShowsBasebandHardwareAndPrl() {
        Host.set("gsm.version.baseband", "R970CVVU1AMB1", "ril.hw_ver", "REV0.4");
        // The PRL summary shows PRL:51234 from the stubbed ab51234, without the two leading
        // letters.
        ShadowPhone.cdmaPrlVersion = "ab51234";
        FIELDTESTMODE_View version = page("Version");
        assertEquals("R970CVVU1AMB1", Host.summary(version, "BASEBANDVERPref"));
        // Unknown is expected even though ril.hw_ver is set, so the hardware version does not come
        // from that property.
        assertEquals("Unknown", Host.summary(version, "HARDVERPref"));
        assertEquals("PRL:51234", Host.summary(version, "PRLVERPref"));
    }

    @Test
    public void J33_warrantyPageShowsTheModemsDatesAndCounters() {
        // Four canned replies supply the dates, refurbish count, status and call timer the page
        // shows as preference titles.
        SecPhoneService.answer("51 0D 00 04", "E2 07 0C 18 09 1E 00");
        SecPhoneService.answer("51 1C 00 04", "E3 07 05 11 0D 2D 00 02");
        SecPhoneService.answer("51 0C 00 04", "01 E3 07 05 11 0D 2D 1E");
        SecPhoneService.answer("0B 0A 00 04",
                "78 00 00 00 46 00 00 00 32 00 00 00 5C 1C 00 00 10 0E 00 00 4C 0E 00 00 3F 42 0F 00");
        PreferenceActivity warranty = page("Warranty/Refurbish");
        assertEquals("12/24/2018/ 09:30:00", Host.pref(warranty, "ACTIVATIONDATEPref").getTitle().toString());
        assertEquals("05/17/2019/ 13:45", Host.pref(warranty, "RefurbishDatePref").getTitle().toString());
        assertEquals("2", Host.pref(warranty, "RefurbishNumPref").getTitle().toString());
        assertEquals("Status : YES", Host.pref(warranty, "RECONDITIONEDPref").getTitle().toString());
        assertEquals("Total Call Time : 2H:1M ", Host.pref(warranty, "LIFETIMETIMERPref").getTitle().toString());
        // Five requests in the page's own order, which differs from the order the replies were
        // registered; 51 14 00 04 is sent even though no reply for it is registered here.
        assertEquals("[51 14 00 04, 0B 0A 00 04, 51 1C 00 04, 51 0C 00 04, 51 0D 00 04]",
                SecPhoneService.requests().toString());
    }

    @Test
    public void J33_sidBandChannelOpensTerminalModeWhichIgnoresDebugFtm() {
        Intent ftm = Host.click(menu(), "SID/Band/Channel");
        assertEquals("DEBUG_FTM", ftm.getStringExtra("keyString"));
        // Given DEBUG_FTM, TerminalMode sends one request within two seconds, and the list holds
        // only that request.
        Robolectric.buildActivity(TerminalMode.class, ftm).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[01 01 00 08 02 00 00 01]", SecPhoneService.requests().toString());
    }
}
