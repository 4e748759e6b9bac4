// Stand-in for com.twitter.sdk.android.tweetui.TweetUi (Twitter Kit tweet-ui). The real Twitter
// service is not rebuilt; this is only the singleton entry point, available after
// Twitter.initialize(Context).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Twitter;

public class TweetUi {

    private static volatile TweetUi instance;

    private TweetUi() {
    }

    public static TweetUi getInstance() {
        if (instance == null) {
            synchronized (TweetUi.class) {
                if (instance == null) {
                    if (!Twitter.isInitialized()) {
                        throw new IllegalStateException("Must initialize Twitter before using getInstance()");
                    }
                    instance = new TweetUi();
                }
            }
        }
        return instance;
    }
}
