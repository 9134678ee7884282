/*
 * Runs HotelPage's whole setup, then pre-fills its destination field by scanning the list
 * HotelPage loaded. It relies on destinationNameList and btDestination being ready when
 * super.onCreate returns, so setDestination must stay after that call.
 */
package mu.reefcube.btheretravel.hotel;

import android.os.Bundle;

/**
 * Hotel search page for the "Indian Ocean" menu entry. It is HotelPage with the destination
 * already set to Mauritius, taken from the same list a user picks from, so the search sends that
 * entry's code.
 */
public class Mauritius extends HotelPage
{
	/**
	 * An entry is taken when its name or its code matches, ignoring case.
	 */
	static final String DESTINATION_NAME = "Mauritius";
	static final String DESTINATION_CODE = "MRU";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// HotelPage builds the form and its destination list from the database.
		super.onCreate(savedInstanceState);

		setDestination();
	}

	/**
	 * Writes the Mauritius entry of the destination list (its "name (code)" text) into the
	 * destination field, as picking it from the list does. Cities come first in the list. Without
	 * such an entry the field stays empty and the user picks a destination as on HotelPage.
	 */
	public void setDestination()
	{
		for (String destinationName : destinationNameList)
		{
			String entry = destinationName.toLowerCase();
			// Both sides are lower-cased, and the " (" and ")" tie each test to the "name (code)"
			// shape: "Mauritius (MRU)" matches, "Mauritius Island (XYZ)" does not.
			if (entry.startsWith(DESTINATION_NAME.toLowerCase() + " (")
					|| entry.endsWith(" (" + DESTINATION_CODE.toLowerCase() + ")"))
			{
				// false: no filtering, so the drop-down list does not open, as after a pick.
				btDestination.setText(destinationName, false);
				// Puts the cursor at position 0 so the start of the text is in view.
				btDestination.setSelection(0);
				// The first match wins; later entries are not looked at.
				break;
			}
		}
	}
}
