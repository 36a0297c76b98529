package com.quanera.apps;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages through a fixed array of fragments; each page is titled with its fragment's window title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final ViewPagerFragment[] fragments;

	public ViewPagerAdapter(FragmentManager fragmentManager, ViewPagerFragment[] fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	public ViewPagerFragment[] getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments[position].getWindowTitle();
	}
}
