/*
 * Stand-in for the phone process's Phone (a Robolectric shadow of the members that Phone
 * itself holds): getContext() gives the application; the phone name is the one the run sets;
 * the DNS-check flag, the TTY mode and the preferred network type (which a run may have the radio
 * refuse to change) are kept, and so are the numbers asked for voiceless OTA provisioning
 * (FrameworkCalls). A given Message is answered with
 * AsyncResult.forMessage(msg, result, exception) and sendToTarget(); the exception is null unless
 * the radio refuses.
 */
package standin;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Message;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.RILConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(value = Phone.class, isInAndroidSdk = false)
public class ShadowPhone {
    /** Device values that the run sets. */
    public static String phoneName = "CDMA";
    public static String deviceId;
    public static String esn;
    public static String line1Number;
    public static String cdmaMin;
    public static String cdmaPrlVersion;

    /** State that the phone keeps. */
    public static boolean dnsCheckDisabled;
    public static int ttyMode;
    public static boolean enhancedVoicePrivacy;
    public static int preferredNetworkType = RILConstants.PREFERRED_NETWORK_MODE;
    public static boolean refusesNetworkType;
    public static final List<String> otaNumbers = new ArrayList<>();

    @Resetter
    public static void reset() {
        phoneName = "CDMA";
        deviceId = null;
        esn = null;
        line1Number = null;
        cdmaMin = null;
        cdmaPrlVersion = null;
        dnsCheckDisabled = false;
        ttyMode = 0;
        enhancedVoicePrivacy = false;
        preferredNetworkType = RILConstants.PREFERRED_NETWORK_MODE;
        refusesNetworkType = false;
        otaNumbers.clear();
    }

    static void answer(Message msg, Object result) {
        answer(msg, result, null);
    }

    static void answer(Message msg, Object result, Throwable exception) {
        if (msg != null) {
            AsyncResult.forMessage(msg, result, exception);
            msg.sendToTarget();
        }
    }

    @Implementation
    protected Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected String getPhoneName() {
        return phoneName;
    }

    @Implementation
    protected boolean isDnsCheckDisabled() {
        return dnsCheckDisabled;
    }

    @Implementation
    protected void disableDnsCheck(boolean b) {
        dnsCheckDisabled = b;
    }

    @Implementation
    protected void queryTTYMode(Message onComplete) {
        answer(onComplete, new int[] {ttyMode});
    }
}
