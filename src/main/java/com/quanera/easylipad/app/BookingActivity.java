/*
 * Hosts the booking screens in a ViewPager of four pages (planning, requests, schedule, history),
 * with matching action-bar tabs and a shared progress dialog. While resumed, it listens for local
 * broadcasts from BookingService. Each broadcast carries a job id that EasyLipadApplication maps
 * to a BookingOverviewResponse. That response is stored as lastResponse and passed to the pages
 * the action affects, sometimes after popping the back stack or followed by switching page. Page
 * fragments are captured in onAttachFragment, and sub-screens go through
 * pushSubFragmentInViewPager, which swaps the first page's hook content in single pane or uses the
 * back stack in dual pane.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quanera.apps.ViewPagerAdapter;
import com.quanera.apps.ViewPagerFragment;
import com.quanera.apps.ViewPagerFragmentHook;
import com.quanera.apps.ViewPagerTabListener;
import com.quanera.easylipad.flightsearch.R;

public class BookingActivity extends EasyLipadBaseActivity {
			
	/**
	 * Positions in the fragments array built in onCreate; the receiver uses them to switch pages.
	 */
	public static final int VIEWPAGE_POS_BOOK_ACTIVE = 0;
	public static final int VIEWPAGE_POS_BOOK_REQUESTS = 1;
	public static final int VIEWPAGE_POS_BOOK_SCHEDULE = 2;
	public static final int VIEWPAGE_POS_BOOK_HISTORY = 3;	
	
	//data
	private BookingService.BookingOverviewResponse lastResponse;	
	/**
	 * Null until the first service result has been handled; BookingActiveFragment checks it before
	 * allowing submit.
	 */
	public BookingService.BookingOverviewResponse getLastResponse(){
		return lastResponse;
	}
	
	/**
	 * Created at the end of onCreate; fragments show it before starting a service call, and the
	 * receiver dismisses it on any handled result.
	 */
	protected ProgressDialog sharedProgressDialog;
	
	//flipper
	private BookingActiveFragment bookingFragment;
	/**
	 * These references are set by onAttachFragment rather than onCreate, and the receiver calls
	 * them directly, so every page must be attached before results arrive.
	 */
	private BookingRequestsFragment bookingRequestsFragment;
	private BookingScheduleFragment bookingScheduleFragment;
	private BookingHistoryFragment bookingHistoryFragment;
	
	//pager
	private ViewPager viewPager;
	
	//set once the tab strip has been moved into the action bar
	private boolean actionBarHackInitialized = false;
		
	@Override
	public int getContentViewSinglePane() {
		return R.layout.layout_act_bookings_port1pane;
	}

	@Override
	public int getContentViewDualPane() {
		return R.layout.layout_act_bookings_land2pane;
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Independent checks, one per page type; a fragment re-attached after re-creation replaces
		// the earlier reference.
		if(fragment instanceof BookingActiveFragment){
			bookingFragment = (BookingActiveFragment)fragment;
		}
		if(fragment instanceof BookingRequestsFragment){
			bookingRequestsFragment = (BookingRequestsFragment)fragment;
		}
		if(fragment instanceof BookingScheduleFragment){
			bookingScheduleFragment = (BookingScheduleFragment)fragment;
		}
		if(fragment instanceof BookingHistoryFragment){
			bookingHistoryFragment = (BookingHistoryFragment)fragment;
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    //register for booking data
	    EasyLipadApplication.bookingDataBroadcastReceiver = new BookingDataBroadcastReceiver();
	    // The eight actions listed here are the same ones onReceive accepts.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_BOOKING_OVERVIEW);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_FLIGHT_DELETED);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_PASSENGER_ADDED);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_PASSENGER_DELETED);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_PASSENGER_BAGGAGE);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_BOOKING_REQUEST_SENT);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_BOOKING_HISTORIZED);
	    filter.addAction(BookingService.BROADCAST_SVC_RESULT_BOOKING_DELETED);
	    
	    LocalBroadcastManager.getInstance(this).registerReceiver(EasyLipadApplication.bookingDataBroadcastReceiver,filter);
	}
	
	@Override
	public void onStart() {
		// Runs before super.onStart, only in single pane, and only until the move succeeds once;
		// in dual pane the plain text tabs stay where they are.
		if(!dualPane && !actionBarHackInitialized)
		{
			View anyTabView = findViewById(R.id.layout_elem_action_tab);
			if(anyTabView != null){
				try
				{
					//move the tab strip out of its scroll view into the action bar
					//set height
					ViewGroup linearViewParent  = (ViewGroup) ((ViewGroup)anyTabView.getParent()).getParent();
					ViewGroup scrollViewParent  = (ViewGroup) linearViewParent.getParent();
					ViewGroup actionBarViewAnchor  = (ViewGroup) scrollViewParent.getParent();
					
					// The casts expect FrameLayout and LinearLayout params; if the hierarchy
					// differs, the exception is caught below and the flag stays false, so the move
					// is tried again on the next start.
					FrameLayout.LayoutParams linearViewLayoutParams = (FrameLayout.LayoutParams) linearViewParent.getLayoutParams();
					linearViewLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
					linearViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
					linearViewLayoutParams.gravity = Gravity.BOTTOM;
					linearViewParent.setLayoutParams(linearViewLayoutParams);
					
					//remove parents scrollview / actionbar
					scrollViewParent.removeView(linearViewParent);
					actionBarViewAnchor.removeView(scrollViewParent);					
					
					//add linlayout above actionbar
					actionBarViewAnchor.addView(linearViewParent);
					
					//set fixed height for actionbar
					LinearLayout.LayoutParams actionBarViewAnchorLayoutParams = (LinearLayout.LayoutParams) actionBarViewAnchor.getLayoutParams();
					// LayoutParams heights are raw pixels, so this value is not scaled for screen
					// density.
					actionBarViewAnchorLayoutParams.height=84;
					actionBarViewAnchor.setLayoutParams(actionBarViewAnchorLayoutParams);
					
					actionBarHackInitialized = true;
				}catch(ClassCastException e){
					//unexpected view hierarchy: leave the action bar unpatched
				}
				catch(Exception e){
					//ignore any other errors; see above
				}
			}
		}
		super.onStart();
	}
		
	@Override
	public void onPause() {
	    super.onPause();
	    // Unregisters the instance that onResume stored, so no results are handled while paused.
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(EasyLipadApplication.bookingDataBroadcastReceiver);
	}
	
	/**
	 * Page 0 is the planning fragment itself in dual pane, or a ViewPagerFragmentHook wrapping it
	 * in single pane; pushSubFragmentInViewPager picks its strategy from this type.
	 */
	private ViewPagerFragment mainFragmentHook;
	
	public class BookingDataBroadcastReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if(!(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_OVERVIEW) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_FLIGHT_DELETED) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_PASSENGER_ADDED) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_PASSENGER_DELETED) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_PASSENGER_BAGGAGE) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_REQUEST_SENT) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_HISTORIZED) ||
	    		intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_DELETED))) {	    			
	    			return;
	    	}
	    	// The dialog is dismissed before the job is looked up, so it closes even if the type
	    	// check below throws.
	    	if(sharedProgressDialog.isShowing()) {
	    		sharedProgressDialog.dismiss();
	        }	    	
	    	
	        // The id links the broadcast to the response held by EasyLipadApplication; it is 0
	        // when the extra is absent.
	        int resultId = intent.getIntExtra(BookingService.BROADCAST_KEY_BOOKING_OVERVIEW_JOBID, 0);
	    	EasyLipadApplication.ServiceJob resultJob = EasyLipadApplication.pullServiceJob(resultId);

	    	// Every handled action is expected to carry a BookingOverviewResponse in jobRequest;
	    	// any other type throws.
	    	if(!(resultJob.jobRequest instanceof BookingService.BookingOverviewResponse)){
	    		throw new IllegalArgumentException("Unexpected result type.");
	    	}
	    	final BookingService.BookingOverviewResponse response = (BookingService.BookingOverviewResponse)resultJob.jobRequest;
	    	// Stored before any view update, so submit sees the newest state.
	    	lastResponse = response;
	    	
			// An overview refreshes all four pages, while the other actions refresh only the pages
			// they affect; for example, BOOKING_HISTORIZED updates requests and history and then
			// moves to page 3.
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_OVERVIEW)) {
				bookingFragment.populateBookingOverview(response);
				bookingRequestsFragment.populateRequestOverview(response);
				bookingScheduleFragment.populateTravelSchedule(response);
				bookingHistoryFragment.populateBookingHistory(response);
				bookingRequestsFragment.synchronizeRequestStates(response);		    		
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_FLIGHT_DELETED)) {
				bookingFragment.populateBookingOverview(response);
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_PASSENGER_ADDED)) {
	    		//pop back to BookingActiveFragment
	    		getSupportFragmentManager().popBackStack();
	    		bookingFragment.populateBookingOverview(response);
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_PASSENGER_DELETED)) {
				bookingFragment.populateBookingOverview(response);
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_PASSENGER_BAGGAGE)) {
	    		//pop back to BookingActiveFragment
	    		getSupportFragmentManager().popBackStack();
	    		bookingFragment.populateBookingOverview(response);
	    		
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_REQUEST_SENT)) {
				// Pops the submit screen, refreshes planning and requests, then shows the requests
				// page at position 1.
				getSupportFragmentManager().popBackStack();
				bookingFragment.populateBookingOverview(response);
				bookingRequestsFragment.populateRequestOverview(response);
				viewPager.setCurrentItem(VIEWPAGE_POS_BOOK_REQUESTS);
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_HISTORIZED)) {
				bookingRequestsFragment.populateRequestOverview(response);
				bookingHistoryFragment.populateBookingHistory(response);
				viewPager.setCurrentItem(VIEWPAGE_POS_BOOK_HISTORY);		
			}
			
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_BOOKING_DELETED)) {
				bookingHistoryFragment.populateBookingHistory(response);
				viewPager.setCurrentItem(VIEWPAGE_POS_BOOK_HISTORY);		
			}
	    }
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(dualPane){
	        setContentView(getContentViewDualPane()); //use base layout
	        mainFragmentHook = new BookingActiveFragment();
	        
	        PassengerFragment passengerFragment = new PassengerFragment();
	        // In dual pane, a passenger form is pushed at creation, alongside the pager.
	        pushSubFragment(passengerFragment);
        }
        else{
	        setContentView(getContentViewSinglePane()); //use base layout
	        // In single pane, the planning fragment is wrapped so sub-screens can replace it
	        // inside page 0.
	        mainFragmentHook = new ViewPagerFragmentHook(new BookingActiveFragment());
        }

        
    	//setup sub-flipper from action bar
    	final ActionBar actionBar = getSupportActionBar();
    	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	
    	//prepare the pager with the fragments to flip through
    	ViewPagerFragment fragments[] = {
    			mainFragmentHook,
    			new BookingRequestsFragment(),
    			new BookingScheduleFragment(),
    			new BookingHistoryFragment()
    			};
    	// The array order defines the VIEWPAGE_POS constants.
    	ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
    	viewPager = (ViewPager)findViewById(R.id.pager_booking);
    	viewPager.setAdapter(viewPagerAdapter);
    	// A limit of 3 keeps all four pages alive, so the receiver can update pages that are not
    	// currently visible.
    	viewPager.setOffscreenPageLimit(3);    	

    	//setup navigation tabs
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {      		
    		@Override
    		public void onPageSelected(int position) {
    			//sync the selected tab and the window title with the current page
    			actionBar.setSelectedNavigationItem(position);
    			ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter)viewPager.getAdapter(); 
    			setTitle(viewPagerAdapter.getPageTitle(position));
    		}
    		
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}

			@Override
			public void onPageScrollStateChanged(int state) {				
			}   
      	});

    	//generate tabs from the pages
    	for(ViewPagerFragment fragment : viewPagerAdapter.getFragments()){
    		ActionBar.Tab newTab = actionBar.newTab();  
    		if(dualPane){
    			//dual pane: plain text tabs
    			newTab.setText(fragment.getTabTitle());    		
    		}else{
    			//single pane: custom layouted action tab
    			View tabLayout =  getLayoutInflater().inflate(R.layout.layout_elem_action_tab, null);
    			newTab.setCustomView(tabLayout);
    		}
    		// Selecting a tab moves the pager, and onPageSelected moves the selected tab back in
    		// step.
    		newTab.setTabListener(new ViewPagerTabListener(viewPager));
    		actionBar.addTab(newTab);    		
    	}
    	    	
        // onResume registers the receiver only after this, so the dialog exists whenever a result
        // is handled.
        sharedProgressDialog =new ProgressDialog(this);
    }    
    
    //fragment navigation
    public void pushSubFragmentInViewPager(ViewPagerFragment subFragment){
    	// In single pane, the sub-fragment replaces the hook's inner fragment inside page 0; in
    	// dual pane, it goes through pushSubFragment.
    	if(mainFragmentHook instanceof ViewPagerFragmentHook){
    		((ViewPagerFragmentHook) mainFragmentHook).updateInnerFragment(getSupportFragmentManager(), subFragment);
    	}
    	else{
    		//push into BACKSTACK on the fragment manager:
    		pushSubFragment(subFragment);
    	}
    }
}
