/*
 * Activity that only inflates credit_card_layout; onCreate wires no listeners or data.
 */
package mu.reefcube.btheretravel.utils;

import android.app.Activity;
import android.os.Bundle;

import mu.reefcube.btheretravel.R;

public class Creditcardpayment extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.credit_card_layout);

	}
}
