package mu.reefcube.btheretravel.account;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import mu.reefcube.btheretravel.utils.JSONParser;

/**
 * Sends the account service's name/value pairs and reads its JSON reply.
 */
public class HttpConnect {

	/**
	 * Sends the pairs as the query string (the callers pass "GET"), e.g.
	 * ...service.php?tag=login&email=a%40b.co&password=x. Returns the reply parsed as a JSON object,
	 * or null when the request fails or the body is not one.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		return new JSONParser().getJSONFromUrl(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
	}
}
