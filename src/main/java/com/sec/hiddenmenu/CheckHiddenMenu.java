/*
 * Accepts an intent only when it is non-null and carries the permission string under
 * permissionKey, compared ignoring case; a missing extra fails.
 */
package com.sec.hiddenmenu;

import android.content.Intent;

public class CheckHiddenMenu {
	public static String permissionKey = "7267864872";
	public static String permission = "72678647376477466";


	public static Boolean permissionCheck(Intent getIntent) {
		if (getIntent == null) {
			return false;
		} else {
			String message = getIntent.getStringExtra(permissionKey);
			if(!permission.equalsIgnoreCase(message))
				return false;
		}
		return true;
	}
}
