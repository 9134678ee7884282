/*
 * Sends HTTP requests through Apache HttpClient. An instance holds a method, a content type, a
 * target URI and a header map; addHeader and removeHeader edit that map, and each request copies
 * it in. get turns a parameter map into a URL-encoded query and issues a GET, while execute(Map)
 * flattens a string map into a flat JSON object and hands it to execute(String), which sends it as
 * a POST or PUT body chosen by the stored method. Two static helpers fetch a fixed address or a
 * given URL and return the response text.
 */
package mu.reefcube.btheretravel.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	// Private Members
	private HttpMethod method;
	private String mediaType;
	private String uri;
	/**
	 * Sent on every request from this instance; as a HashMap, a repeated key replaces the earlier
	 * value, and send order follows hash order.
	 */
	private Map<String, String> headers;

	/**
	 * Headers start empty; the method only matters to execute(String), since get always sends GET.
	 */
	public HttpUtil(HttpMethod method, String mediaType, String uri) {
		this.method = method;
		this.mediaType = mediaType;
		this.uri = uri;

		this.headers = new HashMap<String, String>();
	}

	public void addHeader(String key, String value) {
		this.headers.put(key, value);
	}

	public void removeHeader(String key) {
		this.headers.remove(key);
	}

	/**
	 * Each entry becomes key=value, joined by & and UTF-8 form-encoded, e.g. {q: "a b"} gives
	 * "q=a+b"; with null parameters the URI is used as is.
	 */
	public HttpResponse get(Map<String, String> parameters)
			throws ClientProtocolException, IOException {
		String queryString = "";

		if (parameters != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String key : parameters.keySet()) {
				params.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			queryString = URLEncodedUtils.format(params, "utf-8");
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(this.uri + queryString);
		for (String key : this.headers.keySet()) {
			httpGet.addHeader(key, this.headers.get(key));
		}

		HttpResponse response = httpClient.execute(httpGet);
		return response;
	}

	/**
	 * A null value is not a String, so the else branch writes bare null: {a: "x", b: null} gives
	 * {"a":"x","b":null}. Null parameters leave json null, which execute(String) sends as an empty
	 * body.
	 */
	public HttpResponse execute(Map<String, String> parameters)
			throws ClientProtocolException, IOException {
		StringBuffer params = new StringBuffer();
		String json = null;

		if (parameters != null) {
			for (String key : parameters.keySet()) {
				params.append("\"");
				params.append(escapeJson(key));
				params.append("\":");
				Object value = parameters.get(key);
				if (value instanceof String) {
					params.append("\"");
					params.append(escapeJson((String) value));
					params.append("\"");
				} else
					params.append(value);

				params.append(",");
			}

			// Drops the trailing comma left by the loop; an empty map gives {}.
			json = "{" + params.substring(0, Math.max(params.length() - 1, 0)) + "}";

			System.out.println("http: " + json.toString());
		}

		return execute(json);
	}

	// Escapes backslashes and quotes so keys and values stay inside their JSON string
	private static String escapeJson(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public HttpResponse execute(String body) throws ClientProtocolException,
			IOException {
		HttpResponse response = null;

		// The body is sent with mediaType as its Content-Type; a null body is sent empty. A method
		// other than POST or PUT leaves response null.
		StringEntity input = new StringEntity(body != null ? body : "");
		input.setContentType(this.mediaType);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (this.method == HttpMethod.POST) {
			HttpPost httpPost = new HttpPost(this.uri);
			httpPost.setEntity(input);
			for (String key : this.headers.keySet()) {
				httpPost.addHeader(key, this.headers.get(key));
			}

			response = httpClient.execute(httpPost);
		} else if (this.method == HttpMethod.PUT) {
			HttpPut httpPut = new HttpPut(this.uri);
			httpPut.setEntity(input);
			for (String key : this.headers.keySet()) {
				httpPut.addHeader(key, this.headers.get(key));
			}

			response = httpClient.execute(httpPut);

		}
		// The body is read into memory first, so the caller can still read it after the shutdown.
		if (response != null && response.getEntity() != null)
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		// Runs on every path, including when no request was sent because the method matched
		// neither branch.
		httpClient.getConnectionManager().shutdown();

		return response;
	}

	/**
	 * A null method makes execute(String) send nothing and return null.
	 */
	public enum HttpMethod {
		POST, PUT
	}

	/**
	 * Any exception is printed and the empty string is returned, so an empty result means either
	 * failure or an empty body.
	 */
	public static String checkConnection() {
		String output = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					"http://travel-service.example/read_airports.php?format=xml");

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			output = EntityUtils.toString(httpEntity);
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

		return output;
	}

	/**
	 * Lines are read with the platform default charset and joined with no separator, so line
	 * breaks are lost; any exception gives null.
	 */
	public static String Geturl(String path) {

		StringBuffer str_json_respose = new StringBuffer();
		try {
			URL url = new URL(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String responseText = "";
			while ((responseText = in.readLine()) != null) {
				str_json_respose.append(responseText);
			}
			in.close();
		} catch (Exception e) {

			e.printStackTrace();
			str_json_respose = null;
			return null;

		}
		System.out.println(str_json_respose.toString());
		return (str_json_respose.toString());

	}
}
