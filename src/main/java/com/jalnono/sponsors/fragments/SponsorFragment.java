/*
 * Shows the event's sponsors in a list, ordered by category through groupByCategory before they
 * reach the adapter. onResume fills the list from the local store, then, when online, queues two
 * requests (categories and sponsors) with this fragment as the response listener. Each response
 * re-runs the search when searchAgain handles it, and otherwise re-reads the store. The search
 * view's text listener re-queries the store on every change. Tapping a sponsor opens its detail
 * screen by id, and the menu icon swaps this fragment for the menu fragment.
 */
package com.jalnono.sponsors.fragments;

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
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMsponsors;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.services.SponsorService;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.sponsors.SponsorsDetailActivity;
import com.jalnono.sponsors.adapter.SponsorsListAdapter;

import java.util.ArrayList;

/**
 * Lists the sponsors of one event grouped by sponsor category (SponsorsListAdapter adds the
 * category headers). The local database fills the list on every resume; when online the sponsors
 * and their categories are fetched again and the list is re-read when they arrive.
 */
public class SponsorFragment extends BaseFragment implements IMenuIconActionBar, IUserRegistrationBack, VolleyResponseListener {

    public static final String TAG = "SponsorFragment";
    /**
     * MainActivity fragmenttype / saved state of this screen (StaticResources has no constant).
     */
    private static final int STATE_SPONSORS = 9;

    /**
     * Taken from the arguments, or from the application's current event when it is missing or
     * empty.
     */
    private String mEventId;
    private SponsorsListAdapter mAdapter;
    private ListView mListView;
    private TextView mNoResultsView;
    /**
     * Set only when the host activity implements the interface, and cleared on detach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Runs a word search in the local store on every text change and shows the grouped result.
     * Submit does nothing extra, and returning false leaves the default handling to the
     * SearchView.
     */
    SearchView.OnQueryTextListener mListenerSearchQueryText = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // mAdapter is created in onCreateView, so this listener works only once the view
            // exists.
            mAdapter.refresh(groupByCategory(ORMsponsors.getInstance(getContext()).getSponsorListBySearchWord(query, mEventId)));
            return false;
        }
    };

    public static SponsorFragment newInstance(String eventId) {
        SponsorFragment fragment = new SponsorFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public SponsorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
        }
        // An empty id is treated the same as a missing one.
        if (mEventId == null || mEventId.equals("")) {
            mEventId = MainApplication.getCurrent().getEventId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ponents, container, false);
        // Lets onCreateOptionsMenu add the search item for this fragment.
        setHasOptionsMenu(true);
        mListView = (ListView) view.findViewById(R.id.ponent_list);
        mNoResultsView = (TextView) view.findViewById(R.id.myfav_ponents_noresults);

        // The screen width in pixels and this fragment are passed to the adapter.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mAdapter = new SponsorsListAdapter(getContext(), mEventId, screenWidth, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items include category header rows, which are Sponsor objects
                // marked as sections.
                Sponsor sponsor = (Sponsor) parent.getAdapter().getItem(position);
                // Category header rows open nothing
                if (sponsor.isSection()) {
                    return;
                }
                Intent intent = new Intent(view.getContext(), SponsorsDetailActivity.class);
                intent.putExtra("sponsor", sponsor.getId());
                // Records that the detail screen was not opened from favourites.
                intent.putExtra("fromfavs", false);
                view.getContext().startActivity(intent);
            }
        });

        // Records this screen's state each time its view is built.
        saveState(STATE_SPONSORS);
        return view;
    }

    /**
     * Orders the sponsors by the position of their category in the event's categories, keeping
     * the stored order inside a category; sponsors of unknown categories go last.
     */
    private ArrayList<Sponsor> groupByCategory(ArrayList<Sponsor> sponsors) {
        // Example: categories [A, B] and sponsors [x(B), y(A), z(none)] give [y, x, z]. The work
        // is categories times sponsors comparisons, plus one contains scan per sponsor for the
        // leftovers.
        ArrayList<Sponsor> grouped = new ArrayList<>();
        for (SponsorCategory category : ORMsponsors.getInstance(getContext()).getSponsorCategories(mEventId)) {
            for (Sponsor sponsor : sponsors) {
                // A category with a null id matches no sponsor.
                if (category.getId() != null && category.getId().equals(sponsor.getCategoryId())) {
                    grouped.add(sponsor);
                }
            }
        }
        for (Sponsor sponsor : sponsors) {
            // Picks up sponsors whose category id is null or matches no category, using
            // Sponsor.equals for the check.
            if (!grouped.contains(sponsor)) {
                grouped.add(sponsor);
            }
        }
        return grouped;
    }

    private void fillFromDatabase() {
        ArrayList<Sponsor> sponsors = groupByCategory(ORMsponsors.getInstance(getContext()).getSponsors(mEventId));
        mAdapter.refresh(sponsors);
        // An empty result shows the no-data text instead of a blank list.
        if (sponsors.size() == 0) {
            mNoResultsView.setVisibility(View.VISIBLE);
            mNoResultsView.setText(getString(R.string.no_data_available));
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        // Local data is shown first so the list fills even offline; network results refresh it
        // later.
        fillFromDatabase();
        if (Utils.isOnline(getContext())) {
            // Two requests are queued, so onResponse can run twice per resume, and the list is
            // refreshed on each run.
            VolleyConnector.getInstance(getContext()).addToRequestQueue(SponsorService.getSponsorCategoriesRequest(getContext(), this, mEventId));
            VolleyConnector.getInstance(getContext()).addToRequestQueue(SponsorService.getRequest(getContext(), this, mEventId));
        }
        setActionBarStyle(mEventId, getContext());
        setFirebaseAnalitycs(mEventId, "");
        // super.onResume runs only after the list and the requests are set up.
        super.onResume();
    }

    @Override
    public void onPause() {
        closeSearchView(sv);
        super.onPause();
    }

    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);
        try {
            // Removes this fragment, hides the action bar and opens the menu fragment, in that
            // order. Any exception is printed, and the remaining steps are skipped.
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Opens the login fragment for this event, using the tag string "FavsSponsor.TAG".
        RoutingManager.getInstance().openLoginFragmentFromFavs(getFragmentManager(), mEventId, "FavsSponsor.TAG");
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
    }

    @Override
    public void onResponse(Object item, int requestCode) {
        // The progress indicator is dismissed on every response, whatever its request code.
        dismissProgress();
        // Sponsors (2) and categories (36) are stored by SponsorService; the list is re-read
        if (item instanceof ArrayList && isAdded()) {
            // Only list results cause a refresh, and only while the fragment is added. When
            // searchAgain returns false the whole store is re-read; otherwise the list is left to
            // it.
            if (!searchAgain(sv, mListenerSearchQueryText)) {
                fillFromDatabase();
            }
        }
    }

    @Override
    public void onError(String error) {
        // An error only dismisses the progress; the list keeps the data from the store.
        dismissProgress();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.jalnono.eccore.R.menu.main, menu);
        MenuItem menuSearch = menu.findItem(R.id.s_action_search);
        MenuItem menuFilter = menu.findItem(R.id.s_action_filter);
        // On this screen, search is shown and filter is hidden.
        menuSearch.setVisible(true);
        menuFilter.setVisible(false);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("sponsors", mEventId, actionBar, 1);
        setMenuIcon(actionBar, this);

        // The search view is kept in sv so that onPause and onResponse can use it.
        sv = (SearchView) menuSearch.getActionView();
        sv.setOnQueryTextListener(mListenerSearchQueryText);
        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom action bar view is hidden while the search field is open and shown
                // again on close. Returning false from onClose keeps the default close behaviour.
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

    public interface OnFragmentInteractionListener {
    }
}
