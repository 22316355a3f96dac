/*
 * Checks on a USA-sales-code SCH-I925U that the CTN secret code passes through the MSL gate, comes
 * back under the lower-case extra name keystring, and reopens CTN with Activate first.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "USA", "ro.product.model", "SCH-I925U"})
public class J08MslGateCtnTest {
    @Test
    public void J08_ctnComesBackWithItsLowerCaseKeystring() {
        Host.secretCode("CTN");
        Host.follow(Host.started(), CTN.class);
        // After the MSL passes, the gate returns to CTN rather than opening a new screen.
        Intent back = Host.passMsl(Host.started());
        assertEquals("CTNFROMMSL", back.getStringExtra("keystring"));
        CTN list = Host.follow(back, CTN.class);
        assertEquals("Activate", ((ListView) list.findViewById(R.id.list)).getAdapter().getItem(0));
    }
}
