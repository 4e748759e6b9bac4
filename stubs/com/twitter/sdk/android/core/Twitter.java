// Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit core). The real Twitter service
// (API keys, sign-in, REST client) is not rebuilt; this only records that the kit was initialized,
// which TweetUi.getInstance() requires.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    private static volatile boolean initialized;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
