/*
 * Stand-in for the location service behind LocationManager.sendExtraCommand, which
 * Robolectric's ShadowLocationManager leaves to a service that does nothing: it keeps each
 * extra command (provider, command, extras) that the app sends, as the GPS provider would
 * receive it. Everything else stays Robolectric's ShadowLocationManager.
 */
package standin;

import android.location.LocationManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
    /** A command the app sent: provider, command, extras. */
    public static final class Command {
        public final String provider;
        public final String command;
        public final Bundle extras;

        Command(String provider, String command, Bundle extras) {
            this.provider = provider;
            this.command = command;
            this.extras = extras == null ? null : new Bundle(extras);
        }
    }

    public static final List<Command> COMMANDS = new ArrayList<>();

    @Resetter
    public static void reset() {
        ShadowLocationManager.reset();
        COMMANDS.clear();
    }

    @Implementation
    protected boolean sendExtraCommand(String provider, String command, Bundle extras) {
        COMMANDS.add(new Command(provider, command, extras));
        return true;
    }
}
