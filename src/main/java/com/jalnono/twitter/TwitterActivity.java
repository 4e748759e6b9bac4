/*
 * Shows a Twitter search timeline for an event's hashtag. onCreate takes the event id and hashtag
 * from the launching intent's extras. When no hashtag is passed, it falls back to the event's
 * stored tag, and it stops with a blocking alert when there is still none to search for. With a
 * hashtag, it wires a SearchTimeline into a recycler adapter and styles the action bar and status
 * bar for the event. The progress dialog field is shared by showProgress and dismissProgress,
 * which keep at most one dialog tracked at a time.
 */
package com.jalnono.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.ecstaticresources.R;
import com.jalnono.main.fragment.RoutingManager;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineRecyclerViewAdapter;

public class TwitterActivity extends BaseActivity implements IMenuIconActionBar {
    private String mObject;
    private String mEventId;

    private ProgressDialog mProgressDialog;

    /**
     * Builds a non-cancelable alert, so OK is the only way out; OK dismisses it and routes back to
     * the main activity with menu 2. A null activity shows nothing, and a missing title string is
     * caught and printed rather than thrown.
     */
    public static void showAlert(String msg , final Activity activity){
        if(activity != null) {
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.jalnono.eccore.R.style.dialogs);

                AlertDialog alert = builder.setTitle(activity.getResources().getString(R.string.app_name_title)).setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                RoutingManager.getInstance().openMainActivityAndMenu(activity, 2);
                            }
                        })
                        .create();

                alert.show();

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void dismissProgress() {
        // Clearing the reference after dismissing lets showProgress and later calls see that no
        // dialog is tracked.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalnono.main.R.layout.activity_main_twiiter);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mEventId = (String)extras.get("eventId");
            mObject= (String)extras.get("object");

            // An absent or empty object extra falls back to the stored event's Twitter tag, looked
            // up by the event id from the same extras.
            if(mObject == null || mObject.equals("")){
                mObject = ORMevents.getInstance(getBaseContext()).getEventById(mEventId).getTwitterTag();
            }
        }

        // A lone "#" counts as no hashtag; the return skips all timeline and action bar setup,
        // leaving only the alert whose OK leaves this screen.
        if(mObject == null || mObject.equals("") || mObject.equals("#")){
            showAlert(getString(com.jalnono.main.R.string.error_no_hashtag), this);
            return;
        }

        ORMMenu.getInstance(this).getItemTitle(mEventId, "twitter_feeds");

        RecyclerView recyclerView = (RecyclerView) findViewById(com.jalnono.main.R.id.recycler_feed);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only the first "#" is stripped, so "#android" searches "android" and "##tag" searches
        // "#tag"; each request asks for up to 50 tweets.
        final SearchTimeline userTimeline = new SearchTimeline.Builder()
                .query(this.mObject.replaceFirst("#", ""))
                .maxItemsPerRequest(50)
                .build();

        // Use our Custom ViewStyle!
        TweetTimelineRecyclerViewAdapter tweetAdapter = new TweetTimelineRecyclerViewAdapter.Builder(this)
                .setTimeline(userTimeline)
                .setViewStyle(com.jalnono.main.R.style.tw__TweetLightWithActionsStyle)
                .build();

        recyclerView.setAdapter(tweetAdapter);

        // Title, action bar colours, menu icon and status bar colour are all keyed by the event
        // id.
        ActionBar bar = this.getSupportActionBar();
        setTitle("twitter_feeds", mEventId, bar);
        setActionBarStyle(mEventId, this);
        setMenuIcon(bar, this,mEventId);
        Utils.setStatusBarCustomColor(this,mEventId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);

        // The shared main menu carries search and filter actions that this screen hides.
        MenuItem item = menu.findItem(com.jalnono.main.R.id.s_action_search);
        MenuItem items = menu.findItem(com.jalnono.main.R.id.s_action_filter);

        item.setVisible(false);
        items.setVisible(false);
        return true;
    }

    @Override
    public void onMenuClicked() {
        // The menu icon leads to the same main activity and menu 2 as the alert's OK button.
        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
    }


    @Override
    protected void showProgress(String msg, String title) {
        // A still-showing dialog is dismissed first so the field never loses track of an open
        // dialog when it is overwritten.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            dismissProgress();
        }

        mProgressDialog = ProgressDialog.show(this, title, msg);
        mProgressDialog.setCancelable(true);
    }
}
