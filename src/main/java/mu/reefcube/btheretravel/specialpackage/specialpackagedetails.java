/*
 * Collects a special-package booking. The activity reads the package text and guest count from the
 * launching intent, builds one tappable row per guest, and lets each row open a dialog whose
 * confirmed first and last names go into the parallel firstname and lastname arrays at that row's
 * index. The book button checks the address fields, the email format, that every guest has a name,
 * that no two first names match and that the terms are accepted, then posts everything on a worker
 * thread. The worker stores the reply in csResultFromServer and messages the handler, which runs
 * postmsg on the UI thread to re-enable the button and report the outcome.
 */
package mu.reefcube.btheretravel.specialpackage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.main.HomePage;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class specialpackagedetails extends BaseActivity implements OnClickListener {
	ActionBar actionBar;
	View customNav;
	specialpackagedetails activity;
	LayoutInflater mInflater;
	LinearLayout passenger_layout;
	TextView text_terms_condtions;
	ToggleButton toggle_accept;
	/**
	 * Flips on every tap of the toggle in onClick, but the booking check reads
	 * toggle_accept.isChecked() rather than this flag.
	 */
	boolean isAccept = false;
	/**
	 * Replaced in uiInit by the "count_guest" intent extra; it sets the length of both name arrays
	 * and the number of guest rows.
	 */
	int count_guest = 1;
	/**
	 * Parallel arrays indexed by guest position 0 to count_guest-1, written only when a guest
	 * dialog is confirmed and read by the validation and by the request builder.
	 */
	String[] firstname,lastname;
	/**
	 * Written on the worker thread and read by postmsg on the UI thread once the handler message
	 * arrives; it is set to "failure" when the post throws.
	 */
	String csResultFromServer="";
	EditText pckstreet,pckaddress,pckcity,pckcountry,pckPostcode,pckTelephone,pckEmail,pckComment;
	ImageButton btncarbook;
	/**
	 * Package description from the "package" intent extra, appended to the message parameter sent
	 * with the booking.
	 */
	String packagedtls = "";
	TableLayout sptable;

	public specialpackagedetails() {
		// Passes the app name string resource to BaseActivity's constructor.
		super(R.string.app_name);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setSlidingActionBarEnabled(true);

		setContentView(R.layout.specialpackpersonalinfo);
		
		slidingMenu();
		actionBarHead();
		// Order matters: uiInit fetches the inflater and container, reads the extras and allocates
		// the name arrays that addPassengerList's rows and dialogs index into.
		uiInit();
		addPassengerList();
	}
	private void uiInit() {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		passenger_layout = (LinearLayout) findViewById(R.id.panssenger_layout);
	
		text_terms_condtions = (TextView) findViewById(R.id.text_terms_condtions);
		text_terms_condtions.setOnClickListener(activity);
		toggle_accept = (ToggleButton) findViewById(R.id.toggle_accept);
		toggle_accept.setOnClickListener(activity);
		// getExtras() is used without a null check, so the activity has to be started with its
		// extras present.
		packagedtls = getIntent().getExtras().getString("package");
		
		// Bundle.getInt returns 0 when the key is absent, which gives empty arrays and no guest
		// rows, and the per-guest checks then pass trivially. With 3, the arrays have length 3 and
		// rows read "Add Guest 1 details" to "Add Guest 3 details".
		count_guest = getIntent().getExtras().getInt("count_guest");
		firstname = new String[count_guest];
		lastname = new String[count_guest];
		// Only first names get a starting value; the submit check relies on it to spot guests
		// whose dialog was never confirmed.
		for(int i = 0; i< count_guest;i++){
			firstname[i] = "";
	    }
		pckstreet= (EditText)findViewById(R.id.pckstreet);
		 // Each address field clears its text when tapped, so tapping a filled field discards what
		 // was typed there.
		 pckstreet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pckstreet.setText("");
			}
		});
		 
		 pckaddress= (EditText)findViewById(R.id.pckaddress);
		 pckaddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pckaddress.setText("");
			}
		});
		 
		 pckcity= (EditText)findViewById(R.id.pckcity);
		 pckcity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pckcity.setText("");
			}
		});
		 pckcountry= (EditText)findViewById(R.id.pckcountry);
		 pckcountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pckcountry.setText("");
			}
		});
		 pckPostcode= (EditText)findViewById(R.id.pckPostcode);
		 pckPostcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pckPostcode.setText("");
			}
		});
		 
		 pckTelephone= (EditText)findViewById(R.id.pckTelephone);
		 pckTelephone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pckTelephone.setText("");
				
			}
		});
		 
		 pckEmail= (EditText)findViewById(R.id.pckEmail);
		 pckEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pckEmail.setText("");
			}
		});
		 pckComment= (EditText)findViewById(R.id.pckComment);
		 pckComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pckComment.setText("");
				
			}
		});
		 btncarbook=(ImageButton)findViewById(R.id.btnSPbook);
		 btncarbook.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the soft keyboard from whichever view has focus before any validation
					// message is shown.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					View cur_focus = getCurrentFocus();
			        if (cur_focus != null)
			        {
			        	inputMethodManager.hideSoftInputFromWindow(cur_focus.getWindowToken(), 0);
			        }
			        ValidateFields();
			        
					
				}
				// Checks run in a fixed order and stop at the first failure, so one tap shows one
				// message. For example, with street and address filled but city empty, only
				// town_missing is shown. The post starts only when every check passes.
				private void ValidateFields() {
					if(pckstreet.getText().toString().equals(""))
					{
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.street_missing),
								specialpackagedetails.this);
						
						
					}
					else if(pckaddress.getText().toString().equals(""))
				     {
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.address_missing),
								specialpackagedetails.this);
						
					}
					else if(pckcity.getText().toString().equals("")){
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.town_missing),
								specialpackagedetails.this);
						
					}
					else if(pckcountry.getText().toString().equals("")){
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.country_missing),
								specialpackagedetails.this);
						
					}
					else if(pckPostcode.getText().toString().equals("")){
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.postpode_missing),
								specialpackagedetails.this);
						
					}
					else if(pckTelephone.getText().toString().equals("")){
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.telephone_missing),
								specialpackagedetails.this);
						
					}
					else if(pckEmail.getText().toString().equals("")){
						Commons.showCutomMessage("",
								getResources().getString(
										R.string.email_missing),
								specialpackagedetails.this);
						
					}
					else if(!Commons.isEmailValid(pckEmail.getText().toString()))
					{
						Commons.showCutomMessage("Info Missing",
								"Email info is not valid.",
								activity);
					}
					else
					{
						System.out.println("firstname.length"+firstname.length);
						// The first guest still holding the starting name is reported with a
						// 1-based number, so index 1 shows "Passenger no 2".
						for(int i = 0;i<firstname.length; i++){
							if(firstname[i] == ""){
								   
							        Commons.showCutomMessage("Info Missing",
											"Passenger no "+(i+1)+", Details missing",
											activity);
									return;
							}
					   }
						// Compares every pair i<j, so n guests take n(n-1)/2 comparisons; 3 guests
						// compare (0,1), (0,2) and (1,2). The match is exact and case-sensitive.
						for(int i = 0;i<firstname.length; i++){
							for(int j=i+1;j<firstname.length;j++)
							{
						if(firstname[i].equals(firstname[j]))
						{
							Commons.showCutomMessage("",
								    "Traveler's Fore Name cannot be same for multiple passengers.",
									activity);
							return;
						}
				   }
			           }
						// Acceptance is taken from the toggle's checked state at the moment of
						// submitting.
						if(!toggle_accept.isChecked()){
							   
						        Commons.showCutomMessage("",
										getResources().getString(R.string.accept_terms_msg),
										activity);
								return;
						}
						// Posts the booking details in the background; the result is handled on the UI thread
						Thread newThread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								HttpRequest _Request = new HttpRequest();
								// 18 is only the starting capacity; the list grows if more guests
								// are added.
								ArrayList<NameValuePair> _Params = new ArrayList<NameValuePair>(
										18);
								
								for(int i = 0; i < firstname.length;i++){
									
									// Parameters are named name1, name2, … in guest order, each
									// holding the first and last name joined by a space.
									_Params.add(new BasicNameValuePair("name"+(i+1),firstname[i]+" "+lastname[i]));
								}
								
								String deviceName = android.os.Build.MODEL;
								String deviceMan = android.os.Build.MANUFACTURER;
							
						_Params.add(new BasicNameValuePair("email", pckEmail.getText().toString()));
						// Street, address, city, country, postcode, telephone, the package text
						// and the device model and manufacturer are packed comma-separated into a
						// single message parameter.
						_Params.add(new BasicNameValuePair("message", "Address: "+pckstreet.getText().toString()+","+pckaddress.getText().toString()+","+pckcity.getText().toString()+","+pckcountry.getText().toString()+","+pckPostcode.getText().toString()+","+pckTelephone.getText().toString()+","+packagedtls+",model:"+deviceName+","+deviceMan));
						
						try {
							// postData runs on the worker thread, so the UI thread is not held
							// while the request is made.
							csResultFromServer = _Request.postData(
									"https://travel.example/contact/contact.php?",
									_Params);
							
							Log.v("bThere","Result of Contact us = \n "
											+ csResultFromServer + _Params);
							
						
							// Both this path and the catch block send what 0, so postmsg runs once
							// per submission and the book button is always re-enabled.
							Message msg = Message.obtain();
							msg.what = 0;
							handler.sendMessage(msg);
							
						} catch (Exception e) {
							e.printStackTrace();
							csResultFromServer = "failure";
							handler.sendEmptyMessage(0);
						}
						}
						
						});
						// Disabled before the thread starts so further taps cannot launch a second
						// post while one is pending; postmsg turns it back on.
						btncarbook.setEnabled(false);
						newThread.start();
					
					}
					
				}
			    
			});
		 // Taps on the form background and on the scroll container go to onClick, which hides the
		 // keyboard.
		 LinearLayout rlSpForm = (LinearLayout) findViewById(R.id.rlSpForm);
			rlSpForm.setOnClickListener(activity);
			LinearLayout spscroll = (LinearLayout) findViewById(R.id.splscroll);
			spscroll.setOnClickListener(activity);
		 
	}
	 /**
	  * Built as a field during construction on the UI thread, so handleMessage runs there; only
	  * what 0 is acted on and any other value is ignored.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
				{
					postmsg();

					break;
				}
				default:
					break;
				}
			}
	 };
	 /**
	  * A reply containing "success" shows a thank-you dialog whose OK opens HomePage. One
	  * containing "failure", including the value forced in by the worker's catch, shows
	  * failure_contact. Any other reply only re-enables the button. Exceptions raised while
	  * showing the dialogs are swallowed.
	  */
	 private void postmsg() {
			btncarbook.setEnabled(true);
			try{
				if(csResultFromServer.contains("success")){
					
					 new AlertDialog.Builder(activity)
				        .setMessage("Thank you. We've received your details and we'll contact you soon")
				       
				        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog,int which) {
				            	Intent intent = new Intent(activity,HomePage.class);
				     			startActivity(intent);
				            }
				         })
				         .show();
				}
				else if(csResultFromServer.contains("failure")){
					
					Commons.showCutomMessage("",
							getResources().getString(
									R.string.failure_contact),
							this);
					
				}
			}
			catch (Exception e) {
			}
		}
	 /**
	  * The sliding menu opens from the left and can be dragged open from anywhere on the content.
	  */
	 public void slidingMenu() {

			SlidingMenu sm = getSlidingMenu();

			sm.setMode(SlidingMenu.LEFT);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	 public void actionBarHead() {

			// Swaps the title for the custom title-bar layout, uses the menu drawable as the logo,
			// and enables the home button without showing the up indicator.
			actionBar = getSupportActionBar();
			customNav = LayoutInflater.from(this).inflate(
					R.layout.sherlock_title_bar, null);
			actionBar.setCustomView(customNav);

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setLogo(this.getResources().getDrawable(
					R.drawable.button_menu));
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setBackgroundDrawable(this.getApplicationContext()
					.getResources().getDrawable(R.drawable.logo_header_background));
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	@Override
	public void onClick(View view) {
		// One listener for the views registered with activity in uiInit, dispatched by view id.
		switch (view.getId()) {
		case R.id.toggle_accept:
			if (isAccept == false) {
				isAccept = true;
			} else {
				isAccept = false;
			}
			break;
		case R.id.text_terms_condtions:
			openTermsAndConditions();
			break;
		// The form background and the scroll container both just hide the keyboard when tapped.
		case R.id.rlSpForm:
			
			InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    break;
		case R.id.splscroll:
			
			InputMethodManager imm1 = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
		    imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the terms in a WebView inside an alert dialog. The asset read as a string is loaded
	 * with a base URL under the images asset folder so relative image paths resolve. When reading
	 * fails it falls back to loading the asset file by URL.
	 */
	public void openTermsAndConditions() {
		View vi = mInflater.inflate(R.layout.payment_view_layout, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Terms and Conditions");
		WebView wb = (WebView) vi.findViewById(R.id.webView1);

		String htmlString = getHtmlFromAsset();
		if (htmlString != null) {
			wb.loadDataWithBaseURL("file:///android_asset/images/", htmlString,
					"text/html", "UTF-8", null);
		} else {
			wb.loadUrl("file:///android_asset/bthereappcondition.html");
		}
		// Returning true after loadUrl keeps links tapped in the terms inside this WebView.
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		alert.setView(vi);

		alert.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}
				});
		alert.show();
	}

	/**
	 * readLine strips line terminators, so lines are joined with no separator between them. The
	 * result is null when opening or reading the asset throws, which makes openTermsAndConditions
	 * use its URL fallback.
	 */
	private String getHtmlFromAsset() {

		StringBuilder builder = new StringBuilder();
		String htmlString = null;
		try {
			InputStream is = getAssets().open("bthereappcondition.html");
			if (is != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				String str;
				while ((str = reader.readLine()) != null) {
					builder.append(str);
				}
				reader.close();
				htmlString = builder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("bThere", "html String = " + htmlString);
		return htmlString;
	}
	public void addPassengerList() {
		// Clearing first means a repeat call rebuilds the rows instead of appending duplicates.
		passenger_layout.removeAllViews();
		int numOfPassenger = count_guest;
		for (int i = 0; i < numOfPassenger; i++) {
			// A final copy of the loop index so each row's listener opens the dialog for its own
			// guest.
			final int nIndex=i;
			LinearLayout view = (LinearLayout) mInflater.inflate(
					R.layout.passenger_detail_row, null);
			final TextView passenger_name = (TextView) view
					.findViewById(R.id.passenger_name);
			
			
				passenger_name.setText("Add Guest "+(i+1)+" details");
			

			// Each row is followed by a full-width spacer 10 pixels high.
			LinearLayout seprator_layout = new LinearLayout(this);
			LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 10);
			seprator_layout.setLayoutParams(lineLayoutParam);
			view.setOnClickListener(new OnClickListener() {

				

				@Override
				public void onClick(View v) {
					// No passenger object is supplied; initPopup works only from nIndex and the
					// shared name arrays.
					ReadPassenger passenger = null;
					initPopup(passenger, nIndex, passenger_name);
					
				}
			});
			passenger_layout.addView(view);
			passenger_layout.addView(seprator_layout);

		}
	}
	/**
	 * Opens a dialog prefilled with the names stored at nIndex, so reopening a confirmed guest
	 * shows the saved values. Confirm needs both names non-empty, then writes them into the arrays
	 * and relabels the row, for example "Modify Ann Lee details". Cancel dismisses and leaves the
	 * stored names unchanged.
	 */
	public void initPopup(ReadPassenger passenger, final int nIndex,
			final TextView passenger_name) {
		final Dialog popup = new Dialog(this);
		System.out.println("nIndex"+nIndex);
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setContentView(R.layout.sp_guest_detail_layout);
		popup.setCanceledOnTouchOutside(true);
		// ADJUST_RESIZE lets the dialog shrink to stay visible when the keyboard appears.
		popup.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.show();
		Button btn_confirm = (Button) popup.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) popup.findViewById(R.id.btn_cancel);
		TextView textlb1 = (TextView) popup.findViewById(R.id.textlb1);
		textlb1.setText("Please enter guest "+(nIndex+1) +" details");
		
		final EditText pckfirstname = (EditText)popup.findViewById(R.id.pckfirstname);
		pckfirstname.setText(firstname[nIndex]);
		// As with the address fields, tapping a name field clears it.
		pckfirstname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pckfirstname.setText("");
				
			}
		});
		final EditText pcklastname = (EditText)popup.findViewById(R.id.pcklastname);
		pcklastname.setText(lastname[nIndex]);
		pcklastname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pcklastname.setText("");
				
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View cur_focus = getCurrentFocus();
		        if (cur_focus != null)
		        {
		        	inputMethodManager.hideSoftInputFromWindow(cur_focus.getWindowToken(), 0);
		        }
		        // A missing name keeps the dialog open with a message, and nothing is stored until
		        // both are filled.
		        if(pckfirstname.getText().toString().equals("")){
					Commons.showCutomMessage("",
							getResources().getString(
									R.string.firstname_missing),
							specialpackagedetails.this);
					
				}
		        else if(pcklastname.getText().toString().equals("")){
					Commons.showCutomMessage("",
							getResources().getString(
									R.string.lastname_missing),
							specialpackagedetails.this);
					
				}
				else{
		        firstname[nIndex]=pckfirstname.getText().toString();
		        lastname[nIndex]=pcklastname.getText().toString();
		        passenger_name.setText("Modify "+pckfirstname.getText().toString()+" "+pcklastname.getText().toString()+" details");
		        popup.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View cur_focus = getCurrentFocus();
		        if (cur_focus != null)
		        {
		        	inputMethodManager.hideSoftInputFromWindow(cur_focus.getWindowToken(), 0);
		        }
				
				popup.dismiss();
			}
		});

	}
	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity tracking starts and stops together with the activity's visible
		// lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
  
}
