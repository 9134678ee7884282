/*
 * Holds one customer's contact and login fields as plain text, each initially empty.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadCustomerDetails {


	public String id = "", email = "", password = "", mobileno = "",telephone = "";

}
