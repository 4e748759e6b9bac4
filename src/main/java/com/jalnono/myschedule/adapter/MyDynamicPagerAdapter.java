/*
 * A fragment pager whose pages are appended one at a time through add, and whose tab titles come
 * from a separate array passed to setTitle. That array needs an entry for every page.
 * getItemPosition marks every page as changed, so each notifyDataSetChanged rebuilds the pages.
 */
package com.jalnono.myschedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyDynamicPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> registeredFragments = new ArrayList<Fragment>();
	private String[] tabTitles;


	public MyDynamicPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void add(Fragment item) {
		if (registeredFragments != null)
			registeredFragments.add( item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return registeredFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		
		if (registeredFragments==null) {
			System.out.println("registeredFragments null");
		}
		
		return registeredFragments.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
	
	public void setTitle(String[] titles){
		tabTitles = titles;
	}

	@Override
	public int getItemPosition(Object	object) {

	    return POSITION_NONE;
	}
}
