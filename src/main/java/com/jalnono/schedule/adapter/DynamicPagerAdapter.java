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
