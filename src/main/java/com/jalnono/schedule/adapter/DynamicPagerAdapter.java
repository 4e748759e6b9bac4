package com.jalnono.schedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages are kept in insertion order, so position i is the i-th fragment passed to add.
 */
public class DynamicPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> registeredFragments = new ArrayList<Fragment>();

    private String[] tabTitles;

    public DynamicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Fragment registeredFragment) {
        if (registeredFragments != null) {
            registeredFragments.add(registeredFragment);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (registeredFragments == null) {
            System.out.println("registeredFragments null");
        }
        return registeredFragments.get(position);
    }

    // FragmentPagerAdapter finds a page by a tag made of this id. With the position as id, an adapter
    // set in place of another (ScheduleFragment, on the days reply) got the earlier pages under the
    // same tags and never added its own; the id of the page's own fragment has its pages added.
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(registeredFragments.get(position));
    }

    @Override
    public int getCount() {
        return registeredFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws unless setTitle was given at least as many titles as pages were added, in the
        // same order.
        return tabTitles[position];
    }

    @Override
    public int getItemPosition(Object item) {
        return POSITION_NONE;
    }

    public void setTitle(String[] titles) {
        tabTitles = titles;
    }
}
