/*
 * Links a hotel id to a facility code, both held as text and initially empty.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadHotelFacility {

	public String hotel_id = "" , facility_code = "";
}
