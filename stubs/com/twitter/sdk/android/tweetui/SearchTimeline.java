// Stand-in for com.twitter.sdk.android.tweetui.SearchTimeline (Twitter Kit tweet-ui). The real
// Twitter search service is not rebuilt: the timeline asks the Source set with setSource(..) for
// the texts of the tweets matching the query. With no source set, the timeline is empty.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchTimeline {

    private static final String TAG = "SearchTimeline";

    /**
     * Where the tweets come from: returns the texts of at most maxItems tweets for the query,
     * newest first. Called on a background thread.
     */
    public interface Source {
        List<String> search(String query, int maxItems) throws Exception;
    }

    interface Callback {
        void loaded(List<String> texts);
    }

    private static volatile Source source;

    private final String query;
    private final int maxItemsPerRequest;

    SearchTimeline(String query, int maxItemsPerRequest) {
        this.query = query;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    public static void setSource(Source newSource) {
        source = newSource;
    }

    /**
     * Asks the source on a background thread and hands the texts to the callback on the main
     * thread. No source or a failing source gives an empty list.
     */
    void load(final Callback callback) {
        final Source current = source;
        final Handler main = new Handler(Looper.getMainLooper());
        if (current == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.loaded(Collections.<String>emptyList());
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> found;
                try {
                    found = current.search(query, maxItemsPerRequest);
                } catch (Exception e) {
                    Log.w(TAG, "search failed for " + query, e);
                    found = null;
                }
                final List<String> texts = new ArrayList<>();
                if (found != null) {
                    for (String text : found) {
                        if (texts.size() == maxItemsPerRequest) {
                            break;
                        }
                        if (text != null) {
                            texts.add(text);
                        }
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.loaded(texts);
                    }
                });
            }
        }).start();
    }

    public static class Builder {

        private String query;
        private int maxItemsPerRequest = 30;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder maxItemsPerRequest(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public SearchTimeline build() {
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }
            return new SearchTimeline(query, maxItemsPerRequest);
        }
    }
}
