/*
 * Turns a nested map of link details into a Firebase Dynamic Links builder, and watches activity
 * lifecycle callbacks for links that opened the app. createDynamicLink returns a long link
 * directly. createShortDynamicLink hands the request to Firebase and reports the outcome later as
 * an event on the extension context; on success it also puts the short URL on the clipboard. Both
 * use createBuilder, which applies the keys it recognises and passes over the rest. Every event
 * dispatch and activity lookup goes through the context field that dispose clears, and the
 * _checkedOnStart flag ties onStart to the onResume that follows it.
 */
package com.elsarix.extension.firebase.dynamiclinks.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.dynamiclinks.events.DynamicLinkEvent;
import com.elsarix.extension.firebase.dynamiclinks.events.ShortDynamicLinkEvent;
import com.elsarix.extension.firebase.dynamiclinks.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Map;

/**
 * Bridges Firebase Dynamic Links to the extension: builds long and short links from a details map
 * and reports incoming links as events. It checks the launching intent on each start, and on each
 * resume that does not directly follow a start.
 */
public class DynamicLinksController
extends ActivityStateListener
{
    /**
     * Tag passed to every Logger call in this class.
     */
    public final static String TAG = DynamicLinksController.class.getSimpleName();

    ///////////////////////////////////////////////////////////////////////////////

    public DynamicLinksController(IExtensionContext extensionContext)
    {
        // Used both to dispatch events back to the extension and to reach the current activity for
        // its intent and clipboard service.
        _extContext = extensionContext;
    }


    public void dispose()
    {
        // Clears the only reference to the extension context; the asynchronous listeners and
        // checkForDynamicLinks read this same field when they run.
        _extContext = null;
    }


    ///////////////////////////////////////////////////////////////////////////////


    public DynamicLink createDynamicLink( Map<String,Object> linkDetails )
    {
        Logger.d(TAG, "createDynamicLink()");
        // The builder carries only the keys createBuilder recognised and applied without error;
        // the long link is returned directly rather than through a Task.
        DynamicLink.Builder builder = createBuilder( linkDetails );
        return builder.buildDynamicLink();
    }


    public boolean createShortDynamicLink( Map<String,Object> linkDetails )
    {
        Logger.d(TAG, "createShortDynamicLink()");

        // The result only reports whether the request was submitted. The link itself arrives later
        // through the listener, so true does not mean a short link was created.
        boolean ok = false;
        try
        {
            DynamicLink.Builder builder = createBuilder( linkDetails );
            // buildShortDynamicLink returns a Task, and the listener runs once that task
            // completes, after this method has already returned.
            builder.buildShortDynamicLink().addOnCompleteListener(
                    new OnCompleteListener<ShortDynamicLink>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task)
                        {
                            // On success the event is dispatched before the clipboard is touched,
                            // so listeners hear of the link even if the clipboard step throws.
                            if (task.isSuccessful())
		                    {
		                        // Short link created
		                        _extContext.dispatchEvent( "shortdynamiclink:created", ShortDynamicLinkEvent.formatForEvent( task.getResult() ) );
                                // The clipboard service is looked up through the activity held by
                                // the extension context at the time the task completes.
                                ClipboardManager clipboard = (ClipboardManager) _extContext.getActivity().getSystemService( Context.CLIPBOARD_SERVICE );
                                // "short link" is only the clip's label; the copied text is the
                                // short URL converted to a string.
                                ClipData clip = ClipData.newPlainText("short link", task.getResult().getShortLink().toString() );
                                clipboard.setPrimaryClip(clip);
		                    }
				            else
                            {
					            // Failure is signalled with an empty payload; the task's exception
					            // is not passed on to the extension.
					            _extContext.dispatchEvent( "shortdynamiclink:error", "" );
				            }
                        }
                    });
            // Reached only after the builder was made and the listener attached; an exception
            // before this point leaves ok false.
            ok = true;
        }
        catch (Exception e)
        {
            // Any exception while building or submitting is handed to FREUtils with a null
            // context, and the method then returns false.
            FREUtils.handleException(null, e);
        }

        return ok;

    }


    public void checkForDynamicLinks()
    {
        Logger.d( TAG, "checkForDynamicLinks()" );

        // Asks Firebase for the link carried by the activity's current intent; the result arrives
        // on one of the two listeners attached below, not as a return value.
        FirebaseDynamicLinks.getInstance()
				.getDynamicLink( _extContext.getActivity().getIntent() )
                .addOnSuccessListener( new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Logger.d( TAG, "onSuccess()" );
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
							Uri deepLink = pendingDynamicLinkData.getLink();
							Logger.d( TAG, "onSuccess(): %s", deepLink.toString() );
                            // The payload is formatted from the whole pending link data, not just
                            // the deep-link URI logged above.
                            _extContext.dispatchEvent( "dynamiclink:received", DynamicLinkEvent.formatForEvent( pendingDynamicLinkData ) );
                        }
                    }
                })
                .addOnFailureListener( new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.d( TAG, "onFailure()" );
                        // A failed lookup is only logged; no event reaches the extension.
                        e.printStackTrace();
                    }
                });
    }


    @Override
    public void onStart()
    {
        Logger.d( TAG, "onStart()" );
        // A start is always followed by a resume; the check runs here, and that resume skips it, so
        // one launch issues one lookup of its intent.
        _checkedOnStart = true;
        checkForDynamicLinks();
    }

    @Override
    public void onResume()
    {
        Logger.d( TAG, "onResume()" );
        // Runs the check only for a resume that no onStart came just before. For example, onStart
        // sets the flag and checks, the next onResume sees true and skips, and a later pause
        // followed by a resume without a stop finds the flag false and checks again.
        if (!_checkedOnStart)
        {
            checkForDynamicLinks();
        }
        // Cleared on every resume, so the skip covers just the first resume after each start.
        _checkedOnStart = false;
    }



    ///////////////////////////////////////////////////////////////////////////////
    //
    //  INTERNALS
    //
    ///////////////////////////////////////////////////////////////////////////////



    private DynamicLink.Builder createBuilder( Map<String,Object> details )
    {
        // Create the builder
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        // Top-level keys are handled one at a time in the map's iteration order. Keys that match
        // no case are ignored, and an exception on one entry is reported and skips only that
        // entry, so the other keys still apply.
        for (Map.Entry<String,Object> entry : details.entrySet())
        {
            try
            {
                // Switching on a String throws NullPointerException for a null key; the catch
                // below reports it and moves on to the next entry.
                switch (entry.getKey())
                {
                    case "url":
                    {
                        Logger.d( TAG, "%s=%s", entry.getKey(), (String) entry.getValue() );
                        // The value must be a String; any other type throws ClassCastException
                        // before setLink runs, so the builder is left without a link.
                        builder.setLink( Uri.parse( (String) entry.getValue() ));
                    }
                    break;

                    case "domain":
                    {
                        Logger.d( TAG, "%s=%s", entry.getKey(), (String) entry.getValue() );
                        builder.setDynamicLinkDomain( (String) entry.getValue() );
                    }
                    break;

                    case "androidParameters":
                    {
                        // The cast is unchecked, so a value that is not a map fails here, while
                        // wrong value types inside the map only fail when each entry is cast in
                        // the loop.
                        Map<String,Object> androidParameters = (Map<String,Object>) entry.getValue();
                        DynamicLink.AndroidParameters.Builder androidParametersBuilder;
                        // packageName goes to the constructor instead of the loop. Without it the
                        // no-argument constructor is used, and in the loop packageName matches no
                        // case and is ignored.
                        if (androidParameters.containsKey("packageName"))
                        {
                            androidParametersBuilder = new DynamicLink.AndroidParameters.Builder( (String) androidParameters.get("packageName") );
                        }
                        else
                        {
                            androidParametersBuilder = new DynamicLink.AndroidParameters.Builder();
                        }
                        // Each nested key has its own try, so one bad value, such as a String for
                        // minimumVersion, skips only that key.
                        for (Map.Entry<String, Object> p : androidParameters.entrySet())
                        {
                            try
                            {
                                switch (p.getKey())
                                {
                                    case "fallbackUrl":
                                        androidParametersBuilder.setFallbackUrl(Uri.parse((String) p.getValue()));
                                        break;

                                    case "minimumVersion":
                                        // The Android minimumVersion must arrive as an Integer,
                                        // whereas the iOS block below expects minimumVersion as a
                                        // String.
                                        androidParametersBuilder.setMinimumVersion((Integer) p.getValue());
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                FREUtils.handleException(null, e);
                            }
                        }
                        // The Android parameters are built and attached even when none of the
                        // nested keys matched.
                        builder.setAndroidParameters( androidParametersBuilder.build() );
                    }
                    break;

                    case "iosParameters":
                    {
                        Map<String,Object> iosParameters = (Map<String,Object>) entry.getValue();
                        // bundleId is read with get, so if it is absent null is passed to the
                        // constructor; bundleId itself has no case in the loop.
                        DynamicLink.IosParameters.Builder iosParametersBuilder = new DynamicLink.IosParameters.Builder( (String)iosParameters.get("bundleId") );
                        // Six optional iOS keys are read here, each cast to String, with the three
                        // URL-valued ones parsed into a Uri.
                        for (Map.Entry<String, Object> p : iosParameters.entrySet())
                        {
                            try
                            {
                                switch (p.getKey())
                                {
                                    case "appStoreId":
                                        iosParametersBuilder.setAppStoreId((String) p.getValue());
                                        break;

                                    case "customScheme":
                                        iosParametersBuilder.setCustomScheme((String) p.getValue());
                                        break;

                                    case "fallbackUrl":
                                        iosParametersBuilder.setFallbackUrl(Uri.parse((String) p.getValue()));
                                        break;

                                    case "ipadBundleId":
                                        iosParametersBuilder.setIpadBundleId((String) p.getValue());
                                        break;

                                    case "ipadFallbackUrl":
                                        iosParametersBuilder.setIpadFallbackUrl(Uri.parse((String) p.getValue()));
                                        break;

                                    case "minimumVersion":
                                        iosParametersBuilder.setMinimumVersion((String) p.getValue());
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                FREUtils.handleException(null, e);
                            }
                        }
                        builder.setIosParameters(iosParametersBuilder.build());
                    }
                    break;

                    case "googleAnalyticsParameters":
                    {
                        Map<String,Object> googleAnalyticsParameters = (Map<String,Object>) entry.getValue();
                        // Unlike the Android and iOS blocks, the analytics builder takes no
                        // constructor argument, so every field comes from the loop and an empty
                        // map attaches empty parameters.
                        DynamicLink.GoogleAnalyticsParameters.Builder googleAnalyticsParametersBuilder = new DynamicLink.GoogleAnalyticsParameters.Builder();
                        for (Map.Entry<String, Object> p : googleAnalyticsParameters.entrySet())
                        {
                            try
                            {
                                switch (p.getKey())
                                {
                                    case "campaign":
                                        googleAnalyticsParametersBuilder.setCampaign((String) p.getValue());
                                        break;

                                    case "content":
                                        googleAnalyticsParametersBuilder.setContent((String) p.getValue());
                                        break;

                                    case "medium":
                                        googleAnalyticsParametersBuilder.setMedium((String) p.getValue());
                                        break;

                                    case "source":
                                        googleAnalyticsParametersBuilder.setSource((String) p.getValue());
                                        break;

                                    case "term":
                                        googleAnalyticsParametersBuilder.setTerm((String) p.getValue());
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                FREUtils.handleException(null, e);
                            }
                        }
                        // Attached even if every nested key was skipped or failed.
                        builder.setGoogleAnalyticsParameters(googleAnalyticsParametersBuilder.build());
                    }
                    break;

                    case "itunesConnectAnalyticsParameters":
                    {
                        Map<String, Object> itunesConnectAnalyticsParameters = (Map<String, Object>) entry.getValue();
                        // The three token keys are read as Strings; any other key in this map is
                        // ignored.
                        DynamicLink.ItunesConnectAnalyticsParameters.Builder itunesConnectAnalyticsParametersBuilder = new DynamicLink.ItunesConnectAnalyticsParameters.Builder();
                        for (Map.Entry<String, Object> p : itunesConnectAnalyticsParameters.entrySet())
                        {
                            try
                            {
                                switch (p.getKey())
                                {
                                    case "affiliateToken":
                                        itunesConnectAnalyticsParametersBuilder.setAffiliateToken((String) p.getValue());
                                        break;

                                    case "campaignToken":
                                        itunesConnectAnalyticsParametersBuilder.setCampaignToken((String) p.getValue());
                                        break;

                                    case "providerToken":
                                        itunesConnectAnalyticsParametersBuilder.setProviderToken((String) p.getValue());
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                FREUtils.handleException(null, e);
                            }

                        }
                        // Attached after the loop, so one failed token still leaves the others
                        // set.
                        builder.setItunesConnectAnalyticsParameters(itunesConnectAnalyticsParametersBuilder.build());
                    }
                    break;

                    case "socialMetaTagParameters":
                    {
                        Map<String, Object> socialMetaTagParameters = (Map<String, Object>) entry.getValue();
                        // Title, description and image URL are the only keys read; the image URL
                        // is parsed into a Uri, the others are used as Strings.
                        DynamicLink.SocialMetaTagParameters.Builder socialMetaTagParametersBuilder = new DynamicLink.SocialMetaTagParameters.Builder();
                        for (Map.Entry<String, Object> p : socialMetaTagParameters.entrySet())
                        {
                            try
                            {
                                switch (p.getKey())
                                {
                                    case "description":
                                        socialMetaTagParametersBuilder.setDescription((String) p.getValue());
                                        break;

                                    case "imageUrl":
                                        socialMetaTagParametersBuilder.setImageUrl(Uri.parse((String) p.getValue()));
                                        break;

                                    case "title":
                                        socialMetaTagParametersBuilder.setTitle((String) p.getValue());
                                        break;
                                }
                            }
                            catch (Exception e)
                            {
                                FREUtils.handleException(null, e);
                            }
                        }
                        // Attached with whichever meta tags were set, possibly none.
                        builder.setSocialMetaTagParameters(socialMetaTagParametersBuilder.build());
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                // Catches failures outside the nested loops, such as a nested value that is not a
                // map or a non-String url or domain, and skips just that key while keeping what
                // earlier keys set.
                FREUtils.handleException(null, e);
            }
        }
        // The builder is returned even when url or domain were missing or failed, so whether the
        // result can be built is left to the caller's build step.
        return builder;
    }


    ////////////////////////


    private IExtensionContext _extContext;

    /**
     * True only between an onStart and the next onResume.
     */
    private boolean _checkedOnStart = false;


	private final static int REQUEST_INVITE = 123665;

}
