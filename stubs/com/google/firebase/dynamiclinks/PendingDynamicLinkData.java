// Stand-in for Firebase Dynamic Links: the deep link that an incoming dynamic link carries.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri _link;

    PendingDynamicLinkData(Uri link) {
        _link = link;
    }

    public Uri getLink() {
        return _link;
    }
}
