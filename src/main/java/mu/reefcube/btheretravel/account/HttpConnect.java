package mu.reefcube.btheretravel.account;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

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
		if (!method.equals("POST"))
			return new JSONParser().getJSONFromUrl(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return new JSONObject(EntityUtils.toString(httpClient.execute(httpPost).getEntity(), "UTF-8").trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
