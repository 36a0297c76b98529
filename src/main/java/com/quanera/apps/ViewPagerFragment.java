package com.quanera.apps;

import android.support.v4.app.Fragment;

/**
 * Every page in the view pager must supply both a window title and a tab title.
 */
public abstract class ViewPagerFragment extends Fragment {

	/**
	 * Application window title that the view pager will take over.
	 */
	public abstract String getWindowTitle();
	
	/**
	 * Title of the tab that will be used in the viewpager pane.
	 */
	public abstract String getTabTitle();
}
