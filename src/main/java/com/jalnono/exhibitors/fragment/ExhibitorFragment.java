/*
 * Shows the exhibitors of one event as a list read from the local database through ORMExhibitor,
 * filtered by an area map and a filter string passed in the arguments, and refreshes it when
 * network requests answer. onCreate reads the arguments before onCreateView builds the adapter
 * and, only when no area map is set, calls serviceCall. That call shows cached rows first and then
 * queues requests whose answers come back to onResponse, which reloads from the database. The
 * options menu runs a database search on each typed change and opens the filter screen with code
 * 2323, the code onActivityResult checks. onResume reloads the full filtered list every time, so
 * mExhibitorList is shared state that several paths replace or refill.
 */
package com.jalnono.exhibitors.fragment;

import android.app.Activity;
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
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMExhibitor;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshFilterExhibitorsBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.services.ExhibitorFilterService;
import com.jalnono.eccore.services.ExhibitorService;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.exhibitors.ExhibitorDetailActivity;
import com.jalnono.exhibitors.ExhibitorFilterActivity;
import com.jalnono.exhibitors.adapter.ExhibitorListAdapter;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The fragment is its own listener for the exhibitor and filter requests (onResponse, onError),
 * for tagged responses and for the menu icon (onMenuClicked).
 */
public class ExhibitorFragment extends BaseFragment implements IMenuIconActionBar, IRefreshFilterExhibitorsBack, VolleyResponseListener, VolleyResponseListenerLike {

    public static final String TAG = "ExhibitorFragment";
    private OnFragmentInteractionListener mListener;

    //UI
    private ListView mListView;
    private TextView mNoResultsView;
    private ExhibitorListAdapter mAdapter;

    //DATA
    private String mEventId;
    private DatabaseHandler mDatabaseHandler;
    private int mLimit = 20;
    private int mOffset = 1;
    /**
     * Starts empty; onActivityResult and onResume replace it with a new list, while serviceCall
     * and onResponse clear or append to the existing one.
     */
    private ArrayList<Exhibitor> mExhibitorList = new ArrayList<>();
    /**
     * Area selection handed unchanged to every ORMExhibitor query, the filter screen and the
     * detail screen; null or empty is the only case in which onCreateView calls serviceCall.
     */
    private HashMap<String, ArrayList<String>> mFilterResultExhibitorArea;
    /**
     * Comma-separated string; onCreateOptionsMenu counts its entries to choose the filter icon.
     */
    private String filterResult;

    private int filterSelected = 0;

    public ExhibitorFragment() {
        // Required empty public constructor
    }

    /**
     * The map is stored as Serializable, which is why onCreate casts it back to a HashMap; the
     * keys used here must match the ones onCreate reads.
     */
    public static ExhibitorFragment newInstance(String eventId, String resultStr, HashMap<String, ArrayList<String>> resultExhibitorArea) {
        ExhibitorFragment fragment = new ExhibitorFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        args.putString("result", resultStr);
        new Bundle();
        args.putSerializable("map", resultExhibitorArea);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If there no data for show, display the "No data" text
     */
    private void refreshNoMessages() {
        // A null or empty list shows the message and any other list hides it; mNoResultsView comes
        // from onCreateView, so this must not run before it.
        if (mExhibitorList == null || mExhibitorList != null && mExhibitorList.size() == 0) {
            //No data available in server and local
            mNoResultsView.setVisibility(View.VISIBLE);
            mNoResultsView.setText(getString(R.string.no_data_available));
        } else {
            mNoResultsView.setVisibility(View.GONE);
        }
    }


    //region "SERVICE"
    private void serviceCall(String eventId, String myfavExhibitor, boolean is_exhibitor) {
        //Obtain data from local database
        ArrayList<Exhibitor> localListExhibitor = ORMExhibitor.getInstance(getContext()).getExhibitorsList(eventId, mFilterResultExhibitorArea, filterResult);

        //If there is data in local, show the data
        if (localListExhibitor != null) {

            // Clearing makes the cached rows replace the earlier contents rather than join them.
            if (mExhibitorList != null) {
                mExhibitorList.clear();
            } else {
                mExhibitorList = new ArrayList<>();
            }

            mExhibitorList.addAll(localListExhibitor);
            if (mAdapter != null) {
                mAdapter.refresh(mExhibitorList);
            }

        }


        //If have connection with internet, call to service
        if (Utils.isOnline(getContext())) {

            // The request always carries an empty search word and order; typed searches are
            // handled locally by mListenerSearchQueryText.
            String searchWord = "";
            String order = "";
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(ExhibitorService.getShortRequest(getContext(), this, searchWord, order, myfavExhibitor, eventId, is_exhibitor));
            // Uses the field mEventId, not the eventId parameter; both are equal when called from
            // onCreateView.
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(ExhibitorFilterService.getRequest(getContext(), this, mEventId));

        } else {

            ArrayList<Exhibitor> localListExhibitor2 = ORMExhibitor.getInstance(getContext()).getExhibitorsList(eventId, mFilterResultExhibitorArea, filterResult);


            if (localListExhibitor2 != null) {
                if (mExhibitorList == null) {
                    mExhibitorList = new ArrayList<>();
                }

                // Rows are appended to mExhibitorList as it stands after the first query, while
                // the adapter gets only this query's rows.
                mExhibitorList.addAll(localListExhibitor2);

                if (mAdapter != null) {
                    mAdapter.refresh(localListExhibitor2);

                }
            }


        }

    }
    //endregion

    //region "ON ACTIVITY RESULT"
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying the 2323 code, the one the filter menu item starts
        // with, reloads the list: empty search word, current area map, then the message is
        // updated.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2323) {
                //recovery data from filter intent
                mExhibitorList = ORMExhibitor.getInstance(getActivity()).getExhibitorsListBySearchWord("", mEventId, mFilterResultExhibitorArea);
                refreshNoMessages();

                String activityResult = (String) data.getExtras().get("result");

            }


        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    /**
     * LIFE CYCLE AND METHODS
     *
     * @param savedInstanceState
     */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        // Without arguments, as with the empty constructor, the event id, filter string and map
        // stay null.
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
            filterResult = getArguments().getString("result");
            mFilterResultExhibitorArea = (HashMap<String, ArrayList<String>>) getArguments().getSerializable("map");

        }
        // These base calls use mEventId, so they must stay after the arguments are read.
        setFirebaseAnalitycs(mEventId,"");
        setActionBarStyle(mEventId, getContext());
        saveState(StaticResources.STATE_EXHIBITORS);

    }

    /**
     * Each text change runs a fresh database query with the typed text, event id and area map;
     * with HAS_EXHIBITOR_AREA the filter string is applied too. Submit adds nothing, since
     * filtering already happened on each change.
     */
    SearchView.OnQueryTextListener mListenerSearchQueryText = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            ArrayList<Exhibitor> exhibitorList = new ArrayList<>();
            if (AppConfig.HAS_EXHIBITOR_AREA) {
                exhibitorList = ORMExhibitor.getInstance(getContext()).getExhibitorsListBySearchWordWithExhibitorArea(newText, mEventId, mFilterResultExhibitorArea, filterResult);
            }else {
                exhibitorList = ORMExhibitor.getInstance(getContext()).getExhibitorsListBySearchWord(newText, mEventId, mFilterResultExhibitorArea);
            }

            // Search results go only to the adapter; mExhibitorList is unchanged, so
            // refreshNoMessages and onResume ignore the search.
            mAdapter.refresh(exhibitorList);
            return false;
        }
    };


    /**
     * Search is always visible; the filter item appears only when HAS_EXHIBITOR_AREA is set.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(com.jalnono.eccore.R.menu.main, menu);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.s_action_search);
        MenuItem filterMenuItem = menu.findItem(R.id.s_action_filter);
        searchMenuItem.setVisible(true);
        if(AppConfig.HAS_EXHIBITOR_AREA) {
            filterMenuItem.setVisible(true);
        } else {
            filterMenuItem.setVisible(false);
        }


        //region ActionBar style
        final ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Passing this routes menu icon taps to onMenuClicked.
        setMenuIcon(mActionBar, this);

        setTitle("exhibitors", mEventId, mActionBar, 1);

        //endregion

        sv = (SearchView) searchMenuItem.getActionView();


        // The search view is collapsed each time the menu is built so it starts iconified.
        if (!sv.isIconified()) {
            sv.setIconified(true);
        }
        setSearchView(sv, mEventId);

        sv.setOnQueryTextListener(mListenerSearchQueryText);
        // Opening search hides the custom action bar view and closing restores it; returning false
        // from onClose keeps SearchView's own close handling.
        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        // Sends the event id, filter string and area map (inside a nested bundle) to the filter
        // screen; it is started from the activity with 2323, the code onActivityResult checks.
        filterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                Intent mIntent = new Intent(getActivity(), ExhibitorFilterActivity.class);
                mIntent.putExtra("eventId", mEventId);
                mIntent.putExtra("result", filterResult);
                Bundle map = new Bundle();
                map.putSerializable("map", mFilterResultExhibitorArea);
                mIntent.putExtra("bundle", map);
                saveState(8);
                getActivity().startActivityForResult(mIntent, 2323);
                return false;
            }
        });

        // Spaces are removed and the string is split on commas: "4, 9" becomes "4,9", then
        // ["4","9"], count 2, selected icon. A lone "," splits to an empty array, so count stays
        // 0.
        int count = 0;
        if (filterResult != ""
                && filterResult != null
                && !filterResult.equals("")) {
            String idArray = filterResult.replace(" ", "");
            String[] separated = idArray.split(",");
            if (separated.length > 0) {
                ArrayList<String> filters = new ArrayList<String>(Arrays.asList(separated));
                count = filters.size();
            }
        }

        // Either icon is tinted with the event's bar colour through Styles.
        if (count > 0) {
            filterMenuItem.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_filter_selected), mEventId, getContext()));
        } else {
            filterMenuItem.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_filter), mEventId, getContext()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ponents, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        mListView = rootView.findViewById(R.id.ponent_list);
        mNoResultsView = rootView.findViewById(R.id.myfav_ponents_noresults);
        mDatabaseHandler = new DatabaseHandler(inflater.getContext());
        mAdapter = new ExhibitorListAdapter(getContext(), mEventId, false);
        mListView.setAdapter(mAdapter);

        // With an area map set, no network load starts here; the list comes from onResume's
        // database query.
        if (mFilterResultExhibitorArea == null || (mFilterResultExhibitorArea != null && mFilterResultExhibitorArea.isEmpty())) {
            // These values go to ExhibitorService as myfavExhibitor and is_exhibitor.
            serviceCall(mEventId, "speaker", true);

        }

        // The exhibitor comes from the adapter by position, so it matches the row shown, search
        // results included; the extra keys must match what ExhibitorDetailActivity reads.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Exhibitor exhibitor = (Exhibitor) parent.getAdapter().getItem(position);
                Intent intent = new Intent(view.getContext(), ExhibitorDetailActivity.class);
                intent.putExtra("exhibiotr", exhibitor);
                intent.putExtra("eventId", mEventId);
                intent.putExtra("fromfavs", false);
                intent.putExtra("resultHM", mFilterResultExhibitorArea);
                intent.putExtra("result", filterResult);
                view.getContext().startActivity(intent);
            }
        });

        // Both callbacks are empty; when LikeService returns null, nothing is queued.
        CustomJsonArrayRequestContext removeFavRequest = LikeService.getCachedExhibitorsRequest(getContext(), new VolleyResponseListener() {
            @Override
            public void onResponse(Object object, int statusCode) {
            }

            @Override
            public void onError(String error) {
            }
        }, mEventId);

        if (removeFavRequest != null) {
            VolleyConnector.getInstance(getActivity()).addToRequestQueue(removeFavRequest);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    @Override
    public void onResponse(Object response, int statusCode) {
        // The progress is dismissed for any status, but only status 7 reloads, and the list is
        // rebuilt from the database rather than from the response object.
        dismissProgress();
        // Exhibitors list request
        if (statusCode == 7) {
            ArrayList<Exhibitor> filtered = ORMExhibitor.getInstance(getContext()).getExhibitorsList(mEventId, mFilterResultExhibitorArea, filterResult);

            if (mExhibitorList != null) {
                // The list is replaced with the stored rows kept by the filters, the same rows the
                // adapter is given.
                mExhibitorList.clear();
                if (filtered != null) {
                    mExhibitorList.addAll(filtered);
                }
            }

            // When searchAgain returns true the adapter keeps its current rows; the message is
            // still updated from mExhibitorList.
            if (mAdapter != null && !searchAgain(sv, mListenerSearchQueryText)) {
                mAdapter.refresh(filtered);
            }

            refreshNoMessages();
        }

    }

    @Override
    public void onResponse(Object response, int statusCode, String tag) {
        // Tagged responses only update the message.
        refreshNoMessages();
    }

    @Override
    public void onError(String error) {
        dismissProgress();
    }

    @Override
    public void onMenuClicked() {
        // The steps run in order inside one try: saves state, removes this fragment, hides the
        // action bar, opens the menu. An exception is printed and swallowed, so steps done before
        // it stay done.
        saveState(StaticResources.STATE_MENU);
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onResume() {
        // Favourites are refreshed first, then the full filtered list is reloaded, replacing
        // mExhibitorList; search text is not applied here.
        mAdapter.refreshFav();
        mAdapter.notifyDataSetChanged();

        mExhibitorList = ORMExhibitor.getInstance(getContext()).getExhibitorsList(mEventId, mFilterResultExhibitorArea, filterResult);
        mAdapter.refresh(mExhibitorList);
        refreshNoMessages();

        super.onResume();
    }

    @Override
    public void onPause() {
        // The search view is closed before pausing, while sv is still set from
        // onCreateOptionsMenu.
        closeSearchView(sv);
        super.onPause();
    }

}
