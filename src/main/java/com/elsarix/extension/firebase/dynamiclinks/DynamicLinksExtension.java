/*
 * Entry point for the AIR runtime: each createContext builds a new DynamicLinksContext, which
 * needs the activity already set.
 */
package com.elsarix.extension.firebase.dynamiclinks;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DynamicLinksExtension
implements FREExtension
{
    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String contextType )
    {
        return new DynamicLinksContext();
    }

    @Override
    public void dispose()
    {
    }
}
