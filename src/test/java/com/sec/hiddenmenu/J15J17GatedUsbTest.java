/*
 * Checks which secret codes still get through on a locked user-build profile. Of the nine codes
 * sent, only four change the USB configuration that ShadowUsbService records, and none opens an
 * activity. DMMODE opens DmMode despite the lock. That test follows the radio buttons, toasts, USB
 * configuration and secret-code broadcasts of DmMode, then reopens the screen from its first
 * intent to read the saved choice.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowUsbService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** A G1 (Cricket) user build with the hidden menu locked: no /efs/carrier/HiddenMenu reading ON. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "CRI", "ro.product.model", "SCH-R970C", "ro.build.type", "user"})
public class J15J17GatedUsbTest {

    @Test
    public void J15_lockedG1PassesOnlyTheFourEarlyUsbCodes() {
        // Precondition: the lock must come from the missing file, not from one left behind by
        // another run.
        assertFalse("the lock file must be absent", new File("/efs/carrier/HiddenMenu").exists());
        for (String host : new String[] {"setPTP", "setMTP", "setRNDISADB", "setDMMODEMADB", "setMTPADB",
            "setMASSSTORAGE", "setRMNETDMMODEM", "setRNDISACMDMADB", "IOTHIDDENMENU"}) {
            Host.secretCode(host);
        }
        // ShadowUsbService.set() lists each configuration applied, in order, so only codes that
        // passed the gate appear.
        assertEquals(Arrays.asList("mtp", "diag,acm,adb", "mass_storage", "rndis,acm,dm,adb"), ShadowUsbService.set());
        assertEquals(null, Host.started());
    }

    @Test
    public void J17_dmModeOpensPastTheLockAndSwitchesDiagOrMassStorage() {
        // With USB at mtp, the screen opens showing disable checked and toasts the disabled state.
        Host.set("sys.usb.config", "mtp");
        Host.secretCode("DMMODE");
        Intent start = Host.started();
        DmMode dm = Host.follow(start, DmMode.class);
        assertEquals("DM Mode Disable", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) dm.findViewById(R.id.dm_disable)).isChecked());

        dm.findViewById(R.id.dm_enable).performClick();
        assertEquals("diag,acm,adb", ShadowUsbService.current());
        assertEquals("DM Mode Enabled", ShadowToast.getTextOfLatestToast());
        dm.findViewById(R.id.dm_disable).performClick();
        assertEquals("mass_storage", ShadowUsbService.current());
        // Each switch is also sent as a secret-code broadcast; the last two are the enable and
        // then the disable, in click order.
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        assertEquals("android_secret_code://setDMMODEMADB", sent.get(sent.size() - 2).getData().toString());
        assertEquals("android_secret_code://setMASSSTORAGE", sent.get(sent.size() - 1).getData().toString());

        // Enabling again before reopening checks that a fresh DmMode, built from the same intent,
        // reads the enabled state back.
        dm.findViewById(R.id.dm_enable).performClick();
        DmMode again = Host.start(DmMode.class, start);
        assertTrue(((RadioButton) again.findViewById(R.id.dm_enable)).isChecked());
    }
}
