/*
 * Holds one facility as a code, type and text, each initially empty.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadFacility {

	public String Code = "" , Type = "", Text = "";
}
