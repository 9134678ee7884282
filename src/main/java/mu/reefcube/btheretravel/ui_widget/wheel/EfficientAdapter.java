/*
 * ListView adapter over ReadAirports entries. getView inflates airport_search_row once per
 * recycled view, keeps its TextView in a ViewHolder stored as the view tag, and on later calls
 * only rewrites the text.
 */
package mu.reefcube.btheretravel.ui_widget.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.model.ReadAirports;

/**
 * Airport list of DeparturePickerActivity. Each row shows "Name (CODE)", the label the flight
 * search fields use, and rows are reused through a holder. A null list shows no rows.
 */
public class EfficientAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ReadAirports> airportList;

	public EfficientAdapter(Context context, ArrayList<ReadAirports> airportList) {
		mInflater = LayoutInflater.from(context);
		// Swapping null for an empty list lets the other methods skip null checks; a non-null list
		// is kept by reference.
		this.airportList = (airportList != null) ? airportList : new ArrayList<ReadAirports>();
	}

	@Override
	public int getCount() {
		return airportList.size();
	}

	@Override
	public ReadAirports getItem(int position) {
		return airportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.airport_search_row, parent, false);
			holder = new ViewHolder();
			holder.airport_name = (TextView) convertView.findViewById(R.id.airport_name);
			convertView.setTag(holder);
		} else {
			// Every view this adapter inflates carries a ViewHolder tag, so the cast holds for the
			// views it gets back.
			holder = (ViewHolder) convertView.getTag();
		}
		ReadAirports airport = getItem(position);
		// For example, name "Cape Town" with code "CPT" gives "Cape Town (CPT)"; a null field
		// prints as "null".
		holder.airport_name.setText(airport.name + " (" + airport.code + ")");
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		TextView airport_name;
	}
}
