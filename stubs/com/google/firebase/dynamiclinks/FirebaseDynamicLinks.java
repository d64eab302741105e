// Stand-in for Firebase Dynamic Links (client and link service), whose served library needs Google Play
// services and Google's link service: issues and resolves short links in memory and reads incoming links
// from the intent.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** The long link that each short link issued stands for. */
    private final Map<String, Uri> _issued = new HashMap<String, Uri>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    synchronized ShortDynamicLink shorten(String domain, Uri longLink) {
        Uri shortLink = Uri.parse("https://" + domain + "/" + Integer.toString(_issued.size() + 1, 36));
        _issued.put(shortLink.toString(), longLink);
        return new ShortDynamicLink(shortLink);
    }

    public synchronized Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data != null && _issued.containsKey(data.toString())) {
            data = _issued.get(data.toString());
        }
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
