/*
 * Shows one meeting from the serialized Session in the "client" extra, with an optional event id
 * and a flag saying whether it was opened from favourites. onCreate fills the title, the date and
 * time line, the table and the member card, hiding each part that has no data. The member is
 * looked up by the meeting's id. The options menu hides search and filter and titles the bar with
 * the event's title. The menu icon leaves through onBackPressed, which opens a main activity menu
 * entry chosen by isFromFavs.
 */
package com.jalnono.myschedule;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseDetailActivity;
import com.jalnono.eccore.database.ORMSchedule;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.MeetingMember;
import com.jalnono.eccore.model.Session;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

/**
 * Detail of a one-to-one meeting of My schedule: its time, its table and the person met. The
 * meeting arrives as the sessionTable row MeetingsService stored ("client" extra); the person is
 * read from memberTable.
 */
public class MeetingDetailActivity extends BaseDetailActivity implements IMenuIconActionBar {

    private Session mMeeting;
    private String mEventId;
    /**
     * Set from the "fromfavs" extra; it decides which menu entry onBackPressed opens.
     */
    private boolean isFromFavs = false;

    @Override
    public void onBackPressed() {
        // Back to My schedule (16) when opened from it, otherwise to the agenda (6)
        if (isFromFavs)
            RoutingManager.getInstance().openMainActivityAndMenu(this, 16);
        else
            RoutingManager.getInstance().openMainActivityAndMenu(this, 6);
        // The main activity is opened first, and then this activity closes through the default
        // back handling.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);

        Bundle data = getIntent().getExtras();
        mMeeting = (Session) data.getSerializable("client");
        mEventId = data.getString("eventId");
        // Falls back to the event stored in the meeting when the intent carries no event id.
        if (mEventId == null)
            mEventId = mMeeting.getEventId();
        // When the extra is missing, the default false is kept.
        if (data.get("fromfavs") != null)
            isFromFavs = data.getBoolean("fromfavs");

        setActionBarStyle(mEventId, this);
        Utils.setStatusBarCustomColor(this, mEventId);

        TextView title = (TextView) findViewById(R.id.meeting_detail_title);
        TextView schedule = (TextView) findViewById(R.id.meeting_detail_schedule);
        TextView table = (TextView) findViewById(R.id.meeting_detail_table);
        View memberLayout = findViewById(R.id.meeting_detail_member_layout);
        TextView memberName = (TextView) findViewById(R.id.meeting_detail_member_name);
        TextView memberRole = (TextView) findViewById(R.id.meeting_detail_member_role);
        TextView memberCompany = (TextView) findViewById(R.id.meeting_detail_member_company);

        title.setText(mMeeting.getTitle());

        // The opening and closing times are formatted for the device language.
        String time = mMeeting.getFormattedOpeningCLose(Utils.getISOLanguage(this));
        // The line is hidden only when both date and time are empty. If just one is empty the line
        // still shows, for example "date , " when the time is empty.
        if (time.equals("") && mMeeting.getFormattedDate().equals(""))
            schedule.setVisibility(View.GONE);
        else
            schedule.setText(mMeeting.getFormattedDate() + " , " + time);

        // The table id is stored as the meeting's room
        if (TextUtils.isEmpty(mMeeting.getRoom()))
            table.setVisibility(View.GONE);
        else
            table.setText(getString(R.string.meeting_table, mMeeting.getRoom()));

        // The member is looked up by meeting id; if there is no member row, the whole member card
        // is hidden.
        MeetingMember member = ORMSchedule.getInstance(this).getMemberMeetingById(mMeeting.getId());
        if (member == null) {
            memberLayout.setVisibility(View.GONE);
        } else {
            // The full name is the first and last name, each passed through Utils.checkForNull,
            // joined by one space.
            memberName.setText(Utils.checkForNull(member.getFirstName()) + " " + Utils.checkForNull(member.getLastName()));
            setTextOrHide(memberRole, member.getRole());
            setTextOrHide(memberCompany, member.getCompany());
        }
    }

    /**
     * Shared rule for optional fields: null or empty text hides the view, otherwise the text is
     * set. A view hidden here is never shown again by this method.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text))
            view.setVisibility(View.GONE);
        else
            view.setText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
        // Search and filter do not apply to this screen
        MenuItem item = menu.findItem(R.id.s_action_search);
        MenuItem itemFilter = menu.findItem(R.id.s_action_filter);
        item.setVisible(false);
        itemFilter.setVisible(false);
        ActionBar actionBar = getSupportActionBar();
        // The bar shows the event's title, or an empty title when the event is not stored.
        Event event = ORMevents.getInstance(this).getEventById(mEventId);
        setTitle(actionBar, event != null ? event.getTitle() : "", mEventId);
        setMenuIcon(actionBar, this, mEventId);
        return true;
    }

    @Override
    public void onMenuClicked() {
        // Saves STATE_MENU before leaving through onBackPressed, which also opens the main
        // activity.
        saveState(StaticResources.STATE_MENU);
        onBackPressed();
    }
}
