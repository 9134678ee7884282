/*
 * Sends one form POST and returns the reply body as a string, throwing IOException for network
 * errors and for any non-2xx status alike.
 */
package mu.reefcube.btheretravel.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts name/value pairs as an HTML form (application/x-www-form-urlencoded, UTF-8) and hands
 * back the reply body as text. Every call builds its own DefaultHttpClient, as HttpUtil does.
 */
public class HttpRequest {

	/**
	 * Returns the body of a 2xx reply; it is "" only when the server sent an empty body. A network
	 * failure or a non-2xx status is thrown, never turned into "" or null: several callers repeat
	 * the call while the result is "", and treat an exception as a failed request.
	 */
	public String postData(String url, List<NameValuePair> params)
			throws IOException {
		// A fresh client per call means no connection or cookie carries over from one request to
		// the next.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			int status = httpResponse.getStatusLine().getStatusCode();
			// Example: a 404 or 500 reply ends here as an IOException carrying the status and the
			// URL.
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " from " + url);
			}

			// A body without a declared charset is read as UTF-8.
			HttpEntity httpEntity = httpResponse.getEntity();
			// A reply without an entity counts as an empty body.
			if (httpEntity == null) {
				return "";
			}
			return EntityUtils.toString(httpEntity, "UTF-8");
		} finally {
			// Runs on success and on every exception, so each call releases its connections before
			// returning or throwing.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
