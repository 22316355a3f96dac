/*
 * On a Verizon user build with no hidden-menu lock file, ##DATA# opens nothing, while ##DMMODE#
 * still opens DmMode.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.build.type", "user"})
public class J01SecretCodeVzwTest {
    @Test
    public void J01_vzwUserBuildWithTheMenuOffOpensNothing() {
        // The test relies on the lock file being absent, not on its contents.
        assertFalse(new File("/efs/carrier/HiddenMenu").exists());
        Host.secretCode("DATA");
        assertNull(Host.started());
        Host.secretCode("DMMODE");
        assertEquals(DmMode.class.getName(), Host.started().getComponent().getClassName());
    }
}
