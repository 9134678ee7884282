package mu.reefcube.btheretravel.utils;

/**
 * Holder of the app's language preference; the menu declares one but reads nothing from it.
 */
public class PreferencesHelper {
}
