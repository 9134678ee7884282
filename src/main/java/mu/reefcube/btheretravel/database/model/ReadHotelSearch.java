/*
 * Holds one hotel search result: identity, contact, address, location, stay dates and rate
 * details, all as text.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadHotelSearch {


	/**
	 * Dates, coordinates, rating and rate are plain strings, so any parsing or format checking
	 * falls to the code that reads them.
	 */
	public String ID = "" , Code = "",
			Name = "",
			ChainCode = "",
			Rating = "",
			TelNo = "",
			FaxNo = "",
			Latitude = "",
			Longitude = "",
			DirectConnect = "",
			ThumbnailURL = "",
			Address = "",
			Town = "",
			County = "",
			Country = "",
			PostCode = "",
			CityCode = "",
			Location = "",
			CheckInDate = "",
			CheckOutDate = "",
			RestaurantsAvailable = "",
			BasicRate = "",
			PaymentRequired = "";


}
