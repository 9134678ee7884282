/*
 * Holds one airline record as five public text fields, each starting as an empty string.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadAirlines {

	public String id = "", ref = "", cde = "", fr_nom = "", logo = "";
}
