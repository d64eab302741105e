/*
 * Serializes the deep link from incoming dynamic link data into a JSON object string with a single
 * "link" key.
 */
package com.elsarix.extension.firebase.dynamiclinks.events;

import com.elsarix.core.utils.FREUtils;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLinkEvent
{
    public static String formatForEvent( PendingDynamicLinkData data )
    {
        JSONObject event = new JSONObject();
        try
        {
            // If put throws, the exception goes to FREUtils.handleException and the empty object
            // "{}" is returned.
            event.put( "link", data.getLink().toString() );
        }
        catch (JSONException e)
        {
            FREUtils.handleException( null, e );
        }
        return event.toString();
    }
}
