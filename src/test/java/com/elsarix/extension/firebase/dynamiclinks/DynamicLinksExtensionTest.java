package com.elsarix.extension.firebase.dynamiclinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinksExtensionTest
{
    private static final String RECEIVED = "{\"link\":\"https:\\/\\/example.com\\/offer\"}";

    private ActivityController<Activity> _activity;
    private FREContext _context;

    @Before
    public void setUp()
    {
        // statusEvents is static, so events from an earlier test would otherwise remain.
        FREContext.statusEvents.clear();
        // Only created, so each test picks when start and resume reach the controller.
        _activity = Robolectric.buildActivity( Activity.class, new Intent( Intent.ACTION_VIEW,
                Uri.parse( "https://example.page.link/?link=https%3A%2F%2Fexample.com%2Foffer" ) ) ).create();
        FREContext.setActivity( _activity.get() );
        _context = new DynamicLinksExtension().createContext( "" );
    }

    @After
    public void tearDown()
    {
        _context.dispose();
    }

    private FREObject call( String function, String details )
    {
        // A null details string passes no arguments, which only checkForDynamicLinks can take;
        // with none, the other functions fail and return null.
        FREObject[] args = details == null ? new FREObject[0] : new FREObject[] { FREObject.newObject( details ) };
        FREObject result = _context.getFunctions().get( function ).call( _context, args );
        shadowOf( Looper.getMainLooper() ).idle();
        return result;
    }

    private Uri longLink( String details )
    {
        // The url has a space that the link encodes and getQueryParameter decodes. The extra
        // fields are spliced into the same JSON object.
        return Uri.parse( call( "createDynamicLink", "{domain: 'example.page.link', url: 'https://example.com/a b', " + details + "}" ).getAsString() );
    }

    private static String events()
    {
        StringBuilder events = new StringBuilder();
        for (String[] event : FREContext.statusEvents)
        {
            // One line per event, with code and data separated by a space, so empty data shows as
            // a trailing space.
            events.append( event[0] ).append( ' ' ).append( event[1] ).append( '\n' );
        }
        return events.toString();
    }

    @Test
    public void contextMapsTheControllerFunctions()
    {
        assertTrue( _context instanceof DynamicLinksContext );
        assertEquals( new HashSet<String>( Arrays.asList( "createDynamicLink", "createShortDynamicLink", "checkForDynamicLinks" ) ),
                _context.getFunctions().keySet() );
    }

    @Test
    public void longLinkCarriesEveryValue()
    {
        // Each value is the name of the query parameter that it becomes.
        Uri link = longLink( "androidParameters: {packageName: 'apn', fallbackUrl: 'afl', minimumVersion: 12},"
                + " iosParameters: {bundleId: 'ibi', appStoreId: 'isi', customScheme: 'ius', fallbackUrl: 'ifl', ipadBundleId: 'ipbi', ipadFallbackUrl: 'ipfl', minimumVersion: 'imv'},"
                + " googleAnalyticsParameters: {campaign: 'utm_campaign', content: 'utm_content', medium: 'utm_medium', source: 'utm_source', term: 'utm_term'},"
                + " itunesConnectAnalyticsParameters: {affiliateToken: 'at', campaignToken: 'ct', providerToken: 'pt'},"
                + " socialMetaTagParameters: {description: 'sd', imageUrl: 'si', title: 'st'}" );
        assertEquals( "example.page.link", link.getHost() );
        assertEquals( "https://example.com/a b", link.getQueryParameter( "link" ) );
        // This is the only value that is not its own parameter name, since minimumVersion must be
        // an int.
        assertEquals( "12", link.getQueryParameter( "amv" ) );
        String[] names = "apn afl ibi isi ius ifl ipbi ipfl imv utm_campaign utm_content utm_medium utm_source utm_term at ct pt sd si st".split( " " );
        for (String name : names)
        {
            assertEquals( name, link.getQueryParameter( name ) );
        }
        // The 20 named values plus link and amv give 22 parameters, so nothing else is added.
        assertEquals( names.length + 2, link.getQueryParameterNames().size() );
    }

    @Test
    public void aWronglyTypedValueDropsOnlyItsOwnKey()
    {
        // A string minimumVersion loses amv, a string in place of iosParameters loses every iOS
        // key, and a numeric title loses st. apn and sd stay.
        Uri link = longLink( "androidParameters: {packageName: 'apn', minimumVersion: '12'}, iosParameters: 'ibi',"
                + " socialMetaTagParameters: {title: 5, description: 'sd'}" );
        assertEquals( new HashSet<String>( Arrays.asList( "link", "apn", "sd" ) ), link.getQueryParameterNames() );
    }

    @Test
    public void aFailingFunctionReturnsNull()
    {
        // With no domain, the long link cannot be built and the exception is caught.
        assertNull( call( "createDynamicLink", "{url: 'https://example.com/'}" ) );
        // Text that is not a JSON object makes readDetails throw JSONException.
        assertNull( call( "createShortDynamicLink", "not json" ) );
    }

    @Test
    public void shortLinkIsDispatchedCopiedAndResolved() throws Exception
    {
        // Returns true at once; the short link itself is read from the first status event.
        assertTrue( call( "createShortDynamicLink", "{url: 'https://example.com/offer', domain: 'example.page.link'}" ).getAsBool() );
        String shortLink = new JSONObject( FREContext.statusEvents.get( 0 )[1] ).getString( "shortLink" );
        assertEquals( "shortdynamiclink:created", FREContext.statusEvents.get( 0 )[0] );
        ClipData clip = ((ClipboardManager) _activity.get().getSystemService( Context.CLIPBOARD_SERVICE )).getPrimaryClip();
        assertEquals( "short link", clip.getDescription().getLabel() );
        assertEquals( shortLink, clip.getItemAt( 0 ).getText() );

        FREContext.statusEvents.clear();
        _activity.get().setIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( shortLink ) ) );
        call( "checkForDynamicLinks", null );
        assertEquals( "dynamiclink:received " + RECEIVED + "\n", events() );
    }

    @Test
    public void shortLinkWithoutUrlEndsInAnEmptyError()
    {
        // The call still returns true, and the missing url surfaces as an error event with empty
        // data.
        assertTrue( call( "createShortDynamicLink", "{domain: 'example.page.link'}" ).getAsBool() );
        assertEquals( "shortdynamiclink:error \n", events() );
    }

    @Test
    public void startResumeAndCheckEachDispatchTheIntentsLink()
    {
        // A launch passes through start and resume and dispatches once; a later resume and the check once each.
        String received = "dynamiclink:received " + RECEIVED + "\n";
        _activity.start().resume();
        shadowOf( Looper.getMainLooper() ).idle();
        assertEquals( received, events() );
        // No idle here: the idle inside call also delivers this resume's dispatch, so both new
        // events are present at the assertion.
        _activity.pause().resume();
        call( "checkForDynamicLinks", null );
        assertEquals( received + received + received, events() );
    }

    @Test
    public void anIntentWithoutALinkDispatchesNothing()
    {
        // The intent has no link query parameter, so there is nothing to dispatch.
        _activity.get().setIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://example.com/?id=7" ) ) );
        _activity.start().resume();
        call( "checkForDynamicLinks", null );
        assertEquals( "", events() );
    }

    @Test
    public void afterDisposeStartAndResumeDispatchNothing()
    {
        // Disposing first unregisters the controller, so the later start and resume reach nothing.
        _context.dispose();
        _activity.start().resume();
        shadowOf( Looper.getMainLooper() ).idle();
        assertEquals( "", events() );
    }
}
