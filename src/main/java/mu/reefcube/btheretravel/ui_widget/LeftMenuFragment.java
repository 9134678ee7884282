/*
 * Builds the left sliding menu. It inflates the layout, fills two expandable lists (hotels and
 * account), each with one header and two children, and wires fixed row views to PageController
 * pages. Every navigation call uses activityContext, which the host sets through setContext. Each
 * list keeps its own expanded flag. A group click flips that flag and resizes the list from a
 * table keyed on exact display sizes in pixels, tall when the flag was clear and short when it was
 * set.
 */
package mu.reefcube.btheretravel.ui_widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.main.ExpandableListAdapter;
import mu.reefcube.btheretravel.utils.PageController;
import mu.reefcube.btheretravel.utils.PreferencesHelper;

public class LeftMenuFragment extends ListFragment {
	Button btSend;
	static Button rtComment;
	View rootView;
	/**
	 * Set to the latest instance in onCreateView. listViewHash reaches the host activity through
	 * it.
	 */
	public static LeftMenuFragment context;
	public static ListView mlist;
	
	ListView myList ;
	DisplayMetrics metrics;
	int width;

	FragmentActivity activity ;
	
	PreferencesHelper prefsLanguage ;
	
	ExpandableListAdapter expListAdapter,accListAdapter;
	ExpandableListView expListView,accListView;
	public Context activityContext;

	 /**
	  * Believed expansion state of the hotels list. It flips on every group click and picks
	  * between the tall and short height tables.
	  */
	 Boolean expfl =false ;
	 /**
	  * Same flag for the account list, kept apart so each list resizes on its own.
	  */
	 Boolean accfl =false ;

	/**
	 * This context is passed to every PageController call below. BaseActivity sets it in both
	 * onCreate branches.
	 */
	public void setContext(Context myConext) {
		activityContext = myConext;
	}




	
	/**
	 * Parallel to arrListName: index i is the icon for label i. Both hold nine entries, which
	 * listViewHash reads at indices 0 to 8.
	 */
	int[] flags = new int[] { R.drawable.user, R.drawable.user,
			R.drawable.user, R.drawable.user, R.drawable.user, R.drawable.user,  R.drawable.user,R.drawable.user,R.drawable.user
	};

	// Labels mapped to flags
	String[] arrListName = new String[] { "My Account", "Purchase History",
			"Saved Searches", "Trip Builder", "Notifications", "Itinerary",
			"Check-In", "Settings", "Contact Us"
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.slide_left_activity_list, container,
				false);
		context = this;
		
		 activity  = getActivity();
		 System.out.println("onclickmain");
	      // Raw display size in pixels, which the group click listeners capture. This local width
	      // hides the field of the same name.
	      Display newDisplay = activity.getWindowManager().getDefaultDisplay();
	      int width = newDisplay.getWidth();
	      int height = newDisplay.getHeight();
	      
	     
		 expListView = (ExpandableListView) rootView
				.findViewById(R.id.exhotelmenu);
		 accListView = (ExpandableListView) rootView.findViewById(R.id.exaccountmenu);
		 
		 System.out.println("expListView.getRight()"+expListView.getRight());

		 // A null indicator removes the default expand arrow from the group row.
		 expListView.setGroupIndicator(null);


// preparing list data
		 List<String> listDataHeader = new ArrayList<String>();
		 HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
		 List<String> top250 = new ArrayList<String>();

// Adding child data

		 listDataHeader.add("Hotels and Resorts"); // Header, Child data
		 top250.add("All Hotels");
		 top250.add("Indian Ocean");
		 // Children are keyed by the same header string that sits at index 0 of listDataHeader.
		 listDataChild.put(listDataHeader.get(0), top250);


		 expListAdapter = new ExpandableListAdapter(activity, listDataHeader, listDataChild);


// setting list adapter
		 expListView.setAdapter(expListAdapter);


// Listview Group click listener; resizes the list per screen size on expand/collapse
		 expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {

				System.out.println("height"+height);
				System.out.println("widht"+width);

				System.out.println("here1");

				// Rows are tested in order, and the first exact match sets the height in pixels.
				// For a 720 × 1280 display, the first click sets 430 and marks the list expanded;
				// the next sets 150 and clears the flag. Any display 480 wide matches the 480 row
				// unless an earlier pair matched. All other sizes fall to 650 or 200.
				if (!expfl) {
					System.out.println("here11");
					if(height==2560&&width==1440){
						expListView.getLayoutParams().height = 874;
					}
					else if(height==1280&&width==768){
						expListView.getLayoutParams().height = 430;
					}
					else if(height==1280&&width==720){
						//for h=1280 and w=720
						expListView.getLayoutParams().height = 430;
					}
					else if(height==1280&&width==800){
						expListView.getLayoutParams().height = 220;
					}
					else if(height==1232&&width==800){
						expListView.getLayoutParams().height = 220;
					}
					else if(height==960&&width==540){
						expListView.getLayoutParams().height = 320;
					}
					else if(width==480){
						expListView.getLayoutParams().height = 330;
					}
					else{
						System.out.println("here1111");
						expListView.getLayoutParams().height = 650;
					}
					expfl = true;
				} else {
					System.out.println("here12");
					if(height==2560&&width==1440){
						expListView.getLayoutParams().height = 292;
					}
					else if(height==1280&&width==768){
						expListView.getLayoutParams().height = 150;
					}
					else if(height==1280&&width==720){
						expListView.getLayoutParams().height = 150;
					}
					else if(height==1280&&width==800){
						expListView.getLayoutParams().height = 72;
					}
					else if(height==1232&&width==800){
						expListView.getLayoutParams().height = 72;
					}
					else if(height==960&&width==540){
						expListView.getLayoutParams().height = 110;
					}
					else if(width==480){
						expListView.getLayoutParams().height = 100;
					}
					else{
						expListView.getLayoutParams().height = 200;
					}
					expfl = false;
				}


			if(arg2==2){
				PageController.showHotelPage(activityContext);
			}

				// Returning false lets the list still do its own expand or collapse after the
				// height is changed.
				return false;
			}
		});

// Listview on child click listener
		 expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				// Child 1 ("Indian Ocean") opens the Mauritius page. Any other child, such as "All
				// Hotels" at 0, opens the hotel page.
				if(arg3==1){
					PageController.showMauritius(activityContext);
				}
				else{
					PageController.showHotelPage(activityContext);
				}

				return false;
			}
		});

		accListView.setGroupIndicator(null);


// preparing list data
		List<String> AccDataHeader = new ArrayList<String>();
		HashMap<String, List<String>> accDataChild = new HashMap<String, List<String>>();
		List<String> child = new ArrayList<String>();

// Adding child data

		AccDataHeader.add("Account"); // Header, Child data
		child.add("My Account");
		child.add("My Passengers");
		
		accDataChild.put(AccDataHeader.get(0), child);


		accListAdapter = new ExpandableListAdapter(activity, AccDataHeader, accDataChild);


// setting list adapter
		accListView.setAdapter(accListAdapter);


// Listview Group click listener; resizes the list per screen size on expand/collapse
		accListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {

				System.out.println("height"+height);
				System.out.println("widht"+width);

				System.out.println("here2");

						// Same scheme as the hotels list, but with no rows for 768 × 1280 or 800 ×
						// 1280. Both of those fall through to the 650/200 defaults, while 800 ×
						// 1232 still gets 220/72.
						if (!accfl) {
							if(height==2560&&width==1440){
								accListView.getLayoutParams().height = 874;
							}
							else if(height==1280&&width==720){
								accListView.getLayoutParams().height = 430;
							}
							else if(height==1232&&width==800){
								accListView.getLayoutParams().height = 220;
							}
							else if(height==960&&width==540){
								accListView.getLayoutParams().height = 320;
							}
							else if(width==480){
								accListView.getLayoutParams().height = 330;
							}
							else{
								accListView.getLayoutParams().height = 650;
							}
							accfl = true;
						} else {

							if(height==2560&&width==1440){
								accListView.getLayoutParams().height = 292;
							}
							else if(height==1280&&width==720){
								accListView.getLayoutParams().height = 150;
							}
							else if(height==1232&&width==800){
								accListView.getLayoutParams().height = 72;
							}
							else if(height==960&&width==540){
								accListView.getLayoutParams().height = 110;
							}
							else if(width==480){
								accListView.getLayoutParams().height = 100;
							}
							else{
								accListView.getLayoutParams().height = 200;
							}
							accfl = false;
						}


						if(arg2==2){
							PageController.showHotelPage(activityContext);
						}

						return false;
					}
				});

// Listview on child click listener
		accListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				// Child 0 ("My Account") opens the account page; any other index, here only "My
				// Passengers", opens the passengers page.
				if(arg3==0){

					PageController.showMyAccount(activityContext);
				}else{
					PageController.ShowMyPassengers(activityContext);
				}

				return false;
			}
		});

		
		// Each fixed row in the layout opens one page. activityContext is read at click time, so
		// setContext may run after onCreateView, but it must run before the first tap.
		LinearLayout btSpecialPackages = (LinearLayout) rootView
				.findViewById(R.id.btSpecialPackages);
		btSpecialPackages
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PageController.showPackagePage(activityContext);
						System.out.println("onclickpakcage");
					}
				});
		
		LinearLayout btn_flight = (LinearLayout) rootView
				.findViewById(R.id.btFlight);
		btn_flight
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("onclickflight");
						PageController.showFlightPage(activityContext);
					}
				});
		
		
		LinearLayout btRentACar = (LinearLayout) rootView
				.findViewById(R.id.btRentACar);
		btRentACar
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PageController.showCarPage(activityContext);
						
					}
				});
		
		LinearLayout btSettings = (LinearLayout) rootView
				.findViewById(R.id.btSettings);
		btSettings
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PageController.showSettingPage(activityContext);
						
					}
				});
		
		LinearLayout btContactus = (LinearLayout) rootView
				.findViewById(R.id.btContactUs);
		btContactus
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PageController.showContactUs(activityContext);
						
					}
				});
		
		
		LinearLayout btTravelPlanner = (LinearLayout) rootView
				.findViewById(R.id.btTravelPlanner);
		btTravelPlanner
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PageController.showTravelPlanner(activityContext);
						
					}
				});
		
		// Empty hook, called after all views and listeners are set up.
		uiWidget();

		return rootView;
		
	}

	public void uiWidget()
	{
	}
	
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Fills myList with nine label/icon rows built from the parallel arrays; myList must be
	 * assigned before this call. The "txt" and "flag" keys map to single_text and single_image.
	 * The icon's resource id is stored as a string, which SimpleAdapter parses back for the
	 * ImageView.
	 */
	public void listViewHash() {
		// Each row in the list stores a label and an icon
		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// The bound 8 covers the nine entries of both arrays. Adding a label needs a matching flag
		// and a new bound, or the index runs past an array.
		for (int i = 0; i <= 8; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("txt", arrListName[i]);
			hm.put("flag", Integer.toString(flags[i]));
			aList.add(hm);
		}

		// Keys used in Hashmap
		String[] from = { "txt", "flag"
		};

		// Ids of views in slide_left_row
		int[] to = { R.id.single_text, R.id.single_image
		};

		// Instantiating an adapter to store each items
		// R.layout.slide_left_row defines the layout of each item
		SimpleAdapter adapter = new SimpleAdapter(context.getActivity(), aList,
				R.layout.slide_left_row, from, to);

		myList.setAdapter(adapter);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				default:
					break;
				}

			}
		});
	}

	public void loadFlightSearch(Context activityContext) {


	}
	
	/**
	 * Multiplies by density and adds 0.5 before truncating, which rounds non-negative input to the
	 * nearest integer. For example, 10 at density 1.5 gives 15.5, truncated to 15.
	 * GetPixelFromDips performs the same computation.
	 */
	public int getDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
	
	 /**
	  * For example, 50 at density 2.75 gives 137.5 + 0.5 = 138.
	  */
	 public int GetPixelFromDips(float pixels) {
		    // Get the screen's density scale
		    final float scale = getResources().getDisplayMetrics().density;
		    // Convert the dps to pixels, based on density scale
		    return (int) (pixels * scale + 0.5f);
		}

}
