/*
 * Shared constants: a log tag, web-service endpoints for airports, cities, currency, push
 * registration, flash and package images and geolocation, a storage sub-path, a charset name, a
 * layout margin and user-facing prompt texts. Interface fields are implicitly public static final,
 * so the entries written without modifiers are constants too, and classes use them by implementing
 * the interface or by qualified reference.
 */
package mu.reefcube.btheretravel.utils;

public interface Constant {

	public static final String  TAG = "bThere";
	
	public static final String URL = "http://192.168.1.7:8080/";
	
	public static final String  base_url = "http://portal.example/";
	
	public static final String  base_url_contactus = "http://portal.example/contact/";
	
	public static final String  base_url_hotel = "http://portal.example/hotel/";
	
	public static final String  base_url_car = "http://portal.example/car/";
	
	public static final String  READ_AIRPORTS_URL  = "http://portal.example/read_airports.php?format=xml";

	public static final String  READ_AIRPORTS_URLJSON  = "http://portal.example/read_airports.php";
	
	public static final String  READ_CITY_URLJSON  = "http://portal.example/read_city.php";
	
	public static final String  PUSH_URL  = "http://portal.example/special_packages/bthere_gcm.php?shareRegId=1";

	public static final String CURRENCY_URL = "http://portal.example/currency-converter/convertor.php";

	public static final String MESSAGE_KEY = "m";
	
	public static final String FLASH_IMAGE_URL  = "http://portal.example/special_packages/bthere_flash.php";
	
	public static final String PACKAGE_IMAGE_URL = "http://portal.example/special_packages/get_packages.php";
	
	public static final String IMAGES_FOLDER_PATH = "/bthere/images/";
	
	/**
	 * ISO-8859-1 is the single-byte Latin-1 charset name, usable with Charset.forName or
	 * String.getBytes for byte conversion.
	 */
	public static final String CHARSET_ISO = "ISO-8859-1";

	int AIRPORT_MARGIN_LEFT = 15;
	
	public static final String GOOGLE_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	
	static final String geoip ="http://portal.example/geoip/geoip.php";

	String SELECT_CHECKOUT_DATE = "Please click on the checkout date.";
	String SELECT_RETURN_DATE = "Please click on the return date.";
	String MODIFY_DATE = "Click either on the departure or return date to modify the trip duration";
	String MODIFY_HOTEL_DATE = "Click either on the CheckIn or CheckOut to modify the booking duration";
	String TOTAL_PASSENGER = "You cannot reserve for more than 6 passengers";
	
}
