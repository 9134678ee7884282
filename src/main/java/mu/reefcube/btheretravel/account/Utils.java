/*
 * Key names shared by account requests and replies: EMAIL, PASS, MOBILE and TELEPHONE name request
 * fields, TAG carries REGISTER, FORGOT_PASS or LOGIN, and TAG_SUCCESS and MSG are read from the
 * JSON reply.
 */
package mu.reefcube.btheretravel.account;

public class Utils {
	
	public static final String EMAIL = "email";
	public static final String PASS = "password";
	public static final String MOBILE = "mobile";
	public static final String TELEPHONE = "telephone";
	public static final String TAG = "tag";
	public static final String TAG_SUCCESS = "success";
	public static final String MSG = "msg";
	public static final String REGISTER = "register";
	public static final String FORGOT_PASS = "forgot_password";
	public static final String LOGIN = "login";

}
