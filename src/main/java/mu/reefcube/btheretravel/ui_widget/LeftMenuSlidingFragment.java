/*
 * An alternative left menu that inflates the same layout but fills a single expandable list. Its
 * "Hotels" group holds one child, and tapping a child shows that child's text in a long toast.
 * createGroupList and createCollection also build a group-to-children map, of which only the size
 * is printed here. They must run in that order, because createCollection loops over groupList.
 * setGroupIndicatorToRight moves the expand arrow near the right edge and depends on onCreateView
 * having run.
 */
package mu.reefcube.btheretravel.ui_widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.main.ExpandableListAdapter;

public class LeftMenuSlidingFragment extends ListFragment {
	Button btSend;
	static Button rtComment;
	View rootView;
	/**
	 * Set to the latest instance in onCreateView.
	 */
	public static LeftMenuSlidingFragment context;
	public static ListView mlist;

	ListView myList;
	DisplayMetrics metrics;
	int width;

	FragmentActivity activity;

	ExpandableListAdapter expListAdapter;
	ExpandableListView expListView;
	public Context activityContext;

	List<String> groupList;
	List<String> childList;
	/**
	 * Maps each group name to its children. LinkedHashMap keeps the groups in the order
	 * createCollection adds them.
	 */
	Map<String, List<String>> laptopCollection;

	public void setContext(Context myConext) {
		activityContext = myConext;
	}

	String[] arrListName = new String[] { "My Account", "Purchase History",
			"Saved Searches", "Trip Builder", "Notifications", "Itinerary",
			"Check-In", "Settings", "Contact Us" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.slide_left_activity_list,
				container, false);
		context = this;

		activity = getActivity();

		// createGroupList must run first, because createCollection iterates the groupList it
		// builds.
		createGroupList();

		createCollection();
		System.out.println("groupList" + groupList.size());
		System.out.println("laptopCollection" + laptopCollection.size());
		expListView = (ExpandableListView) rootView
				.findViewById(R.id.laptop_list);

		// preparing list data
		List<String> listDataHeader = new ArrayList<String>();
		HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
		List<String> top250 = new ArrayList<String>();

		// Adding child data

		listDataHeader.add("Hotels"); // Header, Child data
		top250.add("Mauritius hotels");
		// Children are keyed by the header string, so the adapter's group 0 holds one child.
		listDataChild.put(listDataHeader.get(0), top250);
		expListAdapter = new ExpandableListAdapter(activity, listDataHeader,
				listDataChild);

		// setting list adapter
		expListView.setAdapter(expListAdapter);

		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the text at the tapped group and child index. Returning true marks the
				// click as handled.
				final String selected = (String) expListAdapter.getChild(
						groupPosition, childPosition);
				Toast.makeText(activity.getBaseContext(), selected, Toast.LENGTH_LONG)
						.show();

				return true;
			}
		});

		return rootView;

	}

	private void createGroupList() {
		groupList = new ArrayList<String>();
		groupList.add("Hotels");
	}

	private void createCollection() {
		// preparing collection (child)
		String[] hpModels = { "All Hotels", "Mauritius hotels" };

		laptopCollection = new LinkedHashMap<String, List<String>>();

		// Each group is stored with whatever childList the latest loadChild call left. A group
		// other than "Hotels" would get the previous group's list, or null if none was loaded yet.
		for (String laptop : groupList) {
			if (laptop.equals("Hotels")) {
				loadChild(hpModels);
			}

			laptopCollection.put(laptop, childList);
		}
	}

	/**
	 * Assigns a fresh list instead of clearing the old one, so lists already stored in
	 * laptopCollection keep their contents.
	 */
	private void loadChild(String[] laptopModels) {
		childList = new ArrayList<String>();
		for (String model : laptopModels)
			childList.add(model);
	}

	/**
	 * Multiplies by density and rounds to nearest for non-negative input. For example, 20 at
	 * density 2.0 gives 40.
	 */
	public int getDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	public void setGroupIndicatorToRight() {
		/* Get the screen width */
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		width = metrics.widthPixels;

		
		// Places the group indicator 50 dp to 10 dp in from the right edge. For example, width
		// 1080 at density 3.0 gives bounds 930 to 1050. This must be called after onCreateView has
		// set activity and expListView.
		expListView.setIndicatorBounds(width - GetPixelFromDips(50f), width
				- GetPixelFromDips(10f));
	}

	/**
	 * Same computation as getDipsFromPixel. For example, 10 at density 3.0 gives 30.5, truncated
	 * to 30.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

}
