/*
 * Checks the Band25 flag screens reached from the LTE menus on a Sprint model. The view shows
 * Enabled for a read reply of 01. Checking the unchecked edit box sends the write. This test
 * clicks through Preference.performClick on the screen and then idles the looper, instead of using
 * the editWrites helper.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SM-G930P"})
public class J77Band25Test {
    @Test
    public void J77_viewShowsTheModemsBand25State() {
        SecPhoneService.answer("51 55 00 04", "01");
        Band25_View view = Host.follow(Host.click(Host.lteMenu("View"), "Band25 Enabled"), Band25_View.class);
        assertEquals("Enabled", Host.summary(view, "Band25 Enabled"));
    }

    @Test
    public void J77_checkingTheBoxWritesBand25On() {
        SecPhoneService.answer("51 55 00 04", "00");
        Band25_Edit edit = Host.follow(Host.click(Host.lteMenu("Edit"), "Band25 Enabled"), Band25_Edit.class);
        CheckBoxPreference box = (CheckBoxPreference) Host.pref(edit, "Band 25 Enabled");
        assertEquals(false, box.isChecked());
        // Host.idle runs whatever the click posted before the requests are read.
        Host.pref(edit, "Band 25 Enabled").performClick(edit.getPreferenceScreen());
        Host.idle();
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains("51 54 00 05 01"));
    }
}
