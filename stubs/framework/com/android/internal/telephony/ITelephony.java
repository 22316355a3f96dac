/*
 * Compile-time declaration of the phone service's ITelephony, for the members that the app
 * calls. Android 15 lacks startVoiceLessOtaProvisioning, so it is declared here for the code
 * to compile as written. At run time (under Robolectric) the android-all interface is used,
 * which lacks it: the app's call goes to the phone stand-in (stubs/host/standin/FrameworkCalls).
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {
    /** Not in Android 15. */
    void startVoiceLessOtaProvisioning(String callingPackage, String number) throws RemoteException;

    abstract class Stub {
        public static ITelephony asInterface(IBinder obj) {
            throw new UnsupportedOperationException("compile-time declaration");
        }
    }
}
