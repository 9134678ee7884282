/*
 * Holds the flight_search table name and its column names as instance strings, each equal to its
 * field name. Together the columns describe one fare result: the route, then for each of adult,
 * child and infant the nett and gross totals, tax savings, mark-up, transaction fee, airline
 * surcharge, tax and passenger count, plus currency, total fare and additional charges.
 */
package mu.reefcube.btheretravel.database;

public class FlightSearchTable {
	public String TABLE_NAME = "flight_search";
	
	public String ID = "ID";
	public String Departure = "Departure";
	public String Destination = "Destination";
	public String TotalAdultNett = "TotalAdultNett";
	public String SaveAdultTax = "SaveAdultTax";
	public String TotalChildNett = "TotalChildNett";
	
	public String SaveChildTax = "SaveChildTax";
	public String TotalInfantNett = "TotalInfantNett";
	public String SaveInfantTax = "SaveInfantTax";
	public String CurrencyCode = "CurrencyCode";
	public String TotalFare = "TotalFare";
	public String TotalAdultGross = "TotalAdultGross";
	
	/**
	 * The adult, child and infant blocks repeat the same five kinds of column. The type word sits
	 * in a different place in each name, for example MarkUp_Adult but Adult_TransactionFee and
	 * Num_Of_Adults.
	 */
	public String MarkUp_Adult = "MarkUp_Adult";
	public String Adult_TransactionFee = "Adult_TransactionFee";
	public String AirlineSurcharge_Adult = "AirlineSurcharge_Adult";
	public String AdultTax = "AdultTax";
	public String Num_Of_Adults = "Num_Of_Adults";
	public String TotalChildGross = "TotalChildGross";
	
	public String MarkUp_Child = "MarkUp_Child";
	public String Child_TransactionFee = "Child_TransactionFee";
	public String AirlineSurcharge_Child = "AirlineSurcharge_Child";
	public String ChildTax = "ChildTax";
	public String Num_Of_Children = "Num_Of_Children";
	public String TotalInfantGross = "TotalInfantGross";
	
	public String MarkUp_Infant = "MarkUp_Infant";
	public String Infant_TransactionFee = "Infant_TransactionFee";
	public String AirlineSurcharge_Infant = "AirlineSurcharge_Infant";
	public String InfantTax = "InfantTax";
	public String Num_Of_Infants = "Num_Of_Infants";
	public String AdditionalCharges = "AdditionalCharges";
	
	public String Samsungtotalfare = "Samsungtotalfare";


	

}
