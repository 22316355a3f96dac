/*
 * Always returns true, so PhoneUtil.onResume never closes the screen.
 */
package com.sec.hiddenmenu;

public class PhoneUtilSupport {
    public static boolean canLaunchUsb() {
        return true;
    }
}
