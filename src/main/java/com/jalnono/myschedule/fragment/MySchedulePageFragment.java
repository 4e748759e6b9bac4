/*
 * Shows the favourited sessions of one event day in a list, narrowed by the shared stream filter
 * and, through the search view, by text. refreshAdapter is the single loading path: it builds a
 * new list adapter, queries the database for the day's favourites under a stream id and puts the
 * result in the list. onResume, the parent pager's scroll listener and filter changes all go
 * through it. The filter menu item opens a StreamFilterFragment, whose choice comes back to
 * onRefreshRequest(Stream); that method saves the filter id, tells the title listener set by the
 * parent, and reloads. Tapping a row opens a meeting or session detail screen.
 */
package com.jalnono.myschedule.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMSchedule;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshFilterBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.model.Stream;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.myschedule.MeetingDetailActivity;
import com.jalnono.myschedule.adapter.MySchedulePageListAdapter;
import com.jalnono.schedule.SessionDetailActivity;
import com.jalnono.schedule.fragments.SchedulePageFragment;
import com.jalnono.schedule.fragments.StreamFilterFragment;

import java.util.ArrayList;

public class MySchedulePageFragment extends BaseFragment
        implements IMenuIconActionBar, IRefreshFilterBack, IUserRegistrationBack{

    String mEventId;
    /**
     * Holds the "a" argument, and the parent pager passes a Days id in it. The favourites queries
     * and the list adapter are given this value.
     */
    String mEventDay;
    MySchedulePageListAdapter mAdapter;
    ListView mListView;
    /**
     * Self reference so the anonymous drawer listener can remove this fragment.
     */
    MySchedulePageFragment fragment;
    /**
     * Set to this in onCreateOptionsMenu and handed to the filter dialog, so the dialog's choice
     * comes back here.
     */
    IRefreshFilterBack listenerBack;
    /**
     * Set by the parent through setListenerFilterTitleRefresh. It must be set before a filter is
     * chosen, because onRefreshRequest calls it without a null check.
     */
    IRefreshFilterBack mListenerTitle;
    private SchedulePageFragment.OnFragmentInteractionListener mListener;

    public MySchedulePageFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys differ from the parent's: "a" holds the day and "eventID" holds the event.
     */
    public static MySchedulePageFragment newInstance(String a, String eventId) {
        MySchedulePageFragment fragment = new MySchedulePageFragment();
        Bundle args = new Bundle();
        args.putString("a", a);
        args.putString("eventID", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement the listener type.
        if (context instanceof SchedulePageFragment.OnFragmentInteractionListener) {
            mListener = (SchedulePageFragment.OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventDay = getArguments().getString("a");
            mEventId = getArguments().getString("eventID");
        }
        fragment = this;
        setActionBarStyle(mEventId, this.getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The search item is hidden, and the filter item is shown only when at least one schedule
        // category exists.
        inflater.inflate(R.menu.main, menu);
        MenuItem search_menu_item = menu.findItem(com.jalnono.main.R.id.s_action_search);
        MenuItem filter_menu_item = menu.findItem(com.jalnono.main.R.id.s_action_filter);
        search_menu_item.setVisible(false);
        // 1 when the filter item is visible, otherwise 0; it is passed to setTitle.
        int filterVisible = 0;
        final ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        filter_menu_item.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(R.drawable.ic_filter_list_black_24dp),mEventId, getContext()));
        int numberOfCategories = ORMSchedule.getInstance(getContext()).getCountScheduleCategories();
        if( numberOfCategories > 0){
            filterVisible = 1;
            filter_menu_item.setVisible(true);
        }
        else
            filter_menu_item.setVisible(false);

        setTitle("my_schedule",mEventId,mActionBar,filterVisible);
        listenerBack = this;
        filter_menu_item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The dialog opens with the currently stored filter id preselected.
                String filterId = getStreamFilterId();
                StreamFilterFragment fragmentDialog = StreamFilterFragment.newInstance(mEventId, filterId);
                fragmentDialog.setlistener(listenerBack);
                fragmentDialog.show(getActivity().getSupportFragmentManager(), "StreamFilterFragment");
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        sv = (SearchView) search_menu_item.getActionView();
        search_menu_item.setIcon(Styles.getInstance().getDrawableColorSecondary(this.getResources().getDrawable(com.jalnono.main.R.drawable.ic_search_black_24dp), mEventId));
        sv.setOnQueryTextListener(mSearchListener);
        setSearchView(sv, mEventId);

        // Opening the search hides the custom action bar view, and closing it shows that view
        // again.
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

        // The custom action bar view must contain action_bar_btn. A click on it hides the bar,
        // removes this fragment and opens the menu.
        ImageView ivDrawerBtn = (ImageView) mActionBar.getCustomView().findViewById(R.id.action_bar_btn);
        ivDrawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    getFragmentManager().beginTransaction().remove(fragment).commit();
                    RoutingManager.getInstance().openMenuFragment(getActivity().getSupportFragmentManager());
                }catch (Exception ex){
                    // If any of those steps throws, the menu is opened through the main activity
                    // instead.
                    RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2);
                    ex.printStackTrace();
                }
            }
        });
    }

    SearchView.OnQueryTextListener mSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        // Each text change reruns the favourites query for this day: the stream-aware query when a
        // filter is set, otherwise the plain search query. The result replaces the adapter's
        // contents, so mAdapter must already exist.
        @Override
        public boolean onQueryTextChange(String newText) {
            DatabaseHandler dbHandler = new DatabaseHandler(MySchedulePageFragment.this.getContext());
            ArrayList<Session> mSessions = new ArrayList<>();
            Utils.exportDatabase(MySchedulePageFragment.this.getContext());
            String streamId = "";
            // A null stored filter is treated as no filter.
            if(getStreamFilterId()!=null)
                streamId = getStreamFilterId();

            if (!newText.equals("")){
                if(streamId != null && !streamId.equals("")){
                    mSessions = dbHandler.getFavsSessionsbyEventDayBySearchWordByStream(newText,mEventDay, streamId);
                }
                else{
                    mSessions = dbHandler.getFavsSessionsbyEventDayBySearchWord(newText,mEventDay);
                }
            }
            else{
                if(streamId != null && !streamId.equals("")){
                    mSessions = dbHandler.getFavsSessionsbyEventDayBySearchWordByStream(newText,mEventDay, streamId);
                }
                else{
                    mSessions = dbHandler.getFavsSessionsbyEventDayBySearchWord(newText,mEventDay);
                }
            }
            mAdapter.refresh(mSessions);

            // Returning false lets SearchView apply its default handling.
            return false;
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.jalnono.main.R.layout.fragment_page_layout, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        this.setHasOptionsMenu(true);
        mListView = (ListView) view.findViewById(com.jalnono.main.R.id.sessionList);
        // Posting defers the assignment until the list is attached, so it takes whichever adapter
        // mAdapter holds at that point.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setAdapter(mAdapter);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Rows are Session objects. Meetings open MeetingDetailActivity with the event id,
                // and other sessions open SessionDetailActivity without it; both receive the
                // session under "client" and "fromfavs" set to true.
                Session item = (Session) parent.getAdapter().getItem(i);
                if (item.isMeeting()) {
                    Intent intent = new Intent(view.getContext(), MeetingDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromfavs", true);
                    intent.putExtra("eventId", mEventId);
                    intent.putExtra("client", item);
                    view.getContext().startActivity(intent);

                } else {
                    Intent intent = new Intent(view.getContext(), SessionDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromfavs", true);
                    intent.putExtra("client", item);
                    getActivity().startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);
        // Unlike the drawer button path, exceptions here are not caught.
        this.getFragmentManager().beginTransaction().remove(this).commit();
        RoutingManager.getInstance().openMenuFragment(getFragmentManager());
    }

    @Override
    public void onPause() {
        // Closes an open search before the page leaves the foreground.
        closeSearchView(sv);
        super.onPause();
    }

    @Override
    public void onRefreshRequest(SponsorCategory sponsorFilter) {

    }

    /**
     * A null stream clears the filter: the saved id becomes "" and the list reloads unfiltered.
     */
    @Override
    public void onRefreshRequest(Stream streamFilter) {
        String streamId = "";
        if(streamFilter != null)
            streamId = streamFilter.getId();
        saveStreamFilterId(streamId);
        // Tells the parent so its filter bar matches the newly saved id.
        mListenerTitle.onRefreshRequest(streamFilter);
        if(streamFilter != null){
            refreshAdapter(getActivity(), streamFilter.getId());
        }
        if(streamFilter == null){
            refreshAdapter(getActivity(), "");
        }
    }

    public void refreshAdapter(Context mActivity, String streamId){
        // A new adapter is built on every call, so the null check only matters for the list.
        // Before onCreateView has run, mListView is null and nothing is loaded.
        mAdapter = new MySchedulePageListAdapter(mActivity, mEventDay, mEventId, this, streamId);
        if(mAdapter != null && mListView != null ){
            mListView.setAdapter(mAdapter);
            DatabaseHandler handler = getDatabaseHandler(mActivity);
            String search = "";
            // The empty search word asks for all of the day's favourites under the given stream
            // id.
            ArrayList<Session> sessions = handler.getFavsSessionsbyEventDayBySearchWordByStream(search, mEventDay, streamId);
            mAdapter.refresh(sessions);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Reload the favourites list with the current stream filter
        refreshAdapter(getActivity(), getStreamFilterId());
        // The position comes from the freshly loaded adapter and is applied after the listener is
        // set, scrolling the list there.
        int i = mAdapter.getPosition(getContext());
        // Replaces the click listener set in onCreateView with one that behaves the same way.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Session item = (Session) parent.getAdapter().getItem(i);
                if (item.isMeeting()) {
                    Intent intent = new Intent(view.getContext(), MeetingDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromfavs", true);
                    intent.putExtra("eventId", mEventId);
                    intent.putExtra("client", item);
                    view.getContext().startActivity(intent);

                } else {
                    Intent intent = new Intent(view.getContext(), SessionDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromfavs", true);
                    intent.putExtra("client", item);
                    getActivity().startActivity(intent);
                }
            }
        });
        mListView.setSelection(i);

        super.onResume();
    }

    /**
     * Called by the parent pager as it builds each page.
     */
    public void setListenerFilterTitleRefresh(IRefreshFilterBack listenerFilterBack){
        this.mListenerTitle = listenerFilterBack;
    }

    @Override
    public void onUserRegistrationRequest(Context context) {

        // Opens login from the favourites flow, passing the event id and a fixed tag string.
        RoutingManager.getInstance().openLoginFragmentFromFavs(getActivity().getSupportFragmentManager(), mEventId,
                "FavsSession.TAG");
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }
}
