/*
 * Part of the travel server stand-in (see TravelServer): the flight area's answers, namely the
 * fare enquiry, priced from the small schedule in data flight-schedule.csv (one journey a row:
 * airline, flight numbers, points, sector times, fare in rand for one passenger) and the class
 * factors in flight-classes.csv.
 */
package stubs.travel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.travel.TravelServer.Api;
import stubs.travel.TravelServer.Request;

public class FlightApi {

	static void register(Map<String, Api> routes) {
		routes.put("/fare_enquiry.php", FlightApi::fareEnquiry);
	}

	/**
	 * One flight (fare) for each outbound journey on the requested route and day. For a return
	 * trip its inbound journeys are the same airline's journeys back on the return day, and it is
	 * priced with the cheapest of them. The fare is per passenger times the class factor: adults
	 * and children pay it, infants a tenth. Without a flight the answer has no Result.
	 */
	static Object fareEnquiry(Request request) throws Exception {
		String from = request.get("departureCodeOut"), to = request.get("destinationCodeOut");
		boolean isReturn = request.get("isReturn").equals("1");
		Calendar out = day(request.get("departureDateOut"));
		Calendar back = isReturn ? day(request.get("returnDateIn")) : null;
		double factor = classFactor(request.get("class"));
		int adults = count(request.get("numAdult")), children = count(request.get("numChild")),
				infants = count(request.get("numInfant"));
		JSONArray result = new JSONArray();
		if (out != null && (!isReturn || back != null))
			for (String[] outbound : journeys(from, to, null)) {
				List<String[]> inbound = isReturn ? journeys(to, from, outbound[0]) : new ArrayList<String[]>();
				if (isReturn && inbound.isEmpty())
					continue;
				double fare = Double.parseDouble(outbound[4]);
				if (isReturn) {
					double cheapest = Double.MAX_VALUE;
					for (String[] row : inbound)
						cheapest = Math.min(cheapest, Double.parseDouble(row[4]));
					fare += cheapest;
				}
				fare = Math.round(fare * factor);
				String id = TravelServer.newId("FL");
				JSONObject journeys = new JSONObject().put("OutboundJourney", journey(id + "-O", outbound, out));
				if (isReturn) {
					JSONArray inboundJourneys = new JSONArray();
					for (int i = 0; i < inbound.size(); i++)
						inboundJourneys.put(journey(id + "-I" + (i + 1), inbound.get(i), back));
					journeys.put("InboundJourney", inboundJourneys.length() == 1 ? inboundJourneys.get(0) : inboundJourneys);
				}
				result.put(flight(id, from, to, fare, adults, children, infants).put("Journeys", journeys));
			}
		if (result.length() == 0)
			return new JSONObject().put("Message", "No flights found").toString();
		return new JSONObject().put("Result", result).toString();
	}

	private static JSONObject flight(String id, String from, String to, double fare, int adults, int children,
			int infants) throws Exception {
		double infantFare = Math.round(fare / 10);
		String adult = money(fare * adults), child = money(fare * children), infant = money(infantFare * infants);
		return new JSONObject().put("ID", id).put("Departure", from).put("Destination", to)
				.put("CurrencyCode", "ZAR").put("TotalFare", money(fare * (adults + children) + infantFare * infants))
				.put("Adult", money(fare)).put("MarkUp_Adult", "0").put("MarkUp_Infant", "0")
				.put("TotalAdultNett", adult).put("TotalAdultGross", adult).put("AdultTax", "0")
				.put("SaveAdultTax", "0").put("Adult_TransactionFee", "0").put("AirlineSurcharge_Adult", "0")
				.put("TotalChildNett", child).put("TotalChildGross", child).put("ChildTax", "0")
				.put("SaveChildTax", "0").put("Child_TransactionFee", "0").put("AirlineSurcharge_Child", "0")
				.put("TotalInfantNett", infant).put("TotalInfantGross", infant).put("InfantTax", "0")
				.put("SaveInfantTax", "0").put("Infant_TransactionFee", "0").put("AirlineSurcharge_Infant", "0");
	}

	/** A journey on the given day: its sectors one after another, a later time of day on the same day. */
	private static JSONObject journey(String id, String[] row, Calendar day) throws Exception {
		String[] numbers = row[1].split(" "), points = row[2].split(" "), times = row[3].split(" ");
		Calendar date = (Calendar) day.clone();
		JSONArray sectors = new JSONArray();
		String last = "00:00";
		for (int i = 0; i < numbers.length; i++) {
			String[] time = times[i].split("-");
			if (time[0].compareTo(last) < 0)
				date.add(Calendar.DATE, 1);
			String departDate = yyyyMMdd(date);
			if (time[1].compareTo(time[0]) < 0)
				date.add(Calendar.DATE, 1);
			last = time[1];
			sectors.put(new JSONObject().put("DepartPoint", points[i]).put("ArrivePoint", points[i + 1])
					.put("Airline", row[0]).put("OperatingAirline", row[0]).put("FlightNo", numbers[i])
					.put("DepartDate", departDate).put("DepartTime", time[0]).put("ArrivalDate", yyyyMMdd(date))
					.put("ArrivalTime", time[1]));
		}
		JSONObject first = sectors.getJSONObject(0), end = sectors.getJSONObject(sectors.length() - 1);
		return new JSONObject().put("ID", id).put("DepartDate", first.get("DepartDate"))
				.put("DepartTime", first.get("DepartTime")).put("ArrivalDate", end.get("ArrivalDate"))
				.put("ArrivalTime", end.get("ArrivalTime")).put("OperatingAirline", row[0])
				.put("Sector", sectors.length() == 1 ? first : sectors);
	}

	/** The schedule's journeys from one airport to another, of one airline when given. */
	private static List<String[]> journeys(String from, String to, String airline) throws Exception {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : TravelServer.rows("flight-schedule.csv")) {
			String[] points = row[2].split(" ");
			if (points[0].equalsIgnoreCase(from) && points[points.length - 1].equalsIgnoreCase(to)
					&& (airline == null || row[0].equals(airline)))
				found.add(row);
		}
		return found;
	}

	private static double classFactor(String name) throws Exception {
		for (String[] row : TravelServer.rows("flight-classes.csv"))
			if (row[0].equalsIgnoreCase(name))
				return Double.parseDouble(row[1]);
		return 1;
	}

	/** A yyyyMMdd date, or null for anything else (a one-way search sends no return date). */
	private static Calendar day(String text) {
		if (!text.matches("\\d{8}"))
			return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			Calendar day = Calendar.getInstance();
			day.setTime(format.parse(text));
			return day;
		} catch (Exception e) {
			return null;
		}
	}

	private static String yyyyMMdd(Calendar day) {
		return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
	}

	private static int count(String text) {
		try {
			return Math.max(0, Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double amount) {
		return String.valueOf(Math.round(amount));
	}
}
