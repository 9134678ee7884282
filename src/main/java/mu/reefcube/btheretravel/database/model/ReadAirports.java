/*
 * Holds one airport record as public text fields that callers read and write directly.
 */
package mu.reefcube.btheretravel.database.model;

public class ReadAirports {

	/**
	 * This field has no initializer, so it stays null until assigned, unlike the other fields,
	 * which start empty.
	 */
	public String preffered;
	public String code = "" , name = "", country = "" ,longitude = "" ,
			latitude = "", international = "",
			charterdestination ="" , lowcost ="" , departure = "",destination = "",via = "";
	
	
}
