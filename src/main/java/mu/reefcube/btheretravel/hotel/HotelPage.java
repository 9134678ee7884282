/*
 * Hotel search screen: it gathers a destination taken from a local database of cities and
 * airports, an optional hotel name, a check-in and check-out range picked on a month grid, guest
 * counts and a minimum star rating, then starts HotelSearchResultActivity with these values as
 * string extras. onCreate binds the views, loads the destination names through DBHelper and builds
 * a GridCalendarAdapter. The adapter holds the date selection, and getFromAdapter copies it back
 * into this activity's fields before the adapter is replaced on a month change and before a
 * search. Several listeners check the destination text against the same "name (code)" strings, and
 * a search is only sent once the destination, dates and guest limits all pass.
 */
package mu.reefcube.btheretravel.hotel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadAirports;
import mu.reefcube.btheretravel.database.model.ReadCity;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;
import mu.reefcube.btheretravel.utils.CustomToast;
import mu.reefcube.btheretravel.utils.GridCalendarAdapter;

/**
 * Serves as the click listener for every form control wired through page and as the rating bar's
 * listener, so most user actions arrive in onClick or onRatingChanged.
 */
public class HotelPage extends BaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener
{
    /**
     * Tracks the displayed month; each time the month changes it is reset to that month and year,
     * keeping its current day-of-month.
     */
    private Calendar _calendar;
    /**
     * Stays null until populateCalendar runs and is replaced with a new instance on every month
     * change; many listeners call adapter.dismiss and so rely on it having been created.
     */
    private GridCalendarAdapter adapter = null;
    private GridView calendarView;
    private TextView currentMonth;
    ActionBar actionBar;
    View customNav;
    /**
     * Holds this same activity, set in onCreate, and is passed as the listener and as the context
     * for dialogs and intents.
     */
    HotelPage page;
    RatingBar hotelRatingBar;
    AutoCompleteTextView btDestination;
    EditText btHotelName;
    /**
     * Both lists are filled by populateAdaptersList and read by isLocationExsit, sendSearchRequest
     * and the autocomplete filter.
     */
    ArrayList<ReadAirports> airportList = new ArrayList<ReadAirports>();
    ArrayList<ReadCity> cityList = new ArrayList<ReadCity>();
    DBHelper helper;
    ProgressDialog progressDialog;
    View.OnTouchListener gestureListener;

    /**
     * Cities first, then airports whose code is not a city code; it is the starting backing list
     * of the autocomplete adapter.
     */
    ArrayList<String> destinationNameList = new ArrayList<String>();

    /**
     * Adults start at 1 because a search needs at least one adult; total_persons is recomputed by
     * passengerNumber.
     */
    int count_adult = 1, count_adult_child = 0, total_persons = 0;

    /**
     * month runs 1 to 12, which the header relies on when it indexes months[month - 1].
     */
    int month, year;
    int monthBarHeight = 0, weekBarHeight = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int calendarAvalablieHeight = 0;
    /**
     * A value of -1 means no date has been chosen yet; sendSearchRequest treats any value of 0 or
     * less as missing.
     */
    int startDate = -1, startMonth = -1, startYear = -1;
    int endDate = -1, endMonth = -1, endYear = -1;
    /**
     * After setCurrentDate these hold the date three days past the device date, not the actual
     * current day.
     */
    int todayDate = -1, todayMonth = -1, todayYear = -1;
    /**
     * Sizes in dp, converted to pixels in populateCalendar before they reach the calendar adapter.
     */
    public int MONTH_HEIGHT = 40, WEEK_HEIGHT = 20;
    /**
     * Pixel distances and a pixel-per-second speed used by MyGestureDetector to tell a horizontal
     * swipe from other motion.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Selection stage handed to each new calendar adapter and copied back from the old one, so a
     * half-made range survives a month change.
     */
    Commons.Calendar_select_code selectedCode = Commons.Calendar_select_code.eNone;

    RelativeLayout rlFlightForm;
    EditText etAdultTicket, etChildTicket;
    ImageView imAdultDecreaseTicket, imAdultIncreaseTicket,
            imChildDecreaseTicket, imChildIncreaseTicket, check_any;
    Button btn_rest, imSearch;
    LinearLayout check_layout;
    /**
     * True means no minimum rating, in which case the search sends "0" as the rating.
     */
    boolean isAnyRating = true;

    /**
     * Passes the app name string resource to BaseActivity.
     */
    public HotelPage()
    {
        super(R.string.app_name);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.hotel_page);

        page = this;
        // Marks hotel as the active search module in Commons' shared static state, where other
        // screens can read it.
        Commons.eSearch_module = Commons.Search_module.eHotel;

        // The order matters: uiInit creates helper and finds btDestination before
        // populateAdaptersList and addAdapterToViews use them, and populateCalendar runs last to
        // create the calendar adapter that the listeners call.
        slidingMenu();
        actionBarHead();
        uiInit();
        populateAdaptersList();
        addAdapterToViews();
        populateCalendar();
    }

    public void uiInit()
    {
        // DBHelper hands out a shared instance tied to the application context, so it does not
        // hold this activity.
        helper = DBHelper.getInstance(getApplicationContext());

        rlFlightForm = (RelativeLayout) findViewById(R.id.rlFlightForm);

        btn_rest = (Button) findViewById(R.id.btn_rest);
        check_layout = (LinearLayout) findViewById(R.id.check_layout);
        hotelRatingBar = (RatingBar) findViewById(R.id.hotelRatingBar);
        imSearch = (Button) findViewById(R.id.imSearch);
        check_any = (ImageView) findViewById(R.id.check_any);
        btDestination = (AutoCompleteTextView) findViewById(R.id.btDestination);
        btHotelName = (EditText) findViewById(R.id.btHotelName);

        // Rejects a whole inserted chunk if any character in it is neither a letter or digit nor a
        // space: returning "" drops the chunk, while returning null keeps the source as typed. For
        // example, typing "Sea View 2" goes through, but pasting "Inn & Spa" inserts nothing at
        // all.
        InputFilter alphaNumericFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend)
            {
                String s = null;
                for (int k = start; k < end; k++)
                {
                    if (!Character.isLetterOrDigit(source.charAt(k))
                            && !Character.isSpaceChar(source.charAt(k)))
                    {
                        s = "";
                        break;
                    }
                }
                return s;
            }

        };
        // setFilters replaces the field's whole filter array, so this filter is the only one
        // active on the hotel name.
        btHotelName.setFilters(new InputFilter[] { alphaNumericFilter });

        // page is this activity, so each of these views is handled by a case in onClick's switch.
        imSearch.setOnClickListener(page);
        check_any.setOnClickListener(page);
        btn_rest.setOnClickListener(page);
        check_layout.setOnClickListener(page);
        rlFlightForm.setOnClickListener(page);

        // Gaining focus clears the field so a new search term starts the suggestions; losing focus
        // checks any text left against the known destinations.
        btDestination.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    btDestination.setText("");
                    adapter.dismiss();
                } else
                {
                    if (btDestination.getText().toString().length() > 0)
                    {
                        String destinationName = btDestination.getText()
                                .toString();
                        // Only an exact match, ignoring case, of a full "name (code)" entry
                        // counts, so partly typed text such as just a name without its code is
                        // rejected and cleared.
                        boolean isLocationFind = isLocationExsit(destinationName);
                        if (!isLocationFind)
                        {
                            Commons.showCutomMessage("",
                                    "Destination location does not exist",
                                    page);
                            btDestination.setText("");
                        }
                    }
                }

            }
        });

        btDestination.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                // Puts the cursor at the start, so the beginning of the chosen "name (code)" entry
                // shows in the field.
                btDestination.setSelection(0);
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(btDestination.getWindowToken(), 0);
                adapter.dismiss();
            }
        });

        btDestination
                .setOnEditorActionListener(new TextView.OnEditorActionListener()
                {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        // Runs the same existence check as the focus listener when the keyboard
                        // action key is pressed.
                        adapter.dismiss();
                        if (btDestination.getText().toString().length() > 0)
                        {
                            String destinationName = btDestination.getText()
                                    .toString();
                            boolean isLocationFind = isLocationExsit(destinationName);
                            if (!isLocationFind)
                            {
                                Commons.showCutomMessage("",
                                        "Location does not exist", page);
                                btDestination.setText("");
                            }
                        }
                        // Returning false leaves the event unconsumed, so the keyboard's default
                        // action still runs after the check.
                        return false;
                    }
                });

        btDestination.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Tapping the field again clears it as well, even if it already has focus.
                btDestination.setText("");
                adapter.dismiss();
            }
        });

        btHotelName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View arg0, boolean arg1)
            {
                // Entering the hotel name field clears any earlier name.
                if (arg1)
                {
                    btHotelName.setText("");
                    adapter.dismiss();
                }

            }
        });

        hotelRatingBar.setOnRatingBarChangeListener(this);

        // The passenger stepper controls are bound in a separate method.
        selectPassenger();

    }

    /**
     * Any positive rating turns off "any rating" and unchecks the box; a rating of 0, such as the
     * reset made when "any" is checked again, leaves the flag as it is.
     */
    @Override
    public void onRatingChanged(RatingBar rateBar, float rating,
            boolean fromUser)
    {
        Log.e("bThere", "Rating= " + rating);
        if (rating > 0)
        {
            isAnyRating = false;
            check_any.setImageDrawable(getResources().getDrawable(
                    R.drawable.checkbox_uncheck));
        }
        hotelRatingBar.setRating(rating);
    }

    /**
     * Finds the four stepper buttons and routes them to onClick; both count fields get black text
     * and black hint colour.
     */
    public void selectPassenger()
    {
        imAdultDecreaseTicket = (ImageView) findViewById(R.id.imAdultDecreaseTicket);
        imAdultIncreaseTicket = (ImageView) findViewById(R.id.imAdultIncreaseTicket);
        imChildDecreaseTicket = (ImageView) findViewById(R.id.imChildDecreaseTicket);
        imChildIncreaseTicket = (ImageView) findViewById(R.id.imChildIncreaseTicket);

        etAdultTicket = (EditText) findViewById(R.id.etAdultTicket);
        etAdultTicket.setTextColor(page.getResources().getColor(R.color.black));
        etAdultTicket.setHintTextColor(page.getResources().getColor(
                R.color.black));
        etChildTicket = (EditText) findViewById(R.id.etChildTicket);
        etChildTicket.setTextColor(page.getResources().getColor(R.color.black));
        etChildTicket.setHintTextColor(page.getResources().getColor(
                R.color.black));

        imAdultDecreaseTicket.setOnClickListener(page);
        imAdultIncreaseTicket.setOnClickListener(page);
        imChildDecreaseTicket.setOnClickListener(page);
        imChildIncreaseTicket.setOnClickListener(page);
    }

    public void slidingMenu()
    {
        // configure the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // The menu slides from the left, and full-screen touch mode lets a swipe anywhere over the
        // content open it.
        sm.setMode(SlidingMenu.LEFT);

        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * Replaces the default action bar title with the custom title layout and a menu-button logo;
     * enabling the home button makes taps on that logo reach the activity.
     */
    public void actionBarHead()
    {
        actionBar = getSupportActionBar();

        customNav = LayoutInflater.from(this).inflate(
                R.layout.sherlock_title_bar, null);

        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setLogo(getResources().getDrawable(R.drawable.button_menu));
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setBackgroundDrawable(getApplicationContext().getResources()
                .getDrawable(R.drawable.logo_header_background));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.imSearch:
            System.out.println("imSearch");
            adapter.dismiss();
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Any view in the window gives a usable token for hiding the keyboard; the child count
            // field is used here.
            in.hideSoftInputFromWindow(etChildTicket.getWindowToken(), 0);

            // With an empty destination, sendSearchRequest shows the select-destination message.
            if (btDestination.getText().toString().length() > 0)
            {
                String destinationName = btDestination.getText().toString();
                boolean isLocationFind = isLocationExsit(destinationName);
                if (!isLocationFind)
                {
                    Commons.showCutomMessage("",
                            "Destination location does not exist", page);
                    btDestination.setText("");
                } else
                {
                    sendSearchRequest();
                }
            } else
            {
                sendSearchRequest();
            }
            break;

        // Tapping the form background hides the keyboard for whichever view currently has focus.
        case R.id.rlFlightForm:
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
            break;

        case R.id.imAdultDecreaseTicket:
            System.out.println("imAdultDecreaseTicket");
            adapter.dismiss();
            // The adult count never drops below 1; when it does drop, passengerNumber runs again
            // to re-enable the increase buttons.
            if (count_adult > 1)
            {
                count_adult--;
                etAdultTicket.setText(String.valueOf(count_adult));

                passengerNumber();
            }
            break;

        case R.id.imAdultIncreaseTicket:
            System.out.println("imAdultIncreaseTicket");
            adapter.dismiss();
            // Increments first, then rolls back if passengerNumber rejects the new total. For
            // example, with 4 adults and 2 children, tapping adult increase gives 5 + 2 = 7, which
            // is rejected, so count_adult returns to 4 and the field still shows 4.
            count_adult++;
            if (passengerNumber())
                etAdultTicket.setText(String.valueOf(count_adult));
            else
                count_adult--;
            break;

        case R.id.imChildDecreaseTicket:
            System.out.println("imChildDecreaseTicket");
            adapter.dismiss();
            // The child count floors at 0, and the recheck re-enables the increase buttons once
            // the total is 6 or less.
            if (count_adult_child > 0)
            {
                count_adult_child--;
                etChildTicket.setText(String.valueOf(count_adult_child));
                passengerNumber();
            }
            break;

        case R.id.imChildIncreaseTicket:
            System.out.println("imInfantIncreaseTicket");
            adapter.dismiss();
            // Same increment-then-rollback as the adult case: the child count only sticks while
            // adults plus children stay at 6 or less.
            count_adult_child++;
            if (passengerNumber())
                etChildTicket.setText(String.valueOf(count_adult_child));
            else
                count_adult_child--;
            break;

        case R.id.btn_rest:
            // Hands the reset of the date selection to the calendar adapter.
            adapter.reset();
            break;

        case R.id.check_layout:
            // The row and the box toggle the same flag; turning "any" back on also sets the rating
            // bar to 0, so the bar and the flag stay consistent.
            if (isAnyRating)
            {
                isAnyRating = false;
                check_any.setImageDrawable(getResources().getDrawable(
                        R.drawable.checkbox_uncheck));
            } else
            {
                hotelRatingBar.setRating(0);
                isAnyRating = true;
                check_any.setImageDrawable(getResources().getDrawable(
                        R.drawable.checkbox_checked));
            }
            break;

        case R.id.check_any:
            if (isAnyRating)
            {
                isAnyRating = false;
                check_any.setImageDrawable(getResources().getDrawable(
                        R.drawable.checkbox_uncheck));
            } else
            {
                hotelRatingBar.setRating(0);
                isAnyRating = true;
                check_any.setImageDrawable(getResources().getDrawable(
                        R.drawable.checkbox_checked));
            }
            break;

        default:
            break;
        }
    }

    /**
     * Recomputes the total of adults and children. Above 6 it disables both increase buttons and
     * starts the CustomToast activity, whose text is passed through a static field that must be
     * set before the start. It returns whether the total is within the limit, and the increase
     * cases undo their change when it returns false.
     */
    public boolean passengerNumber()
    {
        boolean bRes = true;
        total_persons = count_adult + count_adult_child;
        if (total_persons > 6)
        {
            bRes = false;
            CustomToast.message = "You cannot reserve for more than 6 passengers";
            imAdultIncreaseTicket.setEnabled(false);
            imChildIncreaseTicket.setEnabled(false);
            page.startActivity(new Intent(page, CustomToast.class));
        } else
        {
            imAdultIncreaseTicket.setEnabled(true);
            imChildIncreaseTicket.setEnabled(true);
        }
        return bRes;
    }

    /**
     * The adapter starts out on destinationNameList, but its filter swaps in a new list for each
     * query.
     */
    private void addAdapterToViews()
    {
        AutoCompleteAdapter cityAdapter = new AutoCompleteAdapter(this,
                destinationNameList);

        btDestination.setAdapter(cityAdapter);
    }

    /**
     * Opens the database if it is not already open, loads both lists and builds the display names,
     * then closes the helper; the lists stay in memory for the later lookups. An airport is
     * skipped when its code equals a city code ignoring case, so an airport coded "abc" is left
     * out when a city has the code "ABC".
     */
    public void populateAdaptersList()
    {
        int nIndex;

        if (!helper.isDBOpen())
            helper.openDataBase();

        airportList = helper.getAirportList();
        cityList = helper.getCityList();

        destinationNameList.clear();

        for (nIndex = 0; nIndex < cityList.size(); nIndex++)
        {
            String airportName = cityList.get(nIndex).name + " ("
                    + cityList.get(nIndex).code + ")";
            destinationNameList.add(airportName);
        }

        for (nIndex = 0; nIndex < airportList.size(); nIndex++)
        {
            if (!isInCityList(airportList.get(nIndex).code))
            {
                String airportName = airportList.get(nIndex).name + " ("
                        + airportList.get(nIndex).code + ")";
                destinationNameList.add(airportName);
            }
        }
        Log.e("bThere", "populate hotel destination list = "
                + destinationNameList.size());
        helper.close();
    }

    /**
     * A linear scan that ignores case, so building the name list costs airports times cities
     * comparisons.
     */
    public boolean isInCityList(String code)
    {
        boolean bRes = false;
        for (int nIndex = 0; nIndex < cityList.size(); nIndex++)
        {
            if (cityList.get(nIndex).code.equalsIgnoreCase(code))
            {
                bRes = true;
                break;
            }
        }

        return bRes;

    }

    private void populateCalendar()
    {
        /** Getting a reference to Calendar */
        _calendar = Calendar.getInstance(Locale.getDefault());

        /** Getting current month and year from the Calendar instance */
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);

        // The device's current date; setCurrentDate replaces these a few lines below.
        todayDate = _calendar.get(Calendar.DAY_OF_MONTH);
        todayMonth = _calendar.get(Calendar.MONTH) + 1;
        todayYear = _calendar.get(Calendar.YEAR);

        Log.d("bThere", "Calendar Instance:= " + "Month: " + month
                + " Year: " + year);

        // Converted to pixels because the adapter is given pixel sizes along with the screen size.
        monthBarHeight = Commons.dpToPx(MONTH_HEIGHT, page);
        weekBarHeight = Commons.dpToPx(WEEK_HEIGHT, page);

        // Both dimensions must be measured before the weekday widths and the calendar height are
        // derived from them.
        getScreenWidth();
        getScreenHeight();

        LinearLayout left_arrow = (LinearLayout) findViewById(R.id.left_arrow);
        LinearLayout right_arrow = (LinearLayout) findViewById(R.id.right_arrow);

        TextView lable_sunday = (TextView) findViewById(R.id.lable_sunday);
        TextView lable_monday = (TextView) findViewById(R.id.lable_monday);
        TextView lable_tuesday = (TextView) findViewById(R.id.lable_tuesday);
        TextView lable_wednesday = (TextView) findViewById(R.id.lable_wednesday);
        TextView lable_thursday = (TextView) findViewById(R.id.lable_thursday);
        TextView lable_friday = (TextView) findViewById(R.id.lable_friday);
        TextView lable_saturday = (TextView) findViewById(R.id.lable_saturday);

        currentMonth = (TextView) findViewById(R.id.currentMonth);

        LinearLayout.LayoutParams sundayParam = (LinearLayout.LayoutParams) lable_sunday
                .getLayoutParams();
        LinearLayout.LayoutParams mondayParam = (LinearLayout.LayoutParams) lable_monday
                .getLayoutParams();
        LinearLayout.LayoutParams tuesdayParam = (LinearLayout.LayoutParams) lable_tuesday
                .getLayoutParams();
        LinearLayout.LayoutParams wednesdayParam = (LinearLayout.LayoutParams) lable_wednesday
                .getLayoutParams();
        LinearLayout.LayoutParams thursdayParam = (LinearLayout.LayoutParams) lable_thursday
                .getLayoutParams();
        LinearLayout.LayoutParams fridayParam = (LinearLayout.LayoutParams) lable_friday
                .getLayoutParams();
        LinearLayout.LayoutParams saturdayParam = (LinearLayout.LayoutParams) lable_saturday
                .getLayoutParams();

        // Each weekday label gets a seventh of the width with integer division; for example 1080 /
        // 7 = 154, which leaves 2 pixels unused.
        sundayParam.width = screenWidth / 7;
        mondayParam.width = screenWidth / 7;
        tuesdayParam.width = screenWidth / 7;
        wednesdayParam.width = screenWidth / 7;
        thursdayParam.width = screenWidth / 7;
        fridayParam.width = screenWidth / 7;
        saturdayParam.width = screenWidth / 7;

        calendarView = (GridView) findViewById(R.id.calendar);

        // On the first call adapter is null, so the -1 defaults and eNone go to the new adapter
        // unchanged.
        if (adapter != null)
        {
            getFromAdapter();
        }

        // The grid gets half of the usable height; for example, a usable height of 1800 pixels
        // gives 900.
        calendarAvalablieHeight = (screenHeight * 50) / 100;
        // Must run before the adapter is built: it moves the today fields three days ahead and
        // sets month and year to that date's month.
        setCurrentDate(todayDate, todayMonth, todayYear);

        adapter = new GridCalendarAdapter(page, R.id.calendar_day_gridcell,
                month, year, startDate, startMonth, startYear, endDate,
                endMonth, endYear, todayDate, todayMonth, todayYear,
                selectedCode, screenWidth, calendarAvalablieHeight,
                monthBarHeight, weekBarHeight, true);
        // Reads the month and year back from the adapter, so the header and _calendar follow
        // whatever month the adapter settled on.
        month = adapter.getMonth();
        year = adapter.getYear();
        _calendar.set(year, month - 1, _calendar.get(Calendar.DAY_OF_MONTH));
        currentMonth.setText(GridCalendarAdapter.months[month - 1] + " " + year);
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);

        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                previousMonth();
            }
        });
        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                nextMonth();
            }
        });

    }

    /**
     * Copies the old adapter's selection first so a range picked across months persists, then
     * dismisses the old adapter and builds a new one for the given month. Apart from the month and
     * year arguments, it builds the adapter the same way populateCalendar does.
     */
    private void setGridCellAdapterToDate(int month, int year)
    {
        if (adapter != null)
        {
            getFromAdapter();
            adapter.dismiss();
        }

        boolean bReturn = true;

        adapter = new GridCalendarAdapter(page, R.id.calendar_day_gridcell,
                month, year, startDate, startMonth, startYear, endDate,
                endMonth, endYear, todayDate, todayMonth, todayYear,
                selectedCode, screenWidth, calendarAvalablieHeight,
                monthBarHeight, weekBarHeight, bReturn);
        // These assignments update the parameters, which shadow the fields, so the month and year
        // fields keep the values set by nextMonth or previousMonth while the header uses the
        // adapter's values.
        month = adapter.getMonth();
        year = adapter.getYear();
        _calendar.set(year, month - 1, _calendar.get(Calendar.DAY_OF_MONTH));
        currentMonth.setText(GridCalendarAdapter.months[month - 1] + " " + year);
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
    }

    /**
     * Moves the given date three days forward, wrapping into the next month and year. For example,
     * in a 31-day month day 10 gives 13 of the same month, day 29 gives 1, day 30 gives 2 and day
     * 31 gives 3 of the next month, and 31 December gives 3 January of the following year. If the
     * month has fewer days than currentDay, no branch runs and the fields keep their values.
     */
    public void setCurrentDate(int currentDay, int currentMonth,
            int currentYear)
    {

        int nCurrentMonth = currentMonth - 1;
        // The adapter helper takes a month counted from 0, hence the subtraction.
        int numOfDays = GridCalendarAdapter.getNumberOfDaysOfMonth(nCurrentMonth);

        if (numOfDays > currentDay + 2)
        {
            todayDate = currentDay + 3;
            todayMonth = currentMonth;
            todayYear = currentYear;
        } else if (numOfDays == (currentDay + 2))
        {
            todayDate = 1;
            if (currentMonth == 12)
            {
                todayMonth = 1;
                todayYear = currentYear + 1;
            } else
            {
                todayMonth = currentMonth + 1;
                todayYear = currentYear;
            }
        } else if (numOfDays == (currentDay + 1))
        {
            todayDate = 2;
            if (currentMonth == 12)
            {
                todayMonth = 1;
                todayYear = currentYear + 1;
            } else
            {
                todayMonth = currentMonth + 1;
                todayYear = currentYear;
            }
        } else if (numOfDays == (currentDay))
        {
            todayDate = 3;
            if (currentMonth == 12)
            {
                todayMonth = 1;
                todayYear = currentYear + 1;
            } else
            {
                todayMonth = currentMonth + 1;
                todayYear = currentYear;
            }
        }

        // The first month displayed is the month of the shifted date, so the grid opens on the
        // following month when the shift wraps.
        month = todayMonth;
        year = todayYear;

    }

    /**
     * December (12) wraps to January of the next year; there is no upper limit on how far forward
     * the calendar can go.
     */
    public void nextMonth()
    {
        if (month > 11)
        {
            month = 1;
            year++;
        } else
        {
            month++;
        }
        Log.d("bThere", "Setting Next Month in GridCellAdapter: " + "Month: " + month + " Year: " + year);
        setGridCellAdapterToDate(month, year);

    }

    public void previousMonth()
    {
        // Going back is only allowed while the displayed month is after the shifted today month.
        // For example, with today fields at month 3, showing month 4 of the same year moves back
        // to 3, showing month 3 does nothing, and showing January of the next year moves to
        // December.
        if ((month > todayMonth && year == todayYear) || year > todayYear)
        {
            if (month <= 1)
            {
                month = 12;
                year--;
            } else
            {
                month--;
            }
            Log.d("bThere", "Setting Prev Month in GridCellAdapter: " + "Month: " + month + " Year: " + year);
            setGridCellAdapterToDate(month, year);
        }

    }

    /**
     * Stores the full display width in pixels in screenWidth.
     */
    public void getScreenWidth()
    {
        @SuppressWarnings("deprecation")
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getSize only exists from API 13, so older devices use the deprecated getWidth.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
            screenWidth = display.getWidth(); // deprecated
        else
        {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
    }

    /**
     * Stores the display height minus the system bar heights that getStatusBarHeight sums.
     */
    public void getScreenHeight()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
            screenHeight = display.getHeight(); // deprecated
        else
        {
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        screenHeight = screenHeight - getStatusBarHeight();
    }

    /**
     * Looks up the system dimensions by name; getIdentifier returns 0 when a name is missing, so
     * that bar counts as 0. The result is the sum of both, for example 75 + 144 = 219 pixels.
     */
    public int getStatusBarHeight()
    {
        int statBarHeight = 0;
        int titleBarHeight = 0;

        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0)
        {
            statBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int title_Id = getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (title_Id > 0)
        {
            titleBarHeight = getResources().getDimensionPixelSize(title_Id);
        }

        return statBarHeight + titleBarHeight;
    }

    /**
     * Copies the selection and the today fields out of the current adapter, so adapter must not be
     * null. It runs before an adapter is replaced and before a search, and these fields only
     * reflect the user's picks right after this call.
     */
    public void getFromAdapter()
    {
        startDate = adapter.startDate;
        startMonth = adapter.startMonth;
        startYear = adapter.startYear;
        endDate = adapter.endDate;
        endMonth = adapter.endMonth;
        endYear = adapter.endYear;
        todayDate = adapter.todayDate;
        todayMonth = adapter.todayMonth;
        todayYear = adapter.todayYear;
        selectedCode = adapter.selectedCode;

        Log.e("bTREE", "Start Date = " + startDate);
        Log.e("bTREE", "Start Month = " + startMonth);
        Log.e("bTREE", "Start Year = " + startYear);
        Log.e("bTREE", "end Date = " + endDate);
        Log.e("bTREE", "end Month = " + endMonth);
        Log.e("bTREE", "end Year = " + endYear);

        Log.e("bTREE", "today Date = " + todayDate);
        Log.e("bTREE", "today Month = " + todayMonth);
        Log.e("bTREE", "today Year = " + todayYear);
    }

    /**
     * Reads the current selection first, then checks, in order, the destination, the dates and the
     * guest counts; only input that passes all three starts the results activity.
     */
    public void sendSearchRequest()
    {
        getFromAdapter();

        if (btDestination.getText().toString().length() <= 0)
        {
            Commons.showCutomMessage("",
                    getResources()
                            .getString(R.string.select_destination_city_msg),
                    page);

        } else if (startDate > 0 && startMonth > 0 && startYear > 0
                && endDate > 0 && endMonth > 0 && endYear > 0)
        {
            // The guest limits are checked again here, independent of the steppers: 1 to 6 people,
            // at least one adult.
            int totlaPessengers = (count_adult + count_adult_child);
            if (totlaPessengers < 1 || totlaPessengers > 6 || count_adult < 1)
            {
                Commons.showCutomMessage("",
                        getResources().getString(R.string.max_guest_msg), page);
            } else
            {
                // This is always "1" on this path.
                String isDestinationCity = "1";
                String destinationCode;
                String checkInDate;
                String checkOutDate;
                String numAdult;
                String numChild;
                String rating = "0";
                String hotelName = "";

                if (btHotelName.getText().toString().length() > 0)
                {
                    hotelName = btHotelName.getText().toString();
                }

                // Looks the text up among airports first, then cities, matching the full "name
                // (code)" while ignoring case; the imSearch path only reaches here after
                // isLocationExsit has matched the same text.
                destinationCode = "";
                String cityName = btDestination.getText().toString();
                int nIndex;

                for (nIndex = 0; nIndex < airportList.size(); nIndex++)
                {
                    String airportName = airportList.get(nIndex).name + " ("
                            + airportList.get(nIndex).code + ")";
                    if (airportName.equalsIgnoreCase(cityName))
                    {
                        destinationCode = airportList.get(nIndex).code;
                        break;
                    }
                }

                if (destinationCode.length() <= 0)
                {
                    for (nIndex = 0; nIndex < cityList.size(); nIndex++)
                    {
                        String airportName = cityList.get(nIndex).name + " ("
                                + cityList.get(nIndex).code + ")";
                        if (airportName.equalsIgnoreCase(cityName))
                        {
                            destinationCode = cityList.get(nIndex).code;
                            break;
                        }
                    }
                }

                // Sends the integer part of the bar's rating, so 3.5 stars becomes "3"; with "any"
                // checked it stays "0".
                if (!isAnyRating)
                {
                    float fRating = hotelRatingBar.getRating();
                    rating = String.valueOf((int) fRating);
                }

                String csStartDate = "", csStartMonth = "", csEndDate = "", csEndMonth = "";

                // Pads day and month to two digits, so checkInDate reads year, month, day; for
                // example startYear followed by "03" then "05" for 5 March.
                if (startDate < 10)
                {
                    csStartDate = "0" + String.valueOf(startDate);
                } else
                {
                    csStartDate = String.valueOf(startDate);
                }

                if (startMonth < 10)
                {
                    csStartMonth = "0" + String.valueOf(startMonth);
                } else
                {
                    csStartMonth = String.valueOf(startMonth);
                }

                checkInDate = String.valueOf(startYear) + csStartMonth
                        + csStartDate;

                // The check-out date is built the same way from the end fields.
                if (endDate < 10)
                {
                    csEndDate = "0" + String.valueOf(endDate);
                } else
                {
                    csEndDate = String.valueOf(endDate);
                }

                if (endMonth < 10)
                {
                    csEndMonth = "0" + String.valueOf(endMonth);
                } else
                {
                    csEndMonth = String.valueOf(endMonth);
                }

                checkOutDate = String.valueOf(endYear) + csEndMonth + csEndDate;

                numAdult = String.valueOf(count_adult);
                numChild = String.valueOf(count_adult_child);

                // Every extra is passed as a string, including the counts and the rating.
                Intent intent = new Intent(page,
                        HotelSearchResultActivity.class);
                intent.putExtra("isDestinationCity", isDestinationCity);
                intent.putExtra("destinationCode", destinationCode);
                intent.putExtra("hotelName", hotelName);
                intent.putExtra("checkInDate", checkInDate);
                intent.putExtra("checkOutDate", checkOutDate);
                intent.putExtra("numAdult", numAdult);
                intent.putExtra("numChild", numChild);
                intent.putExtra("rating", rating);
                startActivity(intent);
            }
        } else
        {
            // select date
            Commons.showCutomMessage("",
                    getResources().getString(R.string.select_date_msg), page);
        }
    }

    /**
     * Returns true when the text equals, ignoring case, the "name (code)" of any airport or city.
     * Airports whose code matches a city code are accepted here even though populateAdaptersList
     * leaves them out of the suggestion list.
     */
    public boolean isLocationExsit(String findAirportName)
    {
        boolean bRes = false;
        int nIndex;

        for (nIndex = 0; nIndex < airportList.size(); nIndex++)
        {
            String airportName = airportList.get(nIndex).name + " ("
                    + airportList.get(nIndex).code + ")";
            if (airportName.equalsIgnoreCase(findAirportName))
            {
                bRes = true;
                break;
            }
        }

        if (!bRes)
        {
            for (nIndex = 0; nIndex < cityList.size(); nIndex++)
            {
                String airportName = cityList.get(nIndex).name + " ("
                        + cityList.get(nIndex).code + ")";
                if (airportName.equalsIgnoreCase(findAirportName))
                {
                    return true;
                }
            }
        }

        return bRes;

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the call in onStop so analytics sees when the screen becomes visible and
        // when it is hidden.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Overrides count, item and view, so ArrayAdapter's own storage stays empty; -1 is passed as
     * the resource because getView inflates its own row layout.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements
            Filterable
    {

        private ArrayList<String> airportNameList;
        private LayoutInflater mInflater;

        public AutoCompleteAdapter(Context context,
                ArrayList<String> airportNameList)
        {
            super(context, -1);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.airportNameList = airportNameList;
        }

        @Override
        public int getCount()
        {
            return airportNameList.size();
        }

        @Override
        public String getItem(int position)
        {
            return airportNameList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;

            // Reuses a recycled row when the list offers one and only inflates a new one
            // otherwise.
            if (convertView != null)
            {
                view = convertView;
            } else
            {
                view = mInflater.inflate(R.layout.airport_search_row, parent,
                        false);
            }

            TextView tv = (TextView) view.findViewById(R.id.airport_name);
            tv.setText(getItem(position));
            return view;
        }

        @Override
        public Filter getFilter()
        {
            // A new filter object is created on each call and shares the outer activity's airport
            // and city lists.
            Filter myFilter = new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns results with null values and a count of 0, which
                    // publishResults turns into an empty list.
                    if (constraint != null)
                    {
                        List<String> filteredProducts = new ArrayList<String>();
                        int nIndex;

                        // Airports come before cities; an entry matches when its name starts with
                        // the typed text or its code contains it, both lowercased. For example,
                        // "ab" matches a name beginning "Ab" or a code such as "XAB". Unlike
                        // destinationNameList, airports are not skipped by city code here.
                        for (nIndex = 0; nIndex < airportList.size(); nIndex++)
                        {
                            String airportName = airportList.get(nIndex).name
                                    + " (" + airportList.get(nIndex).code + ")";

                            if (airportList
                                    .get(nIndex)
                                    .name
                                    .toLowerCase()
                                    .startsWith(((String) constraint).toLowerCase()))
                            {
                                filteredProducts.add(airportName);
                            } else
                            {
                                if (airportList.get(nIndex).code.toLowerCase()
                                        .contains(
                                                ((String) constraint).toLowerCase()))
                                {
                                    filteredProducts.add(airportName);
                                }
                            }
                        }

                        for (nIndex = 0; nIndex < cityList.size(); nIndex++)
                        {
                            String airportName = cityList.get(nIndex).name
                                    + " (" + cityList.get(nIndex).code + ")";

                            if (cityList
                                    .get(nIndex)
                                    .name
                                    .toLowerCase()
                                    .startsWith(((String) constraint).toLowerCase()))
                            {
                                filteredProducts.add(airportName);
                            } else
                            {
                                if (cityList.get(nIndex).code.toLowerCase()
                                        .contains(
                                                ((String) constraint).toLowerCase()))
                                {
                                    filteredProducts.add(airportName);
                                }
                            }
                        }

                        filterResults.values = filteredProducts;
                        filterResults.count = filteredProducts.size();
                        return filterResults;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint,
                        FilterResults results)
                {
                    // Replaces the backing list so that getCount and getItem reflect only the
                    // matches.
                    if (results.values != null)
                    {
                        airportNameList = ((ArrayList<String>) results.values);
                    } else
                    {
                        airportNameList = new ArrayList<String>();
                    }

                    // Notifies a change when there are matches and an invalidation when there are
                    // none.
                    if (results != null && results.count > 0)
                    {
                        notifyDataSetChanged();
                    } else
                    {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return myFilter;
        }
    }

    /**
     * Turns a mostly horizontal fling into a month change.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY)
        {
            try
            {
                // Vertical drift above 250 pixels means it is not a horizontal swipe. Otherwise,
                // moving left by more than 120 pixels at over 200 pixels per second goes to the
                // next month, and moving right the same way goes back, subject to previousMonth's
                // limit.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                    return false;
                }
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    nextMonth();
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    previousMonth();
                }
            } catch (Exception e)
            {
            }
            // Always returns false, so the fling is never consumed; any exception from the checks
            // or the month change is discarded.
            return false;
        }

    }

    public class loadingTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return null;

        }
    }

}
