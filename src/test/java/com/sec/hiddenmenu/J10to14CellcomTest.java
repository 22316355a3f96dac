/*
 * On a CCT user build the app sends fixed modem read requests rather than the typed code, then
 * matches the code against the replies. The MSL opens MSL_option. An OTKSL that the second reply
 * allows opens OTKSL2. A used OTKSL or an unknown code opens nothing. The file also covers the
 * HIDDENMENUENABLE switch, the IOT list, the refusal of a plain intent on a user build, and the
 * operator-defined code handed to the messaging package.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.widget.ListView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A Cellcom (CDMA, outside the G1 and Sprint groups) user build: MSL/OTKSL codes and the hidden-menu switches. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CCT", "ro.baseband", "MSM", "ro.build.type", "user"})
public class J10to14CellcomTest {
    // Unlike the helper in the other tests, returns only the action of the newest broadcast.
    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void J10_theMslOpensTheNamMenu() {
        // The MSL needs only the first read request to open MSL_option.
        MSL_option menu = Host.follow(Steps.mslOtksl("000000"), MSL_option.class);
        assertEquals(List.of("51 02 00 05 01"), SecPhoneService.requests());
        assertEquals(MSL_NamView.class.getName(), Host.click(menu, "View").getComponent().getClassName());
        // Every captured log message is scanned so that a failure quotes the line that contains
        // Host.MSL.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse("the lock code stays out of the log: " + line.msg, line.msg.contains(Host.MSL));
        }
    }

    @Test
    public void J10_aRestartWithoutTheTypedCodeStopsTheCheck() {
        // A service restarted by the system receives a null intent; with no typed code to check,
        // it must stop itself.
        MSL_Service restarted = Robolectric.buildService(MSL_Service.class).get();
        restarted.onCreate();
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void J10_anUnusedOtkslOpensTheNamMenuAndDoneReboots() {
        // The second read's reply here lets 123456 through.
        SecPhoneService.answerText("51 02 00 05 02", Host.MSL + "1234560");
        OTKSL check = Host.follow(Steps.mslOtksl("123456"), OTKSL.class);
        assertEquals(List.of("51 02 00 05 01", "51 02 00 05 02"), SecPhoneService.requests());
        // OTKSL finishes and starts OTKSL2 with keyString NAMSIMPLE.
        assertTrue(check.isFinishing());
        Intent next = Host.started();
        assertEquals("NAMSIMPLE", next.getStringExtra("keyString"));
        OTKSL2 menu = Host.follow(next, OTKSL2.class);
        // Edit in OTKSL2 goes back through MSL_Checker for MSL_NamEdit.
        Intent edit = Host.click(menu, "Edit");
        assertEquals(MSL_Checker.class.getName(), edit.getComponent().getClassName());
        assertEquals("MSL_NamEdit", edit.getStringExtra("keyString"));
        // Done reboots once.
        Host.click(menu, "Done");
        assertEquals(1, shadowOf(Host.app().getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void J10_aUsedOtkslOrAnotherCodeOpensNothing() {
        // This reply differs from the previous test's only in its last character, and the same
        // OTKSL is now refused with a toast.
        SecPhoneService.answerText("51 02 00 05 02", Host.MSL + "1234561");
        Host.follow(Steps.mslOtksl("123456"), OTKSL.class);
        assertEquals("TFN Invalid Lock Code", ShadowToast.getTextOfLatestToast());
        assertNull(Host.started());
        // A code that matches neither reply gives null from Steps.mslOtksl.
        assertNull(Steps.mslOtksl("654321"));
        // Once CscFeature_RIL_SupportCSIM is true, even the MSL gives null.
        Host.set("CscFeature_RIL_SupportCSIM", "true");
        assertNull(Steps.mslOtksl(Host.MSL));
    }

    @Test
    public void J11_theSwitchSetsThePropertyAndTellsTheFactoryApp() {
        Host.secretCode("HIDDENMENUENABLE");
        HiddenMenuEnable screen = Host.follow(Host.started(), HiddenMenuEnable.class);
        assertEquals("Hidden Menu Disabled", String.valueOf(Host.pref(screen, "hidden_menu").getTitle()));
        // Steps.choose picks by position. 1 sets sys.hiddenmenu.enable to 1, sends the
        // SEND_SPECIAL_KEYSTRING_ENABLED broadcast and retitles the switch; 0 reverses all three.
        Steps.choose(screen, "hidden_menu", 1);
        assertEquals("1", SystemProperties.get("sys.hiddenmenu.enable"));
        assertEquals("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_ENABLED", lastBroadcast());
        assertEquals("Hidden Menu Enabled", String.valueOf(Host.pref(screen, "hidden_menu").getTitle()));
        Steps.choose(screen, "hidden_menu", 0);
        assertEquals("0", SystemProperties.get("sys.hiddenmenu.enable"));
        assertEquals("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_DISABLED", lastBroadcast());
        assertEquals("Hidden Menu Disabled", String.valueOf(Host.pref(screen, "hidden_menu").getTitle()));
    }

    @Test
    public void J13_theIotListOpensTheChosenMenu() {
        Host.secretCode("IOTHIDDENMENU");
        IOTHiddenMenu menu = Host.follow(Host.started(), IOTHiddenMenu.class);
        ListView list = menu.findViewById(R.id.list);
        // The list holds ten entries, and index 3 is ##DATA# Menu.
        assertEquals(10, list.getAdapter().getCount());
        int data = 3;
        assertEquals("##DATA# Menu", list.getAdapter().getItem(data));
        // Tapping it starts hdata_options with an intent that passes permissionCheck.
        list.performItemClick(list.getAdapter().getView(data, null, list), data, data);
        Intent next = Host.started();
        assertEquals(hdata_options.class.getName(), next.getComponent().getClassName());
        assertTrue(CheckHiddenMenu.permissionCheck(next));
    }

    @Test
    public void J13_aUserBuildRefusesTheListWithoutThePermission() {
        // Started with a plain intent rather than one from Host.screen, the list toasts Permission
        // denied and finishes.
        IOTHiddenMenu menu = Host.start(IOTHiddenMenu.class, new Intent(Host.app(), IOTHiddenMenu.class));
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void J14_theOperatorCodeHandsTheMessagingMenuItsCode() {
        Host.secretCode("com.samsung.operator_defined");
        // The gate accepts the MSL but starts nothing, so passMsl returns null.
        assertNull(Host.passMsl(Host.started()));
        // The hand-off is found by action among all broadcasts instead of being taken as the last
        // one.
        Intent sent = shadowOf(Host.app()).getBroadcastIntents().stream()
                .filter(i -> "android.provider.Telephony.SECRET_CODE".equals(i.getAction())).findFirst().get();
        assertEquals("android_secret_code://com.samsung.operator_defined_hiddenmenu", sent.getDataString());
        assertEquals("com.samsung.android.messaging", sent.getPackage());
    }
}
