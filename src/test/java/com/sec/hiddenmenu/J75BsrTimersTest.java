/*
 * On a T-Mobile model, staged replies to three modem reads show up as decimal summaries on the BSR
 * screen opened from the data edit menu. Reaching the edit screen takes a Host.passMsl step after
 * the Edit click.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "TMB", "ro.product.model", "SM-G930T"})
public class J75BsrTimersTest {
    @Test
    public void J75_dataEditBsrEntryShowsTheModemsTimers() {
        // Each reply is two bytes. The summaries below read 0A 00 as 10, 03 00 as 3 and 05 00 as
        // 5.
        SecPhoneService.answer("02 22 00 04", "0A 00");
        SecPhoneService.answer("02 24 00 04", "03 00");
        SecPhoneService.answer("02 28 00 04", "05 00");
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        hdata_edit edit = Host.follow(Host.passMsl(Host.click(options, "Edit")), hdata_edit.class);
        Bsr_Edit bsr = Host.follow(Host.click(edit, "BSR"), Bsr_Edit.class);
        assertEquals("10", Host.summary(bsr, "LTE_Scan_Timer"));
        assertEquals("3", Host.summary(bsr, "Bsr_Timer"));
        assertEquals("5", Host.summary(bsr, "Bsr_Max_Stage"));
    }
}
