/*
 * Wraps one request to the account service. The name/value pairs go out either URL-encoded in a
 * query string or as a POST body, and the reply text is turned into a JSONObject for the caller.
 */
package mu.reefcube.btheretravel.account;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import mu.reefcube.btheretravel.utils.HttpRequest;
import mu.reefcube.btheretravel.utils.JSONParser;

/**
 * Sends the account service's name/value pairs and reads its JSON reply.
 */
public class HttpConnect {

	/**
	 * Sends the pairs as a form body when method is "POST", as every caller's is, so passwords stay
	 * out of URLs and logs; else as the query string. Returns the reply parsed as a JSON object, or
	 * null when the request fails or the body is not one.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		// The comparison is case-sensitive, so "post" or "GET" lands here; the pairs are encoded
		// as UTF-8 and JSONParser fetches the whole URL.
		if (!method.equals("POST"))
			return new JSONParser().getJSONFromUrl(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
		try {
			// Whitespace around the body is trimmed before parsing; a failed post or a parse error
			// ends in the catch below.
			return new JSONObject(new HttpRequest().postData(url, params).trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
