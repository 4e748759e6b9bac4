/*
 * Shows the speaker list of one event and keeps it in step with local storage and the network. On
 * each resume it rebuilds the list adapter from the database, then, when online, queues a speaker
 * request whose results come back through onResponse and are appended to the in-memory list. It
 * also queues any cached session, stream, room and day requests for the same event. Typing in the
 * action-bar search view re-queries the database by word and swaps the adapter contents. Tapping a
 * row opens the speaker detail screen, and pausing closes the search and syncs favorites.
 */
package com.jalnono.ponents.fragments;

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
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.services.DaysService;
import com.jalnono.eccore.services.PonentsService;
import com.jalnono.eccore.services.RoomService;
import com.jalnono.eccore.services.SessionsService;
import com.jalnono.eccore.services.StreamService;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.ponents.adapter.PonentsListAdapter;

import java.util.ArrayList;

public class PonentsFragment extends BaseFragment implements IMenuIconActionBar, IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {

    public static final String TAG = "PonentsFragment";
    /**
     * Gathers speakers from every database fill and every network response; entries are only
     * appended, never cleared in this class.
     */
    private ArrayList<Ponent> mPonentsList = new ArrayList<>();
    private String mEventId;
    private PonentsListAdapter mAdapter;
    private ListView mListView;
    private TextView mNoResultsView;
    private DatabaseHandler mDatabaseHandler;
    private OnFragmentInteractionListener mListener;
    /**
     * Passed unchanged to the search query; nothing in this class changes it from 0.
     */
    private int filterSelected = 0;

    /**
     * Search is served from the local database rather than the network: each keystroke runs
     * getPonentsListBySearchWord for the current event and filter and replaces the adapter
     * contents. Both callbacks return false so the SearchView keeps its default handling.
     */
    SearchView.OnQueryTextListener mListenerSearchQueryText = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            ArrayList<Ponent> lista = new DatabaseHandler(getContext()).getPonentsListBySearchWord(mEventId, query, filterSelected);
            mAdapter.refresh(lista);
            return false;
        }
    };

    /**
     * Stores the event id in the arguments bundle so it survives fragment re-creation; onCreate
     * reads it back with the same key.
     */
    public static PonentsFragment newInstance(String eventId) {
        PonentsFragment fragment = new PonentsFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public PonentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
        }
        // A missing or empty argument falls back to the application's current event, so the
        // fragment still targets an event when opened without one.
        if (mEventId == null || mEventId.equals("")) {
            mEventId = MainApplication.getCurrent().getEventId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ponents, container, false);
        setHasOptionsMenu(true);
        mListView = (ListView) view.findViewById(R.id.ponent_list);
        mNoResultsView = (TextView) view.findViewById(R.id.myfav_ponents_noresults);
        // Kept for fillFromDatabase, which runs later from onResume.
        mDatabaseHandler = new DatabaseHandler(inflater.getContext());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter behind the clicked list, so the row opened is
                // the one shown even after a search has replaced the list contents.
                Ponent ponent = (Ponent) parent.getAdapter().getItem(position);
                RoutingManager.getInstance().openPonentsDetailActivity(view.getContext(), ponent, false);
            }
        });

        // Records the speakers screen as the current state through the base class.
        saveState(StaticResources.STATE_SPEAKERS);


        return view;
    }

    /**
     * Builds a fresh adapter carrying the ids of speaker resources that have notes, then loads the
     * event's speakers from the database, updates the empty message and fills both the adapter and
     * mPonentsList. Because it runs on every resume, the adapter is replaced each time.
     */
    private void fillFromDatabase() {
        ArrayList<String> myNotes = ORMNotes.getInstance(getContext()).getResourcesWithNotes("speaker");
        mAdapter = new PonentsListAdapter(getContext(), mEventId, false, this, myNotes);
        mListView.setAdapter(mAdapter);

        ArrayList<Ponent> listDB = mDatabaseHandler.getPonentsList(mEventId);
        refreshNoMessages(listDB);
        if (listDB != null) {
            if (mPonentsList == null) {
                mPonentsList = new ArrayList<>();
            }
            mPonentsList.addAll(listDB);
            if (mAdapter != null) {
                mAdapter.refresh(listDB);
            }
        }
    }

    /**
     * An empty list shows the no-data text; any entries hide the message entirely.
     */
    private void refreshNoMessages(ArrayList<Ponent> myList) {
        if (myList.size() == 0) {
            mNoResultsView.setVisibility(View.VISIBLE);
            String messageNoResults = getString(R.string.no_data_available);
            mNoResultsView.setText(messageNoResults);
        } else {
            mNoResultsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    //*******PAUSE RESUME
    @Override
    public void onPause() {
        // The search view is closed first, then favorites changed on this screen are synced before
        // the base pause runs.
        closeSearchView(sv);
        FavoriteManager.getInstance(getActivity()).sincro(getActivity());
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    //*******MENU
    @Override
    public void onMenuClicked() {
        // State is saved before the transaction; any exception while removing this fragment,
        // hiding the action bar or opening the menu is printed and swallowed.
        saveState(StaticResources.STATE_MENU);
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Routes to login from the favorites flow, passing this event and a fixed tag string.
        RoutingManager.getInstance().openLoginFragmentFromFavs(getFragmentManager(), mEventId, "FavsSpeakers.TAG");

    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
    }


    @Override
    public void onResponse(Object item, int requestSource) {
        // Non-list results only hide the progress. When searchAgain reports that it re-ran an
        // active query, the adapter keeps the search results; otherwise it shows just this
        // response's list. The empty message follows the response, not the accumulated
        // mPonentsList.
        dismissProgress();
        if (item instanceof ArrayList) {
            mPonentsList.addAll((ArrayList) item);
            if (!searchAgain(sv, mListenerSearchQueryText)) {
                mAdapter.refresh((ArrayList) item);
            }
            mAdapter.notifyDataSetChanged();
            refreshNoMessages((ArrayList) item);
        }
    }

    @Override
    public void onError(String error) {
        dismissProgress();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared core menu and leaves only search visible; the title and menu icon
        // are set on the support action bar for this event.
        inflater.inflate(com.jalnono.eccore.R.menu.main, menu);
        LayoutInflater inflater2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuItem menuSearch = menu.findItem(R.id.s_action_search);
        MenuItem menuFilter = menu.findItem(R.id.s_action_filter);
        menuSearch.setVisible(true);
        menuFilter.setVisible(false);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("speakers", mEventId, actionBar, 1);
        setMenuIcon(actionBar, this);

        // While the search is open the custom action-bar view is hidden and it is restored on
        // close; onClose returns false so the SearchView still clears and dismisses itself.
        sv = (SearchView) menuSearch.getActionView();
        sv.setOnQueryTextListener(mListenerSearchQueryText);
        sv.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                actionBar.setDisplayShowCustomEnabled(false);
            }
        });
        sv.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                actionBar.setDisplayShowCustomEnabled(true);
                return false;
            }
        });
        setSearchView(sv, mEventId);
    }

    @Override
    public void onResponse(Object item, int resquestSuccess, String request) {
    }

    @Override
    public void onResume() {
        // Refills from the database and, when online, requests speakers from the network before
        // the base resume runs.
        serviceCall(mEventId, "speaker", true);
        setActionBarStyle(mEventId, getContext());
        setFirebaseAnalitycs(mEventId, "");

        // Each service returns a cached request or null; each one that exists is added to the
        // shared Volley queue for this event.
        CustomJsonArrayRequestContext request = SessionsService.getCachedRequest(getContext(), null, mEventId);
        if (request != null) {
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(request);
        }
        CustomJsonArrayRequestContext requestStreams = StreamService.getCachedRequest(getContext(), null, mEventId);
        if (requestStreams != null) {
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(requestStreams);
        }
        CustomJsonArrayRequestContext requestRooms = RoomService.getCachedRequest(getContext(), null, mEventId);
        if (requestRooms != null) {
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(requestRooms);
        }
        CustomJsonArrayRequestContext requestDays = DaysService.getCachedRequest(getContext(), null, mEventId);
        if (requestDays != null) {
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(requestDays);
        }
        super.onResume();
    }

    /**
     * Hosts can implement this empty interface; onAttach keeps the reference until onDetach clears
     * it.
     */
    public interface OnFragmentInteractionListener {

    }

    /**
     * The database fill runs first and unconditionally, so the list shows even offline; the
     * network request is added only when Utils.isOnline reports a connection, and its results
     * arrive in onResponse.
     */
    private void serviceCall(String eventId, String type, boolean asyncServiceCall) {
        fillFromDatabase();
        if (Utils.isOnline(getContext())) {
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(PonentsService.getShortRequest(getContext(), this, "", "", type, eventId, asyncServiceCall));
        }
    }

}
