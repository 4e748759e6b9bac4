/*
 * Lists an event's attendees and starts a one-to-one chat with the one tapped. onCreate reads the
 * event id and a scroll position from the arguments. onCreateView finds the current user's
 * attendee id, builds the adapter, and calls serviceCall. serviceCall shows attendees from the
 * local ORMAttendee store and, when online, queues a cached network request. onResponse re-reads
 * the store once the request returns, and each search keystroke replaces the rows with a full-text
 * query result.
 */
package com.jalnono.attendees.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalnono.attendees.adapter.AttendeesListAdapter;
import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.main.fragment.MenuFragment;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

public class AttendeesChatFragment extends BaseFragment implements IMenuIconActionBar, IRefreshBack, IUserRegistrationBack, VolleyResponseListener {
    public static final String TAG = "AttendeesChatFragment";
    private OnFragmentInteractionListener mListener;
    private String mEventId;
    private ListView mListView;
    private int mLimit = 100;
    private int mOffset = 1;
    private AttendeesListAdapter mAdapter;
    private AttendeesChatFragment mAttendeesFragment;
    private DatabaseHandler mDatabaseHandler;
    /**
     * A list position to scroll to after loading, applied only when above 0.
     */
    private int mPagination;
    private ArrayList<Attendee> mAttendeesList = new ArrayList<>();
    private SearchView sv;
    private MenuItem menuSearchItem;
    private LinearLayout mAttendeefilter, mAttendeeSearch;
    private Button mBtnFilterCompany, mBtnFilterRole, mBtnFilterName, mBtnFilterAll;
    private boolean isFilterShown = false;
    /**
     * Passed to the full-text search as the filter mode; it starts at 0.
     */
    private int filterSelected = 0;

    /**
     * The current user's attendee id for this event, set in onCreateView and passed to every
     * chat-list query.
     */
    private String me;

    public AttendeesChatFragment() {

    }

    /**
     * The event id and position go into the arguments bundle, so they are restored when the system
     * re-creates the fragment.
     */
    public static AttendeesChatFragment newInstance(String eId, int pagination) {
        AttendeesChatFragment f = new AttendeesChatFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eId);
        args.putInt(StaticResources.FRAGMENT_ATTENDEES_PARAM_PAGINATION, pagination);
        f.setArguments(args);
        return f;
    }

    /**
     * Shows local data first. When online, it queues the cached request, whose reply arrives in
     * onResponse. When offline, it reloads locally and applies the scroll position here, because
     * onResponse will not run.
     */
    private void serviceCall(String eId) {
        ArrayList<Attendee> at = ORMAttendee.getInstance(getContext()).getAttendeesChatList(mEventId, me);
        if (at != null) {
            if (mAttendeesList == null)
                mAttendeesList = new ArrayList<>();
            mAttendeesList.addAll(at);
            if (mAdapter != null) {
                // Replaces the adapter's rows with the local list.
                mAdapter.refresh(at, true);
            }
        }
        if (Utils.isOnline(getContext())) {
            CustomJsonArrayRequestContext request = AttendeesService.getCachedRequest(getContext(), this, eId);
            // If no cached request is returned, nothing is queued and the local rows stay as
            // shown.
            if (request != null) {
                VolleyConnector.getInstance(getContext()).addToRequestQueue(request);
            }
        } else {
            ArrayList<Attendee> at1 = ORMAttendee.getInstance(getContext()).getAttendeesChatList(mEventId, me);
            if (at1 != null) {
                if (mAttendeesList == null)
                    mAttendeesList = new ArrayList<>();
                mAttendeesList.addAll(at1);
                if (mAdapter != null) {
                    mAdapter.refresh(at1, true);
                }
            }
            // Offline only; the online path scrolls in onResponse after new data arrives.
            if (mPagination > 0) {
                mListView.setSelection(mPagination);
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only when the host activity implements the interface; otherwise it stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mEventId stays null and the queries and styling below use null.
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
            mPagination = getArguments().getInt(StaticResources.FRAGMENT_ATTENDEES_PARAM_PAGINATION);
        }
        setFirebaseAnalitycs(mEventId, "");
        setActionBarStyle(mEventId, getContext());
        hideActionbar(false);
        // Needed so onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        menuSearchItem = menu.findItem(com.jalnono.main.R.id.s_action_search);

        MenuItem menuFilterItem = menu.findItem(com.jalnono.main.R.id.s_action_filter);
        sv = (SearchView) menuSearchItem.getActionView();
        sv.setOnQueryTextListener(mListenerSearchQueryText);

        // Requires an AppCompatActivity host whose action bar custom view contains action_bar_btn.
        final ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("attendees", mEventId, mActionBar, 1);


        ImageView actionBarIcon = (ImageView) mActionBar.getCustomView().findViewById(R.id.action_bar_btn);
        actionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragment fragment = MenuFragment.newInstance(false);
                mActionBar.hide();
                // Replaces the content frame with the menu fragment after hiding the action bar.
                getFragmentManager().beginTransaction().replace(com.jalnono.main.R.id.content_frame, fragment, "menuFragment.TAG").commit();
            }
        });

        setSearchView(sv, mEventId);

        setMenuIcon(mActionBar, this);

        // Hides the custom title while the search field is open and restores it on close.
        // Returning false lets SearchView finish its own close.
        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionBar.setDisplayShowCustomEnabled(false);

            }
        });
        sv.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mActionBar.setDisplayShowCustomEnabled(true);
                return false;
            }
        });


        menuSearchItem.setVisible(true);

        menuFilterItem.setVisible(false);

        // Toggles the filter panel and the search view together, flipping isFilterShown each time.
        menuFilterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isFilterShown) {
                    isFilterShown = false;
                    sv.onActionViewCollapsed();
                    mAttendeefilter.animate().alpha(0);
                    mAttendeefilter.setVisibility(View.GONE);
                    return false;
                } else {
                    isFilterShown = true;
                    mAttendeefilter.setVisibility(View.VISIBLE);

                    sv.onActionViewExpanded();
                    mAttendeefilter.animate().alpha(1);

                    return false;
                }

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(com.jalnono.main.R.layout.fragment_ecattendees, container, false);
        mListView = (ListView) rootView.findViewById(com.jalnono.main.R.id.attendee_list);
        mAttendeefilter = (LinearLayout) rootView.findViewById(com.jalnono.main.R.id.attendee_filter);
        mAttendeeSearch = (LinearLayout) rootView.findViewById(com.jalnono.main.R.id.attendee_search);
        mBtnFilterCompany = (Button) rootView.findViewById(com.jalnono.main.R.id.attendee_filter_company);
        mBtnFilterRole = (Button) rootView.findViewById(com.jalnono.main.R.id.attendee_filter_role);
        mBtnFilterName = (Button) rootView.findViewById(com.jalnono.main.R.id.attendee_filter_name);
        mBtnFilterAll = (Button) rootView.findViewById(com.jalnono.main.R.id.attendee_filter_all);
        // Must be set before the adapter and serviceCall, which both query with it. It requires a
        // stored user.
        me = ORMAttendee.getInstance(getContext()).getAttendeeId(ORMUser.getInstance(getContext()).getUser().getId(), mEventId);
        mAttendeesFragment = this;
        mDatabaseHandler = new DatabaseHandler(inflater.getContext());
        // The adapter is filled by the serviceCall just below.
        mAdapter = new AttendeesListAdapter(getActivity(), ORMAttendee.getInstance(getContext()).getAttendeesChatList(mEventId, me), mEventId, this);
        mListView.setAdapter(mAdapter);
        serviceCall(mEventId);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Attendee attendee = (Attendee) parent.getAdapter().getItem(position);
                User user = getDatabaseHandler(view.getContext()).getUser();

                // Builds the chat user from the logged-in user's name, photo and id with the "uid"
                // marker.
                ChatUser u1 = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), "uid");
                // The room id comes from FirebaseManager using both user ids.
                String id1 = FirebaseManager.getInstance().getRoomId(user.getId(), attendee.getUser_id());

                ChatRoom room1 = new ChatRoom(id1, u1.getUserId(), attendee.getUser_id(), new ChatMessage(u1.getUserId(), "", 0, false, "", ""), "dialog");
                new ChatRoom(id1, attendee.getUser_id(), u1.getUserId(), new ChatMessage(u1.getUserId(), "", 0, false, "", ""), "dialog");


                // Only room1's id is passed on, with the attendee's user id, the event id and code
                // 11.
                RoutingManager.getInstance().openChatActivity(view.getContext(), room1.getId(), attendee.getUser_id(), mEventId, 11);

            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onMenuClicked() {
        try {
            // Saves the menu state before removing this fragment and opening the menu. Any
            // exception is printed and swallowed, so a failed switch leaves the screen as it was.
            saveState(StaticResources.STATE_MENU);

            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRefreshRequest() {

    }


    @Override
    public void onResponse(Object response, int requestCode) {
        dismissProgress();

        if (response instanceof ArrayList) {
            ArrayList<Attendee> at = ORMAttendee.getInstance(getContext()).getAttendeesChatList(mEventId, me);

            mAttendeesList.clear();
            mAttendeesList.addAll(at);
            mAdapter.refresh(at, false);

            if (mPagination > 0) {
                mListView.setSelection(mPagination);

            }
        }
    }

    @Override
    public void onError(String message) {
        // On error only the progress indicator closes; the rows already shown stay.
        dismissProgress();
    }

    @Override
    public void onResume() {
        // Records this screen as the current state before resuming.
        saveState(StaticResources.STATE_ATTENDEES);
        super.onResume();

    }

    @Override
    public void onUserRegistrationRequest(Context context) {

        // Opens the login screen under the tag "FavsAttendees.TAG" for this event.
        RoutingManager.getInstance().openLoginFragmentFromFavs(getFragmentManager(), mEventId, "FavsAttendees.TAG");

    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }

    /**
     * Each text change, including an empty one, runs a full-text query with the text, event,
     * filter mode and own attendee id, then replaces the adapter's rows. Submit returns false, so
     * SearchView handles it.
     */
    SearchView.OnQueryTextListener mListenerSearchQueryText = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            new DatabaseHandler(getContext());
            ArrayList<Attendee> attendeesChatListFTSBySearchWord = ORMAttendee.getInstance(getContext()).getAttendeesChatListFTSBySearchWord(newText, mEventId, filterSelected, me);
            mAdapter.refresh(attendeesChatListFTSBySearchWord, true);
            return false;
        }
    };

    /**
     * A marker interface with no methods; onAttach keeps the host only if it implements it.
     */
    public interface OnFragmentInteractionListener {
    }

}
