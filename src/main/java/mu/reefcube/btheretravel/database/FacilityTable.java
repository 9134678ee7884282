/*
 * Names the facilities table and its Code, Type and Text columns.
 */
package mu.reefcube.btheretravel.database;

public class FacilityTable {
	public String TABLE_NAME = "facilities";
	public String Code = "Code";
	public String Type = "Type";
	public String Text = "Text";
}
