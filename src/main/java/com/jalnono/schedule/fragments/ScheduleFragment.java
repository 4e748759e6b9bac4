/*
 * Shows an event's programme as one tab per event day, each tab a SchedulePageFragment held by
 * DynamicPagerAdapter. On every resume the tabs are built from the local database. When online, it
 * also queues session, stream, room and day requests with this fragment passed as listener. A
 * reply carrying days rebuilds the tabs with a new adapter. Scrolling the pager makes the page at
 * the scrolled position reload its list with the current stream filter. A bar above the tabs names
 * the selected stream when a filter is set.
 */
package com.jalnono.schedule.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CustomButtom;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IRefreshFilterBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Days;
import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.services.DaysService;
import com.jalnono.eccore.services.RoomService;
import com.jalnono.eccore.services.SessionsService;
import com.jalnono.eccore.services.StreamService;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.schedule.adapter.DynamicPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleFragment extends BaseFragment implements IMenuIconActionBar, IRefreshBack, IRefreshFilterBack, VolleyResponseListener {

    private String mEventId;

    private OnFragmentInteractionListener mListener;
    private ViewPager mPager;
    private ArrayList<Days> mDays;
    /**
     * Formats tab titles as short month and day, with its time zone set to UTC before use.
     */
    private SimpleDateFormat dataformat = new SimpleDateFormat("MMM dd");
    /**
     * Tab titles, one per entry of mDays and in the same order.
     */
    private String[] mTitles;

    private DynamicPagerAdapter pagerAdapter;

    private TabLayout tabsStrip;

    private Button mBtnFilterStream;

    private LinearLayout llStreamSelected;
    private CustomButtom btnStreamFilter;

    /**
     * Index of the day matching today's date, or -1 while none has been found; the pager opens on
     * that tab.
     */
    private int actualPos = -1;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    private void initScreenWithDatabase() {

        // A fresh adapter is made on each call, so every rebuild replaces all pages.
        // DynamicPagerAdapter keys pages by fragment identity, so the new fragments are added
        // rather than matched to the old ones.
        pagerAdapter = new DynamicPagerAdapter(getChildFragmentManager());

        DatabaseHandler databaseHandler = getDatabaseHandler(getActivity());

        mDays = databaseHandler.getDaysbyEventId(mEventId);

        mTitles = new String[mDays.size()];
        for (int i = 0; i < mDays.size(); i++) {
            // Days are stored as seconds, and both sides are formatted as dd-MM-yyyy in UTC. A day
            // therefore matches when its UTC calendar date equals today's, whatever the time of
            // day.
            Long today = new Date().getTime();
            Long dateInt = Long.parseLong(mDays.get(i).getDay());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date dateDate = new Date(dateInt * 1000);
            String todayDate = simpleDateFormat.format(today);
            String eventDay = simpleDateFormat.format(dateDate);

            if (todayDate.equals(eventDay)) {
                actualPos = i;
            }

            dataformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String itemTitle = dataformat.format(dateDate.getTime());
            mTitles[i] = itemTitle;

            // Each page gets its day id and the event id, with this fragment set as its
            // filter-title listener.
            SchedulePageFragment fragment = SchedulePageFragment.newInstance(mDays.get(i).getId(), mEventId);
            fragment.setListenerFilterTitleRefresh(this);
            pagerAdapter.add(fragment);
        }

        // Titles must be set before the pager is attached, since TabLayout reads them through
        // getPageTitle when it builds its tabs.
        pagerAdapter.setTitle(mTitles);


        mPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept alive.
        mPager.setOffscreenPageLimit(0);
        tabsStrip.setupWithViewPager(mPager);

        // Runs after layout so the strip has a measured width. Tabs narrower than the screen are
        // fixed and stretched to fill it; wider ones scroll.
        tabsStrip.post(new Runnable() {
            @Override
            public void run() {
                // Skipped once the fragment has left its activity before the post ran.
                if (getActivity() == null) return;
                int width = tabsStrip.getWidth();

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                if (width < metrics.widthPixels) {
                    tabsStrip.setTabMode(TabLayout.MODE_FIXED);
                    tabsStrip.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    tabsStrip.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        });


        // With no day matching today, the pager stays on its first tab.
        if (actualPos != -1) {
            mPager.setCurrentItem(actualPos);
        }
    }

    public static ScheduleFragment newInstance(String eventId) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        // onCreate reads the event id back from these arguments, which the framework keeps when it
        // recreates the fragment.
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public ScheduleFragment() {
        // Required empty public constructor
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
            mEventId = getArguments().getString("eventId");
        }

        // The event id styles the action bar and tags the analytics event, and the agenda is saved
        // as the current state; with no arguments the id stays null.
        setActionBarStyle(mEventId, getContext());

        hideActionbar(false);

        setFirebaseAnalitycs(mEventId, "");

        saveState(StaticResources.STATE_AGENDA);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        mPager = (ViewPager) view.findViewById(R.id.schedule_view_pager);
        tabsStrip = (TabLayout) view.findViewById(R.id.tabs);
        llStreamSelected = (LinearLayout) view.findViewById(R.id.stream_filter);
        btnStreamFilter = (CustomButtom) view.findViewById(R.id.program_filter_stream);

        Styles styles = Styles.getInstance();
        // The tab indicator takes the event's primary colour.
        tabsStrip.setSelectedTabIndicatorColor(styles.getPrimaryColor(mEventId));

        mBtnFilterStream = (Button) view.findViewById(R.id.program_filter_stream);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the stream filter, so the next schedule opens unfiltered.
        saveStreamFilterId("");
        mListener = null;
    }

    @Override
    public void onError(String error) {
        // A failed request only dismisses the progress indicator; the tabs built from the database
        // stay.
        dismissProgress();
    }

    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);

        try {
            // Removes itself, hides the action bar and opens the menu. Any exception, such as an
            // activity that is not an AppCompatActivity, is printed and the remaining steps are
            // skipped.
            getFragmentManager().beginTransaction().remove(this).commit();
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();

            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshRequest() {

    }

    @Override
    public void onRefreshRequest(Stream stream) {
        refreshTitleStreamFilterUX();
    }

    @Override
    public void onRefreshRequest(SponsorCategory category) {
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onResponse(Object response, int access) {
        // Only a non-empty list whose first element is a Days object rebuilds the screen, and only
        // while the fragment is attached. Other responses are ignored here.
        if (response instanceof ArrayList<?>) {
            ArrayList array = (ArrayList) response;
            if (array.size() > 0 && array.get(0) instanceof Days && getActivity() != null) {
                initScreenWithDatabase();
            }
        }
    }

    @Override
    public void onResume() {
        mBtnFilterStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The listener from the previous resume is replaced by a new one.
        if (mPageChangeListener != null)
            mPager.removeOnPageChangeListener(mPageChangeListener);
        // onPageScrolled fires repeatedly while a page moves, and each call reloads the page at
        // the given position with the current stream filter. The reload is skipped once the
        // fragment has no activity.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DynamicPagerAdapter pagerAdapter = (DynamicPagerAdapter) mPager.getAdapter();
                SchedulePageFragment fragmentPage = (SchedulePageFragment) pagerAdapter.getItem(position);
                if (getActivity() != null) {
                    fragmentPage.refreshAdapter(getActivity(), getStreamFilterId());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        mPager.addOnPageChangeListener(mPageChangeListener);

         /*Obtenemos eventos desde base de datos*/
        initScreenWithDatabase();

         /*Obtenemos eventos desde servidor*/
        if (Utils.isOnline(getContext())) {
            // Each service may return null instead of a request, and a null is not queued.
            CustomJsonArrayRequestContext sessionRequest = SessionsService.getCachedRequest(getContext(), this, mEventId);
            if (sessionRequest != null) {
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(sessionRequest);
            }

            CustomJsonArrayRequestContext streamRequest = StreamService.getCachedRequest(getContext(), this, mEventId);
            if (streamRequest != null) {
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(streamRequest);
            }

            CustomJsonArrayRequestContext roomRequest = RoomService.getCachedRequest(getContext(), this, mEventId);
            if (roomRequest != null) {
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(roomRequest);
            }

            CustomJsonArrayRequestContext daysRequest = DaysService.getCachedRequest(getContext(), this, mEventId);
            if (daysRequest != null) {
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(daysRequest);
            }
        }else{
            // Offline, the tabs are built from the database a second time.
            initScreenWithDatabase();
        }

         /*request filter by stream?*/
        refreshTitleStreamFilterUX();

        // Notifies the adapter most recently set on the pager; super.onResume runs last, after the
        // pages are in place.
        pagerAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public void refreshTitleStreamFilterUX() {
        // An empty filter id hides the bar and a non-empty one shows it. The stream's name and the
        // event's colours are applied only when the stream is found with a name; otherwise the
        // button keeps its earlier text.
        if (!getStreamFilterId().equals("")) {
            /*get sream "info" from database*/
            DatabaseHandler databaseHandler = getDatabaseHandler(getContext());
            Stream stream = databaseHandler.getStreamsbyStreamId(getStreamFilterId());

            llStreamSelected.setVisibility(View.VISIBLE);
            if (stream != null && stream.getName() != null) {
                btnStreamFilter.setText(stream.getName());
                btnStreamFilter.setColor(mEventId, null);
                btnStreamFilter.setTextColor(Styles.getInstance().getPrimaryColor(mEventId));
            }

        } else {
            llStreamSelected.setVisibility(View.GONE);
        }
    }
}
