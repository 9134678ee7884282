package mu.reefcube.btheretravel.hotel;

import android.os.Bundle;

/**
 * Hotel search page for the "Indian Ocean" menu entry. It is HotelPage with the destination
 * already set to Mauritius, taken from the same city and airport lists a user picks from, so the
 * search sends that entry's code.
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
		// HotelPage builds the form and reads cityList and airportList from the database.
		super.onCreate(savedInstanceState);

		setDestination();
	}

	/**
	 * Writes the "name (code)" text of the Mauritius entry into the destination field, as picking
	 * it from the list does. Cities are looked at first, as in the list. Without such an entry the
	 * field stays empty and the user picks a destination as on HotelPage.
	 */
	public void setDestination()
	{
		String destinationName = "";
		int nIndex;

		for (nIndex = 0; nIndex < cityList.size(); nIndex++)
		{
			if (cityList.get(nIndex).name.equalsIgnoreCase(DESTINATION_NAME)
					|| cityList.get(nIndex).code.equalsIgnoreCase(DESTINATION_CODE))
			{
				destinationName = cityList.get(nIndex).name + " ("
						+ cityList.get(nIndex).code + ")";
				break;
			}
		}

		if (destinationName.length() <= 0)
		{
			for (nIndex = 0; nIndex < airportList.size(); nIndex++)
			{
				if (airportList.get(nIndex).name.equalsIgnoreCase(DESTINATION_NAME)
						|| airportList.get(nIndex).code.equalsIgnoreCase(DESTINATION_CODE))
				{
					destinationName = airportList.get(nIndex).name + " ("
							+ airportList.get(nIndex).code + ")";
					break;
				}
			}
		}

		if (destinationName.length() > 0)
		{
			// false: no filtering, so the drop-down list does not open, as after a pick.
			btDestination.setText(destinationName, false);
			btDestination.setSelection(0);
		}
	}
}
