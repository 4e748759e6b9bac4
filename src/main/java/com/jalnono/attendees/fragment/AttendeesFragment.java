/*
 * Shows the attendees of one event in a searchable list and opens a detail screen for the tapped
 * attendee. onCreate reads the event id and a saved scroll position from the arguments, and
 * onCreateView builds the adapter from the locally stored attendees. It then calls serviceCall,
 * which shows the stored list and, when online, queues a network request whose reply arrives in
 * onResponse. onResponse reloads the list from local storage. The options menu wires a SearchView
 * whose text changes run a full-text query on the store, a filter-panel toggle, and a button that
 * swaps in the menu fragment.
 */
package com.jalnono.attendees.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalnono.attendees.AttendeesDetail;
import com.jalnono.attendees.adapter.AttendeesListAdapter;
import com.jalnono.eccore.R;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.main.fragment.MenuFragment;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * Fragment that shows the attendees list of an event.
 * Use the {@link AttendeesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttendeesFragment extends BaseFragment implements IMenuIconActionBar,IRefreshBack,IUserRegistrationBack,
        VolleyResponseListener{

    public static final String TAG = "AttendeesFragment";
    private int mLimit = 100;
    private int mOffset = 1;

    private String mEventId;
    private LinearLayout mAttendeefilter,mAttendeeSearch;
    private Button mBtnFilterCompany,mBtnFilterRole,mBtnFilterName,mBtnFilterAll;

    private AttendeesListAdapter mAdapter;
    private ArrayList<Attendee> mAttendeesList = new ArrayList<>();
    private ListView mListView;
    private AttendeesFragment mAttendeesFragment;
    private DatabaseHandler mDatabaseHandler;
    private boolean isFilterShown = false;
    private SearchView sv;

    private int filterSelected = 0;
    /**
     * Scroll position to restore, taken from the arguments. setSelection applies it only when it
     * is greater than zero, so the default 0 leaves the list at the top.
     */
    private int mPagination;
    private OnFragmentInteractionListener mListener;

    public AttendeesFragment() {
        // Required empty public constructor
    }


    /**
     * param1 is stored as the event id. For example, newInstance("42", 15) opens the list for
     * event "42" and scrolls it to row 15 once the data is shown.
     */
    public static AttendeesFragment newInstance(String param1,int pagination) {
        AttendeesFragment fragment = new AttendeesFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, param1);
        args.putInt(StaticResources.FRAGMENT_ATTENDEES_PARAM_PAGINATION,pagination);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(com.jalnono.main.R.layout.fragment_ecattendees,container,false);

        mListView = (ListView)view.findViewById(com.jalnono.main.R.id.attendee_list);

        mAttendeefilter = (LinearLayout) view.findViewById(com.jalnono.main.R.id.attendee_filter);
        mAttendeeSearch = (LinearLayout) view.findViewById(com.jalnono.main.R.id.attendee_search);

        mBtnFilterCompany = (Button) view.findViewById(com.jalnono.main.R.id.attendee_filter_company);

        mBtnFilterRole = (Button) view.findViewById(com.jalnono.main.R.id.attendee_filter_role);


        mBtnFilterName = (Button) view.findViewById(com.jalnono.main.R.id.attendee_filter_name);

        mBtnFilterAll = (Button) view.findViewById(com.jalnono.main.R.id.attendee_filter_all);


        mAttendeesFragment = this;

        mDatabaseHandler = new DatabaseHandler(inflater.getContext());
        // Depends on onCreate having already read mEventId from the arguments; the adapter starts
        // with whatever attendees are stored locally for that event.
        mAdapter = new AttendeesListAdapter(getActivity(),
                ORMAttendee.getInstance(getContext()).getAttendeesList(mEventId),mEventId,this);

        mListView.setAdapter(mAdapter);

        // Runs after setAdapter so the refresh inside serviceCall finds a non-null adapter.
        serviceCall(mEventId);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Takes the item from the adapter, not from mAttendeesList, so the position maps
                // to the row actually shown, even while search results are displayed.
                Attendee attendee = (Attendee)parent.getAdapter().getItem(position);

                Intent intentDetail = new Intent(view.getContext(), AttendeesDetail.class);
                intentDetail.putExtra("attendee", attendee);
                intentDetail.putExtra("eventID", mEventId);
                // Sends the current first visible row under "pagination", the same kind of value
                // this fragment later restores with setSelection.
                intentDetail.putExtra("pagination", mListView.getFirstVisiblePosition());
                view.getContext().startActivity(intentDetail);

            }
        });

        return view;
    }

    private void serviceCall(String eventId){


        // Shows stored data at once, whether or not a network request follows.
        ArrayList<Attendee> newAttendeesList = ORMAttendee.getInstance(getContext()).getAttendeesList(mEventId);
        if (newAttendeesList != null) {
            if (mAttendeesList == null) {
                mAttendeesList = new ArrayList<Attendee>();
            }
            mAttendeesList.addAll(newAttendeesList);

            if (mAdapter != null) {
                mAdapter.refresh(newAttendeesList, true);
            }
        }

        // Online, the refreshed list arrives later through onResponse. Offline, the stored list is
        // loaded and the scroll position is restored here instead.
        if (Utils.isOnline(getContext())) {
            CustomJsonArrayRequestContext jsonRequest = AttendeesService.getCachedRequest(getContext(),this,eventId);


            // getCachedRequest may return null; then nothing is queued and no onResponse follows
            // from this call.
            if (jsonRequest != null){
                VolleyConnector.getInstance(getContext()).addToRequestQueue(jsonRequest);
            }
        }else{
            newAttendeesList = ORMAttendee.getInstance(getContext()).getAttendeesList(mEventId);
            if (newAttendeesList != null) {
                if (mAttendeesList == null) {
                    mAttendeesList = new ArrayList<Attendee>();
                }
                mAttendeesList.addAll(newAttendeesList);

                if (mAdapter != null) {
                    mAdapter.refresh(newAttendeesList, true);
                }

            }

            // Offline there is no later response, so this is the only place the saved position
            // gets applied.
            if(mPagination >0){
                mListView.setSelection(mPagination);
            }
        }



    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise it stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mEventId stays null and mPagination stays 0, and the calls below
        // receive the null id.
        if (getArguments() != null) {

            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
            mPagination = getArguments().getInt(StaticResources.FRAGMENT_ATTENDEES_PARAM_PAGINATION);

        }
        setFirebaseAnalitycs(mEventId,"");
        setActionBarStyle(mEventId,getContext());
        hideActionbar(false);
        // Without this flag Android does not call onCreateOptionsMenu, and the search and filter
        // items would never be wired.
        setHasOptionsMenu(true);
    }


    private MenuItem menuSearchItem;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.

        inflater.inflate(R.menu.main, menu);
        menuSearchItem = menu.findItem(com.jalnono.main.R.id.s_action_search);
        final MenuItem filterItem = menu.findItem(com.jalnono.main.R.id.s_action_filter);

        sv = (SearchView) menuSearchItem.getActionView();

        sv.setOnQueryTextListener(mListenerSearchQueryText);


        final ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        setTitle("attendees",mEventId,mActionBar,1);


        // The custom action-bar button hides the action bar and replaces content_frame with the
        // menu fragment.
        ImageView menuImage = (ImageView)mActionBar.getCustomView().findViewById(R.id.action_bar_btn);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragment fragment = MenuFragment.newInstance(false);
                mActionBar.hide();
                getFragmentManager().beginTransaction().replace(com.jalnono.main.R.id.content_frame, fragment,"menuFragment.TAG").commit();


            }
        });




        setSearchView(sv,mEventId);

        setMenuIcon(mActionBar, this);
        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the search field is expanded the custom title view is hidden. onClose
                // shows it again and returns false so the SearchView still performs its default
                // close.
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
        // The filter item starts hidden, but its toggle listener is attached anyway.
        filterItem.setVisible(false);

        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toggles the filter panel together with the search field: hiding collapses the
                // SearchView, showing expands it. Returning false lets normal menu handling,
                // including onOptionsItemSelected, continue.
                if(isFilterShown){
                    isFilterShown = false;
                    sv.onActionViewCollapsed();

                    mAttendeefilter.animate().alpha(0);
                    mAttendeefilter.setVisibility(View.GONE);
                    return false;
                }else{
                    isFilterShown = true;
                    mAttendeefilter.setVisibility(View.VISIBLE);
                    sv.onActionViewExpanded();
                    mAttendeefilter.animate().alpha(1);
                    return false;
                }



            }
        });
    }





    /*
       Callback of SearchQueryText listener that searches the stored attendees of the event when text changes on the SearchView.
       The results are presented in the list adapter
    */
    SearchView.OnQueryTextListener mListenerSearchQueryText = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Nothing extra happens on submit because each text change has already run the search.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {


            // Every keystroke queries the store for this event with the current filterSelected
            // mode, and the adapter shows the result. Returning false leaves the SearchView's
            // default handling in place.
            ArrayList<Attendee> attendeesSearch = ORMAttendee.getInstance(getContext()).getAttendeesListFTSBySearchWord(newText,mEventId,filterSelected);
                mAdapter.refresh(attendeesSearch, true);
            return false;

        }




    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();


        return super.onOptionsItemSelected(item);
    }


    /**
     * Optional interface for activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onPause() {
        // Closes the search field before the fragment pauses.
        closeSearchView(sv);
        super.onPause();
    }

    @Override
    public void onMenuClicked() {
        try {
            // Saves the menu state and removes this fragment before hiding the action bar and
            // routing to the menu. Any exception, for example from getActivity() returning null,
            // is printed and the remaining steps are skipped.
            saveState(StaticResources.STATE_MENU);
            this.getFragmentManager().beginTransaction().remove(this).commit();

            ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            mActionBar.hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(Object response, int requestCode) {

        // The progress indicator is dismissed for every response, whatever its type.
        dismissProgress();

        // Only an ArrayList reply triggers a reload. The reply's contents are not read; the list
        // is re-read from local storage for mEventId. mAttendeesList is cleared first, so it
        // mirrors the store rather than growing.
        if(response instanceof ArrayList) {


            ArrayList<Attendee> tempAttendees = ORMAttendee.getInstance(getContext()).getAttendeesList(mEventId);
            mAttendeesList.clear();
            mAttendeesList.addAll(tempAttendees);

            // If searchAgain reports that a query was re-run, the adapter keeps those search
            // results; otherwise it shows the full stored list.
            if (!searchAgain(sv, mListenerSearchQueryText)) {
                mAdapter.refresh(tempAttendees,false);
            }

            // Restores the saved scroll position only after the reloaded data is in the adapter,
            // so the row exists.
            if(mPagination >0){
                mListView.setSelection(mPagination);
            }


        }

    }

    @Override
    public void onError(String message) {
        // On failure the list keeps whatever stored data serviceCall already showed.
        dismissProgress();
    }

    @Override
    public void onResume() {
        // Records the attendees screen as the current state each time it resumes, and re-applies
        // favourite markers that may have changed on the detail screen.
        saveState(StaticResources.STATE_ATTENDEES);

        if(mAdapter != null) {
            mAdapter.refreshFav();
        }
        super.onResume();

    }

    @Override
    public void onRefreshRequest() {
        // Updates only the favourite markers; the attendee data is not reloaded.
        mAdapter.refreshFav();
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Opens the login screen for this event, passing the literal tag "FavsAttendees.TAG".
        RoutingManager.getInstance().openLoginFragmentFromFavs(getFragmentManager(),mEventId,"FavsAttendees.TAG");
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }
}
