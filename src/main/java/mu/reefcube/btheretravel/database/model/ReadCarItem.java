/*
 * Holds one car item as four public text fields, all starting empty.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadCarItem {


	public String ID = "" , Code = "" , Type = "", Text = "";

}
