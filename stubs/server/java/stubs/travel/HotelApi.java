/*
 * Part of the travel server stand-in (see TravelServer): the hotel area's answers, namely the
 * hotel enquiry, a hotel's rooms and rates, the rate confirmation and the booking. Hotels, rooms
 * and facilities come from the data files hotel-hotels.csv, hotel-rooms.csv and
 * hotel-facilities.csv; prices are rand per night, totals follow the nights asked for. Each room
 * type has a number of rooms: a booking takes one for its nights, and a room type with none left
 * for some night is not offered, and its booking is refused.
 */
package stubs.travel;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.travel.TravelServer.Api;
import stubs.travel.TravelServer.Request;

public class HotelApi {

	/** Bookings made: hotel code, rate code, check-in and check-out (yyyyMMdd). */
	static final List<String[]> bookings = Collections.synchronizedList(new ArrayList<String[]>());

	static void register(Map<String, Api> routes) {
		routes.put("/hotel/hotel_enquiry.php", HotelApi::enquiry);
		routes.put("/hotel/hotel_detail.php", HotelApi::detail);
		routes.put("/hotel/confirm_hotel.php", HotelApi::confirm);
		routes.put("/hotel/hotel_create_booking.php", HotelApi::booking);
	}

	/** Hotels of the city with a room for the guests on those nights, cheapest night as BasicRate. */
	static Object enquiry(Request r) throws Exception {
		String city = r.get("destinationCode"), in = r.get("checkInDate"), out = r.get("checkOutDate");
		int guests = number(r.get("numAdult")) + number(r.get("numChild"));
		if (nights(in, out) < 1)
			return enquiryError("E0101", "Check-out date must be after check-in date");
		JSONArray hotels = new JSONArray();
		for (String[] h : TravelServer.rows("hotel-hotels.csv")) {
			if (!h[2].equalsIgnoreCase(city) || !h[1].toLowerCase().contains(r.get("hotelName").toLowerCase().trim())
					|| (number(r.get("rating")) > 0 && number(r.get("rating")) != number(h[3])))
				continue;
			double cheapest = 0;
			for (String[] room : rooms(h[0], guests, in, out))
				if (cheapest == 0 || Double.parseDouble(room[4]) < cheapest)
					cheapest = Double.parseDouble(room[4]);
			if (cheapest == 0)
				continue;
			JSONArray facilities = new JSONArray();
			for (String code : h[11].split(";"))
				facilities.put(new JSONObject().put("@attributes", new JSONObject().put("Code", code)));
			hotels.put(new JSONObject()
					.put("@attributes", new JSONObject().put("Code", h[0]).put("Name", h[1]).put("ChainCode", "")
							.put("Rating", h[3] + " Crowns").put("TelNo", h[12]).put("FaxNo", "").put("Latitude", h[4])
							.put("Longitude", h[5]).put("DirectConnect", "True"))
					.put("ThumbnailURL", "").put("Address", new JSONArray().put(h[6]).put(h[7])).put("Town", h[8])
					.put("County", "").put("Country", h[9]).put("PostCode", h[10]).put("CityCode", h[2])
					.put("Location", h[7]).put("CheckInDate", in).put("CheckOutDate", out)
					.put("RestaurantsAvailable", Arrays.asList(h[11].split(";")).contains("2") ? "True" : "False")
					.put("BasicRate", String.format(Locale.ROOT, "%.2f", cheapest)).put("PaymentRequired", "True")
					.putOpt("Facility", h[11].isEmpty() ? null : one(facilities))); // none for a hotel without facilities
		}
		if (hotels.length() == 0)
			return enquiryError("E0450", "No Matching Hotels Found");
		JSONArray items = new JSONArray();
		for (String[] f : TravelServer.rows("hotel-facilities.csv"))
			items.put(new JSONObject().put("@attributes",
					new JSONObject().put("Code", f[0]).put("Type", "GFA").put("Text", f[1])));
		return new JSONObject()
				.put("HotelEnquiry", new JSONObject().put("Reference", TravelServer.newId("HE"))
						.put("DestinationCode", city).put("CheckInDate", in).put("CheckOutDate", out)
						.put("Adults", r.get("numAdult")).put("Children", r.get("numChild")))
				.put("TextCache", new JSONObject().put("Item", items)).put("Hotel", one(hotels)).toString();
	}

	/** One hotel with its details, its rooms and a rate for each room free for the enquiry's guests and nights. */
	static Object detail(Request r) throws Exception {
		String enquiry = r.get("hotelEnquiryXML");
		String in = TravelServer.element(enquiry, "CheckInDate"), out = TravelServer.element(enquiry, "CheckOutDate");
		int guests = number(TravelServer.element(enquiry, "Adults")) + number(TravelServer.element(enquiry, "Children"));
		String[] h = hotel(r.get("hotelCode"));
		if (h == null)
			return error("E0201", "Unknown hotel " + r.get("hotelCode"));
		long nights = nights(in, out);
		JSONArray texts = new JSONArray();
		for (String[] f : TravelServer.rows("hotel-facilities.csv"))
			if (Arrays.asList(h[11].split(";")).contains(f[0]))
				texts.put(f[1]);
		JSONArray details = new JSONArray()
				.put(new JSONObject().put("@attributes", new JSONObject().put("Title", "Description")).put("Text",
						h[1] + " is a " + h[3] + " star hotel in " + h[7] + ", " + h[8] + ", " + h[9] + "."))
				.put(new JSONObject().put("@attributes", new JSONObject().put("Title", "Facilities")).put("Text", texts))
				.put(new JSONObject().put("@attributes", new JSONObject().put("Title", "Cancellation")).put("Text",
						"Free cancellation up to 7 days before check-in; later the first night is charged."));
		JSONArray components = new JSONArray(), rates = new JSONArray();
		for (String[] room : TravelServer.rows("hotel-rooms.csv"))
			if (room[0].equals(h[0]))
				components.put(new JSONObject().put("@attributes", new JSONObject().put("ID", room[1])).put("Text",
						one(new JSONArray(room[2].split(";")))));
		for (String[] room : rooms(h[0], guests, in, out)) {
			String total = String.format(Locale.ROOT, "%.2f", Double.parseDouble(room[4]) * nights);
			rates.put(new JSONObject()
					.put("@attributes", new JSONObject().put("Code", room[3]).put("Description", room[2].split(";")[0]))
					.put("Component", new JSONObject().put("@attributes", new JSONObject().put("ID", room[1])))
					.put("Gross", new JSONObject().put("@attributes", new JSONObject().put("Total_Local", total))
							.put("Breakdown", new JSONObject().put("@attributes",
									new JSONObject().put("DateFrom", in).put("DateTo", out)
											.put("Nights", String.valueOf(nights)).put("Rate_Local", room[4])
											.put("Total_Local", total)))));
		}
		JSONObject hotel = new JSONObject()
				.put("@attributes", new JSONObject().put("Code", h[0]).put("Name", h[1]).put("Rating", h[3] + " Crowns")
						.put("Bookable", "True"))
				.put("Address", new JSONArray().put(h[6]).put(h[7]).put(h[8]).put(h[9])).put("Detail", details)
				.put("ThumbnailURL", "").put("Components", new JSONObject().put("Component", one(components)));
		if (rates.length() > 0)
			hotel.put("Rate", one(rates));
		return new JSONObject().put("Hotel", hotel).toString();
	}

	/** The rate confirmation: the rate must be one of the hotel's. */
	static Object confirm(Request r) throws Exception {
		String[] room = room(attribute(r.get("hotelXML"), "Hotel", "Code"), r.get("hotelRate"));
		JSONObject reply = new JSONObject().put("Hotel",
				new JSONObject().put("Confirm", new JSONObject().put("Success", room != null ? "True" : "False")));
		if (room == null)
			reply.put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC"))).put("Errors", new JSONObject()
					.put("Error", new JSONObject().put("Code", "E0310").put("Message", "Rate is no longer offered")));
		return reply.toString();
	}

	/**
	 * The booking: each guest's passport number must be 6 to 9 letters or digits, and the room type
	 * must still have a room for those nights; the supplier refuses a full room with a log id only.
	 */
	static Object booking(Request r) throws Exception {
		String xml = r.get("hotelDetailXML");
		String code = attribute(xml, "Hotel", "Code"), rate = attribute(xml, "Rate", "Code");
		String in = TravelServer.element(xml, "CheckInDate"), out = TravelServer.element(xml, "CheckOutDate");
		String[] room = room(code, rate);
		if (room == null)
			return error("E0310", "Rate is no longer offered");
		JSONArray guests = new JSONArray(r.get("passengerDetails"));
		for (int i = 0; i < guests.length(); i++)
			if (!guests.getJSONObject(i).optString("PassportNo").matches("[A-Za-z0-9]{6,9}"))
				return error("E3105", "Passport number of guest " + (i + 1) + " is not valid");
		synchronized (bookings) {
			if (free(room, in, out) < 1)
				return new JSONObject().put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC"))).toString();
			bookings.add(new String[] { code, rate, in, out });
		}
		return new JSONObject().put("Success", "True")
				.put("Booking", new JSONObject().put("Locator", TravelServer.newId("HB"))).toString();
	}

	// The hotel's rooms for that many guests with a room free on every night.
	private static List<String[]> rooms(String hotel, int guests, String in, String out) throws Exception {
		List<String[]> rooms = new ArrayList<String[]>();
		for (String[] room : TravelServer.rows("hotel-rooms.csv"))
			if (room[0].equals(hotel) && number(room[5]) >= guests && free(room, in, out) > 0)
				rooms.add(room);
		return rooms;
	}

	// Rooms of this type left on the busiest of those nights.
	private static int free(String[] room, String in, String out) {
		int taken = 0;
		synchronized (bookings) {
			for (String[] b : bookings)
				if (b[0].equals(room[0]) && b[1].equals(room[3]) && b[2].compareTo(out) < 0 && in.compareTo(b[3]) < 0)
					taken++;
		}
		return number(room[6]) - taken;
	}

	private static String[] hotel(String code) throws Exception {
		for (String[] h : TravelServer.rows("hotel-hotels.csv"))
			if (h[0].equals(code))
				return h;
		return null;
	}

	private static String[] room(String hotel, String rate) throws Exception {
		for (String[] room : TravelServer.rows("hotel-rooms.csv"))
			if (room[0].equals(hotel) && room[3].equals(rate))
				return room;
		return null;
	}

	private static long nights(String in, String out) {
		try {
			return ChronoUnit.DAYS.between(LocalDate.parse(in, DateTimeFormatter.BASIC_ISO_DATE),
					LocalDate.parse(out, DateTimeFormatter.BASIC_ISO_DATE));
		} catch (Exception e) {
			return 0;
		}
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// A single item stands alone, as the booking system's XML turned JSON gives it.
	private static Object one(JSONArray items) throws Exception {
		return items.length() == 1 ? items.get(0) : items;
	}

	// The enquiry's error: the code and its text in one Code list.
	private static String enquiryError(String code, String text) throws Exception {
		return new JSONObject().put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC")))
				.put("Errors", new JSONObject().put("Error", new JSONObject().put("Code", new JSONArray().put(code).put(text))))
				.toString();
	}

	private static String error(String code, String message) throws Exception {
		return new JSONObject().put("RCLog", new JSONObject().put("Id", TravelServer.newId("RC")))
				.put("Errors", new JSONObject().put("Error", new JSONObject().put("Code", code).put("Message", message)))
				.toString();
	}

	// An attribute of the first <tag ...>, written by the app as name = "value".
	private static String attribute(String xml, String tag, String name) {
		Matcher t = Pattern.compile("<" + tag + "\\s[^>]*>").matcher(xml);
		if (!t.find())
			return "";
		Matcher m = Pattern.compile("\\s" + name + " = \"([^\"]*)\"").matcher(t.group());
		return m.find() ? m.group(1) : "";
	}
}
