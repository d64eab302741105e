// Stand-in for Firebase Dynamic Links: a short link that FirebaseDynamicLinks issued.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {

    private final Uri _shortLink;

    ShortDynamicLink(Uri shortLink) {
        _shortLink = shortLink;
    }

    public Uri getShortLink() {
        return _shortLink;
    }
}
