/*
 * Supplies an extension context with no callable functions: each getFunctions call returns a new
 * empty map, and dispose releases nothing.
 */
package com.adjust.installref;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class InstallRefContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        return new HashMap<String, FREFunction>();
    }

    @Override
    public void dispose() {
    }
}
