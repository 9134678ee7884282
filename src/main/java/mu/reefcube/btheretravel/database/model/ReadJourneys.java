/*
 * Holds one journey's depart and arrival dates and times, operating airline and outbound marker as
 * text.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadJourneys {

	public String Journeys_ID = "" , ID = "", 
			DepartDate = "", DepartTime = "", 
			ArrivalDate=  "" , ArrivalTime = "", 
			OperatingAirline = "" , isOutbound = "";
}
