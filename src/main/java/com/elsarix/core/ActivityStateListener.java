/*
 * Subclasses registered through Application.registerActivityLifecycleCallbacks hear about every
 * activity of the application, not one in particular, and never learn which activity started or
 * resumed. Created, paused, stopped, saved and destroyed events are swallowed.
 */
package com.elsarix.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Turns the application's activity lifecycle callbacks into onStart and onResume for subclasses.
 */
public abstract class ActivityStateListener
implements Application.ActivityLifecycleCallbacks
{
    public void onStart()
    {
    }

    public void onResume()
    {
    }


    @Override
    public void onActivityStarted( Activity activity )
    {
        // Fires once per activity start, so two activities starting mean two calls.
        onStart();
    }

    @Override
    public void onActivityResumed( Activity activity )
    {
        onResume();
    }

    @Override
    public void onActivityCreated( Activity activity, Bundle savedInstanceState )
    {
    }

    @Override
    public void onActivityPaused( Activity activity )
    {
    }

    @Override
    public void onActivityStopped( Activity activity )
    {
    }

    @Override
    public void onActivitySaveInstanceState( Activity activity, Bundle outState )
    {
    }

    @Override
    public void onActivityDestroyed( Activity activity )
    {
    }
}
