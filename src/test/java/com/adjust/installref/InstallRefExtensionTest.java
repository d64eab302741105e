/*
 * Checks that InstallRefExtension builds an InstallRefContext with no functions, and that
 * initialize and both dispose calls run in this order without throwing.
 */
package com.adjust.installref;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

import org.junit.Test;

public class InstallRefExtensionTest {

    @Test
    public void createsAContextWithAFreshEmptyFunctionsMap() {
        FREExtension extension = new InstallRefExtension();
        extension.initialize();
        FREContext context = extension.createContext("");

        assertTrue(context instanceof InstallRefContext);
        assertTrue(context.getFunctions().isEmpty());
        // Each getFunctions call must build a new map.
        assertNotSame(context.getFunctions(), context.getFunctions());
        context.dispose();
        extension.dispose();
    }
}
