/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library), not the
 * real library. Written for this app: it has the calls the app makes, plus showMenu, showContent,
 * toggle and isMenuShowing for the activity and for tests. The menu opens and closes at once,
 * without an animation or a shadow.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view holding the menu (behind) and the content (above). While the menu shows, the content is
 * moved right by the menu's width, so the behind offset is the strip of content left in view.
 */
public class SlidingMenu extends ViewGroup {

	/** The menu sits on the left. The only mode this stand-in has. */
	public static final int LEFT = 0;

	/** A swipe opens the menu only when it starts near the left edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private boolean mMenuShowing;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mDownY;
	// True while a touch that began may still open or close the menu.
	private boolean mTracking;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** Puts the menu view behind the content, in place of any earlier one. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/** Puts the content view above the menu, in place of any earlier one. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/** Does nothing: the app uses only LEFT, the one side this stand-in has. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		// Keeps any value unchecked, and while the menu is hidden a value other than these two
		// lets no swipe open it; the real setTouchModeAbove throws IllegalStateException for a
		// mode it does not have.
		mTouchModeAbove = touchMode;
	}

	/** Sets, from a dimension resource, how much of the content stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
	}

	/** Sets, in pixels, how much of the content stays in view while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/** Does nothing: with no sliding animation there is no fade to draw. */
	public void setFadeDegree(float degree) {
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		setMenuShowing(!mMenuShowing);
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		mBehind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	private int behindWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth(width), MeasureSpec.EXACTLY), heightSpec);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int behind = behindWidth(width);
		mBehind.layout(0, 0, behind, height);
		int left = mMenuShowing ? behind : 0;
		mAbove.layout(left, 0, left + width, height);
	}

	// Children such as a SeekBar claim their drag at once instead of waiting to see a scroll.
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	private boolean canSlide(float x) {
		if (mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return mTouchModeAbove == TOUCHMODE_MARGIN && x <= mMarginWidth;
	}

	// A mostly sideways move past the touch slop: rightward opens, leftward closes.
	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		return mMenuShowing ? dx < 0 : dx > 0;
	}

	private boolean onContentStrip(float x) {
		return mMenuShowing && x >= mBehind.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = canSlide(mDownX);
			// While the menu shows, a touch on the content strip is not passed to the content.
			return onContentStrip(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (mTracking && isSwipe(ev)) {
				mTracking = false;
				toggle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && isSwipe(ev)) {
				mTracking = false;
				toggle();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap on the content strip beside the open menu closes the menu.
			if (mTracking && onContentStrip(ev.getX())) {
				showContent();
			}
			mTracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return true;
	}
}
