/*
 * Part of the travel server stand-in (see TravelServer): the car area's answers, namely the car
 * enquiry, priced from the small fleet in data car-cars.csv (one car a row: vendor, category and
 * car type with their texts, vehicle attributes, daily rate in rand, the places it serves) and
 * the vendor names in car-vendors.csv; then the confirm of one offered car and the booking of a
 * confirmed one.
 */
package stubs.travel;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.travel.TravelServer.Api;
import stubs.travel.TravelServer.Request;

public class CarApi {

	/** Enquiries made: enquiry id to the total charges offered in it. */
	static final Map<String, List<String>> enquiries = Collections.synchronizedMap(new HashMap<String, List<String>>());
	/** Confirmed cars: confirm reference to the total charge. */
	static final Map<String, String> confirmed = Collections.synchronizedMap(new HashMap<String, String>());

	static void register(Map<String, Api> routes) {
		routes.put("/car/car_enquiry.php", CarApi::enquiry);
		routes.put("/car/confirm_car.php", CarApi::confirm);
		routes.put("/car/car_create_booking.php", CarApi::booking);
	}

	/**
	 * Every car that serves both places, its total the daily rate times the days between pick-up
	 * and drop-off (a day for each started 24 hours, at least one); with none, NO RATES QUALIFY.
	 */
	static Object enquiry(Request request) throws Exception {
		String from = request.get("pickupCode"), to = request.get("dropOffCode");
		if (from.isEmpty())
			return error("CHECK PICK UP CITY CODE");
		LocalDateTime pickup = time(request.get("pickupDate"), request.get("pickupTime"));
		LocalDateTime dropoff = time(request.get("dropOffDate"), request.get("dropOffTime"));
		long hours = Duration.between(pickup, dropoff).toHours();
		if (hours < 0)
			return error("DROP OFF BEFORE PICK UP");
		long days = Math.max(1, (hours + 23) / 24);
		Map<String, String[]> items = new LinkedHashMap<String, String[]>();
		JSONArray cars = new JSONArray();
		List<String> totals = new ArrayList<String>();
		for (String[] row : TravelServer.rows("car-cars.csv")) {
			List<String> places = Arrays.asList(row[10].split(" "));
			if (!places.contains(from) || !places.contains(to))
				continue;
			items.put("CV" + row[0], new String[] { row[0], "CV", vendor(row[0]) });
			items.put("VC" + row[1], new String[] { row[1], "VC", row[2] });
			items.put("VCT" + row[3], new String[] { row[3], "VCT", row[4] });
			String total = String.format(Locale.ROOT, "%.2f", Double.parseDouble(row[9]) * days);
			totals.add(total);
			cars.put(new JSONObject()
					.put("Vehicle", attributes("Type", row[5], "Category", row[1], "CarType", row[3], "Transmission",
							row[6], "FuelType", row[7], "AirConditioning", row[8]))
					.put("Vendor", attributes("Code", row[0])).put("TotalCharge", total));
		}
		if (cars.length() == 0)
			return error("NO RATES QUALIFY");
		// Vendors, then categories, then car types: a row appends a car type's text to its category's.
		JSONArray item = new JSONArray();
		for (String type : new String[] { "CV", "VC", "VCT" })
			for (String[] text : items.values())
				if (text[1].equals(type))
					item.put(attributes("Code", text[0], "Type", type, "Text", text[2]));
		String id = TravelServer.newId("CE");
		enquiries.put(id, totals);
		JSONObject enquiry = new JSONObject().put("Id", id).put("PickUpLocation", from).put("PickUpDateTime",
				pickup.toString()).put("DropOffLocation", to).put("DropOffDateTime", dropoff.toString());
		return new JSONObject().put("TextCache", new JSONObject().put("Item", item)).put("CarEnquiry", enquiry)
				.put("Car", cars).toString();
	}

	/** Confirms a car offered in a known enquiry: the car XML's total must be one offered there. */
	static Object confirm(Request request) throws Exception {
		String enquiry = TravelServer.element(request.get("carEnquiryXML"), "Id");
		String total = TravelServer.element(request.get("carXML"), "TotalCharge");
		List<String> offered = enquiries.get(enquiry);
		if (offered == null || !offered.contains(total))
			return new JSONObject().put("Car", new JSONObject().put("Confirm", new JSONObject().put("Success", "False")))
					.put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC"))).put("Errors",
							new JSONObject().put("Error", new JSONObject().put("Code", "CAR NOT AVAILABLE")
									.put("Message", "The car is no longer offered for enquiry " + enquiry)))
					.toString();
		String reference = TravelServer.newId("CF");
		confirmed.put(reference, total);
		return new JSONObject().put("Car", new JSONObject()
				.put("Confirm", new JSONObject().put("Success", "True").put("Reference", reference))
				.put("TotalCharge", total).put("Rate", request.get("carRate")))
				.put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC"))).toString();
	}

	/** Books a confirmed car for the lead driver, who needs a forename and surname, and the email. */
	static Object booking(Request request) throws Exception {
		String reference = TravelServer.element(request.get("confirmCarXML"), "Reference");
		JSONArray passengers = new JSONArray(request.get("passengerDetails").isEmpty() ? "[]"
				: request.get("passengerDetails"));
		JSONObject driver = passengers.length() > 0 ? passengers.getJSONObject(0) : new JSONObject();
		String problem = !confirmed.containsKey(reference) ? "CAR NOT CONFIRMED"
				: driver.optString("Forename").isEmpty() || driver.optString("Surname").isEmpty() ? "DRIVER NAME MISSING"
						: request.get("email").isEmpty() ? "EMAIL MISSING" : null;
		if (problem != null)
			return new JSONObject().put("Success", "False")
					.put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC"))).put("Errors", new JSONObject()
							.put("Error", new JSONObject().put("Code", problem).put("Message", problem.toLowerCase())))
					.toString();
		return new JSONObject().put("Success", "True").put("Booking", new JSONObject()
				.put("Locator", TravelServer.newId("CB")).put("Reference", reference)
				.put("TotalCharge", confirmed.get(reference))).toString();
	}

	private static String vendor(String code) throws Exception {
		for (String[] row : TravelServer.rows("car-vendors.csv"))
			if (row[0].equals(code))
				return row[1];
		return code;
	}

	/** yyyyMMdd and the hour the app sends (up to 24). */
	private static LocalDateTime time(String date, String hour) {
		return LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay()
				.plusHours(hour.isEmpty() ? 0 : Integer.parseInt(hour));
	}

	private static JSONObject attributes(String... pairs) throws Exception {
		JSONObject attributes = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			attributes.put(pairs[i], pairs[i + 1]);
		return new JSONObject().put("@attributes", attributes);
	}

	private static Object error(String code) throws Exception {
		return new JSONObject().put("Errors", new JSONObject().put("Error", new JSONObject().put("Code", code)))
				.toString();
	}
}
