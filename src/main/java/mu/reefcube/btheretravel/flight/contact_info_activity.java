/*
 * Collects a contact email, phone number and mobile number for a flight booking, checks them, and
 * passes them on with the flight identifiers received from the previous screen to
 * PackageDetailActivity. onCreate sets up the sliding menu and action bar, binds the views in
 * uiInit, then reads the incoming extras in getDataFromFlightDetail. The activity is itself the
 * click listener for the confirm button, the terms toggle and both form containers, and onClick
 * routes each tap by view id. An optional button fills the fields from stored user preferences
 * when those preferences mark the user's status as "yes".
 */
package mu.reefcube.btheretravel.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.preference.UserPreference;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;

public class contact_info_activity extends BaseActivity implements View.OnClickListener{
    EditText email_address, confirm_email_address, phone_number, mobile_number;
    Button use_my_data, btn_confirm;
    /**
     * Filled from intent extras in getDataFromFlightDetail and forwarded unchanged on confirm,
     * except inBoundJourneyID, which depends on isReturn.
     */
    String flightID, isReturn, outBoundJourneyID, inBoundJourneyID, selectedResult;
    ScrollView scrollView;
    ActionBar actionBar;
    View customNav;
    
    LinearLayout rlFlightForm, scrollLayout;
    
    ToggleButton toggle_accept;
    /**
     * Flipped on each tap of the toggle in onClick and false on every new instance.
     */
    boolean isAccept = false;
    
    /**
     * Points at this instance; it is assigned in onCreate before uiInit, which registers it as the
     * click listener and uses it as the Context for preference reads.
     */
    contact_info_activity activity;
    DBHelper helper;

    /**
     * The default constructor gives BaseActivity the app name as title resource.
     */
    public contact_info_activity(){
        super(R.string.app_name);
    }
    /**
     * The argument is ignored; this constructor always passes contact_info_title.
     */
    public contact_info_activity(int titleRes) {
        super(R.string.contact_info_title);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.contact_info_layout);
        
        // Must come before uiInit, or the listeners registered there would be null.
        activity = this; 
        slidingMenu();
        actionBarHead();
        
        uiInit();
        // Runs last, so the intent extras are read after the views exist; they are only needed
        // once confirm is tapped.
        getDataFromFlightDetail();
    }
    public void slidingMenu(){
        SlidingMenu sm = getSlidingMenu();
        // The menu opens from the left, and full-screen touch mode lets a swipe anywhere on the
        // content open it.
        sm.setMode(SlidingMenu.LEFT);
        //customize the SlidingMenu
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    public void actionBarHead(){
        actionBar = this.getSupportActionBar();
        customNav = LayoutInflater.from(this).inflate(R.layout.sherlock_title_bar, null);
        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true); 
        // The menu drawable is shown as the logo, and the home button is enabled without the up
        // caret.
        actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.logo_header_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); 
        getSupportActionBar().setHomeButtonEnabled(true);
    }
    public void uiInit(){
        helper = DBHelper.getInstance(getApplicationContext());
        
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        rlFlightForm = (LinearLayout) findViewById(R.id.rlFlightForm);
        scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
        
        // Edit texts
        email_address = (EditText) findViewById(R.id.email_address);
        confirm_email_address = (EditText) findViewById(R.id.confirm_email_address);
        phone_number = (EditText) findViewById(R.id.phone_number);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        
        // Toggle button
        toggle_accept = (ToggleButton) findViewById(R.id.toggle_accept);

        // Button confirm and use_my_data
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        use_my_data = (Button) findViewById(R.id.use_my_data);
        // The activity handles clicks for these four views through onClick; use_my_data gets its
        // own listener below.
        btn_confirm.setOnClickListener(activity);
        
        toggle_accept.setOnClickListener(activity);
        
        rlFlightForm.setOnClickListener(activity);
        scrollLayout.setOnClickListener(activity);
        
        // The button is shown only when the "status" preference reads "yes", with "no" as the
        // default when it is unset; otherwise it keeps its layout visibility.
        if(UserPreference.readString(activity, "status", "no").equals("yes")){
            use_my_data.setVisibility(View.VISIBLE);            
        }        
        use_my_data.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Both email fields get the same stored email, so the match check passes; a
                    // missing key gives an empty string, which confirm then reports as a missing
                    // email.
                    email_address.setText(UserPreference.readString(activity, "email", ""));
                    confirm_email_address.setText(UserPreference.readString(activity, "email", ""));
                    phone_number.setText(UserPreference.readString(activity, "telephone", ""));
                    mobile_number.setText(UserPreference.readString(activity, "mobile", "")); 
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
        
        mobile_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Scrolls to the bottom of the form whenever the mobile field gains focus, so
                    // the last field is brought into view.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);                
                }
            }
        });
        
        phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {     
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    
                }
            }
        });
       
    }
    public void getDataFromFlightDetail(){
        // Each extra is read as a String, and the keys must match those put by the calling screen.
        flightID = getIntent().getExtras().getString("flightID");
        outBoundJourneyID = getIntent().getExtras().getString("outBoundJourneyID");
        inBoundJourneyID = getIntent().getExtras().getString("inBoundJourneyID");
        isReturn = getIntent().getExtras().getString("isReturn");
        selectedResult = getIntent().getExtras().getString("selectedResult");
        
        Log.e("bThere", "is Return = " + isReturn);
        Log.e("bThere", "outBoundJourneyID = " + outBoundJourneyID);
        Log.e("bThere", "inBoundJourneyID = " + inBoundJourneyID);
        Log.e("bThere", "flightID = " + flightID);
    }

    public void onClick(View v) {
        Log.e("bThere", "tap on view");
        
        switch (v.getId()) {
        case R.id.btn_confirm:
            /*Hiding keyboard*/
            InputMethodManager inputManager = (InputMethodManager) 
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden through each field's window token before validation, so any
            // message is not covered by it.
            inputManager.hideSoftInputFromWindow(email_address.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(confirm_email_address.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(phone_number.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(mobile_number.getWindowToken(), 0);

            /*LocalVaribales*/
            String csEmailAddress = email_address.getText().toString();
            String csConfirmEmailAddress = confirm_email_address.getText().toString();
            String csPhoneNumber = phone_number.getText().toString();
            String csMobileNumber = mobile_number.getText().toString();

            // The checks run in a fixed order: email present, confirmation equal ignoring case,
            // email format, phone, mobile, then the terms toggle. The first failure shows its
            // message and nothing else happens; only when all pass is the next screen started.
            if(csEmailAddress.length()<=0){
                Commons.showCutomMessage("", getResources().getString(R.string.email_missing), this);
            }else{
                if(csEmailAddress.length()>0 && !csEmailAddress.equalsIgnoreCase(csConfirmEmailAddress)){
                    Commons.showCutomMessage("", getResources().getString(R.string.email_match_err_msg), this);
                } else {
                    if(csEmailAddress.length()>0 && !Commons.isEmailValid(csEmailAddress)){
                        Commons.showCutomMessage("", getResources().getString(R.string.email_valid_err_msg), this);
                    } else {
                        if(csPhoneNumber.length()<=0){
                            Commons.showCutomMessage("", getResources().getString(R.string.phone_missing), this);
                        } else {
                            if(csMobileNumber.length()<=0){
                                Commons.showCutomMessage("", getResources().getString(R.string.mobile_missing), this);
                            }else {
                                // The toggle itself is read: it keeps its state when the screen is
                                // recreated, while isAccept starts false again.
                                if(!toggle_accept.isChecked()){
                                    Commons.showCutomMessage("", getResources().getString(R.string.accept_terms_msg), this);
                                }else {
                                    // Only the email is forwarded; the confirmation field is
                                    // checked but not sent.
                                    Intent intent = new Intent(this, PackageDetailActivity.class);
                                    intent.putExtra("csEmailAddress", csEmailAddress);
                                    intent.putExtra("csPhoneNumber", csPhoneNumber);
                                    intent.putExtra("csMobileNumber", csMobileNumber);	
                                    intent.putExtra("flightID", flightID);
                                    intent.putExtra("outBoundJourneyID", outBoundJourneyID);
                                    // The inbound journey ID goes on only when isReturn equals
                                    // "1", ignoring case. For example, isReturn "0" sends "-1" as
                                    // inBoundJourneyID.
                                    if(isReturn.equalsIgnoreCase("1"))
                                        intent.putExtra("inBoundJourneyID", inBoundJourneyID);
                                    else
                                        intent.putExtra("inBoundJourneyID", "-1");

                                    intent.putExtra("isReturn", isReturn);
                                    intent.putExtra("selectedResult", selectedResult);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }	
            }
            break;

        case R.id.toggle_accept:
            // Inverts the flag on every toggle tap.
            if(!isAccept){
                isAccept = true;
            } else {
                isAccept = false;
            }
            break;	

        case R.id.scrollLayout:
            InputMethodManager imm = 
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // A tap on the form background dismisses the keyboard of this window, focused view or none.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;
            
        case R.id.rlFlightForm:
            InputMethodManager imm2 = 
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Same keyboard dismissal as the scrollLayout case, for taps on the outer form
            // container.
            imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;

        default:
            break;
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking starts here and stops in onStop, matching the visible lifetime of the
        // screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
