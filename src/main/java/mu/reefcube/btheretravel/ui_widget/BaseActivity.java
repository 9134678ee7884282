/*
 * Sets up a sliding-menu activity that subclasses extend, with LeftMenuFragment placed in the
 * behind view. The title resource passed to the constructor is only applied in onCreate. onCreate
 * also sizes the menu offset from the screen width. The action bar home button hides the keyboard,
 * toggles the menu and closes any calendar popup.
 */
package mu.reefcube.btheretravel.ui_widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.utils.GridCalendarAdapter;

public class BaseActivity extends SlidingFragmentActivity {
	protected LeftMenuFragment mFrag;
	BaseActivity me;
	private int mTitleRes;

	/**
	 * Subclasses pass the string resource for the title; it is stored here and applied in
	 * onCreate.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		me = this ;
		setBehindContentView(R.layout.menu_frame);
		
		// With no saved state, a new menu fragment is created. After recreation, the fragment
		// manager already holds one in menu_frame, so it is looked up by id instead. setContext
		// runs in both branches, so menu taps navigate from this activity instance.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new LeftMenuFragment();
			mFrag.setContext(me);
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (LeftMenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
			mFrag.setContext(me);
		}
		// Menu offset is 1.8/4 of the screen width in dp
		DisplayMetrics displayMetrics = me.getResources().getDisplayMetrics();
		float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
		int new_size = (int) Math.round((screenWidthDp * 1.8) / 4);

		SlidingMenu sm = getSlidingMenu();
		
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.90f);
		// This call comes after setBehindOffsetRes, so this computed value, in pixels, is the one
		// that takes effect.
		sm.setBehindOffset(Math.round(new_size * displayMetrics.density));
		// With margin mode, only a swipe from the screen edge opens the menu, so gestures on the
		// content keep working.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Before the menu slides open, the keyboard is hidden in two ways: by the window's
			// soft-input mode and by an explicit hide on the focused view's token. The explicit
			// hide is skipped when nothing has focus.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			View cur_focus = this.getCurrentFocus();
			if (cur_focus != null) {
				imm.hideSoftInputFromWindow(cur_focus.getWindowToken(), 0);
			}

			toggle();
			handled = true;
			
			// The calendar adapter's static popup is dismissed so it does not stay on top of the
			// opened menu. It is checked for null first.
			if(GridCalendarAdapter.quickAction!=null)
			{
				GridCalendarAdapter.quickAction.dismiss();
			}

			break;

		}

		// Any item other than home goes to the superclass, and its answer is returned.
		if (!handled)
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

}
