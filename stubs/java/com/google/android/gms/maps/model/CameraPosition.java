/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps Android API v2), not
 * the real library. Written for this app: it has the calls the app makes.
 */
package com.google.android.gms.maps.model;

/**
 * Where the map's camera looks: its target, zoom, tilt and bearing.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	/**
	 * Checks nothing: the real constructor throws on a null target or on a tilt outside 0 to 90.
	 */
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static final class Builder {
		private LatLng mTarget;
		private float mZoom;
		private float mTilt;
		private float mBearing;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder bearing(float bearing) {
			mBearing = bearing;
			return this;
		}

		public Builder tilt(float tilt) {
			mTilt = tilt;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
		}
	}
}
