/*
 * Android screen for adding a new passenger or editing or deleting a stored one, all tied to the
 * customer id read from user preferences under "email". onCreate builds the layout and calls
 * uiInit, which looks up the views and, in edit mode, fills them from the database. uiInit also
 * attaches handlers: pick lists via showPopup, date pickers via ShowDate, and Confirm, Delete and
 * Cancel buttons. Confirm checks the fields in a fixed order and then inserts or updates through
 * DBHelper. Delete removes the row loaded at startup. A successful save or delete closes the
 * screen.
 */
package mu.reefcube.btheretravel.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;

/**
 * Passes the app name string resource to BaseActivity, which provides the sliding menu and the
 * support action bar used below.
 */
public class AddPassenger extends BaseActivity{
	AddPassenger activity;
	static boolean errorshown=false;
	Button confirm_btn,cancel_btn,delete_btn;
	TextView title_tv,dob_tv;
	EditText fore_name_txt, sur_name_txt,
			gender_txt,type_txt, add1_txt,
			add2_txt,passport_number_txt,email,passport_expiry_txt;
	String id;
	View customNav;
	ActionBar actionBar;
	DBHelper helper;
	ToggleButton add_to_my_account;
	ArrayList<ReadPassenger> passengerDetails;
	ArrayList<String> titleList = new ArrayList<String>();
	ArrayList<String> GenderList = new ArrayList<String>();
	ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * A single record object reused by every Confirm press; its fields are overwritten from the
	 * form before each insert or update.
	 */
	ReadPassenger passenger = new ReadPassenger();
	/**
	 * Set once from the "edit" intent extra; it decides both whether the form is prefilled and
	 * whether Confirm updates or inserts.
	 */
	Boolean Edit = false;
	public AddPassenger() {
		super(R.string.app_name);
	}

	
	
	@Override
	public   void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.addpassenger_detail_layout);
		activity=this;
		// Must come after setContentView, because uiInit looks up views in that layout.
		uiInit();
	}
	private void uiInit(){
		// The whole setup sits in one try block, so an exception only prints a stack trace, and
		// any listeners after the failing step are never attached.
		try{
			helper = DBHelper.getInstance(getApplicationContext());
			slidingMenu();
			actionBarHead();
			confirm_btn=(Button)findViewById(R.id.btn_confirm);
			cancel_btn=(Button)findViewById(R.id.btn_cancel);
			delete_btn=(Button)findViewById(R.id.btn_delete);
			title_tv = (TextView) findViewById(R.id.title);
			dob_tv = (TextView) findViewById(R.id.dob);
			fore_name_txt = (EditText) findViewById(R.id.forename);
			sur_name_txt = (EditText) findViewById(R.id.sur_name);
			gender_txt = (EditText) findViewById(R.id.gender);
			type_txt = (EditText) findViewById(R.id.type);
			add1_txt = (EditText) findViewById(R.id.address);
			add2_txt = (EditText) findViewById(R.id.address1);
			email = (EditText) findViewById(R.id.email);
			passport_number_txt = (EditText) findViewById(R.id.passport_number);
			passport_expiry_txt = (EditText) findViewById(R.id.passport_expiry);
			add_to_my_account = (ToggleButton) findViewById(R.id.add_to_myaccount);
			titleList.add("Mr");
			titleList.add("Mrs");
			titleList.add("Miss");
			
			GenderList.add("Male");
			GenderList.add("Female");
			
			typeList.add("Adult");
			typeList.add("Child");
			typeList.add("Infant");
			

			// In edit mode the "id" extra and the preference customer id (default "local") select
			// the row. Only the first returned row is shown. An empty result leaves the form blank
			// but still in edit mode.
			final Intent intent = getIntent();
			Edit=intent.getBooleanExtra("edit", false);
			if(Edit==true){
				id =intent.getStringExtra("id");
				// Opens the shared helper only when it is closed. The same check is repeated
				// before every database call in this class.
				if(!helper.isDBOpen())
					helper.openDataBase();
				String custid = UserPreference.readString(activity, "email", "local");
				passengerDetails = helper.getPassengerDetails(id,custid);
				if(passengerDetails.size()>0){
				
				title_tv.setText(passengerDetails.get(0).Title);
				fore_name_txt.setText(passengerDetails.get(0).Forename);
				sur_name_txt.setText(passengerDetails.get(0).Surname);

				dob_tv.setText(passengerDetails.get(0).DOB);
				gender_txt.setText(passengerDetails.get(0).Gender);

				type_txt.setText(passengerDetails.get(0).Type);

				add1_txt.setText(passengerDetails.get(0).Address);
				add2_txt.setText(passengerDetails.get(0).Address1);

				passport_number_txt.setText(passengerDetails.get(0).Passport_Number);

				passport_expiry_txt.setText(passengerDetails
						.get(0).Passport_Expiry);
				email.setText(passengerDetails
						.get(0).Email);
				
				}
			}
			
			// Title, gender and type are filled only by choosing from fixed lists. Date of birth
			// and passport expiry are filled only through date pickers. The boolean passed to
			// ShowDate picks which date rule applies.
			title_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopup(title_tv, titleList);
				}
			});
			gender_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopup(gender_txt, GenderList);
				}
			});
			dob_tv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					ShowDate(dob_tv,true);
				}
				
			});
			
			type_txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPopup(type_txt, typeList);
				}
			});
			
			passport_expiry_txt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					ShowDate(passport_expiry_txt,false);
				}
				
			});
			
			cancel_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			delete_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Hides the soft keyboard, if any view has focus, before the toast appears
						// and the screen closes.
						InputMethodManager inputManager = (InputMethodManager) AddPassenger.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						View v1 = AddPassenger.this.getCurrentFocus();
						if (v1 != null) {
							inputManager.hideSoftInputFromWindow(v1.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// This relies on passengerDetails holding a row. Only edit mode with a
						// found record provides one; otherwise the error message below is shown.
						String id = passengerDetails.get(0).ID;
						if (!helper.isDBOpen())
							helper.openDataBase();
						// Deletes by the ID of the loaded row. If the helper returns false, an
						// error toast is shown and the screen stays open.
						Boolean result = helper
								.remove_passengerid(id);
						if (result) {
							Toast.makeText(getBaseContext(),
									"Passenger details deleted successfully",
									Toast.LENGTH_SHORT).show();	
							finish();
						} else {
							Toast.makeText(
									getBaseContext(),
									"Error in deleting passenger details, please try again",
									Toast.LENGTH_SHORT).show();

						}
					} catch (Exception e) {
						Toast.makeText(getBaseContext(),
								"Error in deleting passenger details, please try again",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			confirm_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					InputMethodManager inputManager = (InputMethodManager)AddPassenger.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					View v1 = AddPassenger.this.getCurrentFocus();
					if (v1 != null) {

						inputManager.hideSoftInputFromWindow(
								v1.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
						// All fields are read as raw strings with no trimming, so a field holding
						// only spaces passes the emptiness checks.
						String title = title_tv.getText().toString();
						String fore_name = fore_name_txt.getText().toString();
						String sur_name = sur_name_txt.getText().toString();
						String dob = dob_tv.getText().toString();
						String gender = gender_txt.getText().toString();
						String type = type_txt.getText().toString();
						String address1 = add1_txt.getText().toString();
						String address2 = add2_txt.getText().toString();
						String pp_number = passport_number_txt.getText().toString();
						String pp_expiry_date = passport_expiry_txt
								.getText().toString();
						String email_txt = email.getText().toString();
						// The age is computed only when a date of birth exists; otherwise it stays
						// 0, but the empty date is rejected further down anyway.
						int years=0;
						if(!dob.equals("")){
						years = Commons.getYearsDifferenceFromCurrentDate(dob, "yyyy-MM-dd");
						}
						
						
						// Only the first failing check shows its message, and nothing is saved.
						// Second address line and passport expiry are never required. The age,
						// email presence and email format checks apply only to "Adult". For
						// example, a Child with no email passes, while an Adult whose computed
						// years is 17 gets the adult age error.
						if (title.equals("")) {
							Commons.showCutomMessage("","Please select the Title",activity);
						} else if (fore_name.equals("")) {
							Commons.showCutomMessage("","Please enter the forename",activity);
						} else if (sur_name.equals("")) {
							Commons.showCutomMessage("","Please enter the surname",activity);
						} else if (dob.equals("")) {
							Commons.showCutomMessage("","Please set the date of birth",activity);
						} else if (gender.equals("")) {
							Commons.showCutomMessage("","Please select the gender",activity);
						} else if (type.equals("")) {
							Commons.showCutomMessage("","Please Set the Type of Passenger",activity);
						} else if (address1.equals("")) {
							Commons.showCutomMessage("","Please Enter the address",activity);
						
						} else if (pp_number.equals("")) {
							Commons.showCutomMessage("","Please enter the passport number",activity);
						
						} else if ((years<18)&&type.equals("Adult")) {
							Commons.showCutomMessage("",getResources().getString(R.string.adult_age_error_msg),activity);
						} else if (email_txt.equals("") && type.equals("Adult")) {
							Commons.showCutomMessage("","Please enter the email address",activity);
						} else if(!emailValidator(email_txt) && type.equals("Adult")){
							
								Commons.showCutomMessage("","Please enter the Valid email address",activity);
							
						}
						else 
						{
							passenger.Title = title;
							passenger.Forename = fore_name;
							passenger.Surname = sur_name;
							passenger.DOB = dob;
							passenger.Gender = gender;
							passenger.Type = type;
							passenger.Address = address1;
							passenger.Address1 = address2;
							passenger.Passport_Number = pp_number;
							passenger.Passport_Expiry = pp_expiry_date;
							passenger.Email = email_txt;
							passenger.isPassenger="1";
							// The same preference lookup as in edit mode, so new rows are stored
							// under the current customer id, or "local" when none is saved.
							String custid = UserPreference.readString(activity, "email", "local");
							passenger.Cust_id = custid;
							Boolean result = false;
							if (!helper.isDBOpen())
								helper.openDataBase();
							// An update reuses the id taken from the intent at startup. Insert
							// mode leaves ID unassigned on the record.
							if(Edit==true){
								passenger.ID=id;
								result = helper.UpdatePassenger(passenger);
							}else{
								result = helper.addPassenger(passenger);
							}
							 
							

							
							// A false result shows no message and leaves the form open for another
							// try.
							if (result) {
								if(Edit==true){
									Toast.makeText(getBaseContext(),
											"Passenger details changed successfully",
											Toast.LENGTH_SHORT).show();
								}
								else{
									Toast.makeText(getBaseContext(),
									"Passenger added successfully",
									Toast.LENGTH_SHORT).show();
								}
								finish();
							}
							
						
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static boolean emailValidator(final String email)
	{
	    Pattern pattern;
	    Matcher matcher;
	    final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	    pattern = Pattern.compile(EMAIL_PATTERN);
	    matcher = pattern.matcher(email);
	    return matcher.matches();
	 
	}
	
	/**
	 * Opens the menu from the left and lets a swipe anywhere on the screen drag it.
	 */
	public void slidingMenu(){
	    SlidingMenu sm = getSlidingMenu();  
	        sm.setMode(SlidingMenu.LEFT); 
	        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}
	/**
	 * Replaces the default title with a custom layout and the menu button logo. The home button
	 * stays clickable while the up arrow is hidden.
	 */
	public void actionBarHead(){
		 actionBar = getSupportActionBar();
	     customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar,null);
		 actionBar.setCustomView(customNav);
		 actionBar.setDisplayShowCustomEnabled(true);
		 actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
		 actionBar.setDisplayShowTitleEnabled(false);
		 actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
	        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	        getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	/**
	 * Shows a single-choice list dialog built from string_list. Tapping an entry writes its text
	 * into the given view, so the field holds exactly one of the list values. Cancel leaves the
	 * current text unchanged. EditText views work here because they are TextViews.
	 */
	public void showPopup(final TextView title, ArrayList<String> string_list) {
		final ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, string_list);
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		}
		});
		builderSingle.setAdapter(typeAdapter,new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		String strName = typeAdapter.getItem(which);
		title.setText(strName);
		dialog.dismiss();
		}
		});
		builderSingle.show();
		}

	/**
	 * Opens a date picker set to today. With dobdtfl true, a date after now is rejected as a
	 * future date of birth. With false, a date before now is rejected as a past passport expiry. A
	 * rejected pick shows a toast and leaves the field unchanged.
	 */
	public void ShowDate(final TextView tv, final boolean dobdtfl){
		final Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picked date keeps the current time of day from getInstance, so the
						// comparison with current is down to the millisecond rather than by whole
						// days.
						Calendar calender = Calendar.getInstance();
						Calendar current = Calendar.getInstance();
						calender.set(year, monthOfYear, dayOfMonth);
						
							if(dobdtfl==true && calender.after(current)){
								Toast.makeText(getBaseContext(), "Date Of Birth Can't be in future", Toast.LENGTH_SHORT).show();
							}
							else if(dobdtfl==false && calender.before(current)){
								Toast.makeText(getBaseContext(), "Passport Expiry date Can't be in past", Toast.LENGTH_SHORT).show();
							}else{
							// Months from the picker start at 0, hence the +1. Parts are not
							// zero-padded, so 5 March 2001 becomes "2001-3-5" and not
							// "2001-03-05".
							tv.setText(new StringBuilder()
									.append(year).append("-")
									.append((monthOfYear + 1)).append("-").append(dayOfMonth));
				
						}
												
					}
				}, mYear, mMonth, mDay);
		dpd.show();
	}

}
