package com.quanera.apps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanera.easylipad.flightsearch.R;

/**
 * A pager page that hosts a replaceable inner fragment in R.id.layout_main_fragment_hook. This
 * lets the content change while the pager keeps the same page.
 */
public class ViewPagerFragmentHook extends ViewPagerFragment{

	/**
	 * For the framework, which re-creates the page after a restart; the inner fragment is then
	 * re-created and put back into the container by the fragment manager itself.
	 */
	public ViewPagerFragmentHook() {
	}

	public ViewPagerFragmentHook(ViewPagerFragment inner) {
		this.innerFragment = inner;
	}
	
	@Override
	public String getWindowTitle() {
		return innerFragment.getWindowTitle();
	}
	
	@Override
	public String getTabTitle() {
		return innerFragment.getTabTitle();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_frg_viewpage, container, false);
		
		// With no inner fragment, only the empty container layout is shown.
		if (innerFragment!= null) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			transaction.setCustomAnimations(R.anim.easy_fade_in, R.anim.easy_fade_out, R.anim.easy_fade_in, R.anim.easy_fade_out);
			transaction.replace(R.id.layout_main_fragment_hook, innerFragment);
						
			transaction.commit();

		}
		
		return view;
	}
	
	public void updateInnerFragment(FragmentManager fragmentManager, ViewPagerFragment subFragment) {
		
		// The field is updated first, so the title getters reflect the new fragment immediately.
		innerFragment = subFragment;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		transaction.setCustomAnimations(R.anim.easy_fade_in, R.anim.easy_fade_out, R.anim.easy_fade_in, R.anim.easy_fade_out);
		transaction.replace(R.id.layout_main_fragment_hook, subFragment);
		// The swap goes on the back stack, so Back restores the previous inner fragment. The
		// initial placement in onCreateView is not added to the back stack.
		transaction.addToBackStack(null);
		
		transaction.commit();

		// A hook made anew beside the one that the fragment manager re-created after a restart has
		// no activity; the transaction above shows the sub-fragment all the same.
		if (getActivity() != null) {
			getActivity().setTitle(subFragment.getWindowTitle());
		}
	}
	
	private ViewPagerFragment innerFragment;
}
