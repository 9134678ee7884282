/*
 * Holds one passenger's name, birth, document, visa, destination address, home address, contact
 * and customer id fields as text, plus a numeric order.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadPassenger {

	/**
	 * Every text field starts as an empty string rather than null, so callers can compare or
	 * concatenate them without null checks.
	 */
	public String ID = "", 
			Title = "", 
			Forename = "", 
			Middle_Name = "", 
			Surname=  "", 
			Initials = "", 
			DOB = "",	
			Type = "", 
			Address = "", 
			Address1 = "", 
			Town=  "", 
			Country = "", 
			Post_Code = "",	
			Nationality = "", 
			ID_Number = "", 
			Passport_Number=  "", 
			isPassenger = "", 
			Passport_Expiry = "",
			Passport_Country = "", 
			Gender=  "", 
			BirthTown = "", 
			BirthCountry = "", 
			VisaNo=  "", 
			VisaIssueCountry = "", 
			VisaIssueTown = "", 
			VisaIssueDate=  "", 
			VisaCountry = "", 
			Destination_AddressNumber = "", 
			Destination_Address1 = "", 
			Destination_Address2 = "", 
			Destination_Town=  "", 
			Destination_Country = "", 
			Destination_County = "", 
			Destination_PostCode1=  "",
			Destination_PostCode2 = "", 
			Home_AddressNumber = "", 
			Home_Address1 = "", 
			Home_Address2 = "", 
			Home_Town=  "", 
			Home_Country = "", 
			Home_County = "", 
			Home_PostCode1=  "", 
			Home_PostCode2 = "", 
			Email = "", 
			Telephone = "", 
			Company = "",
			Cust_id = "";
	/**
	 * The only numeric field; it is 0 until set, so passengers whose order was never assigned all
	 * share that value.
	 */
	public int Passenger_order =0;
}
