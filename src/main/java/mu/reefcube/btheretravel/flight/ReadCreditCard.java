/*
 * Carries four public string fields describing a credit card, each defaulting empty.
 */
package mu.reefcube.btheretravel.flight;

/***
 * - Holds credit card data
 */
public class ReadCreditCard 
{
	public String Card_Type= "";
	public String Card_Number= "";
	public String Expiration_Date= "";
	public String Cryptogramme= "";
}
