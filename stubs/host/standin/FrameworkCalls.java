/*
 * Stand-in for the framework members that the app calls and Android 15 lacks (a Robolectric
 * Interceptor, which HostRunner adds): Robolectric rewrites the app's calls to them into the
 * static methods here, which answer as the device's phone process and storage service do.
 * - Phone.invokeOemRilRequestRaw: the modem, through the phone process. It answers from the
 *   modem stand-in's table (SecPhoneService) and is kept in its list of requests; error 0 gives
 *   the response bytes, any other error (or a request the table lacks) a CommandException,
 *   after the modem's latency (SecPhoneService.LATENCY_MS).
 * - Phone.get/setPreferredNetworkType: the network type that the phone stand-in keeps. A radio
 *   that refuses a new type (ShadowPhone.refusesNetworkType) keeps it and answers a
 *   CommandException.
 * - ITelephony.startVoiceLessOtaProvisioning: the phone stand-in keeps the numbers asked for.
 * - StorageVolume.semGetSubSystem: "sd" for a removable volume, "usb" for another.
 */
package standin;

import android.os.AsyncResult;
import android.os.Message;
import android.os.storage.StorageVolume;

import com.android.internal.telephony.CommandException;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.Phone;
import com.sec.phone.SecPhoneService;

import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class FrameworkCalls extends Interceptor {
    private static final String PHONE = "com.android.internal.telephony.Phone";

    public FrameworkCalls() {
        super(new MethodRef(PHONE, "invokeOemRilRequestRaw"),
                new MethodRef(PHONE, "setPreferredNetworkType"),
                new MethodRef(PHONE, "getPreferredNetworkType"),
                new MethodRef("com.android.internal.telephony.ITelephony", "startVoiceLessOtaProvisioning"),
                new MethodRef("android.os.storage.StorageVolume", "semGetSubSystem"));
    }

    @Override
    public Function<Object, Object> handle(MethodSignature signature) {
        return returnDefaultValue(signature);
    }

    @Override
    public MethodHandle getMethodHandle(String methodName, MethodType type)
            throws NoSuchMethodException, IllegalAccessException {
        return MethodHandles.lookup().findStatic(FrameworkCalls.class, methodName, type);
    }

    public static void invokeOemRilRequestRaw(Phone phone, byte[] data, Message response) {
        SecPhoneService.Reply reply = SecPhoneService.replyTo(data);
        if (response != null) {
            AsyncResult.forMessage(response, reply.response == null ? null : reply.response.clone(),
                    reply.error == 0 ? null : new CommandException(CommandException.Error.GENERIC_FAILURE));
            response.getTarget().sendMessageDelayed(response, SecPhoneService.LATENCY_MS);
        }
    }

    public static void setPreferredNetworkType(Phone phone, int networkType, Message response) {
        if (ShadowPhone.refusesNetworkType) {
            ShadowPhone.answer(response, null, new CommandException(CommandException.Error.GENERIC_FAILURE));
            return;
        }
        ShadowPhone.preferredNetworkType = networkType;
        ShadowPhone.answer(response, null);
    }

    public static void getPreferredNetworkType(Phone phone, Message response) {
        ShadowPhone.answer(response, new int[] {ShadowPhone.preferredNetworkType});
    }

    public static void startVoiceLessOtaProvisioning(ITelephony telephony, String callingPackage, String number) {
        ShadowPhone.otaNumbers.add(number);
    }

    public static String semGetSubSystem(StorageVolume volume) {
        return volume.isRemovable() ? "sd" : "usb";
    }
}
