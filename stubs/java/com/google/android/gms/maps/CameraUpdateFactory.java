/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps Android API v2), not
 * the real library. Written for this app: it has the calls the app makes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Works without Maps initialization, unlike the real factory, which throws before it.
	 */
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition);
	}
}
