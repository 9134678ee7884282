/*
 * Holds the airport table name and its column names as instance strings, so callers need an
 * instance to read them. Each value is the exact column identifier, including the capitalised
 * Preferred.
 */
package mu.reefcube.btheretravel.database;

public class AirportTable {
	
	public String TABLE_NAME = "airport";
	public String CODE = "code";
	public String NAME = "name";
	public String COUNTRY = "country";
	public String LONGITUDE = "longitude";
	public String LATITUDE = "latitude";
	public String INTERNATIONAL = "international";
	public String CHARTERDESTINATION = "charterdestination";
	public String PREFERRED = "Preferred";
	public String LOWCOST = "lowcost";
	public String DEPARTURE = "departure";
	public String DESTINATION = "destination";
	public String VIA = "via";
	
}
