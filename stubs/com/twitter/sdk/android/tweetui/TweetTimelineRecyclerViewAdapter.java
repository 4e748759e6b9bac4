// Stand-in for com.twitter.sdk.android.tweetui.TweetTimelineRecyclerViewAdapter (Twitter Kit
// tweet-ui). The real Twitter service and tweet views are not rebuilt: the adapter loads the
// timeline once and shows the text of each tweet in a TextView row, styled with the view style.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineRecyclerViewAdapter
        extends RecyclerView.Adapter<TweetTimelineRecyclerViewAdapter.TweetViewHolder> {

    private final Context context;
    private final List<String> tweets = new ArrayList<>();

    TweetTimelineRecyclerViewAdapter(Context context, SearchTimeline timeline, int styleResId) {
        this.context = styleResId != 0 ? new ContextThemeWrapper(context, styleResId) : context;
        // Loads the timeline once, and nothing more is fetched as the list scrolls, unlike the
        // library's adapter, which asks for older tweets when the last rows are bound.
        timeline.load(new SearchTimeline.Callback() {
            @Override
            public void loaded(List<String> texts) {
                tweets.clear();
                tweets.addAll(texts);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is plain text, rather than the library's full tweet view.
        TextView text = new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TweetViewHolder(text);
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        holder.text.setText(tweets.get(position));
    }

    @Override
    public int getItemCount() {
        return tweets.size();
    }

    public static class TweetViewHolder extends RecyclerView.ViewHolder {

        final TextView text;

        TweetViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public static class Builder {

        private final Context context;
        private SearchTimeline timeline;
        private int styleResId;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.context = context;
        }

        public Builder setTimeline(SearchTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        public TweetTimelineRecyclerViewAdapter build() {
            if (timeline == null) {
                throw new IllegalStateException("Timeline must not be null");
            }
            return new TweetTimelineRecyclerViewAdapter(context, timeline, styleResId);
        }
    }
}
