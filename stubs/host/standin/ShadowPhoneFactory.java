/*
 * Stand-in for the phone process's PhoneFactory (a Robolectric shadow): getDefaultPhone()
 * gives one phone, a GsmCdmaPhone whose members that the app calls are shadowed by
 * ShadowPhone and ShadowGsmCdmaPhone. Outside the phone process the real one throws.
 */
package standin;

import com.android.internal.telephony.GsmCdmaPhone;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

@Implements(value = PhoneFactory.class, isInAndroidSdk = false)
public class ShadowPhoneFactory {
    private static Phone sPhone;

    @Implementation
    protected static Phone getDefaultPhone() {
        if (sPhone == null) {
            sPhone = Shadow.newInstanceOf(GsmCdmaPhone.class);
        }
        return sPhone;
    }

    @Resetter
    public static void reset() {
        sPhone = null;
    }
}
