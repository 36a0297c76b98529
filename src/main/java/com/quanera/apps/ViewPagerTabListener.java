/*
 * Links action bar tabs to a ViewPager. Selecting a tab moves the pager to the page at the tab's
 * index, so the tabs must be in the same order as the pager's pages. Unselecting or reselecting a
 * tab does nothing.
 */
package com.quanera.apps;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

/**
 * Turns the view pager to the page of the tab that is selected.
 */
public class ViewPagerTabListener implements ActionBar.TabListener {

	private final ViewPager viewPager;

	public ViewPagerTabListener(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// The tab's position is used directly as the page index, with no mapping in between.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
}
