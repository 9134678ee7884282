/*
 * Part of the travel server stand-in (see TravelServer): the home area's answers, namely the
 * launcher's flash image, the special packages (deal banners, their images and the web page
 * listing them) and the contact form that both the package enquiry and Contact Us post to.
 */
package stubs.travel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.travel.TravelServer.Api;
import stubs.travel.TravelServer.Request;

public class HomeApi {

	/** Every message posted to the contact form, oldest first. */
	public static final List<Request> messages = Collections.synchronizedList(new ArrayList<Request>());

	static void register(Map<String, Api> routes) {
		routes.put("/special_packages/bthere_flash.php", request -> image("home-flash.png"));
		routes.put("/special_packages/get_packages.php", HomeApi::packages);
		routes.put("/special_packages/image.php", HomeApi::packageImage);
		routes.put("/special_packages/list.php", HomeApi::list);
		routes.put("/contact/contact.php", HomeApi::contact);
	}

	private static byte[] image(String name) throws Exception {
		return Files.readAllBytes(Paths.get(System.getProperty("travel.data", "stubs/server/data"), name));
	}

	private static JSONArray offers() throws Exception {
		return new JSONArray(TravelServer.data("home-packages.json"));
	}

	/** The packages as an object keyed "1", "2", "3": prices in rand, euro and dollar, the discount in percent. */
	static Object packages(Request request) throws Exception {
		JSONArray offers = offers();
		JSONObject packages = new JSONObject();
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			double pub = offer.getDouble("pubrand"), sam = offer.getDouble("samrand");
			packages.put(Integer.toString(i + 1), new JSONObject().put("title", offer.getString("title"))
					.put("category", offer.getInt("category")).put("description", offer.getString("description"))
					.put("small_description_line_1", offer.getString("small_description_line_1"))
					.put("small_description_line_2", offer.getString("small_description_line_2"))
					.put("pubrand", pub).put("samrand", sam)
					.put("pubeuro", Math.round(pub * CommonApi.rate("EUR"))).put("sameuro", Math.round(sam * CommonApi.rate("EUR")))
					.put("pubusd", Math.round(pub * CommonApi.rate("USD"))).put("samusd", Math.round(sam * CommonApi.rate("USD")))
					.put("percentage", Math.round((pub - sam) * 100 / pub))
					.put("header_color", offer.getString("header_color")).put("footer_color", offer.getString("footer_color"))
					.put("image_url", "http://" + request.host + "/special_packages/image.php?package=" + (i + 1)));
		}
		return packages.toString();
	}

	/** The image of package n (1-based). */
	static Object packageImage(Request request) throws Exception {
		return image(offers().getJSONObject(Integer.parseInt(request.get("package")) - 1).getString("image"));
	}

	/** The web page of the specials: each package with its rand prices. */
	static Object list(Request request) throws Exception {
		JSONArray offers = offers();
		StringBuilder page = new StringBuilder("<html><body><h1>Special packages</h1>");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			page.append("<h2>").append(offer.getString("title")).append("</h2><p>")
					.append(offer.getString("description").replaceAll("<rate>([0-9.]+)</rate>", "R $1"))
					.append("</p><p>Now R ").append(offer.getInt("samrand")).append(", was R ").append(offer.getInt("pubrand"))
					.append("</p>");
		}
		return page.append("</body></html>").toString();
	}

	/** A contact message: kept, and "success" when it has an email and a message. */
	static Object contact(Request request) {
		messages.add(request);
		return request.get("email").isEmpty() || request.get("message").isEmpty() ? "failure" : "success";
	}
}
