/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API v2, the old
 * getMap() form, on the support-v4 Fragment), not the real library. Written for this app: it has
 * the calls the app makes. It shows a plain view, with the info window shown on top.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment holding one GoogleMap. It may be put in a layout with a fragment tag.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	/** The map, made on the first call. Null before the fragment has its activity. */
	public GoogleMap getMap() {
		// Makes the map once there is an activity, even before onCreateView; the real getMap gives
		// null until onCreateView has run.
		if (mMap == null && getActivity() != null) {
			mMap = new GoogleMap(getActivity());
		}
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		// A pale green field where the map would be.
		frame.setBackgroundColor(0xFFDDEEDD);
		getMap().attach(frame);
		return frame;
	}

	@Override
	public void onDestroyView() {
		if (mMap != null) {
			mMap.attach(null);
		}
		super.onDestroyView();
	}
}
