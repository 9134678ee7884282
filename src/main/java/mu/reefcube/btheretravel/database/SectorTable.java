/*
 * Holds the Sector table name and the column names for one flight leg. These are the ids,
 * including a Journeys_ID that shares its name with the JourneysTable column, plus the depart and
 * arrive points, the two airline columns, the flight number, and the departure and arrival dates
 * and times.
 */
package mu.reefcube.btheretravel.database;

public class SectorTable {

	public String TABLE_NAME = "Sector";
	public String Journeys_ID = "Journeys_ID";
	public String ID = "ID";
	public String Sector_ID = "Sector_ID";
	public String DepartPoint = "DepartPoint";
	public String ArrivePoint = "ArrivePoint";
	public String Airline = "Airline";
	public String OperatingAirline = "OperatingAirline";
	public String FlightNo = "FlightNo";

	public String DepartDate = "DepartDate";
	public String DepartTime = "DepartTime";

	public String ArrivalDate = "ArrivalDate";

	public String ArrivalTime = "ArrivalTime";

}
