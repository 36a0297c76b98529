/*
 * Base activity that chooses a single-pane or dual-pane layout from the screen configuration and
 * places fragments to match. onCreate computes dualPane, locks single-pane screens to portrait and
 * applies fade transitions, and subclasses supply a content layout for each mode through the
 * abstract getters. pushMainFragment adds to the main container. pushSubFragment replaces the side
 * container in dual-pane mode or the main one otherwise, and always goes on the back stack.
 */
package com.quanera.easylipad.app;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.quanera.easylipad.flightsearch.R;

public abstract class EasyLipadBaseActivity extends ActionBarActivity {
	

	
	private boolean config_landscape = false;
	private boolean config_large = false;
	private boolean config_xlarge = false;


	public static final String PARAM_UI_MODE = "UI_MODE_DUAL_OR_SINGLE_PANE";
	protected boolean dualPane = false;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		determineScreenLayout(newConfig);
	}
	
	
	public abstract int getContentViewSinglePane();
	public abstract int getContentViewDualPane();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Determine state of the orientation at start.
		determineScreenLayout(this.getResources().getConfiguration());
		
		// Only single-pane screens are pinned to portrait; dual-pane screens stay free to rotate.
		if(!dualPane){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		this.overridePendingTransition(R.anim.easy_fade_in, R.anim.easy_fade_out);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Applied on pause as well, so leaving this activity uses the same fade.
		this.overridePendingTransition(R.anim.easy_fade_in, R.anim.easy_fade_out);
	}

	/**
	 * Dual pane needs a large screen in landscape or any xlarge screen: a large tablet in portrait
	 * gives (false && true) || false, which is single pane, and in landscape gives dual pane. Runs
	 * again on each configuration change, which updates dualPane but not the portrait lock.
	 */
	protected void determineScreenLayout(Configuration config) {
		//Determine if orientation is in landscape mode.

		config_landscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);

		//Determine screen layout xlarge or large
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    // The size checks need API 11; before that both flags stay false, so the screen always
		    // counts as single-pane.
		    config_large = config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
		    config_xlarge = config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE);
		}

		//Let us set the decision for two pane layout
		dualPane = (config_landscape && config_large) || (config_xlarge);
	}

	public void pushMainFragment(Fragment fragment) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.easy_fade_in, R.anim.easy_fade_out, R.anim.easy_fade_in, R.anim.easy_fade_out);
		
		// Added without the back stack, so Back does not remove this fragment, and fragments
		// already in the container stay underneath it.
		fragmentTransaction.add(R.id.layout_main_fragment_hook, fragment, null);
		fragmentTransaction.commit();

	}

	public void pushSubFragment(Fragment fragment) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.easy_fade_in, R.anim.easy_fade_out, R.anim.easy_fade_in, R.anim.easy_fade_out);

		// In dual pane the sub fragment fills the side container; in single pane it takes the main
		// container's place.
		if(dualPane){
			fragmentTransaction.replace(R.id.layout_sub_fragment_hook, fragment, null);
		}else{
			fragmentTransaction.replace(R.id.layout_main_fragment_hook, fragment, null);
		}

		// Back undoes the replace and brings back the previous fragment.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

    public Fragment lastMainFragment;
    public Fragment lastSubFragment;

}
