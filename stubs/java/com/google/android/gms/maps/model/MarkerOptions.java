/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps Android API v2), not
 * the real library. Written for this app: it has the calls the app makes.
 */
package com.google.android.gms.maps.model;

/**
 * The position and title of a marker to add.
 */
public final class MarkerOptions {

	private LatLng mPosition;
	private String mTitle;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}
}
