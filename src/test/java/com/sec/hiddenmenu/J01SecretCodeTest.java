/*
 * Checks the dialer's secret codes on a Sprint user build: each test sends ##CODE# through
 * Host.secretCode, which hands the broadcast to the manifest's receivers, then takes the activity
 * they started. The DIAG and tethered flags written beforehand come back as that intent's extras.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.build.type", "user"})
public class J01SecretCodeTest {
    // Fills the same preference file and keys that the chameleon_diag broadcast stores. commit
    // writes at once, so the receiver reads these values.
    private static void diagPreferences(String diag, String tethered) {
        Host.app().getSharedPreferences("hidden.diagMSLReq.preferences_name", Context.MODE_PRIVATE).edit()
                .putString("HIDDEN_DIAGMSLREQ", diag).putString("TETHERED", tethered).commit();
    }

    @Test
    public void J01_rtnOpensRtnWithTheDiagFlag() {
        diagPreferences("1", "3");
        Host.secretCode("RTN");
        Intent rtn = Host.started();
        assertEquals(RTN.class.getName(), rtn.getComponent().getClassName());
        assertEquals("1", rtn.getStringExtra("DIAGFLAG"));
        // The intent must carry the in-app permission extra. Following it then checks that RTN
        // opens with it.
        assertTrue(CheckHiddenMenu.permissionCheck(rtn));
        Host.follow(rtn, RTN.class);
    }

    @Test
    public void J01_dataOpensDataProgrammingWithTethered() {
        diagPreferences("1", "3");
        Host.secretCode("DATA");
        Intent data = Host.started();
        assertEquals(hdata_options.class.getName(), data.getComponent().getClassName());
        assertEquals("3", data.getStringExtra("Tethered"));
    }

    @Test
    public void J01_unknownCodeOpensNothing() {
        // No receiver starts anything, so the queue of started activities stays empty.
        Host.secretCode("NOSUCHCODE");
        assertNull(Host.started());
    }
}
