/*
 * Lays out one month as a Sunday-first grid of day cells and turns taps into a departure/return
 * (check-in/check-out) pair held in public fields. The constructor normalizes the month, clamps it
 * to the first bookable month and counts the blank cells before day 1. getCount and getView then
 * map each grid position to a day through dayAt, colouring it from the picked range and disabling
 * days before the first bookable day. A tap goes from onClick to selectDay, which updates the
 * fields and selectedCode, redraws the grid and shows a hint popup kept in the static quickAction.
 * Dates are compared as yyyyMMdd integers from dateKey.
 */
package mu.reefcube.btheretravel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import mu.reefcube.btheretravel.R;

/**
 * Month grid for the date pickers of FlightPage and HotelPage. Weeks start on Sunday. A tap on a
 * day picks the departure (check-in) date and, for a round trip or a hotel stay, then the return
 * (check-out) date. Days before the first bookable day (todayDate/todayMonth/todayYear) cannot be
 * picked. Months are 1-based and -1 means "not picked". The pages read the public date fields and
 * selectedCode back before building the adapter of another month, and pass them in again.
 */
public class GridCalendarAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Index 0 is January, so a 1-based month m has its name at months[m - 1].
	 */
	public static final String[] months = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	/**
	 * The hint shown over the last tapped day, or null. Static so BaseActivity can close it when
	 * the sliding menu opens.
	 */
	public static PopupWindow quickAction = null;

	private static final int DAYS_IN_WEEK = 7;
	/**
	 * Six rows fit any month: at most 6 leading blanks plus 31 days is 37 cells, more than the 35
	 * of five weeks.
	 */
	private static final int ROWS = 6;

	/**
	 * Picked dates, 1-based, with -1 in all three fields of a date that is not picked; the pages
	 * read them back after each tap.
	 */
	public int startDate, startMonth, startYear, endDate, endMonth, endYear;
	/**
	 * The first bookable day; days before it are greyed and not clickable.
	 */
	public int todayDate, todayMonth, todayYear;
	/**
	 * Which date the next tap sets: eStart the departure, eEnd the return. eNone means the next tap
	 * picks the departure when nothing is picked yet; once both dates are picked, a tap on one of
	 * them lets the user move it.
	 */
	public Commons.Calendar_select_code selectedCode;

	private final Context context;
	private final LayoutInflater mInflater;
	private final int dayCellId;
	private int month, year;
	private boolean isReturn;
	/**
	 * leadingBlanks is the number of empty cells before day 1 in the first week, daysInMonth the
	 * length of the shown month; both are fixed once the month is known.
	 */
	private final int leadingBlanks, daysInMonth;
	/**
	 * Pixel height given to every cell, or WRAP_CONTENT when the sizes passed in leave none.
	 */
	private final int cellHeight;

	public GridCalendarAdapter(Context context, int textViewResourceId, int month, int year, int startDate,
			int startMonth, int startYear, int endDate, int endMonth, int endYear, int todayDate, int todayMonth,
			int todayYear, Commons.Calendar_select_code selectedCode, int screenWidth, int calendarHeight,
			int monthBarHeight, int weekBarHeight, boolean isReturn) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.dayCellId = textViewResourceId;
		this.startDate = startDate;
		this.startMonth = startMonth;
		this.startYear = startYear;
		this.endDate = endDate;
		this.endMonth = endMonth;
		this.endYear = endYear;
		this.todayDate = todayDate;
		this.todayMonth = todayMonth;
		this.todayYear = todayYear;
		// A null code counts as eNone, the state with nothing waiting to be picked.
		this.selectedCode = (selectedCode == null) ? Commons.Calendar_select_code.eNone : selectedCode;
		this.isReturn = isReturn;

		// Months outside 1..12 roll into the next or previous year. A month before the first
		// bookable one shows that month instead, so getMonth/getYear may differ from the
		// arguments.
		while (month > 12) {
			// Example: month 14 of year Y becomes month 2 of year Y + 1, and month 0 becomes month
			// 12 of year Y - 1.
			month -= 12;
			year++;
		}
		while (month < 1) {
			month += 12;
			year--;
		}
		// year * 12 + month numbers months in order, so the comparison works across year ends;
		// with todayMonth at -1 no clamping happens.
		if (todayMonth > 0 && year * 12 + month < todayYear * 12 + todayMonth) {
			month = todayMonth;
			year = todayYear;
		}
		this.month = month;
		this.year = year;

		Calendar firstDay = new GregorianCalendar(year, month - 1, 1);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a month starting on a Wednesday (4)
		// gets 3 blanks and one starting on a Sunday gets none.
		leadingBlanks = firstDay.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// getActualMaximum follows the shown year, so February has 29 days in a leap year.
		daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);

		// The calendar height covers the month bar, the weekday bar and six rows of days. The
		// GridView gives each cell the column width itself.
		int rowHeight = (calendarHeight - monthBarHeight - weekBarHeight) / ROWS;
		// Example: a 600 px calendar with two 60 px bars gives rows of 480 / 6 = 80 px. When the
		// bars take the whole height the rows share the full height instead, and when that too is
		// zero the cells wrap their content.
		if (rowHeight <= 0)
			rowHeight = calendarHeight / ROWS;
		cellHeight = (rowHeight > 0) ? rowHeight : AbsListView.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Days in the given 0-based month of the current year, so February has 29 days in a leap year.
	 */
	public static int getNumberOfDaysOfMonth(int zeroBasedMonth) {
		// getInstance starts from now, so the year is the current one, not the adapter's year.
		Calendar calendar = Calendar.getInstance();
		// Setting the day to 1 first keeps a day such as the 31st from rolling a 30-day month over
		// into the next one when the month is set.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, zeroBasedMonth);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	/**
	 * Switching to one-way drops the return date.
	 */
	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
		if (!isReturn) {
			clearEnd();
			// A pending return pick must not carry over to the next tap.
			selectedCode = Commons.Calendar_select_code.eNone;
		}
		// The hint may still speak of the old mode, so it is closed before the grid redraws.
		dismiss();
		notifyDataSetChanged();
	}

	/**
	 * Clears both picked dates.
	 */
	public void reset() {
		// All three fields at -1 make startKey report no departure.
		startDate = -1;
		startMonth = -1;
		startYear = -1;
		clearEnd();
		selectedCode = Commons.Calendar_select_code.eNone;
		dismiss();
		notifyDataSetChanged();
	}

	/**
	 * Closes the hint popup. Safe to call when nothing is showing.
	 */
	public void dismiss() {
		if (quickAction != null) {
			// The field is cleared before the popup closes, so the dismiss listener, which only
			// nulls quickAction while it still holds that popup, has nothing left to undo.
			PopupWindow popup = quickAction;
			quickAction = null;
			if (popup.isShowing())
				popup.dismiss();
		}
	}

	@Override
	public int getCount() {
		int cells = leadingBlanks + daysInMonth;
		// Whole weeks only: 3 blanks plus 31 days is 34 cells, rounded up to 35 (five rows); 6
		// blanks plus 31 is 37, rounded up to 42.
		return ((cells + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK) * DAYS_IN_WEEK;
	}

	/**
	 * The day of the month at this position, or null for a blank cell.
	 */
	@Override
	public Object getItem(int position) {
		int day = dayAt(position);
		return (day > 0) ? Integer.valueOf(day) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions are unique within one month, so they serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = mInflater.inflate(R.layout.calendar_gridcell, parent, false);
		// Set on every call, recycled cells included, so each cell takes this adapter's row
		// height.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
		TextView dayCell = (TextView) row.findViewById(dayCellId);
		Resources res = context.getResources();
		int day = dayAt(position);
		// Blank cells before day 1 and after the last day: a recycled cell may carry the tag,
		// colour and listener of a day, so all are reset here.
		if (day <= 0) {
			dayCell.setText("");
			dayCell.setTag(null);
			dayCell.setBackgroundColor(Color.TRANSPARENT);
			dayCell.setOnClickListener(null);
			// setOnClickListener(null) leaves a view clickable, hence the explicit
			// setClickable(false).
			dayCell.setClickable(false);
			return row;
		}
		dayCell.setText(String.valueOf(day));
		// The tag carries the day to onClick; blank cells have none and so are ignored there.
		dayCell.setTag(Integer.valueOf(day));
		int key = dateKey(year, month, day);
		int start = startKey(), end = endKey();
		// With today's fields at -1 the bound is dateKey(-1, -1, -1), below every real key, so
		// every day is bookable.
		boolean bookable = key >= dateKey(todayYear, todayMonth, todayDate);
		// The order sets precedence: start before end, so a flight returning on its departure day
		// shows the start colour; a picked day before the bound keeps its picked colour but is
		// still not clickable.
		if (key == start) {
			dayCell.setTextColor(res.getColor(R.color.calendar_selected_text));
			dayCell.setBackgroundColor(res.getColor(R.color.calendar_start_background));
		} else if (key == end) {
			dayCell.setTextColor(res.getColor(R.color.calendar_selected_text));
			dayCell.setBackgroundColor(res.getColor(R.color.calendar_end_background));
		} else if (start > 0 && end > 0 && key > start && key < end) {
			dayCell.setTextColor(res.getColor(R.color.calendar_day_text));
			dayCell.setBackgroundColor(res.getColor(R.color.calendar_range_background));
		} else if (!bookable) {
			dayCell.setTextColor(res.getColor(R.color.calendar_day_disabled_text));
			dayCell.setBackgroundColor(res.getColor(R.color.calendar_day_disabled_background));
		} else {
			dayCell.setTextColor(res.getColor(R.color.calendar_day_text));
			dayCell.setBackgroundColor(res.getColor(R.color.calendar_day_background));
		}
		if (bookable) {
			// setOnClickListener also makes the view clickable again, undoing setClickable(false)
			// left on a recycled cell.
			dayCell.setOnClickListener(this);
		} else {
			dayCell.setOnClickListener(null);
			dayCell.setClickable(false);
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer)
			selectDay(((Integer) tag).intValue(), v);
	}

	/**
	 * One-way: every tap picks the departure. Otherwise the first tap picks the departure
	 * (check-in) and the next one the return (check-out); a return before the departure (for a
	 * hotel, not after the check-in) picks a new departure instead. With both picked, a tap on
	 * either one lets the user move it.
	 */
	private void selectDay(int day, View cell) {
		// Hotel or flight rules come from the search module held in Commons at the time of the
		// tap.
		boolean isHotel = Commons.eSearch_module == Commons.Search_module.eHotel;
		int picked = dateKey(year, month, day);
		int start = startKey(), end = endKey();
		String hint = null;
		if (!isReturn) {
			setStart(day);
			clearEnd();
			selectedCode = Commons.Calendar_select_code.eNone;
		} else if (start < 0 || selectedCode == Commons.Calendar_select_code.eStart) {
			setStart(day);
			// A kept return must still be valid against the new departure; for a hotel, a check-in
			// moved onto the check-out day clears the check-out too.
			if (end > 0 && !isValidRange(picked, end, isHotel))
				clearEnd();
			// endKey() is read again rather than end because clearEnd may just have run.
			if (endKey() < 0) {
				selectedCode = Commons.Calendar_select_code.eEnd;
				hint = isHotel ? Constant.SELECT_CHECKOUT_DATE : Constant.SELECT_RETURN_DATE;
			} else {
				selectedCode = Commons.Calendar_select_code.eNone;
				hint = isHotel ? Constant.MODIFY_HOTEL_DATE : Constant.MODIFY_DATE;
			}
		} else if (end < 0 || selectedCode == Commons.Calendar_select_code.eEnd) {
			// Example: with a departure on day 10, a tap on day 10 is a valid flight return (10 >=
			// 10), but for a hotel it fails (10 > 10 is false) and becomes the new check-in, still
			// waiting for a check-out.
			if (isValidRange(start, picked, isHotel)) {
				setEnd(day);
				selectedCode = Commons.Calendar_select_code.eNone;
				hint = isHotel ? Constant.MODIFY_HOTEL_DATE : Constant.MODIFY_DATE;
			} else {
				setStart(day);
				clearEnd();
				selectedCode = Commons.Calendar_select_code.eEnd;
				hint = isHotel ? Constant.SELECT_CHECKOUT_DATE : Constant.SELECT_RETURN_DATE;
			}
		} else if (picked == start) {
			selectedCode = Commons.Calendar_select_code.eStart;
			hint = context.getResources().getString(
					isHotel ? R.string.calendar_select_checkin_msg : R.string.calendar_select_departure_msg);
		} else if (picked == end) {
			selectedCode = Commons.Calendar_select_code.eEnd;
			hint = isHotel ? Constant.SELECT_CHECKOUT_DATE : Constant.SELECT_RETURN_DATE;
		} else {
			hint = isHotel ? Constant.MODIFY_HOTEL_DATE : Constant.MODIFY_DATE;
		}
		// Redraws first so the colours match the new fields, then anchors the hint on the tapped
		// cell.
		notifyDataSetChanged();
		showQuickAction(cell, hint);
	}

	/**
	 * A flight may return on its departure day; a hotel stay needs at least one night.
	 */
	private boolean isValidRange(int startKey, int endKey, boolean isHotel) {
		// dateKey keeps calendar order, so plain integer comparison is enough.
		return isHotel ? endKey > startKey : endKey >= startKey;
	}

	private void showQuickAction(View anchor, String message) {
		// Only one hint shows at a time.
		dismiss();
		// With no message there is nothing to show; with no window token the cell is not attached
		// to a window and there is nothing to anchor the popup to.
		if (message == null || anchor.getWindowToken() == null)
			return;
		View content = mInflater.inflate(R.layout.calendar_quick_action, null);
		TextView quick_action_text = (TextView) content.findViewById(R.id.quick_action_text);
		quick_action_text.setText(message);
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the hint close it; the hint never takes the focus.
		popup.setBackgroundDrawable(
				new ColorDrawable(context.getResources().getColor(R.color.calendar_hint_background)));
		popup.setOutsideTouchable(true);
		// The listener clears the static only while it still refers to this popup, so closing an
		// older hint never drops a newer one.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (quickAction == popup)
					quickAction = null;
			}
		});
		quickAction = popup;
		popup.showAsDropDown(anchor);
	}

	private int dayAt(int position) {
		// Example: with 3 leading blanks, positions 0 to 2 give 0 to -2, returned as -1, and
		// position 3 gives day 1.
		int day = position - leadingBlanks + 1;
		return (day >= 1 && day <= daysInMonth) ? day : -1;
	}

	private void setStart(int day) {
		startDate = day;
		startMonth = month;
		startYear = year;
	}

	private void setEnd(int day) {
		endDate = day;
		endMonth = month;
		endYear = year;
	}

	private void clearEnd() {
		endDate = -1;
		endMonth = -1;
		endYear = -1;
	}

	private int startKey() {
		// A date counts as picked only when all three parts are positive; any -1 makes the key -1.
		return (startDate > 0 && startMonth > 0 && startYear > 0) ? dateKey(startYear, startMonth, startDate) : -1;
	}

	private int endKey() {
		return (endDate > 0 && endMonth > 0 && endYear > 0) ? dateKey(endYear, endMonth, endDate) : -1;
	}

	/**
	 * yyyyMMdd as a number, so dates compare in calendar order.
	 */
	private static int dateKey(int year, int month, int day) {
		// The month is weighted by 100 and a day is always below 100, so the parts never overlap:
		// Y0309 sorts before Y1001, and a later year always sorts last.
		return year * 10000 + month * 100 + day;
	}
}
