/*
 * Shows two pages in a view pager under a tab strip tinted in the event's primary colour. The
 * event id comes in as an argument from newInstance and is read in onCreate. It is then passed to
 * both page fragments and to the styling calls, so it has to be set before onCreateView runs.
 */
package com.jalnono.myprofile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.main.R;
import com.jalnono.main.fragment.MyRegistrationFragment;
import com.jalnono.myschedule.adapter.MyDynamicPagerAdapter;

/**
 * Two tabs for the signed-in user: the editable profile (MyProfileFragment) and the answers of the
 * event registration (MyRegistrationFragment).
 */
public class MyProfileTabFragment extends BaseFragment {

    /**
     * Read from the arguments; it stays null when the fragment is created without newInstance.
     */
    private String mEventId;

    public MyProfileTabFragment() {
        // Required empty public constructor
    }

    public static MyProfileTabFragment newInstance(String eventId) {
        MyProfileTabFragment fragment = new MyProfileTabFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mEventId stays null, and the action bar styling below receives null.
        if (getArguments() != null) {
            mEventId = getArguments().getString(StaticResources.FRAGMENT_ATTENDEES_PARAM_EVENTID);
        }
        hideActionbar(false);
        setActionBarStyle(mEventId, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myprofile_tabs, container, false);
        ViewPager pager = (ViewPager) v.findViewById(R.id.myprofile_view_pager);
        TabLayout tabsStrip = (TabLayout) v.findViewById(R.id.tabs);
        tabsStrip.setSelectedTabIndicatorColor(Styles.getInstance().getPrimaryColor(mEventId));

        // The pages live in the child fragment manager. MyProfileFragment's save item is shown
        // only while its page is the current one.
        MyDynamicPagerAdapter pagerAdapter = new MyDynamicPagerAdapter(getChildFragmentManager());
        pagerAdapter.add(MyProfileFragment.newInstance(mEventId));
        pagerAdapter.add(MyRegistrationFragment.newInstance(mEventId));
        // The titles follow the order in which pages were added: index 0 is the profile and index
        // 1 the registration. Reordering the add calls needs the same change here.
        pagerAdapter.setTitle(new String[]{getString(R.string.TAB_MYPROFILE_MYPROFILE),
                getString(R.string.TAB_MYPROFILE_MYREGISTRATION)});
        pager.setAdapter(pagerAdapter);
        // Builds the tabs from the pager adapter's titles, so it must run after setAdapter.
        tabsStrip.setupWithViewPager(pager);
        return v;
    }

    public interface OnFragmentInteractionListener {
    }
}
