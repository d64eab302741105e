/*
 * Hands the AIR runtime a new InstallRefContext for every createContext call, whatever type is
 * asked for; initialize and dispose do nothing.
 */
package com.adjust.installref;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class InstallRefExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        return new InstallRefContext();
    }

    @Override
    public void dispose() {
    }
}
