/*
 * Stand-in for the phone process's GsmCdmaPhone (a Robolectric shadow of the members that
 * GsmCdmaPhone overrides): device values from ShadowPhone, and the TTY mode and enhanced
 * voice privacy kept there, each given Message answered with an AsyncResult.
 */
package standin;

import android.os.Message;

import com.android.internal.telephony.GsmCdmaPhone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GsmCdmaPhone.class, isInAndroidSdk = false)
public class ShadowGsmCdmaPhone extends ShadowPhone {
    @Implementation
    protected String getDeviceId() {
        return deviceId;
    }

    @Implementation
    protected String getEsn() {
        return esn;
    }

    @Implementation
    protected String getLine1Number() {
        return line1Number;
    }

    @Implementation
    protected String getCdmaMin() {
        return cdmaMin;
    }

    @Implementation
    protected String getCdmaPrlVersion() {
        return cdmaPrlVersion;
    }

    @Implementation
    protected void setTTYMode(int mode, Message onComplete) {
        ttyMode = mode;
        answer(onComplete, null);
    }

    @Implementation
    protected void enableEnhancedVoicePrivacy(boolean enable, Message onComplete) {
        enhancedVoicePrivacy = enable;
        answer(onComplete, null);
    }

    @Implementation
    protected void getEnhancedVoicePrivacy(Message onComplete) {
        answer(onComplete, new int[] {enhancedVoicePrivacy ? 1 : 0});
    }
}
