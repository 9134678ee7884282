/*
 * Names the hotel_facility table, whose two columns are hotel_id and facility_code.
 */
package mu.reefcube.btheretravel.database;

public class HotelFacilityTable {
	public String TABLE_NAME = "hotel_facility";
	public String hotel_id = "hotel_id";
	public String facility_code = "facility_code";

}
