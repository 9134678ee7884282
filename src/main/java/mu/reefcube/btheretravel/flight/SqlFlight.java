/*
 * Declares an empty public class with no fields or methods.
 */
package mu.reefcube.btheretravel.flight;

public class SqlFlight 
{
}
