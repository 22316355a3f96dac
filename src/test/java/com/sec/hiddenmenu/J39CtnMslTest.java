/*
 * Checks that on an SCH-I925U the CTN code goes through the MSL gate and then reopens CTN, whose
 * first list item broadcasts the voiceless OTA provisioning action.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.product.model", "SCH-I925U", "ro.build.type", "eng"})
public class J39CtnMslTest {
    @Test
    public void J39_ctnOnI925uGoesThroughTheMslGateAndComesBackToTheList() {
        Host.secretCode("CTN");
        CTN first = Host.follow(Host.started(), CTN.class);
        // The first CTN finishes at once and starts the gate, and the intent after the gate
        // carries keystring CTNFROMMSL.
        assertTrue(first.isFinishing());
        Intent back = Host.passMsl(Host.started());
        assertEquals("CTNFROMMSL", back.getStringExtra("keystring"));
        CTN ctn = Host.follow(back, CTN.class);
        ((ListView) ctn.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals(1, J44to50SprintResetTest.broadcasts("com.android.phone.ACTION_VOICELESS_OTA_PROVISIONING").size());
    }
}
