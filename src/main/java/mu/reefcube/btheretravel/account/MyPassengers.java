/*
 * Shows the passengers saved for the current account and opens AddPassenger to add a new one or
 * edit a tapped one. Users whose "status" preference is "no" get a toast and the activity is
 * finished. uiInit runs in onCreate and again in onResume, so the list is rebuilt from the
 * database each time the screen returns from AddPassenger. Each row shows a Forename, and its ID
 * travels as the tag of the name view and becomes the "id" extra when editing.
 */
package mu.reefcube.btheretravel.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;

public class MyPassengers extends BaseActivity {

	public MyPassengers() {
		super(R.string.app_name);
	}

	ActionBar actionBar;
	DBHelper helper;

	ListView passengers_list;
	ArrayList<ReadPassenger> passengerList;
	ArrayList<HashMap<String, String>> passengerArray;

	Button add_btn;

	MyPassengers activity;
	View customNav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);

		setContentView(R.layout.my_passengers);

		activity = this;

		// The default "no" means a missing status preference is treated the same as being logged
		// out.
		if (UserPreference.readString(activity, "status", "no").equals("no")) {
			Toast.makeText(activity, "Please login to myaccount first", Toast.LENGTH_SHORT).show();
			finish();
		}

		uiInit();

	}

	public void actionBarHead() {
		actionBar = getSupportActionBar();
		customNav = LayoutInflater.from(this).inflate(
				R.layout.sherlock_title_bar, null);
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(this.getApplicationContext()
				.getResources()
				.getDrawable(R.drawable.logo_header_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

	}
	/**
	 * Runs on every onResume, so the adapter and both listeners are rebuilt each time; the whole
	 * body is in one try, so any exception leaves the list as it was and only prints the trace.
	 */
	private void uiInit() {
		try {

			slidingMenu();
			actionBarHead();
			helper = DBHelper.getInstance(getApplicationContext());
			add_btn = (Button) findViewById(R.id.add_btn);
			passengers_list = (ListView) findViewById(R.id.passengers_list);

			// The helper is a shared instance, so the database is opened only when it is not
			// already open.
			if (!helper.isDBOpen()) {
				helper.openDataBase();
			}

			// The customer id is the email stored by CreateAccount, or "local" when no email has
			// been saved.
			String custid = UserPreference.readString(activity, "email",
					"local");
			Log.d("custid", custid);
			passengerList = helper.getMyAccPassengerList(true, custid);

			// With no passengers the adapter is set to null, so rows from an earlier visit
			// disappear.
			if (passengerList.size() > 0) {
				passengerArray = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < passengerList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Name", passengerList.get(i).Forename);
					map.put("id", passengerList.get(i).ID.toString());
					passengerArray.add(map);
				}

				// Resource 0 and null mappings are passed because getView inflates and fills its
				// own row layout rather than relying on SimpleAdapter's binding.
				PassengerAdapter adapter = new PassengerAdapter(getBaseContext(),
						passengerArray, 0, null, null);
				passengers_list.setAdapter(adapter);

			} else {
				passengers_list.setAdapter(null);
			}

			add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(MyPassengers.this,
							AddPassenger.class);
					// edit=false with no id extra tells AddPassenger to start a new entry.
					in.putExtra("edit", false);
					startActivity(in);

				}
			});

			passengers_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long rowId) {

							// The id comes from the tag set in getView, not from passengerArray by
							// position.
							String id = ((TextView) view
									.findViewById(R.id.passenger_name)).getTag()
									.toString();
							Intent in = new Intent(MyPassengers.this,
									AddPassenger.class);
							in.putExtra("edit", true);
							in.putExtra("id", id);
							startActivity(in);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void slidingMenu() {

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	@Override
	protected void onResume() {
		super.onResume();
		uiInit();
	}

	private class PassengerAdapter extends SimpleAdapter {
		private ArrayList<HashMap<String, String>> arrayList;

		public PassengerAdapter(Context context,
				ArrayList<HashMap<String, String>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.arrayList = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as is, and its text and tag are overwritten below so it
			// never keeps an earlier passenger's values.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.passenger_detail_row, parent, false);
			}

			HashMap<String, String> hash = new HashMap<String, String>();
			hash = arrayList.get(position);
			((TextView) convertView.findViewById(R.id.passenger_name))
					.setText(hash.get("Name"));
			((TextView) convertView.findViewById(R.id.passenger_name))
					.setTag(hash.get("id"));
			return convertView;
		}
	}
}
