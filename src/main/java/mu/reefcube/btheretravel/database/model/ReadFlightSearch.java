/*
 * Holds one flight search result: departure, destination, currency, the total fare, and, for
 * adults, children and infants, the nett, gross, tax, mark-up, fee and surcharge amounts with
 * passenger counts.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadFlightSearch {

	/**
	 * Amounts and counts are kept as strings, so callers must parse them before doing arithmetic,
	 * and an unset field reads as an empty string, which numeric parsing does not accept.
	 */
	public  String ID = ""
			, Departure = ""
			, Destination = ""
			, TotalAdultNett = ""
			, SaveAdultTax = ""
			, TotalChildNett = ""
			, SaveChildTax = ""
			, TotalInfantNett = ""
			, SaveInfantTax = ""
			, CurrencyCode = ""
			, TotalFare = ""
			, TotalAdultGross = ""
			, MarkUp_Adult = ""
			, Adult_TransactionFee = ""
			, AirlineSurcharge_Adult = ""
			, AdultTax = ""
			, Num_Of_Adults = ""
			, TotalChildGross = ""
			, MarkUp_Child = ""
			, Child_TransactionFee = ""
			, AirlineSurcharge_Child = ""
			, ChildTax = ""
			, Num_Of_Children = ""
			, TotalInfantGross = ""
			, MarkUp_Infant = ""
			, Infant_TransactionFee = ""
			, AirlineSurcharge_Infant = ""
			, InfantTax = ""
			,Num_Of_Infants = ""
			, AdditionalCharges = ""
			, Samsungtotalfare = "";
}
