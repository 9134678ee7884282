/*
 * Holds the Journeys table name and its column names: two ids, departure and arrival dates and
 * times, the operating airline and isOutbound.
 */
package mu.reefcube.btheretravel.database;

public class JourneysTable {

	public String TABLE_NAME = "Journeys";
	public String Journeys_ID = "Journeys_ID";

	public String ID = "ID";

	public String DepartDate = "DepartDate";
	public String DepartTime = "DepartTime";

	public String ArrivalDate = "ArrivalDate";

	public String ArrivalTime = "ArrivalTime";

	public String OperatingAirline = "OperatingAirline";
	public String isOutbound = "isOutbound";

}
