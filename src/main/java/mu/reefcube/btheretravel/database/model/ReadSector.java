/*
 * Holds one flight sector: endpoints, airlines, flight number, and depart and arrival dates and
 * times, with journey, id and sector id keys, all as text.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadSector {

	public String Journeys_ID = "" , ID = "", 
			Sector_ID = "", DepartPoint = "", 
			ArrivePoint=  "" , Airline = "", 
			OperatingAirline = "" , FlightNo = "",
			DepartDate = "" , DepartTime = "",
			ArrivalDate = "", ArrivalTime = "";
}
