/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API v2), not the real
 * library. Written for this app: it has what the app's calls need.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

	final CameraPosition mPosition;

	CameraUpdate(CameraPosition position) {
		mPosition = position;
	}
}
