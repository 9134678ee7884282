/*
 * Holds the Passenger table name and the column names for a traveller's identity, documents,
 * addresses and contact details, as instance strings. Most field names equal their column values.
 * Personal details come first, then passport and visa data, then destination and home addresses,
 * then contact and ordering columns.
 */
package mu.reefcube.btheretravel.database;

public class PassengerTable {
	public String TABLE_NAME = "Passenger";

	public String ID = "ID";
	public String Title = "Title";
	public String Forename = "Forename";
	public String Middle_Name = "Middle_Name";
	public String Surname = "Surname";

	public String Initials = "Initials";
	public String DOB = "DOB";
	public String Type = "Type";
	public String Address = "Address";
	public String Town = "Town";

	public String Country = "Country";
	public String Post_Code = "Post_Code";
	public String Nationality = "Nationality";
	public String ID_Number = "ID_Number";
	public String Passport_Number = "Passport_Number";
	public String Passport_Expiry = "Passport_Expiry";

	public String Passport_Country = "Passport_Country";
	public String Gender = "Gender";
	public String BirthTown = "BirthTown";
	public String BirthCountry = "BirthCountry";
	public String VisaNo = "VisaNo";
	public String VisaIssueCountry = "VisaIssueCountry";
	public String VisaIssueTown = "VisaIssueTown";
	public String VisaIssueDate = "VisaIssueDate";
	public String VisaCountry = "VisaCountry";

	/**
	 * The destination and home addresses use parallel column sets: number, two address lines,
	 * town, country, county and two postcode parts. The home set lists its country and county in a
	 * different order.
	 */
	public String Destination_AddressNumber = "Destination_AddressNumber";
	public String Destination_Address1 = "Destination_Address1";
	public String Destination_Address2 = "Destination_Address2";
	public String Destination_Town = "Destination_Town";
	public String Destination_Country = "Destination_Country";

	public String Destination_County = "Destination_County";
	public String Destination_PostCode1 = "Destination_PostCode1";
	public String Destination_PostCode2 = "Destination_PostCode2";

	public String Home_AddressNumber = "Home_AddressNumber";
	public String Home_Address1 = "Home_Address1";
	public String Home_Address2 = "Home_Address2";
	public String Home_Town = "Home_Town";

	public String Home_Country = "Home_Country";
	public String Home_County = "Home_County";
	public String Home_PostCode1 = "Home_PostCode1";
	public String Home_PostCode2 = "Home_PostCode2";

	public String Email = "Email";
	public String Telephone = "Telephone";
	public String Company = "Company";
	public String isPassenger = "isPassenger";
	/**
	 * Here the field name Cust_id differs from its value, Customer_ID, so SQL built from this
	 * field uses the column name Customer_ID.
	 */
	public String Cust_id = "Customer_ID";
	public String Passenger_order = "Passenger_order";
	
	

}
