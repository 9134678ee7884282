/*
 * Declares SqlCar, an empty public class with no fields or methods.
 */
package mu.reefcube.btheretravel.car;

public class SqlCar {
}
