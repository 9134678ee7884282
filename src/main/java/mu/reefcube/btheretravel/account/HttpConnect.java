package mu.reefcube.btheretravel.account;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends the account service's name/value pairs and reads its JSON reply.
 */
public class HttpConnect {

	// Connect and read limits, so a silent server cannot hold the AsyncTask for ever
	private static final int TIMEOUT = 30000;

	/**
	 * method "POST" sends the pairs as a UTF-8 form; any other method (the callers pass "GET")
	 * sends them as the query string, e.g. ...service.php?tag=login&email=a%40b.co&password=x.
	 * Returns the reply parsed as a JSON object, or null when the request fails or the body is
	 * not one.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		DefaultHttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);

			HttpUriRequest request;
			if ("POST".equalsIgnoreCase(method)) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httpPost;
			} else {
				String query = URLEncodedUtils.format(params, "UTF-8");
				// The pairs join a query the URL may already have.
				String separator = url.indexOf('?') < 0 ? "?"
						: (url.endsWith("?") || url.endsWith("&")) ? "" : "&";
				request = new HttpGet(url + separator + query);
			}

			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity == null) {
				return null;
			}
			String json = EntityUtils.toString(httpEntity, "UTF-8");
			return new JSONObject(json.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
