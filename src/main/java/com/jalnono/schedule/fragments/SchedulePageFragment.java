/*
 * Shows one event day's sessions in a list, which can be narrowed by a text search and by a stream
 * filter whose id is saved between visits. Factory arguments give the day and event id, which
 * onCreate reads and then uses for styling, database queries and routing. The options menu wires
 * up the search view, the stream filter dialog and the custom back button. A chosen stream comes
 * back through onRefreshRequest, which saves it, tells the title listener and rebuilds the
 * adapter. Each onResume rebuilds the list from the saved filter, and onPause closes the search
 * view.
 */
package com.jalnono.schedule.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.jalnono.schedule.SessionDetailActivity;
import com.jalnono.schedule.adapter.SchedulePageListAdapter;

import java.util.ArrayList;

public class SchedulePageFragment extends BaseFragment implements IMenuIconActionBar, IRefreshFilterBack, IUserRegistrationBack {
    public SchedulePageFragment() {
    }
    String mEventDay;
    String mEventId;
    private OnFragmentInteractionListener mListener;
    ListView mListView;
    SchedulePageListAdapter mAdapter;
    private MenuItem menuSearchItem;
    IRefreshFilterBack listenerBack;

    /**
     * The day is stored under the key "a" and the event id under "eventID"; onCreate reads both
     * back with these same keys, so they must change together.
     */
    public static SchedulePageFragment newInstance(String day, String param2) {
    	SchedulePageFragment fragment = new SchedulePageFragment();
        Bundle args = new Bundle();
        args.putString("a", day);
        args.putString("eventID", param2);

        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventDay = getArguments().getString("a");
			mEventId = getArguments().getString("eventID");
		}
		// Keeps a reference to this instance so the back-button listener built in
		// onCreateOptionsMenu can remove this fragment from inside an anonymous class.
		fragment = this;
		setActionBarStyle(mEventId, getContext());
	}

    /**
     * Re-queries the database on every change of the search text rather than filtering what the
     * adapter already holds.
     */
    SearchView.OnQueryTextListener mSearchListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String s) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String s) {
			DatabaseHandler handler = new DatabaseHandler(getContext());
			ArrayList<Session> sessions = new ArrayList<>();
			// Starts as an empty string so that a missing saved filter is handled the same as no
			// stream chosen.
			String streamFilterId = "";
			if (getStreamFilterId() != null)
				streamFilterId = getStreamFilterId();
			Utils.exportDatabase(getContext());
			// Both branches of the conditional test the same thing, so the search text does not
			// matter here: any non-empty saved stream id picks the stream-filtered query, for
			// example "" with stream "7" still queries by stream "7".
			if (!s.equals("") ? streamFilterId != null && !streamFilterId.equals("") : streamFilterId != null && !streamFilterId.equals("")) {
				sessions = handler.getSessionsbyEventDayBySearchWordByStream(s, mEventDay, streamFilterId);
			} else {
				sessions = handler.getSessionsbyEventDayBySearchWord(s, mEventDay);
			}
			if (mAdapter != null) {
				mAdapter.refresh(sessions);
			}
			// Returning false lets the SearchView carry on with its default handling.
			return false;
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);

		menuSearchItem = menu.findItem(com.jalnono.main.R.id.s_action_search);

		MenuItem buttonFilter = menu.findItem(com.jalnono.main.R.id.s_action_filter);
		menuSearchItem.setVisible(false);
		ActionBar mActionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
		buttonFilter.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(R.drawable.ic_filter_list_black_24dp),mEventId,getContext()));
		// Set to 1 only when at least one schedule category exists, and passed to setTitle along
		// with the filter button's visibility.
		int visible = 0;
		if(ORMSchedule.getInstance(getContext()).getCountScheduleCategories() > 0)
		{
			visible = 1;
			buttonFilter.setVisible(true);
		}
		else
		{
			buttonFilter.setVisible(false);
		}
		setTitle("agenda", mEventId, mActionBar,visible);
		// The filter dialog reports its choice back through onRefreshRequest(Stream) on this
		// fragment.
		listenerBack = this;
		buttonFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				String streamId = getStreamFilterId();
				// Passes the saved stream id so the dialog can open with the current choice.
				StreamFilterFragment streamFilterFragment = StreamFilterFragment.newInstance(mEventId, streamId);
				streamFilterFragment.setlistener(listenerBack);
				streamFilterFragment.show(getActivity().getSupportFragmentManager(), "StreamFilterFragment");
				return false;
			}
		});
		sv = (SearchView) menuSearchItem.getActionView();
		menuSearchItem.setIcon(Styles.getInstance().getDrawableColorSecondary(getResources().getDrawable(com.jalnono.main.R.drawable.ic_search_black_24dp),mEventId));
		sv.setOnQueryTextListener(mSearchListener);
		setSearchView(sv,mEventId);

		// While the search field is expanded the custom action bar view is hidden, and closing the
		// search shows it again.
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
		menuSearchItem.collapseActionView();
		ImageView btnBack = (ImageView) mActionBar.getCustomView().findViewById(R.id.action_bar_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the action bar, removes this fragment and opens the menu. If any step
				// throws, it opens the main activity and menu instead.
				try {
					((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar().hide();
					getFragmentManager().beginTransaction().remove(fragment).commit();
					RoutingManager.getInstance().openMenuFragment(getActivity().getSupportFragmentManager());
				}
				catch (Exception e) {
					RoutingManager.getInstance().openMainActivityAndMenu(getActivity(),2);
                    e.printStackTrace();
				}
			}
		});
	}

	SchedulePageFragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.jalnono.main.R.layout.fragment_page_layout, container, false);
		setHasOptionsMenu(true);
        mListView = (ListView)view.findViewById(com.jalnono.main.R.id.sessionList);
        // Setting the adapter is posted to run later, so it uses whatever mAdapter holds at that
        // time, which may be the one built by refreshAdapter in onResume.
        mListView.post(new Runnable() {

            @Override
            public void run() {
            	mListView.setAdapter(mAdapter);
            }
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Session client = (Session) parent.getAdapter().getItem(position);
				Intent i = new Intent(view.getContext(), SessionDetailActivity.class);
				// The Session is sent whole under "client", with "fromfavs" false to mark that it
				// was opened from the schedule.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("fromfavs",false);
				i.putExtra("client", client);
				view.getContext().startActivity(i);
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
	public void onUserRegistrationRequest(Context context) {
		RoutingManager.getInstance().openLoginFragmentFromFavs(getActivity().getSupportFragmentManager(),mEventId,"FavsSession.TAG");
	}

	@Override
	public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

	}
	public interface OnFragmentInteractionListener {
	}

	@Override
	public void onMenuClicked() {
		// Saves the menu state before this fragment is swapped for the menu fragment.
		saveState(StaticResources.STATE_MENU);
		getFragmentManager().beginTransaction().remove(this).commit();
		RoutingManager.getInstance().openMenuFragment(getFragmentManager());
	}

	IRefreshFilterBack mListenerTitle;
	/**
	 * Saves the id, or "" when the filter is cleared, so later searches and onResume use it.
	 * mListenerTitle is used without a null check, so setListenerFilterTitleRefresh must be called
	 * before a choice arrives.
	 */
	@Override
	public void onRefreshRequest(Stream streamNew) {
		saveStreamFilterId(streamNew != null ? streamNew.getId() : "");
		mListenerTitle.onRefreshRequest(streamNew);
		if(streamNew!=null)
			refreshAdapter(getActivity(),streamNew.getId());
		if(streamNew==null)
			refreshAdapter(getActivity(), "");
	}

	@Override
	public void onRefreshRequest(SponsorCategory category) {

	}

	public void setListenerFilterTitleRefresh(IRefreshFilterBack listener)
	{
		mListenerTitle = listener;
	}

	/**
	 * Builds a fresh adapter on every call and loads the day's sessions with an empty search word
	 * for the given stream. If the list view does not exist yet, the adapter is only stored, and
	 * the posted runnable in onCreateView attaches it later.
	 */
	public void refreshAdapter(Context context,String streamId){
		mAdapter = new SchedulePageListAdapter(context, mEventDay, mEventId, this,streamId);
		if(mAdapter!=null && mListView!=null)
		{
			mListView.setAdapter(mAdapter);
			mAdapter.refresh(getDatabaseHandler(context).getSessionsbyEventDayBySearchWordByStream("", mEventDay, streamId));
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		// Closes the search before leaving so the field is not still expanded with an old query
		// when the fragment returns.
		closeSearchView(sv);
		super.onPause();
	}
	
	@Override
	public void onResume() {
        // Rebuilds the list from the saved stream filter, so a filter chosen earlier still applies
        // after returning from the session detail screen.
        refreshAdapter(getActivity(),getStreamFilterId());
        // Asks the new adapter for the row to scroll to, which is applied below with setSelection
        // once the click listener is in place again.
        int index = mAdapter.getPosition(getContext());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Session client = (Session) parent.getAdapter().getItem(position);
				Intent i = new Intent(view.getContext(), SessionDetailActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("fromfavs",false);
				i.putExtra("client", client);
				view.getContext().startActivity(i);
			}
		});
        mListView.setSelection(index);
		super.onResume();
	}
}
