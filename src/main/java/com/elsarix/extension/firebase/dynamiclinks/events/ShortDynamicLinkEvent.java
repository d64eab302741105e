/*
 * Turns a short link into the JSON text {"shortLink": ...}, which callers read back with
 * JSONObject.getString. org.json writes its slashes as \/, and a JSONException is printed and
 * leaves {}.
 */
package com.elsarix.extension.firebase.dynamiclinks.events;

import com.elsarix.core.utils.FREUtils;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortDynamicLinkEvent
{
    public static String formatForEvent( ShortDynamicLink shortDynamicLink )
    {
        JSONObject event = new JSONObject();
        try
        {
            event.put( "shortLink", shortDynamicLink.getShortLink().toString() );
        }
        catch (JSONException e)
        {
            FREUtils.handleException( null, e );
        }
        return event.toString();
    }
}
