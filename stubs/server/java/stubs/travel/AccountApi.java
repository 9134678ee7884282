/*
 * Part of the travel server stand-in (see TravelServer): the account area's answers.
 */
package stubs.travel;

import java.util.Map;

import stubs.travel.TravelServer.Api;

public class AccountApi {

	static void register(Map<String, Api> routes) {
	}
}
