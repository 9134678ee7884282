/*
 * Drives a car-rental search form: pick-up and drop-off places come from autocomplete fields
 * backed by city and airport names loaded from the database, dates come from two date-picker
 * dialogs, and hours come from two seek bars. The search button checks the inputs, turns the place
 * texts into codes, reformats dates and hours, and starts CarSearchResultActivity with them as
 * extras. The GPS icons take another path: the last known location, or a fresh GPS fix with a
 * 30-second timeout, feeds a background task. That task keeps the airports within 100 km and
 * offers them in a choice dialog. The shared pickup flag and latitude/longitude fields decide
 * which field a date, GPS result or timeout applies to.
 */
package mu.reefcube.btheretravel.car;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadAirports;
import mu.reefcube.btheretravel.database.model.ReadCity;
import mu.reefcube.btheretravel.flight.FlightPage;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;

/**
 * Serves as the seek-bar listener for both time bars and as the click listener for the form
 * background, both GPS icons and the search button; onClick tells them apart by view id.
 */
public class CarPage extends BaseActivity implements SeekBar.OnSeekBarChangeListener,OnClickListener{

	AutoCompleteTextView btPickup,btDropoff,btpickupday,btDropday;
	SeekBar seekBarpickup,seekBardroptime;
	TextView textpicktime,textdroptime;

	Calendar cal;
	Calendar calmax;
	LinearLayout llrlCarForm;
	ProgressDialog progressDialog;
	ActionBar actionBar;
	View customNav;
	
	/**
	 * Names of the airports within 100 km of the current fix, rebuilt by the background task on
	 * every GPS lookup and shown in its choice dialog.
	 */
	ArrayList<String> AirportGPSNameList =new ArrayList<String>();
	ArrayList<ReadAirports> AirportList= new ArrayList<ReadAirports>();
	/**
	 * Holds every city as "name (code)", followed by each airport whose code is not also a city
	 * code; populateAdaptersList fills it.
	 */
	ArrayList<String> AirportNameList =new ArrayList<String>();
	/**
	 * Is assigned the very same list object as AirportNameList, so both adapters and the GPS
	 * timeout path read one shared list.
	 */
	ArrayList<String> AirportDepartureNameList =new ArrayList<String>();
	ArrayList<ReadCity> CityList= new ArrayList<ReadCity>();
	DBHelper helper;
	CarPage activity;
	ArrayList<ReadAirports> departureAirportList= new ArrayList<ReadAirports>();
	/**
	 * Static, so every instance of this screen shares one manager reference; onDestroy removes
	 * this instance's listener from it.
	 */
	static LocationManager locManager;
	MyLocationListener locListen = null;
	ImageView gps_imagepickup,gps_imagedropoff;
	DatePickerDialog ddialog,ddialog1;
	/**
	 * Dialog ids for showDialog; onCreateDialog maps 0 to the pick-up picker and 1 to the drop-off
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID_R = 1;
	/**
	 * Pick-up date parts (the fields ending in R hold the drop-off date), with months 0-based as
	 * in Calendar, which is why the display adds 1.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	private int pDayR;
	private int pMonthR;
	private int pYearR;
	ImageButton imSearch;
	SharedPreferences pref;
	String currency;
	String currencycode;
	/**
	 * (0,0) means "no fix" throughout: the provider loop, the timeout runnable and
	 * onProviderDisabled all test or reset to these zeros.
	 */
	double latitude=0;
	double longitude=0;
	Handler gpsHandler;
	int seekptime = 9;
	int seekdtime = 9;
	FlightPage.Text_select text_select = FlightPage.Text_select.eNone;
	/**
	 * True when the last date or GPS action targeted pick-up and false for drop-off; the shared
	 * date listener, the GPS choice dialog and the GPS timeout read it to pick the field to
	 * update.
	 */
	Boolean pickup=true;
	public CarPage() {
		super(R.string.app_name);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Must be set before uiInit(), which registers activity as the click listener and passes it to
        // the message dialogs.
        activity =this;
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.car_page);
        slidingMenu();
        actionBarHead();
        uiInit();
        // populateAdaptersList needs the helper that uiInit assigns, and both adapter calls need
        // the list it fills, so this order has to hold.
        populateAdaptersList();
        addAdapterToViewspickup();
        addAdapterToViewsdropoff();
	}

	/**
	 * Looks up the views, wires every listener, sets the default dates and builds the two date
	 * dialogs; it also reads currency preferences and prepares the location manager and listener.
	 */
	private void uiInit()
	{
		// Missing preference values fall back to "ZAR" and "R".
		pref = getApplicationContext().getSharedPreferences("currency", MODE_PRIVATE);
		currency  = pref.getString("currency", null);	
		currencycode  = pref.getString("currencycode", null);	
		if(currency == null)
			currency ="ZAR";	
		if(currencycode == null)
			currencycode ="R";	
		helper = DBHelper.getInstance(getApplicationContext());
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locListen = new MyLocationListener();
		llrlCarForm=(LinearLayout)findViewById(R.id.llrlCarForm);
		btPickup = (AutoCompleteTextView) this.findViewById(R.id.btCarPickupPlace);
		btDropoff = (AutoCompleteTextView) this.findViewById(R.id.btCarDropoffPlace);
		btpickupday = (AutoCompleteTextView) this.findViewById(R.id.btpickupday);
		btDropday = (AutoCompleteTextView) this.findViewById(R.id.btDropday);
		llrlCarForm.setOnClickListener(activity);
		// Gaining focus clears the field so typing starts fresh. Losing focus with text left in it
		// checks that text against the city and airport lists; unknown text is cleared and a
		// message shown.
		btPickup.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					text_select =FlightPage.Text_select.eDeparture;
					btPickup.setText("");
				}
				else
				{

					// An empty field is not validated here; sendSearchRequest reports blank places
					// separately.
					if(btPickup.getText().toString().length() > 0)
					{
						String deptAirportName = btPickup.getText().toString();
						boolean  isLocationFind = isLocationExsit(deptAirportName);
						if(!isLocationFind)
						{
							btPickup.setText("");
							Commons.showCutomMessage("", "Pick-up city/airport does not exist",activity);
						}
					}
				}
			}
		});

		btPickup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				// Moves the cursor to the start so a long name shows its beginning. Picking a
				// pick-up place also copies it into drop-off, which then defaults to a return at
				// the same place.
				btPickup.setSelection(0);
				btDropoff.setText(btPickup.getText());
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(btPickup.getWindowToken(), 0);
			}
		});


		// Runs the same existence check as losing focus when the keyboard's action key is pressed.
		btPickup.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {

				if(btPickup.getText().toString().length() > 0)
				{
					String deptAirportName = btPickup.getText().toString();
					boolean isLocationFind = isLocationExsit(deptAirportName);
					if(!isLocationFind)
					{
						btPickup.setText("");
						Commons.showCutomMessage("", "Pick-up city/airport does not exist",activity);
					}
				}
				// Returning false leaves the event unconsumed, so the keyboard's default action
				// still runs after the check.
				return false;
			}
		});
		// A tap on a field that already has focus raises no focus change, so clearing is repeated
		// here.
		btPickup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text_select =FlightPage.Text_select.eDeparture;
				btPickup.setText("");
			}
		});
		btDropoff.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					text_select =FlightPage.Text_select.eDeparture;
					btDropoff.setText("");
				}
				else
				{
					if(btDropoff.getText().toString().length() > 0)
					{
						String deptAirportName = btDropoff.getText().toString();
						boolean isLocationFind = isLocationExsit(deptAirportName);
						if(!isLocationFind)
						{
							btDropoff.setText("");
							Commons.showCutomMessage("", "Drop-off city/airport does not exist",activity);
						}
					}
				}
			}
		});

		// Unlike the pick-up handler, choosing a drop-off place leaves the pick-up field
		// untouched.
		btDropoff.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				btDropoff.setSelection(0);
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(btDropoff.getWindowToken(), 0);

			}
		});


		btDropoff.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if(btDropoff.getText().toString().length() > 0)
				{
					String deptAirportName = btDropoff.getText().toString();
					boolean  isLocationFind = isLocationExsit(deptAirportName);
					if(!isLocationFind)
					{
						btDropoff.setText("");
						Commons.showCutomMessage("", "Drop-off city/airport does not exist",activity);
					}
				}
				return false;
			}
		});
		btDropoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				text_select =FlightPage.Text_select.eDeparture;
				btDropoff.setText("");
			}
		});

		// The flag must be set before the dialog opens, because both pickers share
		// pDateSetListener, which reads it to know which date to store.
		btpickupday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickup=true;
				showDialog(DATE_DIALOG_ID);
				
			}
		});
		btDropday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickup=false;
				showDialog(DATE_DIALOG_ID_R);
			}
		});

		cal = Calendar.getInstance();
		// Default pick-up date is three days from today
		cal.add(Calendar.DATE, 3);
		pYear = cal.get(Calendar.YEAR);
		pMonth= cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);
		updateDisplaypickupday();
		// Drop-off defaults to ten days from today, the same day updateDisplaypickupday just
		// derived as pick-up plus seven.
		calmax = Calendar.getInstance();
		calmax.add(Calendar.DATE, 10);
		pYearR=calmax.get(Calendar.YEAR);
		pMonthR=calmax.get(Calendar.MONTH);
		pDayR=calmax.get(Calendar.DAY_OF_MONTH);
		updateDisplayDropday();
	
		
		
		seekBarpickup=(SeekBar)findViewById(R.id.seekBarpickup);
		seekBarpickup.setOnSeekBarChangeListener(this);
		textpicktime=(TextView)findViewById(R.id.textpicktime);
		seekBardroptime=(SeekBar)findViewById(R.id.seekBardroptime);
		seekBardroptime.setOnSeekBarChangeListener(this);
		textdroptime=(TextView)findViewById(R.id.textdroptime);
		gps_imagepickup=(ImageView)findViewById(R.id.gps_imagepickup);
		gps_imagedropoff=(ImageView)findViewById(R.id.gps_imagedropplace);
		imSearch=(ImageButton)findViewById(R.id.imSearch);
		gps_imagepickup.setOnClickListener(activity);
		gps_imagedropoff.setOnClickListener(activity);
		imSearch.setOnClickListener(activity);
		// Both dialogs are created once, here, and reused; each opens on its initial date, not on
		// the one last chosen.
		ddialog =new DatePickerDialog(this,pDateSetListener,pYear, pMonth, pDay);
		ddialog1 =new DatePickerDialog(this,pDateSetListener,pYearR, pMonthR, pDayR);
		DatePicker d;
		d = ddialog.getDatePicker();
		// cal still holds today plus three days, so neither picker lets the user choose a day
		// earlier than the default pick-up day.
		d.setMinDate(cal.getTimeInMillis());
		DatePicker d1;
		d1 = ddialog1.getDatePicker();
		d1.setMinDate(cal.getTimeInMillis());
	}

	/**
	 * Returns the dialogs built in uiInit rather than new ones; any other id yields null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{
		case DATE_DIALOG_ID:
			dialog = ddialog;
			break;
		case DATE_DIALOG_ID_R:
			dialog = ddialog1;
			break;
		}
		return dialog;
	}

	/**
	 * Writes to the pick-up or drop-off fields according to pickup, then refreshes the matching
	 * text.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener =new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			if(pickup)
			{
				pYear = year;
				pMonth = monthOfYear;
				pDay = dayOfMonth;
				updateDisplaypickupday();
			}
			else
			{
				pYearR = year;
				pMonthR = monthOfYear;
				pDayR = dayOfMonth;
				updateDisplayDropday();
			}
				
		}
	};

	/**
	 * Shows the pick-up date as day/month/year with a 1-based month, no zero padding and a
	 * trailing space, then resets drop-off to seven days later. Any drop-off chosen before is
	 * overwritten each time pick-up changes.
	 */
	private void updateDisplaypickupday() 
	{
		btpickupday.setText(
				
	      			new StringBuilder()
	    					// Month is 0 based so add 1
	      			.append(pDay)
	      			.append("/")
	      			.append(pMonth +1)
	      			.append("/")
	      			.append(pYear)
	      			.append(" "));
		// Calendar.add handles month and year rollover: day 28 of a 30-day month plus 7 becomes
		// day 5 of the next month.
		Calendar cal1 = Calendar.getInstance();
		cal1.set(pYear, pMonth, pDay);
		cal1.add(Calendar.DATE, 7);
		pYearR=cal1.get(Calendar.YEAR);
		pMonthR=cal1.get(Calendar.MONTH);
		pDayR=cal1.get(Calendar.DAY_OF_MONTH);
		updateDisplayDropday();
		
		
	}
	/**
	 * Uses the same text format as pick-up; sendSearchRequest parses this text back with
	 * "dd/MM/yyyy".
	 */
	private void updateDisplayDropday() 
	{
		btDropday.setText(
				
      			new StringBuilder()
    					// Month is 0 based so add 1
      			.append(pDayR)
      			.append("/")
      			.append(pMonthR +1)
      			.append("/")
      			.append(pYearR)
      			.append(" "));
	}
	
	/**
	 * Opens the sliding menu from the left, draggable from anywhere on the screen.
	 */
	public void slidingMenu()
	{
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	public void actionBarHead()
	{
		 actionBar = getSupportActionBar();
	     customNav = LayoutInflater.from (this).inflate (R.layout.sherlock_title_bar, null);
	     actionBar.setCustomView (customNav);
	     actionBar.setDisplayShowCustomEnabled (true);
	     actionBar.setLogo(this.getResources().getDrawable(R.drawable.button_menu));
	     actionBar.setDisplayShowTitleEnabled(false);
	     actionBar.setBackgroundDrawable(
       		 getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
	     getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	     getSupportActionBar().setHomeButtonEnabled(true);

	}
	
	/**
	 * Loads airports and cities from the database, opening it first if needed, and builds the
	 * display name list: all cities first, then airports not covered by a city. The connection is
	 * closed at the end, while the loaded lists stay in memory for filtering and lookups.
	 */
	public void populateAdaptersList()
	{
		if( !helper.isDBOpen())
		{
			helper.openDataBase();
		}
		AirportList =helper.getAirportList();
		CityList =helper.getCityList();
		AirportNameList.clear();
		int nIndex=0;
		for(nIndex=0;nIndex<CityList.size();nIndex++)
		{
			AirportNameList.add(CityList.get(nIndex).name+" ("+CityList.get(nIndex).code+")");
		}		
		// A city "X (ABC)" and an airport with code "abc" give only the city entry, because
		// isInCityList compares codes ignoring case.
		for(nIndex=0;nIndex<AirportList.size();nIndex++)
		{
			if(!isInCityList(AirportList.get(nIndex).code))
			{
				AirportNameList.add(AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")");		
			}
		}
		// Assigns a reference rather than copying, so later changes through either name show in
		// both.
		AirportDepartureNameList = AirportNameList;
		Log.e("bThere", "populate arival airport list = "+AirportList.size());	
		helper.close();
	}

	/**
	 * Linear, case-insensitive scan of CityList codes; an empty CityList gives false.
	 */
	public boolean isInCityList(String code)
	{
		int nIndex=0;
		boolean bRes = false;
		for(nIndex=0;nIndex<CityList.size();nIndex++)
		{
			if(CityList.get(nIndex).code.equalsIgnoreCase(code))
			{
				bRes=true;
				break;
			}
		}
		return bRes;
	}


	/**
	 * Compares the stored fix with one airport's coordinates. distanceTo returns metres, so
	 * dividing by 1000 gives kilometres, and up to 100 km inclusive counts as near.
	 */
	public boolean isNearMe(double airportLatitude,double airportLongitude)
	{
		boolean bRes =false;
		Location locationA = new Location("point A");

		locationA.setLatitude(latitude);
		locationA.setLongitude(longitude);
		Location locationB = new Location("point B");	
		locationB.setLatitude(airportLatitude);	
		locationB.setLongitude(airportLongitude);
		double distance = locationA.distanceTo(locationB);	
		// 100,000 m becomes exactly 100.0 km and passes; 100,500 m becomes 100.5 km and fails.
		distance = distance /1000.0;
		if(distance <= 100)
		{
			bRes = true;
		}
		return bRes;
	}
	/**
	 * Pick-up field adapter. No layout resource is given to ArrayAdapter because getView inflates
	 * airport_search_row itself, and getCount/getItem read airportList rather than ArrayAdapter's
	 * own storage.
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable
	{
		private ArrayList<String> airportList;
		private LayoutInflater mInflater;

		public AutoCompleteAdapter(Context context, ArrayList<String> list) 
		{
			super(context, -1);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The list given here is kept by reference. publishResults later replaces the field
			// with a new list, so filtering never modifies the list passed in.
			this.airportList = list;
		}

		@Override
		public int getCount() 
		{
			return airportList.size();
		}

		@Override
		public String getItem(int position) 
		{
			return airportList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			
			if(convertView != null)
				view = convertView;
			else
				view = mInflater.inflate(R.layout.airport_search_row, parent, false);			
			
			final TextView tv = (TextView)view.findViewById(R.id.airport_name);
			tv.setText(getItem(position));
			
			return view;
		}

		@Override
		public Filter getFilter() 
		{
			// Builds matches from AirportList and CityList directly, not from airportList, so each
			// query searches the full data. This works even after earlier filtering, or after the
			// adapter was built over the GPS subset.
			Filter myFilter = new Filter()
			{
				@Override
				protected FilterResults performFiltering(CharSequence constraint) 
				{
					FilterResults filterResults = new FilterResults();
					if (constraint != null) 
					{
						List<String> filteredProducts = new ArrayList<String>();
						
						for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) 
						{
							final String airportName = AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")";
							// Case-insensitive: the name must start with the typed text, or the
							// code must contain it. Typing "du" matches a name "Durban" by prefix
							// and a code "XDU" by substring.
							if (AirportList.get(nIndex).name.toLowerCase().startsWith(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);
							}
							else if(AirportList.get(nIndex).code.toLowerCase().contains(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);								
							}
						}
						// Cities come after airports here, the reverse of the default list.
						// Airports sharing a city's code are not skipped, so such a code can
						// appear twice.
						for (int nIndex = 0; nIndex < CityList.size(); nIndex++) 
						{
							final String airportName = CityList.get(nIndex).name+" ("+CityList.get(nIndex).code+")";
							if (CityList.get(nIndex).name.toLowerCase().startsWith(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);
							}
							else if(CityList.get(nIndex).code.toLowerCase().contains(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);								
							}
						}


						filterResults.values = filteredProducts;
						filterResults.count = filteredProducts.size();
						return filterResults;
					}
					
					// With a null constraint the results carry null values and a count of 0, which
					// publishResults turns into an empty list.
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence contraint, FilterResults results) 
				{
					// Null values mean no matches, and the adapter then shows an empty list
					// instead of keeping the previous one.
					if (results.values != null) 
					{
						airportList = (ArrayList<String>) results.values;
					}
					else
						airportList = new ArrayList<String>();
					// A positive count redraws the dropdown; zero invalidates it so it closes.
					if (results != null && results.count > 0) 
						notifyDataSetChanged();
					else 
						notifyDataSetInvalidated();
				}
			};
			
			return myFilter;
		}
	}


	/**
	 * Same matching and display as AutoCompleteAdapter, used for the drop-off field.
	 */
	private class AutoCompleteAdapter1 extends ArrayAdapter<String> implements Filterable
	{
		private ArrayList<String> airportList;
		private LayoutInflater mInflater;

		public AutoCompleteAdapter1(Context context, ArrayList<String> list) 
		{
			super(context, -1);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.airportList = list;
		}

		@Override
		public int getCount() 
		{
			return airportList.size();
		}

		@Override
		public String getItem(int position) 
		{
			return airportList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			
			if(convertView != null)
				view = convertView;
			else
				view = mInflater.inflate(R.layout.airport_search_row, parent, false);			
			
			final TextView tv = (TextView)view.findViewById(R.id.airport_name);
			tv.setText(getItem(position));
			
			return view;
		}

		@Override
		public Filter getFilter() 
		{
			Filter myFilter = new Filter()
			{
				@Override
				protected FilterResults performFiltering(CharSequence constraint) 
				{
					FilterResults filterResults = new FilterResults();
					if (constraint != null) 
					{
						List<String> filteredProducts = new ArrayList<String>();
						
						for (int nIndex = 0; nIndex < AirportList.size(); nIndex++) 
						{
							final String airportName = AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")";
							if (AirportList.get(nIndex).name.toLowerCase().startsWith(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);
							}
							else if(AirportList.get(nIndex).code.toLowerCase().contains(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);								
							}
						}
						for (int nIndex = 0; nIndex < CityList.size(); nIndex++) 
						{
							final String airportName = CityList.get(nIndex).name+" ("+CityList.get(nIndex).code+")";
							if (CityList.get(nIndex).name.toLowerCase().startsWith(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);
							}
							else if(CityList.get(nIndex).code.toLowerCase().contains(((String)constraint).toLowerCase()))
							{
								filteredProducts.add(airportName);								
							}
						}


						filterResults.values = filteredProducts;
						filterResults.count = filteredProducts.size();
						return filterResults;
					}
					
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence contraint, FilterResults results) 
				{
					if (results.values != null) 
					{
						airportList = (ArrayList<String>) results.values;
					}
					else
						airportList = new ArrayList<String>();
					if (results != null && results.count > 0) 
						notifyDataSetChanged();
					else 
						notifyDataSetInvalidated();
				}
			};
			
			return myFilter;
		}
	}
	private void addAdapterToViewspickup() 
	{
		// A new adapter is built on every call, so re-attaching after a GPS pick or timeout also
		// starts from the full shared name list.
		AutoCompleteAdapter PickupAdapter = new AutoCompleteAdapter(this, AirportDepartureNameList);
		btPickup.setAdapter(PickupAdapter);
	}
	private void addAdapterToViewsdropoff() 
	{
		AutoCompleteAdapter1 DropAdapter = new AutoCompleteAdapter1(this, AirportDepartureNameList);
		btDropoff.setAdapter(DropAdapter);
	}
	// Maps the seek bar position (0-100) to a full hour between 9:00 and 23:00
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
		// Default kept when progress falls in no bucket, such as a value above 100.
		String timefinal = "9:00" ;
		int time = progress ;
		// Each hour covers seven steps: 0–7 is 9:00, 8–14 is 10:00, and so on up to 92–98 for
		// 22:00. Progress 50, for example, falls in 50–56 and shows 16:00.
		if(time<=7)
		{
			 timefinal = "9:00" ;
		}
		else if(time>7 && time<=14)
		{
			timefinal = "10:00";
		}
		else if(time>14 &&time<=21)
		{
			timefinal = "11:00";
		}
		else if(time>21 && time<=28)
		{
			timefinal = "12:00";
		}
		else if(time>28 && time<=35)
		{
			timefinal = "13:00";
		}
		else if(time>35 && time<=42)
		{
			timefinal = "14:00";
		}
		else if(time>42 &&time<=49)
		{
			timefinal = "15:00";
		}
		else if(time>49 &&time<=56)
		{
			timefinal = "16:00";
		}
		else if(time>56 &&time<=63)
		{
			timefinal = "17:00";
		}
		else if(time>63 &&time<=70)
		{
			timefinal = "18:00";
		}
		else if(time>70 &&time<=77)
		{
			timefinal = "19:00";
		}
		else if(time>77 &&time<=84)
		{
			timefinal = "20:00";
		}
		else if(time>84 &&time<=91)
		{
			timefinal = "21:00";
		}
		else if(time>91 &&time<=98)
		{
			timefinal = "22:00";
		}
		else if(time>98 &&time<=100)
		{
			// Only the two values 99 and 100 give 23:00.
			timefinal = "23:00";
		}
		// The time bars share this listener, so the bar instance decides which label gets the
		// hour.
		if(seekBar.equals(seekBarpickup))
			textpicktime.setText(timefinal);
		else
			textdroptime.setText(timefinal);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}
	@Override
    public void onClick(View v) 
    {
    	// Dispatches the form background, both GPS icons and the search button; other ids are
    	// ignored.
    	switch (v.getId()) 
    	{
    		case R.id.llrlCarForm:
    			{
    				// A tap on the form background closes the keyboard and re-validates both place
    				// fields, drop-off first, clearing any text that matches no city or airport.
    				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    				if(btDropoff.getText().toString().length() > 0)
    				{
    					String deptAirportName = btDropoff.getText().toString();
    					boolean isLocationFind = isLocationExsit(deptAirportName);
    					if(!isLocationFind)
    					{
    						btDropoff.setText("");
    						Commons.showCutomMessage("", "Drop-off city/airport does not exist",activity);
    					}
    				}

    				if(btPickup.getText().toString().length() > 0)
    				{
    					String deptAirportName = btPickup.getText().toString();
    					boolean isLocationFind = isLocationExsit(deptAirportName);
    					if(!isLocationFind)
    					{
    						btPickup.setText("");
    						Commons.showCutomMessage("", "Pick-up city/airport does not exist",activity);
    					}
    				}


    			}
    			break;
    			
    		case R.id.gps_imagepickup:
    			System.out.println("gps_image");
    			LocationManager  locationManager = (LocationManager )getSystemService(Context.LOCATION_SERVICE);
    			// Enabled-provider check; populateAdapterOnGPSClick also checks that GPS hardware
    			// exists.
    			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
    			{
    				populateAdapterOnGPSClick();
    				// pickup is set after the call returns, but the results dialog and the timeout
    				// run later on the main thread, so both see the new value.
    				pickup=true;
    			}
    			else
    			{
    				showGPSDisabledAlertToUser();
    			}
    			break;
     
    		case R.id.gps_imagedropplace:
    			System.out.println("gps_image drop");
    			LocationManager  locationManager1 = (LocationManager )getSystemService(Context.LOCATION_SERVICE);
    			if(locationManager1.isProviderEnabled(LocationManager.GPS_PROVIDER) )
    			{
    				populateAdapterOnGPSClick();
    				pickup=false;
    			}
    			else
    				showGPSDisabledAlertToUser();
    			break;
    			
    		case R.id.imSearch:
    			System.out.println("imSearch");
    			sendSearchRequest();
    			break;
    		default:
    			break;
    	}
    		
    }
    
    
	/**
	 * Blocking prompt (not cancelable by back or outside tap) whose positive button opens the
	 * system location settings; Cancel just closes it.
	 */
	private void showGPSDisabledAlertToUser(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
	     .setCancelable(false)
	     .setPositiveButton("Goto Settings Page To Enable GPS",
	    	new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface dialog, int id){
	             Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	             startActivity(callGPSSettingIntent);
	         }
	     });
	     alertDialogBuilder.setNegativeButton("Cancel", 
	    	new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface dialog, int id){
	              dialog.cancel();
	         }
	     });
	     
		AlertDialog alert = alertDialogBuilder.create();
	     alert.show();
	}

    
	/**
	 * Checks run in order and stop at the first failure: dates present, places present, and
	 * pick-up not equal to drop-off in both date and hour. The place texts are then mapped to
	 * codes and re-verified, dates reformatted to yyyyMMdd and ordered against each other and
	 * today, and hours shifted by one before the result screen starts.
	 */
	private void sendSearchRequest()
	{
		if(btpickupday.getText().toString().length() <= 0)
		{
			Commons.showCutomMessage("", this.getResources().getString(R.string.pick_up_day) ,this);	
		}
		else if (btDropday.getText().toString().length() <= 0)
		{
			Commons.showCutomMessage("", this.getResources().getString(R.string.drop_off_day) ,this);
			
		}
		else if (btPickup.getText().toString().length() <= 0)
		{
			Commons.showCutomMessage("", this.getResources().getString(R.string.pick_up_cityblank) ,this);

		}
		else if (btDropoff.getText().toString().length() <= 0)
		{
			Commons.showCutomMessage("", this.getResources().getString(R.string.drop_off_cityblank) ,this);
			
		}
		else if (textpicktime.getText().toString().equals(textdroptime.getText().toString()) && btpickupday.getText().toString().equals(btDropday.getText().toString()))
		{
			// Both hour labels and both date texts must match exactly to land here; the date texts
			// include the same trailing space, so a plain string comparison works.
			Commons.showCutomMessage("", this.getResources().getString(R.string.pickupdropcarerror) ,this);
		}
		else
		{
			int nIndex;
			String pcode="";
			String dcode="";
			
			String deptAirportName = btPickup.getText().toString();
			// Looks the text up as "name (code)" ignoring case, airports first and then cities, to
			// get the code sent to the result screen.
			for(nIndex=0;nIndex<AirportList.size();nIndex++)
			{
				if((AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")").equalsIgnoreCase(deptAirportName))
				{
					pcode = AirportList.get(nIndex).code;
					break;
				}
			}
			if(pcode.length()<= 0)
			{
				for(nIndex=0;nIndex<CityList.size();nIndex++)
				{
					if((CityList.get(nIndex).name+" ("+CityList.get(nIndex).code+")").equalsIgnoreCase(deptAirportName))
					{
						pcode = CityList.get(nIndex).code;
						break;
					}
				}
			}
			System.out.println("deptAirportNameP"+deptAirportName);
			// A place that matches neither list stops the search, clears that field and tells the
			// user.
			boolean isLocationFind = isLocationExsit(deptAirportName);
			if(!isLocationFind)
			{
				btPickup.setText("");
				Commons.showCutomMessage("", "Pick-up city/airport does not exist",activity);
				return;
			}
	   		String pickupcity=btPickup.getText().toString();
			deptAirportName = btDropoff.getText().toString();
			for(nIndex=0;nIndex<AirportList.size();nIndex++)
			{
				if((AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")").equalsIgnoreCase(deptAirportName))
				{
					dcode = AirportList.get(nIndex).code;
					break;
				}
			}
			if(dcode.length()<= 0)
			{
				for(nIndex=0;nIndex<CityList.size();nIndex++)
				{
					if((CityList.get(nIndex).name+" ("+CityList.get(nIndex).code+")").equalsIgnoreCase(deptAirportName))
					{
						dcode = CityList.get(nIndex).code;
						break;
					}
				}
			}
			isLocationFind = isLocationExsit(deptAirportName);
			System.out.println("deptAirportName"+deptAirportName);
			if(!isLocationFind)
			{
				btDropoff.setText("");
				Commons.showCutomMessage("", "Drop-off city/airport does not exist",activity);
				return;
			}
			 String dropoffcity=btDropoff.getText().toString();
			Intent intent = new Intent(activity, CarSearchResultActivity.class);	
			// The display text is like "7/5/yyyy " with no padding and a trailing space;
			// parse(String) stops at the last matched field and ignores the rest, and the numeric
			// fields take single digits.
			SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat DesiredFormat = new SimpleDateFormat("yyyyMMdd");
			String pickupDate = btpickupday.getText().toString();
			String dropOffDate = btDropday.getText().toString();
			Date date = null;
			Date Ddate = null ;
			try {
				date = sourceFormat.parse(pickupDate);
				Ddate = sourceFormat.parse(dropOffDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			String PformattedDate = DesiredFormat.format(date);
			String DformattedDate = DesiredFormat.format(Ddate);
			// Only a pick-up strictly after drop-off is rejected; the same day passes, since the
			// identical day-and-hour case was already caught above.
			if (date.after(Ddate)) 
			{
				Commons.showCutomMessage("", this.getResources().getString(R.string.pick_up_dategreater) ,this);
				return;
		    }
			// Formatting today and parsing it back yields midnight today, so a pick-up dated today
			// is not "before today" and passes.
			Calendar c = Calendar.getInstance();
	        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	        String currentDate = df.format(c.getTime());
	        Date curdate = null;
	        try {
				curdate = df.parse(currentDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (curdate.after(date)) 
			{
				Commons.showCutomMessage("", this.getResources().getString(R.string.pickupdatelesser) ,this);
				return;
		    }
			else if (curdate.after(Ddate)) 
			{
				Commons.showCutomMessage("", this.getResources().getString(R.string.droppffdatelesser) ,this);
				return;
		    }
			String picktime=textpicktime.getText().toString();
			String droptime=textdroptime.getText().toString();
			System.out.println("picktime"+picktime);
			// The label "9:00" loses ":00" to become 9, and 10 is sent; the top value "23:00"
			// becomes 24.
			int ptime=Integer.parseInt(picktime.replace(":00", ""))+1;
			picktime=String.valueOf(ptime);
			System.out.println("ptime"+ptime);
			int dtime=Integer.parseInt(droptime.replace(":00", ""))+1;
			droptime=String.valueOf(dtime);
			
			// The "isPickupCity" and "isDropOffCity" extras carry the field texts, while the
			// codes, yyyyMMdd dates and shifted hours go in separate extras; "carType" is always
			// empty from this screen.
			intent.putExtra("isPickupCity", pickupcity);
			intent.putExtra("pickupCode", pcode);
			intent.putExtra("pickupDate",PformattedDate );
			intent.putExtra("pickupTime", picktime.toString());
			intent.putExtra("isDropOffCity", dropoffcity );
			intent.putExtra("dropOffCode", dcode);
			intent.putExtra("dropOffDate",DformattedDate );
			intent.putExtra("dropOffTime", droptime.toString());
			intent.putExtra("carType", "");
			startActivity(intent);

		}
	}
		
	/**
	 * Tries every provider's last known location first and goes straight to the nearby-airport
	 * task if one is found. Otherwise it asks for live GPS updates under a progress dialog and a
	 * 30-second timeout. Without GPS hardware, or with GPS off, it shows the settings prompt.
	 */
	public void populateAdapterOnGPSClick()
	{
		if(hasGPS())
		{
			List<String> providerList = locManager.getAllProviders();
			boolean isLocationFound  = false;
			// The coordinates are reset before each provider, so a provider with no last location
			// cannot leave an older provider's values behind; the first non-(0,0) fix ends the
			// loop.
			for(int Index = 0;Index < providerList.size(); Index++)
			{
				latitude=0;
				longitude=0;
				String csProvider = providerList.get(Index);
				Location lastKnownLocation = locManager.getLastKnownLocation(csProvider);
				if(lastKnownLocation != null)
				{
					latitude = lastKnownLocation.getLatitude();
					longitude = lastKnownLocation.getLongitude();
				}
				
				if(latitude == 0 && longitude == 0)
				{
					isLocationFound = false;
				}
				else
				{
					isLocationFound = true;
					break;
				}
			}
			if(isLocationFound)
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getResources().getString(R.string.finding_gps_msg));
				progressDialog.show();
				populateDepartureListUsingGPS runner =  new populateDepartureListUsingGPS();
				runner.execute("");
			}
			else
			{
				boolean bProviderEnabled  = enableProvider();
				// On success the listener's first fix starts the task; if none arrives,
				// doPeriodicTask gives up after the timeout.
				if(bProviderEnabled)
				{
					progressDialog = new ProgressDialog(this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
					progressDialog.setMessage(getResources().getString(R.string.finding_gps_msg));
					gpsHandler = new Handler();
					// The timeout is not cancelled when a fix arrives; by then the coordinates are
					// non-zero and the runnable does nothing.
					gpsHandler.postDelayed(doPeriodicTask, PERIODIC_GPS_TIMEOUT);
				}
				else
				{
					showGPSDisabledAlertToUser();
				}
			}


		}
		else
		{

			showGPSDisabledAlertToUser();

		}
	}

	/**
	 * Reports whether the device has GPS hardware, not whether GPS is switched on.
	 */
	public boolean hasGPS()
	{
		boolean isGps = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		return isGps;
	}
	/**
	 * Receives live GPS updates requested by enableProvider and reacts to the first fix.
	 */
	private class MyLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location) 
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Log.e("bThere", "GPS location found. Latitue = "+latitude+", Longitude = "+longitude);
			// Updates are removed on the first fix, so only one background task starts for each
			// request.
			locManager.removeUpdates(locListen);
			populateDepartureListUsingGPS runner =  new populateDepartureListUsingGPS();
			runner.execute("");
		}

		@Override
		public void onProviderDisabled(String provider) 
		{
			Log.e("bThere", "GPS location provider disabled");
			// Zeroing the coordinates makes a later timeout treat this as no fix.
			longitude = 0;
			latitude = 0;
		}

		@Override
		public void onProviderEnabled(String provider) 
		{
			Log.e("bThere", "GPS location provider enabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{

		}
	}

	/**
	 * True when the text equals some airport or city entry in "name (code)" form, ignoring case;
	 * airports are checked first. An empty text matches nothing and gives false.
	 */
	public boolean isLocationExsit(String findAirportName)
	{
		boolean bRes = false;
		System.out.println("in location check"+AirportList.size());
		
		for(int nIndex=0;nIndex<AirportList.size(); nIndex++)
	    { 		
			String airportName = AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")";
			if(airportName.equalsIgnoreCase(findAirportName))
			{
				bRes = true;
				break;
			}
	    }
		if(!bRes )
		{
			int nIndex=0;
			for(nIndex=0;nIndex<CityList.size();nIndex++)
			{
				String airportName = CityList.get(nIndex).name+" ("+CityList.get(nIndex).code+")";
				if(airportName.equalsIgnoreCase(findAirportName))
				{
					return true;
				}
			}
		}
		return bRes;
	}
	/**
	 * Requests GPS updates only when the hardware exists and the GPS provider is on, and returns
	 * whether updates were requested.
	 */
	private boolean enableProvider()
	{
		boolean bRes = false;
		if(hasGPS())
		{
			if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				// Updates come at most every 10,000 ms with no minimum distance.
				locManager.requestLocationUpdates(	LocationManager.GPS_PROVIDER, 
						10000, 
						0, 
						locListen);
				bRes = true;
			}
		}
		return bRes;
	}
	/**
	 * Runs once, PERIODIC_GPS_TIMEOUT after live updates were requested. If no fix came, it stops
	 * updates, dismisses the progress dialog, shows the prompt and restores the full list.
	 */
	private Runnable doPeriodicTask = new Runnable()
	{
		public void run()
		{
			// Removes any other pending posts of this runnable on the handler.
			gpsHandler.removeCallbacks(doPeriodicTask);
			// Still (0,0) after the timeout: give up, stop the GPS updates, show the settings
			// prompt and put the full list back on the field chosen last.
			if(latitude == 0 && longitude == 0)
			{
				locManager.removeUpdates(locListen);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressDialog.dismiss();
						showGPSDisabledAlertToUser();
						departureAirportList = AirportList;
						AirportDepartureNameList =AirportNameList;
						if(pickup)
						addAdapterToViewspickup();
						else addAdapterToViewsdropoff();
					}
				});
			}
			
		}
	};
	/**
	 * 30 × 1000 ms, i.e. 30 seconds.
	 */
	private static final int PERIODIC_GPS_TIMEOUT = 30*1000;
	/**
	 * Filters airports by distance off the main thread, then shows the nearby ones in a choice
	 * dialog on the main thread; the parameter and return value carry nothing.
	 */
	private class populateDepartureListUsingGPS extends AsyncTask<String, String, String>
	{
		private String resp = "";
		@Override
		protected String doInBackground(String... params)
		{
			// Cleared first so each run lists only the airports near the current fix. Cities are
			// not considered, only airports.
			AirportGPSNameList.clear();
			Log.e("bThere", "arival airport list = "+AirportList.size());
			for(int nIndex=0;nIndex<AirportList.size(); nIndex++)
			{
				// Airports with no stored coordinates are skipped; the stored strings must parse
				// as doubles.
				if(AirportList.get(nIndex).latitude != null && AirportList.get(nIndex).longitude != null)
				{
					double airportLatitude = Double.parseDouble(AirportList.get(nIndex).latitude);
					double airportLongitude = Double.parseDouble(AirportList.get(nIndex).longitude);
					boolean bNearMe = isNearMe(airportLatitude, airportLongitude);
					if(bNearMe)
					{
						AirportGPSNameList.add((AirportList.get(nIndex).name+" ("+AirportList.get(nIndex).code+")"));	

					}
				}
			}
			return resp;
		}	

		@Override
		protected void onPostExecute(String result)
		{	
			// Also runs on the last-known-location path, where a progress dialog was shown too;
			// the null check covers a task started without one.
			if(progressDialog != null)
				progressDialog.dismiss();
			final AutoCompleteAdapter gpsAdapter = new AutoCompleteAdapter(CarPage.this, AirportGPSNameList);
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(CarPage.this);


			builderSingle.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});

			// With no airport within 100 km the list is empty and the dialog offers only Cancel.
			builderSingle.setAdapter(gpsAdapter,
					new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					String strName = gpsAdapter.getItem(which);
				// A pick-up choice fills both fields, as a list pick does, while a drop-off choice
				// fills only drop-off; the adapter is then rebuilt over the full name list.
				if(pickup)
				{
					btPickup.setText(strName);
					btDropoff.setText(strName);
					addAdapterToViewspickup();
				}
					else
					{
						btDropoff.setText(strName);
						addAdapterToViewsdropoff();
					}

					dialog.dismiss();
				}
			});
			builderSingle.show();
		}	

		@Override
		protected void onPreExecute() 
		{
		}
	}

	
	/**
	 * Reports the screen start and stop to Google Analytics through EasyTracker.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A GPS wait still running ends with the screen, so no late fix or timeout opens a dialog.
		locManager.removeUpdates(locListen);
		if(gpsHandler != null)
			gpsHandler.removeCallbacks(doPeriodicTask);
	}

}
