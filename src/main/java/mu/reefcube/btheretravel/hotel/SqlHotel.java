/*
 * Empty class with only a no-argument constructor.
 */
package mu.reefcube.btheretravel.hotel;

public class SqlHotel {
	
	public SqlHotel()
	{
		
	}
}
