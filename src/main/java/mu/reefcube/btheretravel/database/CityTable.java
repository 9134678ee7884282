/*
 * Names the city table and its code and name columns.
 */
package mu.reefcube.btheretravel.database;

public class CityTable {
	public String TABLE_NAME = "city";
	public String CODE = "code";
	public String NAME = "name";

}
