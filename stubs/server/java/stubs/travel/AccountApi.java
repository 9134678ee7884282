/*
 * Part of the travel server stand-in (see TravelServer): the account area's answers, namely log-in,
 * forgotten password and registration. Accounts are those of account-users.csv plus the ones
 * registered while the server runs.
 */
package stubs.travel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import stubs.travel.TravelServer.Api;
import stubs.travel.TravelServer.Request;

public class AccountApi {

	/** Accounts by email: password, mobile, telephone. */
	private static final Map<String, String[]> accounts = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	/** Emails a password reminder was asked for, oldest first. */
	public static final List<String> forgotten = Collections.synchronizedList(new ArrayList<String>());

	static void register(Map<String, Api> routes) {
		routes.put("/myaccount/service.php", AccountApi::service);
		routes.put("/myaccount/api.php", AccountApi::service);
	}

	private static synchronized String[] account(String email) throws Exception {
		if (accounts.isEmpty())
			for (String[] row : TravelServer.rows("account-users.csv"))
				accounts.put(row[0].toLowerCase(), new String[] { row[1], row[2], row[3] });
		return accounts.get(email.toLowerCase());
	}

	/** Every answer carries success, mobile, telephone and msg: the app reads all four in that order. */
	static Object service(Request request) throws Exception {
		String email = request.get("email");
		String[] account = account(email);
		String tag = request.get("tag");
		if (tag.equals("login")) {
			if (account == null || !account[0].equals(request.get("password")))
				return answer(0, "", "", "Incorrect email or password");
			return answer(1, account[1], account[2], "Logged in");
		}
		if (tag.equals("forgot_password")) {
			if (account == null)
				return answer(0, "", "", "No account uses this email");
			forgotten.add(email);
			return answer(1, "", "", "Password reminder sent to " + email);
		}
		if (tag.equals("register")) {
			if (account != null)
				return answer(0, "", "", "An account already uses this email");
			accounts.put(email.toLowerCase(),
					new String[] { request.get("password"), request.get("mobile"), request.get("telephone") });
			return answer(1, request.get("mobile"), request.get("telephone"), "Account created");
		}
		return answer(0, "", "", "Unknown request");
	}

	private static String answer(int success, String mobile, String telephone, String msg) throws Exception {
		return new JSONObject().put("success", success).put("mobile", mobile).put("telephone", telephone).put("msg", msg)
				.toString();
	}
}
