/*
 * Declares an empty type with no fields or methods.
 */
package mu.reefcube.btheretravel.flight;

public class CardType {

}
