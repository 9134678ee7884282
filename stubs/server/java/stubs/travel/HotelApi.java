/*
 * Part of the travel server stand-in (see TravelServer): the hotel area's answers.
 */
package stubs.travel;

import java.util.Map;

import stubs.travel.TravelServer.Api;

public class HotelApi {

	static void register(Map<String, Api> routes) {
	}
}
