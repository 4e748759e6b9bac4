/*
 * Builds one tab for each favourites list that the event's menu enables, using the action string
 * as the tab tag and keeping each title in mTabTitles. Every tab change goes through showTab. The
 * attendees tab shows the child MyFavAttendeesFragment in its container; any other tab gets a new
 * adapter, fills it from the database through refreshList and, when online, queues the matching
 * LikeService request, whose response calls refreshList again. A DataSetObserver on each adapter
 * keeps the empty text in step, and onResume reloads the selected list.
 */
package com.jalnono.myfavorites.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.exhibitors.ExhibitorDetailActivity;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.myfavorites.adapter.MyFavsExhibitorListAdapter;
import com.jalnono.myfavorites.adapter.MyFavsPonentListAdapter;
import com.jalnono.myfavorites.adapter.MyFavsSponsorsListAdapter;
import com.jalnono.sponsors.SponsorsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favourites of one event, one tab per list the event's menu offers: attendees, speakers,
 * sponsors and exhibitors. The attendees tab hosts MyFavAttendeesFragment; the other tabs show
 * their MyFavs*ListAdapter in one list view.
 */
public class MyFavoritesFragment extends BaseFragment implements IMenuIconActionBar, IRefreshBack, VolleyResponseListener {

    /**
     * These keys are the tab tags, and they are also passed to ORMMenu as action names to look up
     * tab titles.
     */
    private static final String TAB_ATTENDEES = "attendees";
    private static final String TAB_SPEAKERS = "speakers";
    private static final String TAB_SPONSORS = "sponsors";
    private static final String TAB_EXHIBITORS = "exhibitors";

    private String mEventId;
    private TabLayout mTabs;
    private FrameLayout mAttendeesContainer;
    private ListView mListView;
    private TextView mNoResultsView;
    private BaseAdapter mAdapter;
    /**
     * Key into mTabTitles for the empty text; empty until a tab is shown.
     */
    private String mSelectedTab = "";
    private HashMap<String, String> mTabTitles = new HashMap<>();

    public MyFavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * The callers pass the event id.
     */
    public static MyFavoritesFragment newInstance(String lang) {
        MyFavoritesFragment fragment = new MyFavoritesFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, lang);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
        }
        hideActionbar(false);
        setActionBarStyle(mEventId, getContext());
        setFirebaseAnalitycs(mEventId, "");
        // MainActivity turns the fragment types 10, 11, 12 and 14 into the saved state, so the
        // detail screens opened from here come back to this screen.
        saveState(StaticResources.STATE_MYFAVS_ATTENDEES);
        // Without this call onCreateOptionsMenu is never called, so neither the title nor the menu
        // icon would be set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("my_favourites", mEventId, actionBar, 0);
        setMenuIcon(actionBar, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myfavorites, container, false);
        view.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventId));

        mTabs = (TabLayout) view.findViewById(R.id.tabs);
        mAttendeesContainer = (FrameLayout) view.findViewById(R.id.myfavs_attendees_container);
        mListView = (ListView) view.findViewById(R.id.myfavs_list);
        mNoResultsView = (TextView) view.findViewById(R.id.myfavs_noresults);
        mTabs.setSelectedTabIndicatorColor(Styles.getInstance().getPrimaryColor(mEventId));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's type decides which detail screen opens; any other item type does
                // nothing.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Ponent) {
                    RoutingManager.getInstance().openPonentsDetailActivity(view.getContext(), (Ponent) item, true);
                } else if (item instanceof Sponsor && !((Sponsor) item).isSection()) {
                    Intent intent = new Intent(view.getContext(), SponsorsDetailActivity.class);
                    // Sponsors are passed by id, while the exhibitor below goes in the intent as a
                    // whole object.
                    intent.putExtra("sponsor", ((Sponsor) item).getId());
                    intent.putExtra("fromfavs", true);
                    view.getContext().startActivity(intent);
                } else if (item instanceof Exhibitor) {
                    Intent intent = new Intent(view.getContext(), ExhibitorDetailActivity.class);
                    intent.putExtra("exhibiotr", (Exhibitor) item);
                    intent.putExtra("eventId", mEventId);
                    intent.putExtra("fromfavs", true);
                    view.getContext().startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ORMMenu menu = ORMMenu.getInstance(getContext());
        // Tabs are added in a fixed order (attendees, speakers, sponsors, exhibitors), each only
        // if the event's menu includes that list.
        if (menu.isAttendeesTabIncluded(mEventId)) addTab(TAB_ATTENDEES, R.string.label_attendees);
        if (menu.isSpeakerssTabIncluded(mEventId)) addTab(TAB_SPEAKERS, R.string.label_speakers);
        if (menu.isSponsorsTabIncluded(mEventId)) addTab(TAB_SPONSORS, R.string.label_sponsors);
        if (menu.isExhibitorsTabIncluded(mEventId)) addTab(TAB_EXHIBITORS, R.string.label_exhibitors);

        // With no tabs, the tab bar is hidden, the no-data text is shown, and no selection or
        // listener is set up.
        if (mTabs.getTabCount() == 0) {
            mTabs.setVisibility(View.GONE);
            mNoResultsView.setText(R.string.no_data_available);
            mNoResultsView.setVisibility(View.VISIBLE);
            return;
        }

        // The detail screens come back with the fragment type of their list: 11 speakers,
        // 12 sponsors, 14 exhibitors; anything else opens the first tab.
        int fragmentType = getActivity().getIntent().getIntExtra("fragmenttype", 0);
        // For example, fragmenttype 12 wants "sponsors"; if the event has no sponsors tab, the
        // loop finds no match and the first tab is kept. Types 0 and 10 both want attendees.
        String wanted = fragmentType == 11 ? TAB_SPEAKERS : fragmentType == 12 ? TAB_SPONSORS
                : fragmentType == 14 ? TAB_EXHIBITORS : TAB_ATTENDEES;
        TabLayout.Tab first = mTabs.getTabAt(0);
        // Tags are distinct, so at most one tab matches.
        for (int i = 0; i < mTabs.getTabCount(); i++) {
            if (wanted.equals(mTabs.getTabAt(i).getTag())) first = mTabs.getTabAt(i);
        }
        // The selection happens before the listener is added, so showTab runs once here by
        // explicit call and not a second time through the callback.
        first.select();
        showTab((String) first.getTag());

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab((String) tab.getTag());
            }

            // A tap on the tab already selected does nothing, so its list is not rebuilt.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The tab title is the event's menu title of the list, or the label string without one.
     */
    private void addTab(String action, int labelId) {
        String title = ORMMenu.getInstance(getContext()).getItemTitleWithTraslation(mEventId, action, getContext());
        // A null or empty menu title falls back to the label string.
        if (title == null || title.equals("")) title = getString(labelId);
        mTabTitles.put(action, title);
        // Passing false keeps addTab from selecting anything, which leaves the choice to
        // onViewCreated.
        mTabs.addTab(mTabs.newTab().setText(title).setTag(action), false);
    }

    private void showTab(String action) {
        mSelectedTab = action;
        // The fragment is found by its container id, so one the child manager already holds is
        // reused instead of a second one being added.
        Fragment attendees = getChildFragmentManager().findFragmentById(R.id.myfavs_attendees_container);

        if (TAB_ATTENDEES.equals(action)) {
            // With a null adapter, refreshList and checkIfnoresults do nothing while the attendees
            // tab is shown.
            mAdapter = null;
            mListView.setVisibility(View.GONE);
            mNoResultsView.setVisibility(View.GONE);
            mAttendeesContainer.setVisibility(View.VISIBLE);
            if (attendees == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.myfavs_attendees_container,
                        MyFavAttendeesFragment.newInstance(mEventId), MyFavAttendeesFragment.TAG).commit();
            }
            return;
        }

        // The attendees fragment is removed, not hidden, so its menu and search leave with it.
        if (attendees != null) {
            getChildFragmentManager().beginTransaction().remove(attendees).commit();
        }
        mAttendeesContainer.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        CustomJsonArrayRequestContext likeRequest = null;
        if (TAB_SPEAKERS.equals(action)) {
            // The speaker and exhibitor adapters also receive this fragment; the sponsor adapter
            // does not.
            mAdapter = new MyFavsPonentListAdapter(getActivity(), mEventId, this);
            likeRequest = LikeService.getPonentsLikeRequest(getContext(), this, mEventId);
        } else if (TAB_SPONSORS.equals(action)) {
            mAdapter = new MyFavsSponsorsListAdapter(getActivity(), mEventId);
            likeRequest = LikeService.getSponsorsLikeRequest(getContext(), this, mEventId);
        } else {
            mAdapter = new MyFavsExhibitorListAdapter(getActivity(), mEventId, this);
            likeRequest = LikeService.getExhibitorsLikeRequest(getContext(), this, mEventId);
        }
        // The adapters reload themselves after an unlike; the observer keeps the empty text in
        // step with them.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                checkIfnoresults();
            }
        });
        mListView.setAdapter(mAdapter);
        refreshList();

        // The likes on the server are fetched again; the answer reloads the list from the database.
        if (Utils.isOnline(getContext()))
            VolleyConnector.getInstance(getContext()).addToRequestQueue(likeRequest);
    }

    /**
     * Reloads the list of the selected tab from the database.
     */
    private void refreshList() {
        DatabaseHandler database = getDatabaseHandler(getContext());
        // The instanceof chain matches nothing when mAdapter is null, so the attendees tab is left
        // alone.
        if (mAdapter instanceof MyFavsPonentListAdapter) {
            ((MyFavsPonentListAdapter) mAdapter).refresh(database.getMyFavsPonentsList(mEventId));
        } else if (mAdapter instanceof MyFavsSponsorsListAdapter) {
            ((MyFavsSponsorsListAdapter) mAdapter).refresh(database.getMyFavsSponsorsList(mEventId));
        } else if (mAdapter instanceof MyFavsExhibitorListAdapter) {
            ((MyFavsExhibitorListAdapter) mAdapter).refresh(database.getMyFavsExhibitorList(mEventId));
        }
    }

    /**
     * Same text as MyFavAttendeesFragment, with the title of the selected tab.
     */
    private void checkIfnoresults() {
        // isAdded is required because getString needs an attached fragment; the adapter may report
        // a change after the fragment has left.
        if (mAdapter != null && mAdapter.getCount() == 0 && isAdded()) {
            String title = mTabTitles.get(mSelectedTab);
            // The tab title fills all three slots of the format; for example, a title of
            // "Sponsors" is repeated three times in the text.
            mNoResultsView.setText(String.format(getString(R.string.favs_xx_noresults), title, title, title));
            mNoResultsView.setVisibility(View.VISIBLE);
        } else {
            mNoResultsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A favourite may have been removed on a detail screen.
        refreshList();
    }

    @Override
    public void onMenuClicked() {
        // Leaving is handled by the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onRefreshRequest() {
        // Only the empty text is rechecked; the list content itself is left as it is.
        checkIfnoresults();
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // Only list responses trigger a reload, and only while the fragment is attached, since
        // refreshList needs a context.
        if (response instanceof ArrayList && isAdded()) {
            refreshList();
        }
    }

    @Override
    public void onError(String message) {
        // Closes any progress dialog; the list keeps its database content.
        dismissProgress();
    }
}
