/*
 * Stand-in for Dropbox sign-in (com.dropbox.core.android.Auth of dropbox-core-sdk, which opens the
 * Dropbox app or a browser; neither can be reached here). A plain stand-in: starting sign-in
 * signs the user in at once, and the token is then handed out once, as the real Auth does after
 * its sign-in screen returns.
 */
package com.dropbox.core.android;

import android.content.Context;

public final class Auth {
    private static String token;

    private Auth() {
    }

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = "standin-" + appKey + "-" + context.getPackageName();
    }

    public static String getOAuth2Token() {
        String result = token;
        token = null;
        return result;
    }
}
