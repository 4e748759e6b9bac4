/*
 * Shows an event's saved schedule as swipeable tabs, one per event day, and each tab is a
 * MySchedulePageFragment built from the local database. On every resume it rebuilds the pager from
 * the stored days. When the device is online it then queues cached session, stream, room and day
 * requests through Volley with itself as the listener, and a day response rebuilds the pager
 * again. Page fragments report a chosen stream filter back through IRefreshFilterBack, and this
 * fragment then shows or hides its filter bar based on the stream filter id kept by BaseFragment.
 * Scrolling to a page reloads that page with the current filter.
 */
package com.jalnono.myschedule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import com.jalnono.myschedule.adapter.MyDynamicPagerAdapter;
import com.jalnono.schedule.fragments.ScheduleFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MyScheduleFragment extends BaseFragment
        implements IMenuIconActionBar, IRefreshBack, IRefreshFilterBack, VolleyResponseListener{
    private ViewPager mPager;
    private TabLayout tabsStrip;
    private ScheduleFragment.OnFragmentInteractionListener mListener;
    private MyDynamicPagerAdapter pagerAdapter;
    private String mEventId;
    private ArrayList<Days> mDays;
    private String[] mTitles;
    /**
     * Shared formatter for tab titles; its zone is set to UTC inside the day loop before each use.
     */
    private SimpleDateFormat dataformat = new SimpleDateFormat("MMM dd");
    private LinearLayout llStreamSelected;
    private CustomButtom btnStreamFilter;
    /**
     * Bound to the same view id as btnStreamFilter, so both fields refer to one button.
     */
    private Button mBtnFilterStream;
    /**
     * Index of the day tab matching today's UTC date, or -1 while none has matched.
     */
    private int actualPos = -1;
    /**
     * Kept so onResume can remove the listener it added on the previous resume.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public MyScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * The event id is stored under "eventId" and read back in onCreate.
     */
    public static MyScheduleFragment newInstance(String eventId) {
        MyScheduleFragment fragment = new MyScheduleFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host activity implements the listener type; otherwise it
        // stays null.
        if (context instanceof ScheduleFragment.OnFragmentInteractionListener) {
            mListener = (ScheduleFragment.OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventId = getArguments().getString("eventId");
        }
        // mEventId is still null here if the fragment was created without arguments.
        setActionBarStyle(mEventId, this.getContext());
        hideActionbar(false);
        setFirebaseAnalitycs(mEventId, "");
        saveState(StaticResources.STATE_MYSCHEDULE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_schedule, container, false);

        mPager = (ViewPager) v.findViewById(R.id.schedule_view_pager);
        tabsStrip = (TabLayout) v.findViewById(R.id.tabs);
        llStreamSelected = (LinearLayout) v.findViewById(R.id.stream_filter);
        btnStreamFilter = (CustomButtom) v.findViewById(R.id.program_filter_stream);
        // The tab indicator takes the event's primary color.
        tabsStrip.setSelectedTabIndicatorColor(Styles.getInstance().getPrimaryColor(mEventId));
        mBtnFilterStream = (Button) v.findViewById(R.id.program_filter_stream);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the stored stream filter so the schedule starts unfiltered the next time it is
        // opened.
        saveStreamFilterId("");
        mListener = null;
    }

    /**
     * Builds a new adapter on each call, so earlier page fragments are dropped and new ones are
     * created from the current day list.
     */
    private void initScreenWithDatabase(){
        pagerAdapter = new MyDynamicPagerAdapter(getChildFragmentManager());
        mDays = getDatabaseHandler(getActivity()).getDaysbyEventId(mEventId);
        mTitles = new String[mDays.size()];

        for (int i = 0; i < mDays.size(); i++) {
            Long now = new Date().getTime();
            // Day values are parsed as epoch seconds, and a non-numeric string throws
            // NumberFormatException. Example: "86400" becomes 86,400,000 ms, which formats as
            // 02-01-1970 in UTC and becomes the tab title "Jan 02".
            Long dayToParse = Long.parseLong(mDays.get(i).getDay());
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date(dayToParse * (long) 1000);
            // format(Object) takes the Long as milliseconds, and both values are compared as UTC
            // day strings, so "today" follows the UTC calendar rather than the device zone. If
            // several days match, the last index wins.
            if(formatter.format(now).equals(formatter.format(date)))
                actualPos = i;
            dataformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String title = dataformat.format(date.getTime());
            mTitles[i] = title;
            MySchedulePageFragment schedulePageFragment = MySchedulePageFragment.newInstance(mDays.get(i).getId(), mEventId);
            // Lets the page report filter changes back here so the filter bar updates.
            schedulePageFragment.setListenerFilterTitleRefresh(this);
            pagerAdapter.add(schedulePageFragment);
        }
        pagerAdapter.setTitle(mTitles);
        mPager.setAdapter(pagerAdapter);
        // ViewPager raises limits below 1 to 1, so neighbouring pages stay alive.
        mPager.setOffscreenPageLimit(0);
        tabsStrip.setupWithViewPager(mPager);

        // Posted so it runs after layout, when the tab strip has a measured width.
        tabsStrip.post(new Runnable() {
            @Override
            public void run() {
                int tabLayoutWidth = tabsStrip.getWidth();
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Tabs narrower than the screen are stretched to fill it, and wider ones scroll.
                if (tabLayoutWidth < metrics.widthPixels) {
                    tabsStrip.setTabMode(TabLayout.MODE_FIXED);
                    tabsStrip.setTabGravity(TabLayout.GRAVITY_FILL);
                }
                else
                    tabsStrip.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        });

        // Without a match the pager stays on its first page.
        if (actualPos != -1) {
            mPager.setCurrentItem(actualPos);
        }
    }

    @Override
    public void onError(String message) {
        // Errors only call dismissProgress; the pager keeps whatever the database supplied.
        dismissProgress();
    }

    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);
        try{
            // Removes this fragment before opening the menu; any exception from these steps is
            // printed and ignored.
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            RoutingManager.getInstance().openMenuFragment(getFragmentManager());
        }catch(Exception ex){ex.printStackTrace();}
    }

    @Override
    public void onRefreshRequest() {

    }

    @Override
    public void onRefreshRequest(SponsorCategory sponsorFilter) {

    }

    @Override
    public void onRefreshRequest(Stream streamFilter) {
        // The page has already saved the filter id, so this only refreshes the filter bar.
        refreshTitleStreamFilterUX();
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // Only a non-empty list whose first element is a Days rebuilds the pager; session, stream
        // and room replies are ignored here.
        if(response instanceof ArrayList){
            ArrayList mResponse = (ArrayList)response;
            if(mResponse.size()>0){
                if(mResponse.get(0) instanceof Days)
                    initScreenWithDatabase();
            }
        }
    }

    @Override
    public void onResume() {
        // Replaces any earlier click handler with one that does nothing.
        mBtnFilterStream.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        });

        // The listener from the previous resume is replaced by a new one.
        if (mPageChangeListener != null)
            mPager.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe, and each call rebuilds that
                // page's adapter with the current filter. The activity check skips calls that
                // arrive after detach.
                MyDynamicPagerAdapter adapter = (MyDynamicPagerAdapter) mPager.getAdapter();
                MySchedulePageFragment adapterFragment = (MySchedulePageFragment) adapter.getItem(position);
                if (getActivity() != null){
                    adapterFragment.refreshAdapter(getActivity(), getStreamFilterId());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mPager.addOnPageChangeListener(mPageChangeListener);

        // The pager is built from stored data first, so the screen has content before any network
        // reply.
        initScreenWithDatabase();
        if(Utils.isOnline(getContext())){
            // Each service may return null, in which case that request is skipped.
            CustomJsonArrayRequestContext context = SessionsService.getCachedRequest(this.getContext(), this, mEventId);
            if(context!=null)
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(context);

            context = StreamService.getCachedRequest(this.getContext(), this, mEventId);
            if(context!=null)
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(context);

            context = RoomService.getCachedRequest(this.getContext(), this, mEventId);
            if(context!=null)
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(context);

            context = DaysService.getCachedRequest(this.getContext(), this, mEventId);
            if(context!=null)
                VolleyConnector.getInstance(getContext()).getRequestQueue().add(context);
        }
        else
            initScreenWithDatabase();

        // This needs the views from onCreateView. pagerAdapter is non-null here because
        // initScreenWithDatabase has just run.
        refreshTitleStreamFilterUX();
        pagerAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public void refreshTitleStreamFilterUX(){
        // An empty filter id means no stream filter, so the bar is hidden.
        if(!getStreamFilterId().equals("")){
            DatabaseHandler handler = getDatabaseHandler(getContext());
            Stream streamFilter = handler.getStreamsbyStreamId(getStreamFilterId());
            llStreamSelected.setVisibility(View.VISIBLE);
            // When the id names no stored stream, the bar is shown but keeps its previous text.
            if(streamFilter != null && streamFilter.getName() != null){
                btnStreamFilter.setText(streamFilter.getName());
                btnStreamFilter.setColor(mEventId, null);
                btnStreamFilter.setTextColor(Styles.getInstance().getPrimaryColor(mEventId));
            }
        }
        else{
            llStreamSelected.setVisibility(View.GONE);
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
