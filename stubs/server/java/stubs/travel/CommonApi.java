/*
 * Part of the travel server stand-in (see TravelServer): the answers every area shares, namely
 * airports, cities, currency rates, geo-IP, title codes, PayU's payment page and transaction
 * check, and crash reports.
 */
package stubs.travel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.travel.TravelServer.Api;
import stubs.travel.TravelServer.Request;

public class CommonApi {

	/** PayU transactions made through the payment page: reference to the amount in cents. */
	static final Map<String, String> transactions = Collections.synchronizedMap(new HashMap<String, String>());
	private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

	/** Marks a PayU transaction paid: only a test calls this; the server itself never does. */
	public static void setPaid(String reference) {
		paid.add(reference);
	}

	static void register(Map<String, Api> routes) {
		routes.put("/read_airports.php", CommonApi::airports);
		routes.put("/read_city.php", request -> codes("cities.csv", "City"));
		routes.put("/currency-converter/convertor.php", CommonApi::rates);
		routes.put("/geoip/geoip.php", CommonApi::geoip);
		routes.put("/read_title.php", request -> codes("titles.csv", "Title"));
		routes.put("/payu/payu_setTransaction.php", CommonApi::paymentPage);
		routes.put("/payu/payu_getTransaction.php", CommonApi::transaction);
		routes.put("/crash_report/crash_report.php", request -> "OK");
	}

	static Object airports(Request request) throws Exception {
		JSONArray airports = new JSONArray();
		for (String[] row : TravelServer.rows("airports.csv"))
			airports.put(new JSONObject().put("Latitude", row[0]).put("Longitude", row[1]).put("Code", row[2])
					.put("Name", row[3]));
		return new JSONObject().put("Airport", airports).toString();
	}

	/** A list of codes and their descriptions, from a data file of such pairs, under the given key. */
	static Object codes(String file, String key) throws Exception {
		JSONArray codes = new JSONArray();
		for (String[] row : TravelServer.rows(file))
			codes.put(new JSONObject().put("Code", row[0]).put("Description", row[1]));
		return new JSONObject().put(key, codes).toString();
	}

	/** Rand to each currency, so the app's rate is a multiplier of a rand price. */
	public static double rate(String currency) throws Exception {
		for (String[] row : TravelServer.rows("rates.csv"))
			if (row[0].equalsIgnoreCase(currency))
				return Double.parseDouble(row[1]);
		return 1;
	}

	static Object rates(Request request) throws Exception {
		JSONObject rates = new JSONObject();
		for (String[] row : TravelServer.rows("rates.csv"))
			rates.put(row[0].toLowerCase(), Double.parseDouble(row[1]));
		return new JSONObject().put("currency", new JSONArray().put(rates)).toString();
	}

	static Object geoip(Request request) throws Exception {
		String country = "";
		for (String[] row : TravelServer.rows("geoip.csv"))
			if (row[0].equals(request.client))
				country = row[1];
		return new JSONObject().put("country", country).toString();
	}

	/** PayU's page: a new transaction for the amount, with links back to the app's return and cancel URLs. */
	static Object paymentPage(Request request) {
		String reference = TravelServer.newId("PU");
		transactions.put(reference, request.get("amount"));
		String base = "https://" + request.host + "/payu/";
		return "<html><body><h1>PayU</h1><p>" + request.get("description") + ": " + request.get("amount") + " cents "
				+ request.get("currency") + " for " + request.get("firstName") + " " + request.get("lastName")
				+ "</p><a href=\"" + base + "return.php?PayUReference=" + reference + "\">Pay</a> <a href=\"" + base
				+ "cancel.php?payUReference=" + reference + "\">Cancel</a></body></html>";
	}

	/** The transaction check, as PayU's SOAP answer: SUCCESSFUL only for a transaction set paid. */
	static Object transaction(Request request) {
		String reference = request.get("PayUReference");
		String state = paid.contains(reference) ? "SUCCESSFUL" : transactions.containsKey(reference) ? "NEW" : "FAILED";
		String amount = transactions.containsKey(reference) ? transactions.get(reference) : "0";
		return "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns2:getTransactionResponse xmlns:ns2=\"http://soap.api.controller.web.payjar.com/\">"
				+ "<return><payUReference>" + reference + "</payUReference><amountInCents>" + amount
				+ "</amountInCents><transactionState>" + state + "</transactionState></return>"
				+ "</ns2:getTransactionResponse></soap:Body></soap:Envelope>";
	}
}
