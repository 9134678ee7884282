/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (the SlidingMenu
 * library, in its ActionBarSherlock form), not the real library. Written for this app: it has the
 * calls the app makes.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An ActionBarSherlock activity whose window content is a SlidingMenu: setContentView puts the
 * screen's layout above the menu, setBehindContentView puts the menu behind it. The action bar
 * stays in place whether or not setSlidingActionBarEnabled is set; only the content slides.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	/** Puts the SlidingMenu into the window the first time, through ActionBarSherlock. */
	private void attachSlidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		if (sm.getParent() == null) {
			super.setContentView(sm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The throwaway parent gives the layout's root its layout_width/height, as the window would.
		setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		getSlidingMenu().setContent(view);
		attachSlidingMenu();
	}

	/** Sets the menu's layout. Fragments may then be put into the views it holds. */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Nothing here checks that both the menu and the content were set; the real activity
		// throws IllegalStateException in onPostCreate when either is missing.
		super.onPostCreate(savedInstanceState);
		// A screen that set no content still gets its menu into the window.
		attachSlidingMenu();
	}

	/** Does nothing: the action bar does not slide in this stand-in. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	/** Shows the menu if it is hidden, hides it if it shows. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	// Back closes an open menu before it does anything else.
	@Override
	public void onBackPressed() {
		if (getSlidingMenu().isMenuShowing()) {
			getSlidingMenu().showContent();
			return;
		}
		super.onBackPressed();
	}
}
