/*
 * Lists and posts the comments of one feed post. onCreate builds the Firebase reference and the
 * list adapter. onResume attaches a value listener that rebuilds mComments from the whole comments
 * node on every change, and onPause detaches it, so the list updates only while the screen is in
 * front. Sending pushes a new child under the same reference, and the comment then appears through
 * that listener rather than by being added to the list locally.
 */
package com.jalnono.feed;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.eccore.model.User;
import com.jalnono.ecfirebase.R;
import com.jalnono.ecstaticresources.AppConfig;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The comments of one feed post, read from and written to
 * "feeds/&lt;eventId&gt;/&lt;reference&gt;/comments", where FeedMessage.getComments finds them. A
 * comment has the post's own keys: userId, message and timeStamp (seconds).
 */
public class MainCommentsFeedActivity extends BaseActivity implements IMenuIconActionBar {

    private String mEventId;
    private User user;
    private DatabaseReference mCommentsReference;
    /**
     * Holds the listener that onResume attaches, so onPause can remove that same instance.
     */
    private ValueEventListener fblistener;
    /**
     * Backs the adapter directly, so clearing or filling it and then calling notifyDataSetChanged
     * redraws the list.
     */
    private ArrayList<FeedMessage> mComments = new ArrayList<>();
    private ArrayAdapter<FeedMessage> adapter;
    private TextView txtNoResults;
    private EditText edMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_comments_feed);
        Bundle extras = getIntent().getExtras();
        String reference = "";
        if (extras != null) {
            mEventId = extras.getString("eventId");
            reference = extras.getString("reference");
        }
        setActionBarStyle(mEventId, this);
        Utils.setStatusBarCustomColor(this, mEventId);
        // User is null when nobody is signed in; the check after the adapter hides the input for
        // that case.
        user = getDatabaseHandler(getApplicationContext()).getUser();

        mCommentsReference = FirebaseManager.getInstance().getFirebaseReference()
                .child("feeds").child(mEventId).child(reference).child("comments");

        txtNoResults = (TextView) findViewById(R.id.comments_no_results);
        edMessage = (EditText) findViewById(R.id.comments_message);
        ListView listView = (ListView) findViewById(R.id.comments_list);
        // ArrayAdapter first fills text1 with the item's toString; getView below overwrites text1
        // with author and age and text2 with the message text.
        adapter = new ArrayAdapter<FeedMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mComments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // For example, a comment posted 90 seconds ago, at minute resolution, shows its
                // author name followed by "1 minute ago".
                FeedMessage comment = getItem(position);
                // The author is looked up in the local attendee table by the comment's userId, and
                // an unknown user gives an empty name.
                Attendee attendee = ORMAttendee.getInstance(getContext()).getAttendeeInfo(comment.getUserId());
                String name = attendee == null ? "" : AppConfig.SURNAME_FIRST ? attendee.getFullNameLastNameFirst() : attendee.getFullName();
                // timeStamp is in seconds, like the posts.
                ((TextView) row.findViewById(android.R.id.text1)).setText(name + "  "
                        + DateUtils.getRelativeTimeSpanString(comment.getTimeStamp() * 1000,
                        System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
                ((TextView) row.findViewById(android.R.id.text2)).setText(comment.getMessage());
                return row;
            }
        };
        listView.setAdapter(adapter);

        // Only a signed-in user can comment.
        if (user == null) {
            ((LinearLayout) findViewById(R.id.comments_input_layout)).setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.comments_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommentFirebase();
            }
        });
    }

    /**
     * push() gives the comment its own key under the post; the attached listener then shows it.
     */
    private void sendCommentFirebase() {
        // Trimming means input made only of spaces counts as empty and is rejected with the alert.
        String text = edMessage.getText().toString().trim();
        if (text.equals("")) {
            showUserAlert(getString(R.string.error_empty_feed_post), this);
            return;
        }
        // The time is stored in seconds (milliseconds divided by 1000), which the adapter
        // multiplies back; for example, 5250 ms is stored as 5.
        FeedMessage comment = new FeedMessage("", user.getId(), text,
                Calendar.getInstance().getTime().getTime() / 1000, null, false, null);
        // push() creates a time-ordered key on the client, so the new comment sorts after the
        // existing ones when the listener rebuilds the list.
        mCommentsReference.push().setValue(comment);
        // Clears the field right after the write is queued; the write's result is not awaited.
        edMessage.setText(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("feeds", mEventId);
        // A new listener is made on each resume and removed on pause, so at most one is attached
        // at a time.
        fblistener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole comments node, so the list is rebuilt from scratch
                // instead of appended to.
                mComments.clear();
                // Children arrive in push-key order, so the oldest comment comes first.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    FeedMessage comment = ds.getValue(FeedMessage.class);
                    // Null entries are skipped, as are comments whose isisHidden is TRUE; a null
                    // flag counts as visible.
                    if (comment != null && !Boolean.TRUE.equals(comment.isisHidden()))
                        mComments.add(comment);
                }
                adapter.notifyDataSetChanged();
                txtNoResults.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // Errors are ignored, so the list keeps its last content.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        mCommentsReference.addValueEventListener(fblistener);
    }

    @Override
    protected void onPause() {
        // Must run before super.onPause so no update reaches the adapter once the screen is no
        // longer in front.
        mCommentsReference.removeEventListener(fblistener);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Puts the menu icon on the action bar; a click on it reaches onMenuClicked, which closes
        // the screen.
        setMenuIcon(getSupportActionBar(), this, mEventId);
        return true;
    }

    @Override
    public void onMenuClicked() {
        finish();
    }
}
