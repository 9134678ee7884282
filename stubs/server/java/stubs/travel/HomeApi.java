/*
 * Part of the travel server stand-in (see TravelServer): the home area's answers.
 */
package stubs.travel;

import java.util.Map;

import stubs.travel.TravelServer.Api;

public class HomeApi {

	static void register(Map<String, Api> routes) {
	}
}
