/*
 * Checks that PhoneUtil_Jspr, reached through PUTIL and the MSL prompt, shows the UART side read
 * from a relative file. Instead of writing that file, it sends broadcasts that carry the UART
 * path. The test writes CP to data/misc/radio/uart.txt and finally removes the file and every
 * parent directory it can.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Galaxy S4 (Sprint, SPH-L720): ##PUTIL# opens PhoneUtil_Jspr through the MSL gate. */
@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "SPR", "ro.product.model", "SPH-L720"})
public class J19JsprUartTest {

    @Test
    public void J19_jsprAsksTheFactoryHandlerForTheUartPathAndShowsTheFile() throws Exception {
        File uart = new File("data/misc/radio/uart.txt");
        uart.getParentFile().mkdirs();
        try {
            Files.write(uart.toPath(), "CP".getBytes());
            Host.secretCode("PUTIL");
            PhoneUtil_Jspr util = Host.follow(Host.passMsl(Host.started()), PhoneUtil_Jspr.class);
            RadioButton modem = util.findViewById(R.id.uart_modem);
            // The file reads CP, so the modem button opens checked.
            assertTrue(modem.isChecked());
            util.findViewById(R.id.uart_pda).performClick();
            // It is still checked after the PDA click, because the shown side follows the file,
            // which still reads CP.
            assertTrue(modem.isChecked());

            List<String> sent = new ArrayList<>();
            // Skips broadcasts under the com.samsung.hiddenmenu action prefix and reduces each
            // other one to the last dot-separated part of its action, with any PATH extra
            // appended.
            for (Intent i : shadowOf(Host.app()).getBroadcastIntents()) {
                if (!i.getAction().startsWith("com.samsung.hiddenmenu")) {
                    sent.add(i.getAction().replaceAll(".*\\.", "") + (i.hasExtra("PATH") ? i.getStringExtra("PATH") : ""));
                }
            }
            // RadioGroup.check calls the listener twice, so the path read at start is sent twice;
            // the reread after a choice sends nothing.
            assertEquals(List.of("SetUartPath+CPUART", "SetUartPath+CPUART", "REQUEST_FTCLIENT_START",
                    "SetUartPath+APUART"), sent);
        } finally {
            uart.delete();
            // Walks up through every parent until getParentFile returns null; deleting a directory
            // that is not empty just fails, so directories holding other files survive.
            for (File dir = uart.getParentFile(); dir != null; dir = dir.getParentFile()) {
                dir.delete();
            }
        }
    }
}
