/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API v2, the old
 * SupportMapFragment.getMap() form), not the real library. Written for this app: it has the calls
 * the app makes, plus getters that let a test read what was set and tap the info window. It draws
 * no map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the markers, the camera position, the listener and the adapter it is given. The one
 * info window shown is put in the middle of its SupportMapFragment's view; tapping it calls the
 * info window click listener.
 */
public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/**
	 * getInfoWindow gives the whole window; when it gives null, getInfoContents gives the inside of
	 * a plain window; when both give null, the window shows the marker's title.
	 */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private Marker mShownMarker;
	private View mInfoWindow;
	private FrameLayout mFrame;
	private final Context mContext;

	GoogleMap(Context context) {
		mContext = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	/** Moves the camera at once. */
	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.mPosition;
	}

	/**
	 * Null until animateCamera is called, unlike Google Maps, which always reports the camera's
	 * current position.
	 */
	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	/** An info window already shown keeps its look until it is shown again. */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** For tests: the markers added, in order. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(mMarkers);
	}

	/** For tests. */
	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return mOnInfoWindowClickListener;
	}

	/** For tests. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return mInfoWindowAdapter;
	}

	/** The marker whose info window shows, or null. */
	public Marker getShownMarker() {
		return mShownMarker;
	}

	/** For tests: the view of the info window shown, or null. */
	public View getInfoWindow() {
		return mShownMarker == null ? null : mInfoWindow;
	}

	/**
	 * A tap on the info window shown: calls the click listener with its marker. Returns false
	 * when no window shows or no listener is set.
	 */
	public boolean clickInfoWindow() {
		if (mShownMarker == null || mOnInfoWindowClickListener == null) {
			return false;
		}
		mOnInfoWindowClickListener.onInfoWindowClick(mShownMarker);
		return true;
	}

	/** Called by Marker.showInfoWindow: builds the window through the adapter and shows it. */
	public void showInfoWindow(Marker marker) {
		removeInfoWindow();
		View view = null;
		if (mInfoWindowAdapter != null) {
			view = mInfoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				View contents = mInfoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					view = frame(contents);
				}
			}
		}
		// The default window here shows only the title; the default window in Google Maps also
		// shows the marker's snippet.
		if (view == null) {
			TextView title = new TextView(mContext);
			title.setText(marker.getTitle());
			title.setTextColor(0xFF212121);
			view = frame(title);
		}
		// The window stays a live view in this stub; Google Maps draws it as an image, so there
		// only the whole window answers a tap.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickInfoWindow();
			}
		});
		mInfoWindow = view;
		mShownMarker = marker;
		addInfoWindow();
	}

	/** Called by Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (mShownMarker == marker) {
			removeInfoWindow();
			mShownMarker = null;
			mInfoWindow = null;
		}
	}

	/** Called by SupportMapFragment with its view, or with null when the view goes. */
	void attach(FrameLayout frame) {
		removeInfoWindow();
		mFrame = frame;
		addInfoWindow();
	}

	// A plain white window around the given contents.
	private View frame(View contents) {
		FrameLayout window = new FrameLayout(mContext);
		window.setBackgroundColor(0xFFFFFFFF);
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		window.setPadding(pad, pad, pad, pad);
		detach(contents);
		window.addView(contents);
		return window;
	}

	private void addInfoWindow() {
		if (mFrame != null && mInfoWindow != null && mShownMarker != null) {
			detach(mInfoWindow);
			mFrame.addView(mInfoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void removeInfoWindow() {
		if (mInfoWindow != null && mInfoWindow.getParent() == mFrame) {
			detach(mInfoWindow);
		}
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
