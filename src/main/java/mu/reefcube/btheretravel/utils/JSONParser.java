/*
 * Fetches a URL with GET and parses the body as one JSON object, turning every failure into null
 * after printing its stack trace.
 */
package mu.reefcube.btheretravel.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reads a JSON object from a URL with a plain GET.
 */
public class JSONParser {

	/**
	 * Returns the parsed object, or null when the request fails or the body is not a JSON object.
	 * Nothing is thrown: callers make this call outside their try blocks, on threads that must
	 * still report back to their screen.
	 */
	public JSONObject getJSONFromUrl(String url) {
		DefaultHttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity == null) {
				return null;
			}
			String json = EntityUtils.toString(httpEntity, "UTF-8");
			// Surrounding whitespace is trimmed first; a body holding a JSON array or plain text
			// fails to parse and ends as null through the catch.
			return new JSONObject(json.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The client is null here when its own constructor failed.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
