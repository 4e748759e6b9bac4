/*
 * Lists the event categories by name; tapping one asks RoutingManager to open the event list for
 * that category's id. On each resume while online, two requests are queued. The category request
 * replies to onResponse, which rebuilds mCategories and the adapter's names in one loop and so
 * keeps them in the same order. The app's event list request is queued with a null listener. The
 * action bar menu icon makes the event the user last entered the current one again and then opens
 * its menu.
 */
package com.jalnono.events.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.EventCategory;
import com.jalnono.eccore.services.EventsService;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import java.util.ArrayList;

/**
 * The event categories (GET categories_events, stored by EventsService). Picking one opens the
 * event list of that category. The list is fetched each time the screen resumes, with the app's
 * events, so that a category picked shows its stored events; offline the no-connection alert is
 * shown instead.
 */
public class CategoryEventsFragment extends BaseFragment implements VolleyResponseListener, IMenuIconActionBar {

    /**
     * Set only when the host implements the interface, and cleared in onDetach, so every use
     * checks for null.
     */
    private EventsFragment.OnFragmentInteractionListener mListener;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Must stay index-aligned with the adapter's rows, because a row click picks a category by its
     * list position.
     */
    private ArrayList<EventCategory> mCategories = new ArrayList<>();

    public CategoryEventsFragment() {
        // Required empty public constructor
    }

    public static CategoryEventsFragment newInstance() {
        return new CategoryEventsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same host callback as the event list: type 1 hides the banner.
        if (context instanceof EventsFragment.OnFragmentInteractionListener) {
            mListener = (EventsFragment.OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        setHasOptionsMenu(true);
        // "-1" selects the app-wide style rather than one event's, and is used for the action bar
        // and the status bar alike.
        setActionBarStyle("-1", getContext());
        Utils.setStatusBarCustomColor(getActivity(), "-1");
        // onAttach runs before onCreate, so the listener is already set here when the host
        // implements the interface.
        if (mListener != null) {
            mListener.onFragmentInteraction(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        mListView = (ListView) view.findViewById(R.id.events_list);
        // The list starts empty. Rows only appear once a category reply arrives.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mCategories directly. This holds because onResponse adds each
                // name and its category together.
                RoutingManager.getInstance().openEventsFragment(getActivity().getSupportFragmentManager(),
                        mCategories.get(position).getId(), getActivity());
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.s_action_search).setVisible(false);
        menu.findItem(R.id.s_action_filterbytime).setVisible(false);
        menu.findItem(R.id.s_action_filter).setVisible(false);

        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("events", "-1", mActionBar, 2);
        // As on the event list: the menu icon leads back to the logged-in event's menu, and is
        // shown only with a current event and a logged-in user.
        if (ORMInfo.getInstance(getContext()).getEventActual() != null && !ORMInfo.getInstance(getContext()).getEventActual().equals("")
                && ORMUser.getInstance(getContext()).getUser() != null) {
            setMenuIcon(mActionBar, this);
        } else {
            hideMenuIcon(mActionBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent again on every resume, so coming back to the screen refreshes the
        // list. When offline, the alert appears only if nothing has been loaded yet; otherwise the
        // earlier list stays visible.
        if (Utils.isOnline(getContext())) {
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(
                    EventsService.getEventCategoryListRequest(getContext(), this));
            // The null listener means this fragment never sees the event list reply.
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(EventsService.getEventListByIdRequest(getContext(),
                    null, Utils.getFormattedString(ORMConfig.getInstance(getContext()).getEventList())));
        } else if (mCategories.size() == 0) {
            showAlertMessage(getString(R.string.error_no_connection), getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResponse(Object response, int status) {
        // The reply may come after the user left this screen.
        if (!isAdded() || !(response instanceof ArrayList)) {
            return;
        }
        mCategories = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Items that are not EventCategory are skipped in both lists, which keeps positions
        // aligned. An empty reply empties the screen.
        for (Object item : (ArrayList<?>) response) {
            if (item instanceof EventCategory) {
                mCategories.add((EventCategory) item);
                names.add(((EventCategory) item).getName());
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Errors are ignored. The previous list stays on screen and no message is shown.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public void onMenuClicked() {
        // Saves the menu state and, for a logged-in user, makes the event they last entered
        // current both in the application and in ORMInfo. It then opens the main activity on the
        // menu. Any exception is printed and the user stays on this screen.
        try {
            saveState(StaticResources.STATE_MENU);
            if (ORMUser.getInstance(getContext()).getUser() != null) {
                // The value is passed on unchecked, so a user who never entered an event passes
                // null along.
                String eventid = ORMUser.getInstance(getContext()).getUser().getEventLoggedIn();
                MainApplication.getCurrent().saveEvent(eventid);
                ORMInfo.getInstance(getContext()).inserEventActual(eventid);
            }
            RoutingManager.getInstance().openMainActivityAndMenu(getContext(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
