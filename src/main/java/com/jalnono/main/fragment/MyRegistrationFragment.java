/*
 * Shows the signed-in user's registration answers for one event. onCreate resolves the attendee id
 * from the stored user and the event. onCreateView draws the rows from ORMRegistration at once
 * and, when the device is online and an attendee exists, queues UserService's registration request
 * with this fragment as listener. The response handler redraws from the database, so the rows
 * always come from local storage and never from the response object.
 */
package com.jalnono.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMRegistration;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.UserService;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * The "My registration" tab of MyProfileTabFragment: the signed-in user's answers to the event
 * registration questions. The stored answers are shown at once; online they are fetched again.
 */
public class MyRegistrationFragment extends BaseFragment implements VolleyResponseListener {

    private String mEventId;
    private String mAttendeeId;
    private LinearLayout mListLayout;
    private TextView mNoResultsView;

    public MyRegistrationFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the event id in the arguments, which onCreate reads back, so a fragment the framework
     * recreates still knows its event.
     */
    public static MyRegistrationFragment newInstance(String eventId) {
        MyRegistrationFragment fragment = new MyRegistrationFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
        }
        setFirebaseAnalitycs(mEventId, "");
        // Without a user, or when the user is no attendee of the event, there is nothing to show.
        User user = ORMUser.getInstance(getContext()).getUser();
        if (user != null) {
            // A null result, or no stored user, leaves mAttendeeId null; that skips both the
            // stored answers and the network fetch.
            mAttendeeId = ORMAttendee.getInstance(getContext()).getAttendeeId(user.getId(), mEventId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myregistration, container, false);
        mListLayout = (LinearLayout) v.findViewById(R.id.myregistration_list);
        mNoResultsView = (TextView) v.findViewById(R.id.myregistration_noresults);

        showRegistration();
        // Draws the stored answers first, then queues a refresh only when online, so offline the
        // database content is all that shows.
        if (mAttendeeId != null && Utils.isOnline(getContext())) {
            VolleyConnector.getInstance(getContext()).addToRequestQueue(
                    UserService.getMyRegistrationRequest(getContext(), this, mEventId, false));
        }
        return v;
    }

    /**
     * One question/answer row per stored answer, built like the registration block of
     * AttendeesDetail.
     */
    private void showRegistration() {
        // Stays empty when there is no attendee, so the no-results text appears.
        ArrayList<Registration> registrations = new ArrayList<>();
        if (mAttendeeId != null) {
            registrations.addAll(ORMRegistration.getInstance(getContext()).getRegistrationList(mAttendeeId));
        }
        // Old rows are removed so that a redraw after the response replaces the list instead of
        // appending a second copy.
        mListLayout.removeAllViews();
        for (Registration registration : registrations) {
            View child = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_myregistration, mListLayout, false);
            TextView text1 = (TextView) child.findViewById(R.id.item_detail_myregistration_text1);
            TextView text2 = (TextView) child.findViewById(R.id.item_detail_myregistration_text2);
            text1.setText(registration.getQuestion());
            text2.setText(registration.getResponse());
            mListLayout.addView(child);
        }
        mNoResultsView.setVisibility(registrations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // Code 23 is the registration list, already stored by UserService.
        if (requestCode == 23 && mListLayout != null && isAdded()) {
            showRegistration();
        }
    }

    /**
     * On an error the answers already drawn from the database stay.
     */
    @Override
    public void onError(String message) {
    }
}
