/*
 * Connects AIR calls to a DynamicLinksController held for the context's whole life. Construction
 * creates the controller and registers it for lifecycle callbacks, getFunctions exposes three of
 * its methods as functions that each take one JSON details string, and dispose releases it. Events
 * the controller raises leave through dispatchEvent.
 */
package com.elsarix.extension.firebase.dynamiclinks;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.dynamiclinks.controller.DynamicLinksController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The extension's context: owns the controller, keeps it registered for the activity's lifecycle and
 * exposes its methods to the AIR application as functions of the same names.
 */
public class DynamicLinksContext
extends FREContext
implements IExtensionContext
{
    /**
     * getActivity must already return an activity here, or the registration throws a
     * NullPointerException.
     */
    public DynamicLinksContext()
    {
        _controller = new DynamicLinksController( this );
        getActivity().getApplication().registerActivityLifecycleCallbacks( _controller );
    }


    @Override
    public void dispatchEvent( String code, String data )
    {
        dispatchStatusEventAsync( code, data );
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        for (String name : new String[] { "createDynamicLink", "createShortDynamicLink", "checkForDynamicLinks" })
        {
            // The name also picks the branch in ControllerFunction.call, so a new name needs its
            // own case there, or it runs checkForDynamicLinks.
            functions.put( name, new ControllerFunction( name ) );
        }
        return functions;
    }


    @Override
    public void dispose()
    {
        // Unregistering first stops lifecycle callbacks from reaching the controller once it is
        // disposed.
        getActivity().getApplication().unregisterActivityLifecycleCallbacks( _controller );
        _controller.dispose();
    }


    /** Calls the controller method of its name; a failure is handled and returns null. */
    private class ControllerFunction
    implements FREFunction
    {
        ControllerFunction( String name )
        {
            _name = name;
        }

        @Override
        public FREObject call( FREContext context, FREObject[] args )
        {
            try
            {
                switch (_name)
                {
                    case "createDynamicLink":
                        return FREObject.newObject( _controller.createDynamicLink( readDetails( args ) ).getUri().toString() );

                    case "createShortDynamicLink":
                        // The value is passed on unchanged, and callers read it as a boolean. The
                        // short link itself arrives later as a status event.
                        return FREObject.newObject( _controller.createShortDynamicLink( readDetails( args ) ) );

                    default:
                        _controller.checkForDynamicLinks();
                        return null;
                }
            }
            catch (Exception e)
            {
                // Any failure is printed and becomes a null result, such as no argument, text that
                // is not JSON, or a link that cannot be built.
                FREUtils.handleException( context, e );
                return null;
            }
        }

        private final String _name;
    }


    // The details arrive as JSON text; nested objects become maps.
    private static Map<String,Object> readDetails( FREObject[] args ) throws JSONException
    {
        // Only the first argument is read. org.json accepts unquoted keys and single-quoted
        // strings, as in {domain: 'example.page.link'}.
        return toMap( new JSONObject( args[0].getAsString() ) );
    }


    /**
     * Recurses, so {a: {b: 12}} becomes a map inside a map holding the Integer 12. Every other
     * value stays as org.json returns it.
     */
    private static Map<String,Object> toMap( JSONObject object ) throws JSONException
    {
        Map<String,Object> map = new HashMap<String,Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            Object value = object.get( key );
            map.put( key, value instanceof JSONObject ? toMap( (JSONObject) value ) : value );
        }
        return map;
    }


    private DynamicLinksController _controller;

}
