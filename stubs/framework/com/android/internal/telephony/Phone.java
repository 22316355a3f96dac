/*
 * Compile-time declaration of the phone process's Phone, for the members that the app calls.
 * Android 15 lacks invokeOemRilRequestRaw and get/setPreferredNetworkType, so they are
 * declared here for the code to compile as written. At run time (under Robolectric) the
 * android-all class is used, which lacks them: the app's calls to these three go to the phone
 * stand-in (stubs/host/standin/FrameworkCalls).
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class Phone extends Handler {
    public static final int PREFERRED_NT_MODE = RILConstants.PREFERRED_NETWORK_MODE;

    public abstract Context getContext();
    public abstract String getDeviceId();
    public abstract String getEsn();
    public abstract String getLine1Number();
    public abstract String getCdmaMin();
    public abstract String getCdmaPrlVersion();
    public abstract String getPhoneName();
    public abstract void setTTYMode(int ttyMode, Message onComplete);
    public abstract void queryTTYMode(Message onComplete);
    public abstract void enableEnhancedVoicePrivacy(boolean enable, Message onComplete);
    public abstract void getEnhancedVoicePrivacy(Message onComplete);
    public abstract void disableDnsCheck(boolean b);
    public abstract boolean isDnsCheckDisabled();

    /** Not in Android 15. */
    public abstract void invokeOemRilRequestRaw(byte[] data, Message response);
    /** Not in Android 15. */
    public abstract void setPreferredNetworkType(int networkType, Message response);
    /** Not in Android 15. */
    public abstract void getPreferredNetworkType(Message response);
}
