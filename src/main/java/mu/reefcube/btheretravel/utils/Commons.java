/*
 * Static helpers used across the app: date-string conversion and day or year differences,
 * dp-to-pixel scaling, alert and toast display, email checking, a recursive JSON-to-XML converter,
 * file and directory helpers for app or external storage, and bitmap loading with sampling, EXIF
 * rotation and JPEG saving. Nothing needs an instance. The only shared state is the public static
 * faility_map and eSearch_module fields, which any caller can read or replace. The XML builder
 * works as a pair: createXMLFromJSON handles objects and passes arrays to getXMLFromJASONArray,
 * which wraps each object element back under its key and calls createXMLFromJSON again.
 */
package mu.reefcube.btheretravel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commons {

	public static enum Calendar_select_code {
		eStart, eEnd, eNone
	}

	/**
	 * Scales by the screen's horizontal physical dpi over the 160 baseline and rounds to the
	 * nearest pixel; for example, 10 dp at 320 xdpi gives 20 px.
	 */
	public static int dpToPx(int dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int px = Math.round(dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Shows an alert with one button whose listener is empty, so pressing OK only dismisses the
	 * dialog; the context must be able to host a dialog, such as an Activity.
	 */
	public static void showCutomMessage(String title, String message,
			Context context) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Expects at least six characters in yyyyMMdd form: the first four are the year, the next two
	 * the month and the rest the day, rejoined as yyyy-MM-dd before parsing. The result is
	 * weekday, day, short month and year in English, separated by spaces. A parse failure is
	 * logged and an empty string is returned; an input shorter than six characters throws from
	 * substring.
	 */
	public static String getDate(String csDate) {
		String csNewDate = "";
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		String csYear = csDate.substring(0, 4);
		String csMonth = csDate.substring(4, 6);
		String csDay = csDate.substring(6);
		String dateString = csYear + "-" + csMonth + "-" + csDay;
		Date dateObj;
		try {
			dateObj = curFormater.parse(dateString);

			SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy",
					Locale.ENGLISH);

			csNewDate = postFormater.format(dateObj);

			// The weekday is prefixed last so it ends up as the first space-separated word, which
			// is the layout getDay, getMonth and getYear index into.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.ENGLISH);
			String dayOfTheWeek = sdf.format(dateObj);
			csNewDate = dayOfTheWeek + " " + csNewDate;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return csNewDate;
	}

	/**
	 * Uses the same yyyyMMdd split as getDate but returns the parsed Date, or null when parsing
	 * fails; this formatter uses the default locale.
	 */
	public static Date getCalenderDate(String csDate) {
		Date NewDate = null;
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		String csYear = csDate.substring(0, 4);
		String csMonth = csDate.substring(4, 6);
		String csDay = csDate.substring(6);
		String dateString = csYear + "-" + csMonth + "-" + csDay;
		Date dateObj;
		try {
			dateObj = curFormater.parse(dateString);
			NewDate = dateObj;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return NewDate;
	}

	/**
	 * Indexes into getDate's output, whose words are weekday, day, month and year, so index 1 is
	 * the day, 2 the month and 3 the year; a string with fewer words throws.
	 */
	public static String getDay(String csDate) {
		return csDate.split(" ")[1];
	}

	public static String getMonth(String csDate) {
		return csDate.split(" ")[2];
	}

	public static String getYear(String csDate) {
		return csDate.split(" ")[3];
	}
	/**
	 * Subtracts dateLater from dateEarly and divides by the 86,400,000 milliseconds in a day,
	 * truncating toward zero; the result is negative when dateEarly is the earlier date, so 36
	 * hours that way gives -1.
	 */
	public static int  calculateDays(Date dateEarly, Date dateLater) {    
		int  diffInDays = (int) ((dateEarly.getTime() - dateLater.getTime()) 
		                                            / (1000 * 60 * 60 * 24));
		
		return diffInDays;
		}
	/**
	 * Public mutable map shared by the whole process; nothing in this file reads or writes it.
	 */
	public static Map<String, String> faility_map = new HashMap<String, String>();

	/**
	 * If opening the asset fails, the exception is logged and decodeStream is given a null stream,
	 * so the method can return null instead of throwing.
	 */
	public static Bitmap getBitmapFromAsset(String strName, Context context) {
		AssetManager assetManager = context.getAssets(); 
		InputStream istr = null;
		try {
			istr = assetManager.open(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		try {
			if (istr != null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Accepts word characters, dots or hyphens, then an @, then one or more labels that each end
	 * in a dot, then two to four letters; CASE_INSENSITIVE lets those final letters be either
	 * case. A null email makes matcher throw.
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * Builds the XML by string concatenation in the object's key order. String values become
	 * <key>value</key> followed by a space, nested objects wrap their recursive output, and arrays
	 * repeat the key once per element. Any other value type, such as a number, boolean or JSON
	 * null, emits nothing.
	 */
	public static String createXMLFromJSON(JSONObject object) {

		String csXMLString = "";

		Iterator<String> keys = object.keys();

		while (keys.hasNext()) {
			String currentDynamicKey = keys.next();
			try {
				Object currentObject = object.get(currentDynamicKey);
				if (currentObject instanceof String) {
					csXMLString += "<" + currentDynamicKey + ">";
					csXMLString += currentObject.toString();
					csXMLString += "</" + currentDynamicKey + "> ";

				} else if (currentObject instanceof JSONObject) {

					// An object with an @attributes child opens a tag carrying that child's pairs
					// as name = "value". Then the whole object is recursed on, where the else-if
					// below drops the @attributes key. For example,
					// {"room":{"@attributes":{"id":"3"},"name":"A"}} gives <room id = "3"
					// ><name>A</name> </room> followed by a space.
					if (((JSONObject) currentObject).has("@attributes")) {
						csXMLString += "<"+ currentDynamicKey;
						JSONObject jObject = (JSONObject) currentObject;
						JSONObject attrObject = jObject
								.getJSONObject("@attributes");
						Iterator<String> attributeKeys = attrObject.keys();
						String xmlString = "";
						while (attributeKeys.hasNext()) {
							String currentKey = attributeKeys.next();
							String csValue = attrObject.getString(currentKey);
							xmlString += currentKey + " = \"" + csValue+ "\" ";
						}

						csXMLString += " " + xmlString + ">";
						if (!currentDynamicKey.equalsIgnoreCase("@attributes")) {
							String returnString = createXMLFromJSON((JSONObject) currentObject);
							csXMLString += returnString;
							csXMLString += "</" + currentDynamicKey + "> ";
						}

					} else if (!currentDynamicKey.equalsIgnoreCase("@attributes")) {
						// A plain nested object gets a bare open and close tag around its
						// recursive output; an @attributes key without its own @attributes child
						// matches neither branch and emits nothing, which keeps attributes out of
						// element content.
						csXMLString += "<" + currentDynamicKey + ">";
						String returnString = createXMLFromJSON((JSONObject) currentObject);
						csXMLString += returnString;
						csXMLString += "</" + currentDynamicKey + "> ";
					}
				} else if (currentObject instanceof JSONArray) {
					JSONArray JasonArray = (JSONArray) currentObject;

					// The helper reuses the same key for every element, so {"a":["x","y"]} becomes
					// <a>x</a> <a>y</a> followed by a space.
					csXMLString += getXMLFromJASONArray(JasonArray,currentDynamicKey);
				}
			} catch (JSONException e) {
				// A failure on one key is logged and the loop continues, keeping whatever was
				// appended for earlier keys.
				e.printStackTrace();
			}

		}

		return csXMLString;

	}

	/**
	 * Emits each element under currentDynamicKey. Strings become a tag directly, objects are
	 * wrapped as {key: element} so createXMLFromJSON gives them the same tag and attributes, and
	 * nested arrays recurse and flatten into sibling elements. Other value types are skipped, and
	 * on a JSONException the text built so far is returned.
	 */
	public static String getXMLFromJASONArray(JSONArray arrayOfObjects,String currentDynamicKey) {
		String csXMLString = "";
		try {
			for (int nObjectIndex = 0; nObjectIndex < arrayOfObjects.length(); nObjectIndex++) {
				Object subObject = arrayOfObjects.get(nObjectIndex);
				if (subObject instanceof String) {
					csXMLString += "<" + currentDynamicKey + ">";
					csXMLString += subObject.toString();
					csXMLString += "</" + currentDynamicKey + "> ";

				} else if (subObject instanceof JSONObject) {
					JSONObject newObject = new JSONObject();
					newObject.put(currentDynamicKey, (JSONObject) subObject);
					csXMLString += Commons.createXMLFromJSON(newObject);
				} else if (subObject instanceof JSONArray) {
					JSONArray JasonArray = (JSONArray) subObject;
					csXMLString += getXMLFromJASONArray(JasonArray,currentDynamicKey);

				}

			}
			return csXMLString;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return csXMLString;

	}

	/**
	 * Writes the string to fileName directly under the external storage root, replacing any
	 * existing file. Failures are only logged, and the finally block flushes and closes the writer
	 * whenever it was opened.
	 */
	public static void wirteXMLInFile(String templateObject, String fileName) {
		File root = Environment.getExternalStorageDirectory();
		String cPathToWrite = root.getAbsolutePath() + "/" + fileName;
		FileWriter JsonFile = null;
		try {
			JsonFile = new FileWriter(cPathToWrite);
			JsonFile.write(templateObject.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (JsonFile != null) {
					JsonFile.flush();
					JsonFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static enum Flight_search {
		eLowest, ehighest, eSoonDeptarture, eNone
	}
	
	public static enum Flight_detail {
		eNoStopOver, eStopOverOnly, eNone
	}
	/**
	 * Returns the path of a bThere folder inside the app's private files directory, creating it
	 * and its parents on first use; the path is returned even when mkdirs fails, so the result
	 * does not show whether the folder exists.
	 */
	public static String getBThereDirPath(Context context) {
		File bThereDirectory = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + "bThere");
		if (!bThereDirectory.exists()) {
			if (bThereDirectory.mkdirs()) {
				Log.e("bThere", "DIR CREated");
			} else {
				Log.e("bThere", "DIR CREated fail");
			}
		}
		return bThereDirectory.getAbsolutePath();
	}
	
	/**
	 * Returns true when the directory already exists or mkdirs created it, and false only when
	 * creation failed.
	 */
	public static boolean CreateDirAtPath(String csDirPath) {
		File pDirectory = new File(csDirPath);
		boolean bResult = true;
		if (!pDirectory.exists()) {
			bResult = pDirectory.mkdirs();
			if (bResult) {
				Log.e("bThere", "DIR CREated");
			} else {
				Log.e("bThere", "DIR CREated fail");
			}
		}
		return bResult;
	}
	
	/**
	 * Takes the text after the last '/'. Without a slash, or with a slash only at index 0 as in
	 * "/a.jpg", it returns an empty string, and so does a trailing slash.
	 */
	public static String getFileName(String csFilePath) {
		String csFileName= "";
		int lastSlashPosition = csFilePath.lastIndexOf('/');
		if(lastSlashPosition > 0)
		{
			csFileName =  csFilePath.substring(lastSlashPosition+1);
		}
		return csFileName;
	}
	
	
	/**
	 * Deletes depth first. A child's own delete fails while it is a non-empty directory, and the
	 * recursive call then empties and removes it. A plain file is removed by the first delete, so
	 * the recursive call on it just returns false. The return value reflects only the final delete
	 * of rootFolder.
	 */
	public static boolean deleteRootFolder(File  rootFolder)
	{
		if (rootFolder.isDirectory()) {
	        for (File child : rootFolder.listFiles()) {
	        	child.delete();
	        	deleteRootFolder(child);
	        }
	    }
		return rootFolder.delete();
	}
	
	/**
	 * Compresses the bitmap as JPEG at quality 100 to the path in Filename and returns compress's
	 * result; failing to open the file leaves it false. The outer Throwable catch shows a short
	 * toast, for example when image is null and compress throws.
	 */
	public static boolean SavingImageInDir(Context context, Bitmap image,
			String Filename) {
		File dest = new File(Filename);
		boolean ImageWritingResult = false;
		try {
			try {
				FileOutputStream outputstream = new FileOutputStream(dest);
				ImageWritingResult = image
						.compress(Bitmap.CompressFormat.JPEG, 100,
								outputstream);
				outputstream.flush();
				outputstream.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (ImageWritingResult)
				Log.v("CMH", " WRITTEN successfuly  ");
			else
				Log.v("CMH", "  WRITTEN Unsuccessfuly   ");
		} catch (Throwable e) {
			Toast.makeText(context, "plz select picture", Toast.LENGTH_SHORT).show();
		}
		return ImageWritingResult;

	}
	
	public enum Search_module {
		eFlight, eHotel
	}
	/**
	 * Process-wide current search mode, starting as eFlight; any code can reassign it, and readers
	 * see the last value set.
	 */
	public static Search_module eSearch_module = Search_module.eFlight;
	
	
	/**
	 * Decodes the image and scales it to reduce memory consumption
	 * 
	 * @param path
	 * @return bitmap
	 */
	public static Bitmap decodeFile(String path) {
		if (path == null) {
			return null;
		}
		try {
			// Decode image size
			int scale = 1;
			Bitmap bm = null;
			Bitmap firstDecodeBitmap = null;
			
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
			// allocated, so firstDecodeBitmap stays null here; an unreadable file leaves both
			// sizes at 0, and scale then stays 1.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			firstDecodeBitmap = BitmapFactory.decodeFile(path, o);
			
			// Double the sample size each time both sides can be halved without dropping below
			// REQUIRED_SIZE
			final int REQUIRED_SIZE = 65;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			
			
			// For 1000x800 the sides halve three times to 125x100, since 62 would drop below 65,
			// so scale is 8.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;

			}
			
			// The second pass decodes the pixels at the chosen power-of-two sample size.
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bm = BitmapFactory.decodeFile(path, o2);
		
			// If the sampled decode gives nothing, the file is decoded again from a stream at full
			// size as a fallback.
			if (bm != null) {
				firstDecodeBitmap = bm;
			}
			else if (firstDecodeBitmap == null) {
				File dest = new File(path);
				FileInputStream fis = new FileInputStream(dest);
				firstDecodeBitmap = BitmapFactory.decodeStream(fis);
			}
			
			// Orientation defaults to 1, the normal value, when the tag is missing; only the 90,
			// 180 and 270 rotation values rotate the image, and other orientations are returned as
			// decoded.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			Log.e("ExifInteface .........", "rotation =" + orientation);
			Log.e("orientation", "" + orientation);
			Matrix m = new Matrix();

			// Each rotation builds a new filtered bitmap from the sampled bm, so a 200x100 image
			// comes back as 100x200 for 90 or 270 degrees.
			if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
				m.postRotate(180);
				Log.e("in orientation", "" + orientation);
				firstDecodeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), m, true);
			} else if ((orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
				m.postRotate(90);
				Log.e("in orientation", "" + orientation);
				firstDecodeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), m, true);
			}

			else if ((orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
				m.postRotate(270);
				Log.e("in orientation", "" + orientation);
				firstDecodeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), m, true);
			}
		
			return firstDecodeBitmap;
		} catch (Exception e) {
			// Any exception, including one from reading EXIF or building the rotated bitmap, is
			// logged and becomes a null return.
			e.printStackTrace();
		}
		return null;

	}
	

/**
 * Turns a JSON value into an array: an array is returned as is, an object or a string becomes the
 * single element of a new array, and anything else, including null, gives null. Callers can then
 * treat one item and a list the same way.
 */
public static JSONArray getJSONArray(Object object){
	JSONArray jsonArray = null;
	JSONObject jsonObject = null;
	if(object instanceof JSONArray){
		jsonArray = (JSONArray)object;
	}else if(object instanceof JSONObject){
		jsonObject = (JSONObject)object;
	}else if(object instanceof String){
		jsonArray = new JSONArray();
		jsonArray.put((String)object);
	}
	if(jsonObject != null && jsonArray == null){
		jsonArray = new JSONArray();
		jsonArray.put(jsonObject);
	}
	return jsonArray;
}
/**
 * Parses inputDate with inputFormat and reformats it with outputFormat, both in the default
 * locale; for instance, "dd/MM/yyyy" to "yyyy-MM-dd" reorders the fields. ParseException is
 * declared but caught inside, so bad input returns an empty string.
 */
public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) throws ParseException{
    Date parsed = null;
    String outputDate = "";
    SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
    SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
    try {
        parsed = df_input.parse(inputDate);
        outputDate = df_output.format(parsed);
    } catch (ParseException e) {
       e.printStackTrace();
    }
    return outputDate;
}


/**
 * Parses csStartDate with dateFormat and returns the whole 365-day years from it to the current
 * date; getCurrentDate cuts the current date to the same pattern's precision.
 */
public static int getYearsDifferenceFromCurrentDate(String csStartDate,String dateFormat){
    Date parsed = null;
    SimpleDateFormat df_output = new SimpleDateFormat(dateFormat, Locale.getDefault());
    try {
        parsed = df_output.parse(csStartDate);
    } catch (ParseException e) {
       e.printStackTrace();
       return 0;
    }
    Date currDate = null;
	try {
		currDate = getCurrentDate(dateFormat);
	} catch (ParseException e) {
		e.printStackTrace();
	}
    // An unparseable csStartDate has returned 0 above, as for no birth date.
    int diffYears = getDiffrenceOfDateInYears(parsed,currDate);
    return diffYears;
}
/**
 * Formatting now and parsing it back with the same pattern drops every field the pattern lacks, so
 * with yyyy-MM-dd the result is midnight of the current day in the default time zone.
 */
public static Date getCurrentDate(String dateFormat) throws ParseException{
    Calendar c = Calendar.getInstance();
	SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);	
	String currentDate=sdf.format(c.getTime());
	Date date = sdf.parse(currentDate);
	return date; 
}
/**
 * Turns the millisecond gap into whole days by truncating division, then into years by integer
 * division by 365, without counting leap days. For example, 730 days gives 2 and 729 gives 1, and
 * an endDate before startDate gives zero or a negative count.
 */
public static int getDiffrenceOfDateInYears(Date startDate, Date endDate) {
         int difInDays = (int) ((endDate.getTime() - startDate.getTime()) 
                               / (1000 * 60 * 60 * 24));
        int years = difInDays/365;
  return years;
}
}
