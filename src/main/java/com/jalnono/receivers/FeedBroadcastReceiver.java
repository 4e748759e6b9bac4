package com.jalnono.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMStatus;
import com.jalnono.main.R;
import com.jalnono.main.fragment.MenuFragment;

/**
 * Registered by MainActivity for "com.jalnono.newFeednotread": a feed post of the event (the
 * "eventId" extra, or the current event) is not read yet. It marks the event's feed as unread,
 * as MenuFragment's feed listener does, and redraws the menu when it is shown so the feed badge
 * appears.
 */
public class FeedBroadcastReceiver extends BroadcastReceiver {

    public FeedBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventId = intent.getStringExtra("eventId");
        if (eventId == null || eventId.equals("")) {
            eventId = ORMInfo.getInstance(context).getEventActual();
        }
        if (eventId == null || eventId.equals("")) {
            return;
        }
        ORMStatus.getInstance(context).insertFeedStatus(eventId, "true");

        // Registered on the activity, so the context is the activity itself.
        if (context instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof MenuFragment && fragment.isAdded()) {
                ((MenuFragment) fragment).refreshMenu(context);
            }
        }
    }
}
