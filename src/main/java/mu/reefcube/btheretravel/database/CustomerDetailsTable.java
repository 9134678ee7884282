/*
 * Holds the customer_details table name and its id, email, password and phone column names as
 * instance strings.
 */
package mu.reefcube.btheretravel.database;

public class CustomerDetailsTable {
	public String TABLE_NAME = "customer_details";
	public String ID = "id";
	public String EMAIL = "email";
	public String PASSWORD = "password";
	public String MOBILENO = "mobileno";
	public String TELEPHONE = "telephone";
}
