/*
 * Lets the user pick a departure airport from a list read from the database. onCreate finds the
 * views and starts loadingTask, which reads the airports off the main thread and then puts them in
 * the list through an EfficientAdapter. Pressing back hides the search field's keyboard and closes
 * the screen.
 */
package mu.reefcube.btheretravel.ui_widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadAirports;

public class DeparturePickerActivity extends Activity {
	ListView mlist;
	ArrayList<ReadAirports> readAirports;
	EditText edtSearch;
	DBHelper helper;
	DeparturePickerActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departure_picker);
		activity = this;
		helper = DBHelper.getInstance(activity);
		mlist = (ListView) findViewById(R.id.myList);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		// The task is started only after mlist is found, because onPostExecute sets the adapter on
		// it.
		new loadingTask().execute();

	}

	boolean scrolling = false;

	// Read from db and load the list
	public class loadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			EfficientAdapter efficienadapter = new EfficientAdapter(activity,
					readAirports);
			mlist.setAdapter(efficienadapter);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs on a worker thread; the list is kept in the field and read by
			// onPostExecute on the main thread once this returns.
			readAirports = helper.getAirportList();
			return null;
		}

	}

	@Override
	public void onBackPressed() {
		for (int x = 0; x < 2; x++) {

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
			// The screen is closed only by finish(); super.onBackPressed is not called.
			finish();
		}

	}

}
