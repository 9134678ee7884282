/*
 * Holds one car search result as public text fields, each starting as an empty string rather than
 * null.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadCarSearch {


	public String ID = "" , VehicleType="" , VehicleCategory="",
	VehicleCarType="",VehicleTransmission="",VehicleFuelType="",
	VehicleAirConditioning="",VendorCode="",VendorTotalCharge="";

}
