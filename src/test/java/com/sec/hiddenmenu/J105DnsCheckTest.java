/*
 * Checks DNS_Set on an SPR device: the radio buttons show the phone's DNS-check flag, and tapping
 * Enable clears that flag.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.ShadowPhone;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR"})
public class J105DnsCheckTest {
    @Test
    public void J105_showsThePhonesDnsCheckAndATapTogglesIt() {
        ShadowPhone.dnsCheckDisabled = true;
        Host.secretCode("DNSSET");
        DNS_Set screen = Host.follow(Host.started(), DNS_Set.class);
        RadioButton enable = (RadioButton) screen.findViewById(R.id.dns_enable);
        assertTrue(((RadioButton) screen.findViewById(R.id.dns_disable)).isChecked());
        assertFalse(enable.isChecked());
        enable.performClick();
        assertFalse(ShadowPhone.dnsCheckDisabled);
        // A second tap on the already-checked Enable leaves the flag cleared and does not set it
        // back.
        enable.performClick();
        assertFalse(ShadowPhone.dnsCheckDisabled);
    }
}
