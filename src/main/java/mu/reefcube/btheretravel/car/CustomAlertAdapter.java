/*
 * Adapter that turns a list of passenger maps into dialog rows, one TextView per map showing its
 * "Name" value. The list is kept by reference, not copied, so changes the caller makes appear once
 * the dialog's list is refreshed.
 */
package mu.reefcube.btheretravel.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mu.reefcube.btheretravel.R;

/**
 * Lists the saved passengers in the "use my saved passenger" dialogs of CarPersonalInfo and
 * GuestDetailActivity. Each map holds "Name" (the passenger's first name) and "id"; a row shows
 * the name. Callers find the chosen passenger by position in the same list, so rows keep the
 * list's order.
 */
public class CustomAlertAdapter extends BaseAdapter {

	/**
	 * Read live by getCount and getItem, so it must not be null.
	 */
	private ArrayList<HashMap<String, String>> passengerArray;
	private LayoutInflater mInflater;

	public CustomAlertAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		passengerArray = list;
	}

	@Override
	public int getCount() {
		return passengerArray.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return passengerArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A recycled row already has the custom_alert_row layout, so only its text is reset.
		if (convertView != null)
			view = convertView;
		else
			view = mInflater.inflate(R.layout.custom_alert_row, parent, false);

		TextView name = (TextView) view.findViewById(R.id.alert_passenger_name);
		// A map without "Name" gives null, which leaves the row blank.
		name.setText(getItem(position).get("Name"));
		return view;
	}

}
