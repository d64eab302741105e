// Stand-in for the Adobe AIR runtime's Java API (no registry serves it): only the members this project calls.
// The host part (the AIR runtime, or a test acting as it) sets the activity and reads the status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

    /** Each status event as {code, level}, in the order dispatched. */
    public static final List<String[]> statusEvents = new ArrayList<String[]>();

    private static Activity _activity;

    public static void setActivity(Activity activity) {
        _activity = activity;
    }

    public Activity getActivity() {
        return _activity;
    }

    /**
     * Records and prints the event at once, while the AIR runtime delivers it to ActionScript
     * asynchronously.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[] { code, level });
        }
        System.out.println("status event " + code + ": " + level);
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
