/*
 * Part of the travel server stand-in (see TravelServer): the car area's answers.
 */
package stubs.travel;

import java.util.Map;

import stubs.travel.TravelServer.Api;

public class CarApi {

	static void register(Map<String, Api> routes) {
	}
}
