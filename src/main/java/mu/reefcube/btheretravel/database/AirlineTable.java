/*
 * Holds the airlines table name and its column names as instance strings.
 */
package mu.reefcube.btheretravel.database;

public class AirlineTable {
	public String TABLE_NAME = "airlines";
	public String id = "id";
	public String ref = "ref";
	public String cde = "cde";
	public String fr_nom = "fr_nom";
	public String logo = "logo";

}
