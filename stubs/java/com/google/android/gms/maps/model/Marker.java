/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API v2), not the real
 * library. Written for this app: it has the calls the app makes, plus getPosition for tests.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker added to a GoogleMap. Its info window is shown by the map that holds it.
 */
public final class Marker {

	private final GoogleMap mMap;
	private final LatLng mPosition;
	private final String mTitle;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		mMap.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return mMap.getShownMarker() == this;
	}
}
