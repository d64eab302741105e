/*
 * Reports a failure by printing its stack trace to standard error.
 */
package com.elsarix.core.utils;

import com.adobe.fre.FREContext;

public class FREUtils
{
    public static void handleException( FREContext context, Exception e )
    {
        e.printStackTrace();
    }
}
