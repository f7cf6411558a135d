/* Plain stand-in for Google's App Indexing action: a view of a page of the app. */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "ViewAction";

    /**
     * Ignores its arguments; the API's action keeps them.
     */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
