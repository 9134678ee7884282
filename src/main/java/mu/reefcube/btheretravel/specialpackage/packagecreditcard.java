/*
 * Shows a card payment form for a package whose price arrives as the int extra "cost". uiInit
 * fills the card-type list, keeps CardName in step with the card spinner and wires the buttons. On
 * confirm it checks that the number, expiry and security code are non-empty, then copies them with
 * the card type into a ReadCreditCard field and shows the card type on screen. Taps on either form
 * background hide the soft keyboard, and onStart/onStop report the screen to analytics.
 */
package mu.reefcube.btheretravel.specialpackage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.flight.ReadCreditCard;
import mu.reefcube.btheretravel.ui_widget.BaseActivity;
import mu.reefcube.btheretravel.utils.Commons;

public class packagecreditcard extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Held so the anonymous listeners can pass the activity as a Context.
	 */
	packagecreditcard activity;
	ActionBar actionBar;
	View customNav;
	LayoutInflater mInflater;

	ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * The order here is the contract: spinner positions index into it, and CardTypeAdapter pairs
	 * each entry with the image at the same index.
	 */
	ArrayList<String> cardList = new ArrayList<String>();

	/**
	 * Card type that confirm copies into creditCardObject; the spinner listener keeps it current.
	 */
	String CardName = "";

	/**
	 * Starts null; the first valid confirm creates it, and later confirms overwrite the same
	 * object.
	 */
	ReadCreditCard creditCardObject = null;
	int cost;

	public packagecreditcard() {
		super(R.string.contact_info_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.spcredit_card_layout);
		slidingMenu();
		actionBarHead();
		uiInit();
	}

	private void uiInit() {
		mInflater = LayoutInflater.from(activity);

		// The starting intent must carry extras; a missing "cost" key reads as 0.
		cost = getIntent().getExtras().getInt("cost");

		TextView costtx = (TextView) findViewById(R.id.orderprice);
		costtx.setText(String.valueOf(cost));

		// Title
		titleList.add("Mr");
		titleList.add("Mrs");
		titleList.add("Miss");

		// List of credit cards
		cardList.add("Visa");
		cardList.add("American Express");
		cardList.add("Master Card");
		cardList.add("Diners Club International");

		Spinner spinnerCardType = (Spinner) findViewById(R.id.spinnercard);
		EditText card_number = (EditText) findViewById(R.id.card_number);
		EditText expiration_date = (EditText) findViewById(R.id.expiration_date);
		EditText cryptogramme = (EditText) findViewById(R.id.cryptogramme);

		LinearLayout rlSpForm = (LinearLayout) findViewById(R.id.rlSpForm);
		LinearLayout rlSpFormscroll = (LinearLayout) findViewById(R.id.rlSpFormscroll);
		rlSpForm.setOnClickListener(activity);
		rlSpFormscroll.setOnClickListener(activity);

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

		// Gives confirm a card type even before the spinner reports any selection.
		CardName = cardList.get(0);

		spinnerCardType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Relies on the spinner items being in cardList order, so that position 2
						// yields "Master Card".
						int index = parent.getSelectedItemPosition();
						CardName = cardList.get(index);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Refills the form from an existing card, turning its stored type name back into a spinner
		// position.
		if (creditCardObject != null) {
			int nCardIndex = getCreditCardNameIndex(creditCardObject.Card_Type);
			spinnerCardType.setSelection(nCardIndex);
			card_number.setText(creditCardObject.Card_Number);
			expiration_date.setText(creditCardObject.Expiration_Date);
			cryptogramme.setText(creditCardObject.Cryptogramme);

		}

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String csCardNumber = card_number.getText().toString();
				String csExpireDate = expiration_date.getText().toString();
				String csCryptogram = cryptogramme.getText().toString();

				TextView text_card_detail = (TextView) findViewById(R.id.text_card_detail);

				// The checks run in order, and only the first empty field gets a message. Contents
				// are not otherwise validated.
				if (csCardNumber.length() <= 0) {
					Commons.showCutomMessage("",
							getResources().getString(R.string.card_number_missing),
							activity);

				} else if (csExpireDate.length() <= 0) {
					Commons.showCutomMessage("",
							getResources().getString(R.string.expire_date_missing),
							activity);

				} else if (csCryptogram.length() <= 0) {
					Commons.showCutomMessage("",
							getResources().getString(R.string.cryptogramme_missing),
							activity);

				} else {
					// Created lazily so a repeat confirm updates the same object instead of
					// allocating another.
					if (creditCardObject == null)
						creditCardObject = new ReadCreditCard();

					creditCardObject.Card_Type = CardName;
					creditCardObject.Card_Number = csCardNumber;
					creditCardObject.Expiration_Date = csExpireDate;
					creditCardObject.Cryptogramme = csCryptogram;

					text_card_detail.setText(creditCardObject.Card_Type);

				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}

		});

	}

	/**
	 * Linear, case-insensitive lookup of a card type in cardList. "master card" gives 2, while an
	 * unknown name such as "Discover" falls back to 0, the Visa entry.
	 */
	public int getCreditCardNameIndex(String cardName) {
		int nIndex = 0;
		for (int nCardIndex = 0; nCardIndex < cardList.size(); nCardIndex++) {
			if (cardName.equalsIgnoreCase(cardList.get(nCardIndex)))
				return nCardIndex;
		}
		return nIndex;
	}

	public void slidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		// customize the SlidingMenu
		sm.setMode(SlidingMenu.LEFT); // menu to the left side
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void actionBarHead() {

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

	/**
	 * Row adapter for the card types, showing mCardImages[i] beside cardList[i]. getCount uses the
	 * image count, so both arrays must keep the same length and order. getView uses the outer
	 * mInflater, which uiInit sets.
	 */
	public class CardTypeAdapter extends BaseAdapter {

		Integer[] mCardImages = { R.drawable.visa, R.drawable.american_express,
				R.drawable.master_card, R.drawable.diners_club_international };

		private Context mContext;

		public CardTypeAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mCardImages.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cardName;
			ImageView cardImage;
			View view;

			// Reuses a recycled row when the list offers one and inflates a new row only when it
			// does not.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mInflater.inflate(R.layout.credit_card_type_row, parent,
						false);
			}

			cardName = (TextView) view.findViewById(R.id.txtCardName);
			cardImage = (ImageView) view.findViewById(R.id.imageCardIcon);
			cardImage.setImageResource(mCardImages[position]);
			cardName.setText(cardList.get(position));
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		// A tap on either background layout closes the soft keyboard for the window of the focused
		// view.
		switch (v.getId()) {
		case R.id.rlSpForm:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			break;
		case R.id.rlSpFormscroll:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			break;
		default:
			break;
		}

	}
	
	 /**
	  * activityStart/activityStop are paired with the lifecycle so analytics sees when the screen
	  * is visible.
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
}
