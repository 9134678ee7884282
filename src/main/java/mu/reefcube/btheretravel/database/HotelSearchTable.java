/*
 * Holds the hotel_search table name and its column names as instance strings equal to their field
 * names. The columns cover identity and rating, phone and fax, coordinates, address parts, and
 * stay details such as check-in and check-out dates, basic rate and payment required.
 */
package mu.reefcube.btheretravel.database;

public class HotelSearchTable {
	public String TABLE_NAME = "hotel_search";
	
	public String ID = "ID";
	public String Code = "Code";
	public String Name = "Name";
	public String ChainCode = "ChainCode";
	public String Rating = "Rating";
	public String TelNo = "TelNo";
	
	public String FaxNo = "FaxNo";
	public String Latitude = "Latitude";
	public String Longitude = "Longitude";
	public String DirectConnect = "DirectConnect";
	public String ThumbnailURL = "ThumbnailURL";
	public String Address = "Address";
	
	public String Town = "Town";
	/**
	 * County, not Country; both columns exist side by side.
	 */
	public String County = "County";
	public String Country = "Country";
	public String PostCode = "PostCode";
	public String CityCode = "CityCode";
	public String Location = "Location";
	
	public String CheckInDate = "CheckInDate";
	public String CheckOutDate = "CheckOutDate";
	public String RestaurantsAvailable = "RestaurantsAvailable";
	public String BasicRate = "BasicRate";
	public String PaymentRequired = "PaymentRequired";
	

}
