/*
 * Holds the car_search table name and the names of its vehicle columns as instance strings, each
 * value matching its field name.
 */
package mu.reefcube.btheretravel.database;

public class CarSearchTable {

	public String TABLE_NAME = "car_search";
	public String ID = "ID";
	public String VehicleType = "VehicleType";
	public String VehicleCategory = "VehicleCategory";
	public String VehicleCarType = "VehicleCarType";
	public String VehicleTransmission = "VehicleTransmission";
	public String VehicleFuelType = "VehicleFuelType";
	public String VehicleAirConditioning = "VehicleAirConditioning";

}
