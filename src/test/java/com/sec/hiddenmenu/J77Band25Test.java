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
    /** ##DATA# › View or Edit › LTE › Band 25, as the user reaches it (Edit through the MSL gate). */
    private PreferenceActivity lteMenu(String side) {
        Host.secretCode("DATA");
        hdata_options options = Host.follow(Host.started(), hdata_options.class);
        if ("View".equals(side)) {
            return Host.follow(Host.click(Host.follow(Host.click(options, "View"), hdata.class), "LTE"), LTE.class);
        }
        return Host.follow(Host.click(Host.follow(Host.passMsl(Host.click(options, "Edit")), hdata_edit.class), "LTE"), LTE_ed.class);
    }

    @Test
    public void J77_viewShowsTheModemsBand25State() {
        SecPhoneService.answer("51 55 00 04", "01");
        Band25_View view = Host.follow(Host.click(lteMenu("View"), "Band25 Enabled"), Band25_View.class);
        assertEquals("Enabled", Host.summary(view, "Band25 Enabled"));
    }

    @Test
    public void J77_checkingTheBoxWritesBand25On() {
        SecPhoneService.answer("51 55 00 04", "00");
        Band25_Edit edit = Host.follow(Host.click(lteMenu("Edit"), "Band25 Enabled"), Band25_Edit.class);
        CheckBoxPreference box = (CheckBoxPreference) Host.pref(edit, "Band 25 Enabled");
        assertEquals(false, box.isChecked());
        Host.pref(edit, "Band 25 Enabled").performClick(edit.getPreferenceScreen());
        Host.idle();
        assertTrue(SecPhoneService.requests().toString(), SecPhoneService.requests().contains("51 54 00 05 01"));
    }
}
