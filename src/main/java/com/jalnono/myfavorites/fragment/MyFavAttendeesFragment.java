/*
 * Shows the current event's favourite attendees in a list read from the local database through
 * ORMAttendee, and lets the user narrow it with a search word and one of four filter modes.
 * onCreate reads the event id from the arguments. onCreateView builds the adapter, fills it from
 * the database and, when online, queues a like request; a successful response reloads the list
 * from the database. The search listener and the filter buttons share filterSelected and the
 * search view's query, so every filter click re-runs the current query. checkIfnoresults toggles
 * the empty-state text on each database load.
 */
package com.jalnono.myfavorites.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalnono.attendees.AttendeesDetail;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.R;
import com.jalnono.myfavorites.adapter.MyFavsAttendeesListAdapter;

import java.util.ArrayList;

public class MyFavAttendeesFragment extends BaseFragment implements IMenuIconActionBar, IRefreshBack, VolleyResponseListener {

    public static final String TAG = "MyFavAttendeesFragment";

    private int mLimit = 100;
    private int mOffset = 1;

    private String mEventId = null;
    private MyFavsAttendeesListAdapter mAdapter;
    private DatabaseHandler mDatabaseHandler;
    private MyFavAttendeesFragment mAttendeesFragment;
    private ListView mListView;
    private TextView mNoResultsView;
    private RelativeLayout mMainLayout;
    private OnFragmentInteractionListener mListener;
    /**
     * One list instance is kept and refilled by initFromDatabase, so the adapter always receives
     * the same object.
     */
    private ArrayList<Attendee> mAttendeesList = new ArrayList<>();
    private Button mBtnFilterAll;
    private Button mBtnFilterCompany;
    private Button mBtnFilterName;
    private Button mBtnFilterRole;
    private LinearLayout mAttendeefilter;

    /**
     * Tracks whether the filter bar is showing; only the filter menu item flips it.
     */
    private boolean isFilterShown = false;

    /**
     * Current filter mode (0 to 3) passed to the search query; only selectFilterButton sets it.
     */
    private int filterSelected = 0;


    private MenuItem menuSearchItem;

    /**
     * Every change of the search text re-queries the database instead of filtering in memory;
     * returning false from both callbacks leaves the SearchView's default handling in place.
     */
    SearchView.OnQueryTextListener mListenerSearchQueryText = new android.widget.SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(final String newText) {

            new DatabaseHandler(getContext());
            mAdapter.refresh(checkIfnoresults(ORMAttendee.getInstance(getContext()).getMyFavsAttendeesListBySearchWord(mEventId, newText, filterSelected)));
            return false;
        }
    };

    /**
     * Builds the empty-state message by putting the event's translated title for the "attendees"
     * menu item into a string resource. The message is shown only for a non-null, empty list; a
     * null list hides the view just as a non-empty one does. It returns the list unchanged so
     * calls can be nested inside adapter.refresh.
     */
    private ArrayList<Attendee> checkIfnoresults(ArrayList<Attendee> ar) {

        String attendees = ORMMenu.getInstance(getContext()).getItemTitleWithTraslation(mEventId,
                "attendees", getContext());

        String noresults_text = getResources().getString(R.string.favs_xx_noresults);

        // The same word fills all three arguments; String.format ignores extra arguments, so the
        // resource may use fewer placeholders.
        String text_orm = String.format(noresults_text, attendees, attendees, attendees);

        if (ar != null && ar.size() == 0) {
            mNoResultsView.setVisibility(View.VISIBLE);
            mNoResultsView.setText(text_orm);
        }

        else {
            mNoResultsView.setVisibility(View.GONE);
        }
        return ar;
    }

    public MyFavAttendeesFragment() {
        // Required empty public constructor
    }

    /**
     * The event id goes through the arguments bundle, which Android restores when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static MyFavAttendeesFragment newInstance(String eventId) {
        MyFavAttendeesFragment fragment = new MyFavAttendeesFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs mAdapter, so it can only run after onCreateView has created it; it is called from
     * there and from onResponse.
     */
    public void initFromDatabase() {
        if (mAttendeesList != null) {
            mAttendeesList.clear();
            mAttendeesList.addAll(ORMAttendee.getInstance(getContext()).getMyFavsAttendeesList(mEventId));
        }
        mAdapter.refresh(checkIfnoresults(mAttendeesList));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
        }
        // The action bar style depends on the event id, so this must come after the id is read
        // from the arguments.
        setActionBarStyle(mEventId, getContext());
        saveState(StaticResources.STATE_MYFAVS_ATTENDEES);
    }


    /**
     * Inflates the shared menu, sets the title and menu icon, and wires the search view. Both the
     * search and filter items start hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.jalnono.eccore.R.menu.main, menu);
        LayoutInflater systemService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuSearchItem = menu.findItem(R.id.s_action_search);
        MenuItem menu_filter = menu.findItem(R.id.s_action_filter);

        final ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("my_favourites", mEventId, mActionBar, 0);
        setMenuIcon(mActionBar, this);

        sv = (SearchView) menuSearchItem.getActionView();
        sv.setOnQueryTextListener(mListenerSearchQueryText);


        // While the search field is open the custom action bar view is turned off, and closing the
        // search turns it back on; returning false from onClose keeps the default
        // clear-and-collapse behaviour.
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
        setSearchView(sv, mEventId);


        menuSearchItem.setVisible(false);
        menu_filter.setVisible(false);

        menu_filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Hiding the bar also collapses the search view, and showing it expands the view,
                // so the filter buttons and the search text are shown together.
                if (isFilterShown) {
                    isFilterShown = false;
                    sv.onActionViewCollapsed();
                    mAttendeefilter.animate().alpha(0.0F);
                    mAttendeefilter.setVisibility(View.GONE);
                } else {
                    isFilterShown = true;
                    mAttendeefilter.setVisibility(View.VISIBLE);
                    sv.onActionViewExpanded();
                    mAttendeefilter.animate().alpha(1.0F);
                }

                return false;
            }

        });


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_myfav_attendees, container, false);
        hideActionbar(false);

        setHasOptionsMenu(true);

        mListView = (ListView) view.findViewById(R.id.attendee_list);
        mNoResultsView = (TextView) view.findViewById(R.id.myfav_attendee_noresults);
        mMainLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
        // The background colour is chosen per event, which is why mEventId must already be set
        // from onCreate.
        mMainLayout.setBackgroundColor(Styles.getInstance().getBackgroundColor(mEventId));
        mAttendeesFragment = this;
        mDatabaseHandler = new DatabaseHandler(inflater.getContext());
        mAdapter = new MyFavsAttendeesListAdapter(getActivity(), mEventId, this);
        mListView.setAdapter(mAdapter);

        // Fills the list straight away from local data, before any network reply.
        initFromDatabase();

        // The like request is queued only when online, with this fragment as listener, so the
        // result comes back through onResponse or onError.
        if (Utils.isOnline(getContext()))
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(LikeService.getAttendeeLikeRequest(getContext(), this, mEventId));


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked Attendee travels as an intent extra, so it must be Serializable or
                // Parcelable. FLAG_ACTIVITY_NO_HISTORY keeps the detail screen out of the back
                // stack once the user leaves it.
                Attendee p = (Attendee) parent.getAdapter().getItem(position);

                Intent intent = new Intent(view.getContext(), AttendeesDetail.class);
                intent.putExtra("attendee", p);
                intent.putExtra("eventID", mEventId);
                intent.putExtra("AttendeesFrom", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                view.getContext().startActivity(intent);

            }
        });


        mBtnFilterCompany = (Button) view.findViewById(R.id.attendee_filter_company);
        mBtnFilterRole = (Button) view.findViewById(R.id.attendee_filter_role);

        mBtnFilterName = (Button) view.findViewById(R.id.attendee_filter_name);
        mBtnFilterAll = (Button) view.findViewById(R.id.attendee_filter_all);

        mAttendeefilter = (LinearLayout) view.findViewById(R.id.attendee_filter);

        // All four buttons must be found before this call, because it styles each one; mode 0 is
        // the starting state.
        selectFilterButton(0);

        // Each filter button selects its mode and then re-runs the current query text, so the list
        // matches the new filter without retyping. This reads sv, which onCreateOptionsMenu sets.
        mBtnFilterRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterButton(3);
                mListenerSearchQueryText.onQueryTextChange(sv.getQuery().toString());
            }
        });
        mBtnFilterCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterButton(2);
                mListenerSearchQueryText.onQueryTextChange(sv.getQuery().toString());
            }
        });

        mBtnFilterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterButton(1);
                mListenerSearchQueryText.onQueryTextChange(sv.getQuery().toString());
            }
        });
        mBtnFilterAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilterButton(0);
                mListenerSearchQueryText.onQueryTextChange(sv.getQuery().toString());
            }
        });


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * On failure only the progress indicator goes away; the list keeps what the database supplied.
     */
    @Override
    public void onError(String error) {
        dismissProgress();
    }

    /**
     * The action bar menu icon acts as a back press.
     */
    @Override
    public void onMenuClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates the adapter if needed and asks it to refresh its favourites. It then re-queries the
     * database only to update the empty-state view; that list is not handed to the adapter.
     */
    @Override
    public void onRefreshRequest() {
        if (mAdapter == null) mAdapter = new MyFavsAttendeesListAdapter(getActivity(), mEventId, this);
        mAdapter.refreshFav();
        checkIfnoresults(ORMAttendee.getInstance(getContext()).getMyFavsAttendeesList(mEventId));

    }

    /**
     * Any ArrayList response counts as success, and the list is reloaded from the database rather
     * than taken from the response; loadedObject is not checked.
     */
    @Override
    public void onResponse(Object o, int loadedObject) {
        dismissProgress();
        if (o instanceof ArrayList) {
            initFromDatabase();
        }
    }

    /**
     * A new adapter is built and bound on each resume, replacing the one from onCreateView, so the
     * list shows fresh database content after returning from the detail screen.
     */
    @Override
    public void onResume() {
        mAdapter = new MyFavsAttendeesListAdapter(getContext(), mEventId, this);
        mAdapter.refresh(checkIfnoresults(ORMAttendee.getInstance(getContext()).getMyFavsAttendeesList(mEventId)));
        mListView.setAdapter(mAdapter);

        super.onResume();
    }

    /**
     * Notifies the existing adapter; if there is none, it creates one from the given context and
     * event id but does not attach it to the list view.
     */
    public void refresh(Context context, String eventID) {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        else if (mAdapter == null) mAdapter = new MyFavsAttendeesListAdapter(context, eventID, this);
    }


    public interface OnFragmentInteractionListener {
    }

    /**
     * Styles whatever button is passed in, even though the parameter is named after one field.
     * Selected uses the inverse background with inverse text colour; unselected uses the outline
     * background with the third colour text.
     */
    public void resfreshButtonUX(Button mBtnFilterName, boolean isSelected) {
        if (isSelected) {
            mBtnFilterName.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_default_inverse_third_color_button_sel));
            mBtnFilterName.setTextColor(getActivity().getResources().getColor(R.color.colorTextInversePrimary));
        } else {
            mBtnFilterName.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_default_inverse_third_color_button_unsel));
            mBtnFilterName.setTextColor(getActivity().getResources().getColor(R.color.third_color));
        }
    }


    // Filters: 0 = all, 1 = name, 2 = company, 3 = role
    public void selectFilterButton(int btn) {

        // Each case highlights exactly one of the four buttons. A value outside 0 to 3 matches no
        // case, so the styling is left as it was, but the value is still stored.
        switch (btn) {

            case 0:
                resfreshButtonUX(mBtnFilterName, false);
                resfreshButtonUX(mBtnFilterAll, true);
                resfreshButtonUX(mBtnFilterRole, false);
                resfreshButtonUX(mBtnFilterCompany, false);

                break;

            case 2:
                resfreshButtonUX(mBtnFilterName, false);
                resfreshButtonUX(mBtnFilterAll, false);
                resfreshButtonUX(mBtnFilterRole, false);
                resfreshButtonUX(mBtnFilterCompany, true);

                break;
            case 3:
                resfreshButtonUX(mBtnFilterName, false);
                resfreshButtonUX(mBtnFilterAll, false);
                resfreshButtonUX(mBtnFilterRole, true);
                resfreshButtonUX(mBtnFilterCompany, false);

                break;
            case 1:
                resfreshButtonUX(mBtnFilterName, true);
                resfreshButtonUX(mBtnFilterAll, false);
                resfreshButtonUX(mBtnFilterRole, false);
                resfreshButtonUX(mBtnFilterCompany, false);

                break;

        }

        // Stored after the buttons are styled; onQueryTextChange reads it on the next query.
        filterSelected = btn;


    }


}
