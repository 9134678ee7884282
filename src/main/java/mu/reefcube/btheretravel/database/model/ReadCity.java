/*
 * Pairs a city code with its name, both empty until set.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadCity {

	public String code = "" , name = "";
}
