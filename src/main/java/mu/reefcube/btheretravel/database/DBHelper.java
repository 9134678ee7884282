/*
 * Wraps one SQLite database that ships in the app's assets and gives the rest of the app typed
 * read, insert, update and delete calls for its tables: airports, cities, airlines, cached flight,
 * journey and sector results, passengers, customer accounts, facilities, hotels, hotel-facility
 * links and car results. getInstance builds a single shared instance. Its constructor lets
 * OpenHelper create the file, copies the asset over it once per install as recorded in default
 * SharedPreferences, and then opens it read-write into the database field that every other method
 * uses. Readers build SQL from the column-name constants on the table objects, bind caller values
 * as arguments, and copy each cursor row into a model object. Writers wrap each insert or update
 * in its own transaction and report failure as false instead of throwing, and the remove methods
 * empty whole tables between searches.
 */
package mu.reefcube.btheretravel.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import mu.reefcube.btheretravel.database.model.ReadAirlines;
import mu.reefcube.btheretravel.database.model.ReadAirports;
import mu.reefcube.btheretravel.database.model.ReadCarSearch;
import mu.reefcube.btheretravel.database.model.ReadCity;
import mu.reefcube.btheretravel.database.model.ReadCustomerDetails;
import mu.reefcube.btheretravel.database.model.ReadFacility;
import mu.reefcube.btheretravel.database.model.ReadFlightSearch;
import mu.reefcube.btheretravel.database.model.ReadHotelFacility;
import mu.reefcube.btheretravel.database.model.ReadHotelSearch;
import mu.reefcube.btheretravel.database.model.ReadJourneys;
import mu.reefcube.btheretravel.database.model.ReadPassenger;
import mu.reefcube.btheretravel.database.model.ReadSector;
import mu.reefcube.btheretravel.utils.Commons;

/**
 * Instances come only from getInstance because the constructor is private, so every caller in the
 * process works through the same object and the same database handle field.
 */
public class DBHelper {
	/**
	 * Directory holding the database file, ending in a slash, so DATABASE_PATH + DATABASE_NAME is
	 * the full file path used by copyDataBase and openDataBase. It is the directory OpenHelper
	 * writes to, because both resolve DATABASE_NAME through the context's database path.
	 */
	private final String DATABASE_PATH;
	/**
	 * Serves both as the asset file name that copyDataBase reads and as the database file name on
	 * the device, so changing it changes both sides at once.
	 */
	private final String DATABASE_NAME = "bthere.sqlite";
	/**
	 * Passed to OpenHelper. When the helper opens a file whose stored version is lower, it calls
	 * onUpgrade, which only prints a line, so raising this number changes no table by itself.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * The handle every query and write here goes through. The constructor first sets it from
	 * OpenHelper and then replaces it with the handle from openDataBase; getAirline swaps in a
	 * fresh helper handle when it finds this one closed.
	 */
	private SQLiteDatabase database = null;
	OpenHelper openHelper = null;
	StringBuilder query = null;
	Cursor cursor = null;
	/**
	 * The shared instance. getInstance fills it on the first call and nothing in this class resets
	 * it, so it survives close() and keeps the Context it was first built with.
	 */
	public static DBHelper dbHelper = null;


	/**
	 * Table descriptor objects that supply TABLE_NAME and the column-name constants used to build
	 * SQL strings and ContentValues keys, so a column renamed in one of them changes every query
	 * below that uses it. readAirlinesTable is the table that getAirlinesList reads into
	 * ReadAirports objects and addArticle writes.
	 */
	ReadAirlinesTable readAirlinesTable = new ReadAirlinesTable();
	AirportTable airportTable 			= new AirportTable();
	AirlineTable airlineTable 			= new AirlineTable();
	CityTable cityTable 				= new CityTable();
	FlightSearchTable flightSearchTable = new FlightSearchTable();
	JourneysTable journeysTable			= new JourneysTable();
	SectorTable sectorTable				= new SectorTable();
	PassengerTable passengerTable       = new PassengerTable();
	FacilityTable facilityTable         = new FacilityTable();
	HotelSearchTable hotelSerachTable   = new HotelSearchTable();
	HotelFacilityTable hotelFacilityTable = new HotelFacilityTable();
	CarSearchTable carSerachTable       = new CarSearchTable();
	CustomerDetailsTable customerdetails = new CustomerDetailsTable();

	/**
	 * Used for the asset stream in copyDataBase and for the SharedPreferences flag checked and set
	 * in createDataBase.
	 */
	private Context context;

	/**
	 * Runs the setup in a fixed order: the helper's getWritableDatabase makes sure the database
	 * directory and a file exist, createDataBase copies the asset over that file on first install,
	 * and openDataBase then opens the copied file so the database field points at the asset's
	 * tables and rows.
	 */
	private DBHelper(Context ctx){
		context = ctx;
		DATABASE_PATH = ctx.getDatabasePath(DATABASE_NAME).getParent() + "/"; // the directory OpenHelper creates the file in
		openHelper = new OpenHelper(context);
		// Opening through the helper before the copy creates the databases directory and an empty
		// file; copyDataBase writes to that path with FileOutputStream, which needs the directory
		// to exist already.
		database = openHelper.getWritableDatabase();

		// A failed asset copy inside createDataBase is rethrown as Error, which this catch does
		// not handle, so it leaves the constructor and getInstance and dbHelper stays null; the
		// next getInstance call then tries the whole setup again.
		try {
			createDataBase();
			// Runs after the copy so the handle opened here sees the asset's tables; it replaces
			// the handle taken from the helper above in the shared field.
			openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily creates the single instance on the first call and returns it on every later call, so
	 * the context argument matters only on that first call. The first call also does the file copy
	 * and opens the database on the calling thread.
	 */
	public static DBHelper getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Opens the file at DATABASE_PATH + DATABASE_NAME directly, bypassing OpenHelper, and stores
	 * the handle in the shared field. If the file cannot be opened, SQLiteDatabase throws
	 * SQLiteException, which is a subclass of the SQLException this method declares.
	 */
	public void openDataBase() throws SQLException{
		database = SQLiteDatabase.openDatabase(DATABASE_PATH+DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Copies the asset database into place at most once per install. The SharedPreferences flag,
	 * not the file's presence, decides this: once the flag is set the copy is skipped on every
	 * later start, and nothing in this class clears it, so from then on the device copy keeps
	 * whatever rows the app has written.
	 */
	public void createDataBase() throws IOException {

		//By calling this method and empty database will be created into the default system path
		//of your application so we are gonna be able to overwrite that database with our database.
		   openHelper.getReadableDatabase();

		   // A false flag means either a first start or an earlier copy that failed before the
		   // flag was written; in both cases the full asset is copied again over whatever file is
		   // there.
		   if(!getDBAlreadyCopiedToDeviceOnceFlag(context)){
			   try {
		        	copyDataBase();
		        	setDBAlreadyCopiedToDeviceOnceFlag(context); // only set once the copy has succeeded
		        	}
		        	catch (IOException e) {
		        		e.printStackTrace();
		        		// Wrapping the IOException in Error means the constructor's catch of
		        		// IOException does not handle it; the Error propagates out of getInstance
		        		// to the caller.
		        		throw new Error("Error copying database");
		        	}
			   }
			}

	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;

		try{
			checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH+DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch(SQLiteException e){
			//database does't exist yet.
		}

		if(checkDB != null){
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Streams the asset over the database file. FileOutputStream truncates the file on open, so
	 * the result is an exact copy of the asset whatever the helper-created file held before.
	 */
	private void copyDataBase() throws IOException{
		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
		String outFileName = DATABASE_PATH+DATABASE_NAME;  // Path to the just created empty db

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; for a non-empty buffer it never
		// returns 0. Example: a 2500-byte asset is written as chunks of 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Records in the app's default SharedPreferences that the asset copy finished. commit writes
	 * synchronously, so the flag is stored before createDataBase returns.
	 */
	public void setDBAlreadyCopiedToDeviceOnceFlag(Context ctx) {
	      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	      SharedPreferences.Editor editor = prefs.edit();
	      editor.putBoolean("isDBAlreadyCopiedToDeviceOnce", true);
	      editor.commit();
	      }
	/**
	 * Reads the same key with a default of false, so a fresh install, or one whose app data was
	 * cleared, counts as not yet copied and triggers the asset copy.
	 */
	public boolean getDBAlreadyCopiedToDeviceOnceFlag(Context ctx) {
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	        boolean isDBAlreadyCopiedToDeviceOnce = prefs.getBoolean("isDBAlreadyCopiedToDeviceOnce", false);
	        return isDBAlreadyCopiedToDeviceOnce;
	}
	/**
	 * SQLiteOpenHelper for the database file copied from the assets; no tables are created here.
	 */

	private class OpenHelper extends SQLiteOpenHelper {

		SQLiteStatement insertStmt;

		/**
		 * Passing only the file name makes SQLiteOpenHelper place the file in the context's
		 * database directory, the same directory DATABASE_PATH names, so the helper's handle and
		 * openDataBase's handle refer to one file.
		 */
		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Left empty because the tables and rows come from the asset copied over this file; a file
		 * created by the helper is only a placeholder until createDataBase has run.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Only prints a message: a version change alters neither tables nor data, and the copy
		 * flag stays set, so the asset is not copied again either.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			System.out.println("on upgrade");
		}
	}

	/**
	 * Reads every row of readAirlinesTable's table into ReadAirports objects, twelve string
	 * columns each, in whatever order SQLite returns them since there is no ORDER BY. Returns an
	 * empty list when the table is empty and null when a SQLiteException is thrown, so callers
	 * need to handle both.
	 */
	public ArrayList<ReadAirports> getAirlinesList() {
		ArrayList<ReadAirports> readAirportsList = new ArrayList<ReadAirports>();
		try {
			String csQuery;
			ReadAirports readAirports;
			csQuery = "select * from " + readAirlinesTable.TABLE_NAME;
			Cursor flightCursor = database.rawQuery(csQuery + "", null);
			// moveToFirst returns false on an empty result, which skips the do-while entirely;
			// without this guard the first getString would read a row that does not exist.
			if (flightCursor.moveToFirst()) {
				do {
					readAirports = new ReadAirports();
					readAirports.code 	            = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.CODE));
					readAirports.name 	            = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.NAME));
					readAirports.country 			= flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.COUNTRY));
					readAirports.longitude        	= flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.LONGITUDE));
					readAirports.latitude        	= flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.LATITUDE));
					readAirports.international      = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.INTERNATIONAL));
					readAirports.charterdestination      = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.CHARTERDESTINATION));
					readAirports.preffered      = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.PREFERRED));
					readAirports.lowcost        	= flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.LOWCOST));
					readAirports.departure        	= flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.DEPARTURE));
					readAirports.destination      = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.DESTINATION));
					readAirports.via      = flightCursor.getString(flightCursor.getColumnIndex(readAirlinesTable.VIA));
					readAirportsList.add(readAirports);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {

				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			// Null, not an empty list, marks the failure, which lets a caller tell a query error
			// from a table with no rows; the other list readers below follow the same rule.
			readAirportsList = null;
		}
		return readAirportsList;
	}
	/**
	 * Looks up one airline by its cde column with the code bound as an argument. Returns null when
	 * no row matches or on SQLiteException, otherwise a ReadAirlines filled from the first
	 * matching row; any further matches are ignored.
	 */
	public ReadAirlines getAirline(String airlineCode) {
		ReadAirlines readAirlines = new ReadAirlines();
		try {
			StringBuilder query = new StringBuilder();
			String csQuery = "";
			csQuery = " where " + airlineTable.cde + " = ?";
			query.append("select * from " + airlineTable.TABLE_NAME + csQuery);

			// Unlike most methods here, this one reopens the database through OpenHelper when the
			// shared handle has been closed, for example after close(). The new handle points at
			// the same file and replaces the shared field for every later call.
			if(!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			// String.valueOf turns a null code into the four-letter text "null", so a null
			// argument searches for that literal string instead of failing on the bind; every
			// bound argument below is passed the same way.
			Cursor flightCursor= database.rawQuery(query.toString(), new String[] { String.valueOf(airlineCode) });
			// getCount runs the query and counts the rows. The zero-row branch closes the cursor
			// itself, because the close further down sits in the other branch.
			if(flightCursor.getCount() == 0){
				readAirlines = null;
				flightCursor.close();
			}
			else{
				if (flightCursor.moveToFirst()) {
					// Only the first row is read; moveToFirst cannot fail here because getCount
					// was already non-zero.
					readAirlines.id = flightCursor.getString(flightCursor.getColumnIndex(airlineTable.id));
					readAirlines.cde = flightCursor.getString(flightCursor.getColumnIndex(airlineTable.cde));
					readAirlines.fr_nom = flightCursor.getString(flightCursor.getColumnIndex(airlineTable.fr_nom));
					readAirlines.ref = flightCursor.getString(flightCursor.getColumnIndex(airlineTable.ref));
					readAirlines.logo = flightCursor.getString(flightCursor.getColumnIndex(airlineTable.logo));
				}
				if(flightCursor != null && !flightCursor.isClosed()) {
					flightCursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readAirlines = null;
		}
		return readAirlines;
	}

	/**
	 * Returns every city as a code and name pair, in table order; an empty list when the table is
	 * empty and null on SQLiteException.
	 */
	public ArrayList<ReadCity> getCityList() {
		ArrayList<ReadCity> readCityList = new ArrayList<ReadCity>();
		try {
			String csQuery;
			ReadCity readCity;
			csQuery = "select * from " + cityTable.TABLE_NAME;
			Cursor flightCursor = database.rawQuery(csQuery + "", null);
			if (flightCursor.moveToFirst()) {
				do {
					readCity = new ReadCity();
					readCity.code 	= flightCursor.getString(flightCursor.getColumnIndex(cityTable.CODE));
					readCity.name 	= flightCursor.getString(flightCursor.getColumnIndex(cityTable.NAME));
					readCityList.add(readCity);
				} while (flightCursor.moveToNext());
			}
			if(flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readCityList = null;
		}
		return readCityList;
	}
	/**
	 * Returns the first city whose code matches, or null when none matches or on SQLiteException.
	 * It follows the same count-then-read steps as getAirline but does not reopen a closed
	 * database.
	 */
	public ReadCity getCity(String cityCode) {
		ReadCity readCity = new ReadCity();
		try {
			String csQuery;
			csQuery = "select * from " + cityTable.TABLE_NAME + " where " + cityTable.CODE + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(cityCode) });
			if(flightCursor.getCount() == 0){
				readCity = null;
				flightCursor.close();
			}
			else{
				if (flightCursor.moveToFirst()) {
					readCity.code 	= flightCursor.getString(flightCursor.getColumnIndex(cityTable.CODE));
					readCity.name 	= flightCursor.getString(flightCursor.getColumnIndex(cityTable.NAME));
				}
				if(flightCursor != null && !flightCursor.isClosed()) {
					flightCursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readCity = null;
		}
		return readCity;
	}
	/**
	 * Bulk-loads the airport table from a flat list in which every four consecutive strings form
	 * one row, bound in order to the table's four columns. Example: a list of eight strings
	 * inserts two rows, from indexes 0 to 3 and 4 to 7. One compiled statement is rebound and
	 * executed for each row inside a single transaction, so the whole load commits once instead of
	 * once per row.
	 */
	public boolean addAirports(ArrayList<String> airlist) {
		String sql = "INSERT INTO " + airportTable.TABLE_NAME
				+ " values(?,?,?,?);";
		SQLiteStatement statement = database.compileStatement(sql);

		try {
			if(database.isOpen()){
					database.beginTransaction();
			}else {
				database = openHelper.getWritableDatabase();
				database.beginTransaction();
			}

			// If the size is not a multiple of four, the last partial group makes get(idx + k)
			// throw IndexOutOfBoundsException; the catch returns false and endTransaction rolls
			// back every row inserted so far. Example: ten strings insert two rows, then fail at
			// index 10 and leave the table as it was.
			for (int idx = 0; idx < airlist.size(); idx +=4) {

				// Prints only the first thirteen groups, idx 0 through 48, so a large load does
				// not print every row.
				if(idx < 50 )
				System.out.println("***idx" +airlist.get(idx));
				// bindString throws IllegalArgumentException for a null value, which the catch
				// below turns into a false result and a rollback of the whole batch.
				statement.bindString(1, airlist.get(idx));
				statement.bindString(2, airlist.get(idx + 1));
				statement.bindString(3, airlist.get(idx + 2));
				statement.bindString(4,airlist.get(idx + 3));
				statement.execute();
			}

				// Marks the batch for commit; endTransaction in the finally block then commits, or
				// rolls back when an exception skipped this line.
				database.setTransactionSuccessful();


		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block ends the transaction on both paths, including after the catch has
			// chosen to return false, so no transaction is left open on this handle.
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Same batching as addAirports with pairs: each two consecutive strings are the code and name
	 * of one city row. Example: four strings insert two rows; an odd-length list fails on its last
	 * element, returns false and rolls back the whole batch.
	 */
	public boolean addCities(ArrayList<String> airlist) {
		String sql = "INSERT INTO " + cityTable.TABLE_NAME
				+ " values(?,?);";
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			if(database.isOpen()){
				database.beginTransaction();
			}else {
				database = openHelper.getWritableDatabase();
				database.beginTransaction();
			}
			for (int idx = 0; idx < airlist.size(); idx +=2) {
				statement.bindString(1, airlist.get(idx));
				statement.bindString(2, airlist.get(idx + 1));
				statement.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Inserts one cached flight result, mapping every ReadFlightSearch field to the column of the
	 * same name in flightSearchTable. The single insert runs in its own transaction. True means no
	 * exception reached the catch; the row id that insert returns is not examined, and
	 * SQLiteDatabase.insert reports a rejected row through that return value rather than by
	 * throwing.
	 */
	public boolean addFlightSearch(ReadFlightSearch flightSearch) {

		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(flightSearchTable.ID, flightSearch.ID);
			contentValues.put(flightSearchTable.Departure, flightSearch.Departure);
			contentValues.put(flightSearchTable.Destination, flightSearch.Destination);
			contentValues.put(flightSearchTable.TotalAdultNett, flightSearch.TotalAdultNett);
			contentValues.put(flightSearchTable.SaveAdultTax, flightSearch.SaveAdultTax);
			contentValues.put(flightSearchTable.TotalChildNett, flightSearch.TotalChildNett);
			contentValues.put(flightSearchTable.SaveChildTax, flightSearch.SaveChildTax);
			contentValues.put(flightSearchTable.TotalInfantNett, flightSearch.TotalInfantNett);
			contentValues.put(flightSearchTable.SaveInfantTax, flightSearch.SaveInfantTax);
			contentValues.put(flightSearchTable.CurrencyCode, flightSearch.CurrencyCode);
			contentValues.put(flightSearchTable.TotalFare, flightSearch.TotalFare);
			contentValues.put(flightSearchTable.TotalAdultGross, flightSearch.TotalAdultGross);
			contentValues.put(flightSearchTable.MarkUp_Adult, flightSearch.MarkUp_Adult);
			contentValues.put(flightSearchTable.Adult_TransactionFee, flightSearch.Adult_TransactionFee);
			contentValues.put(flightSearchTable.AirlineSurcharge_Adult, flightSearch.AirlineSurcharge_Adult);
			contentValues.put(flightSearchTable.AdultTax, flightSearch.AdultTax);
			contentValues.put(flightSearchTable.Num_Of_Adults, flightSearch.Num_Of_Adults);
			contentValues.put(flightSearchTable.TotalChildGross, flightSearch.TotalChildGross);
			contentValues.put(flightSearchTable.MarkUp_Child, flightSearch.MarkUp_Child);
			contentValues.put(flightSearchTable.Child_TransactionFee, flightSearch.Child_TransactionFee);
			contentValues.put(flightSearchTable.AirlineSurcharge_Child, flightSearch.AirlineSurcharge_Child);
			contentValues.put(flightSearchTable.ChildTax, flightSearch.ChildTax);
			contentValues.put(flightSearchTable.Num_Of_Children, flightSearch.Num_Of_Children);
			contentValues.put(flightSearchTable.TotalInfantGross, flightSearch.TotalInfantGross);
			contentValues.put(flightSearchTable.MarkUp_Infant, flightSearch.MarkUp_Infant);
			contentValues.put(flightSearchTable.Infant_TransactionFee, flightSearch.Infant_TransactionFee);
			contentValues.put(flightSearchTable.AirlineSurcharge_Infant, flightSearch.AirlineSurcharge_Infant);
			contentValues.put(flightSearchTable.InfantTax, flightSearch.InfantTax);
			contentValues.put(flightSearchTable.Num_Of_Infants, flightSearch.Num_Of_Infants);
			contentValues.put(flightSearchTable.AdditionalCharges, flightSearch.AdditionalCharges);
			contentValues.put(flightSearchTable.Samsungtotalfare, flightSearch.Samsungtotalfare);
			// The null second argument matters only when contentValues is empty, which cannot
			// happen here because every field is put, null values included.
			database.insert(flightSearchTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Stores one customer account row with email, password, mobile number and telephone. The
	 * column keys come from a freshly built CustomerDetailsTable and the table name from the
	 * shared customerdetails field; both are instances of the same descriptor type, so they name
	 * the same table and columns.
	 */
	public boolean addCustomerDetails(ReadCustomerDetails CustomerDetails) {
		database.beginTransaction();
		CustomerDetailsTable customer = new CustomerDetailsTable();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(customer.EMAIL,CustomerDetails.email);
			contentValues.put(customer.PASSWORD, CustomerDetails.password);
			contentValues.put(customer.MOBILENO, CustomerDetails.mobileno);
			contentValues.put(customer.TELEPHONE, CustomerDetails.telephone);
			database.insert(customerdetails.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Checks for at least one customer row whose email and password both equal the arguments.
	 * Returns true for one or more matches, false for none, and false on SQLiteException, so an
	 * unreadable table looks the same to the caller as a wrong password.
	 */
	public Boolean getValidate(String email,String password) {
		ReadCustomerDetails readCustomerDetails = new ReadCustomerDetails();
		Boolean b;
		try {
			String csQuery;
			csQuery = "select * from " + customerdetails.TABLE_NAME + " where " + customerdetails.EMAIL + " = ? AND " + customerdetails.PASSWORD + " = ?";
			Cursor customerCursor = database.rawQuery(csQuery, new String[] { String.valueOf(email), String.valueOf(password) });
			// getCount decides the answer without reading any column, so duplicate accounts with
			// the same credentials still give true.
			if(customerCursor.getCount() == 0){
				b = false;
			}else{
				b = true;
			}
			customerCursor.close();

		} catch (SQLiteException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
	/**
	 * Returns every customer row in table order with all four stored columns, password included;
	 * an empty list when there are none and null on SQLiteException.
	 */
	public ArrayList<ReadCustomerDetails> getCustomerDetails() {
		ArrayList<ReadCustomerDetails> readCustomerDetails = new ArrayList<ReadCustomerDetails>();
		try {
			String csQuery;
			csQuery = "select * from " + customerdetails.TABLE_NAME + ";";
			Cursor custCursor = database.rawQuery(csQuery + "",null);
			if (custCursor.moveToFirst()) {
				do {
					ReadCustomerDetails custSearch = new ReadCustomerDetails();
					custSearch.email = custCursor.getString(custCursor.getColumnIndex(customerdetails.EMAIL));
					custSearch.mobileno = custCursor.getString(custCursor.getColumnIndex(customerdetails.MOBILENO));
					custSearch.password = custCursor.getString(custCursor.getColumnIndex(customerdetails.PASSWORD));
					custSearch.telephone = custCursor.getString(custCursor.getColumnIndex(customerdetails.TELEPHONE));
					readCustomerDetails.add(custSearch);
				} while (custCursor.moveToNext());

			}
			if (custCursor != null && !custCursor.isClosed()) {
				custCursor.close();
			}
		} catch (SQLiteException e) {

			e.printStackTrace();
			readCustomerDetails = null;
		}
		return readCustomerDetails;
	}
	/**
	 * Returns all cached flight results, optionally sorted by TotalFare. eLowest adds ascending
	 * order and ehighest descending order; any other value, null included, leaves the order to
	 * SQLite. Example: ehighest builds "select * from " + the table name + " ORDER BY " + the
	 * TotalFare column + " DESC;".
	 */
	public ArrayList<ReadFlightSearch> getFlightList(Commons.Flight_search eSearch) {
		ArrayList<ReadFlightSearch> readFlightList = new ArrayList<ReadFlightSearch>();
		try {
			ReadFlightSearch flightSearch;
			String csOrderBy = "";
			String csOrder = "";
			// The direction and the sort column are chosen separately, and the ORDER BY text below
			// is only appended when one of these two options matched, so other enum values never
			// produce an ORDER BY with empty parts.
			if(eSearch == Commons.Flight_search.eLowest){
				csOrder = "ASC";
				csOrderBy = flightSearchTable.TotalFare;
			}else if(eSearch == Commons.Flight_search.ehighest){
				csOrder = "DESC";
				csOrderBy = flightSearchTable.TotalFare;
			}
			StringBuilder flightquery = new StringBuilder();
			if(eSearch == Commons.Flight_search.ehighest || eSearch == Commons.Flight_search.eLowest){
				flightquery.append("select * from " + flightSearchTable.TABLE_NAME + " ORDER BY " +  csOrderBy + " " + csOrder  + ";");
			}else{
				flightquery.append("select * from " + flightSearchTable.TABLE_NAME + ";");
			}
			// Concatenating the StringBuilder with an empty string calls its toString, giving the
			// finished SQL.
			Cursor flightCursor = database.rawQuery(flightquery + "", null);
			if (flightCursor.moveToFirst()) {
				do {
					flightSearch = new ReadFlightSearch();
					flightSearch.ID 			= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.ID));
					flightSearch.Departure 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Departure));
					flightSearch.Destination 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Destination));
					flightSearch.TotalAdultNett 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalAdultNett));
					flightSearch.SaveAdultTax 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.SaveAdultTax));
					flightSearch.TotalChildNett 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalChildNett));
					flightSearch.SaveChildTax 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.SaveChildTax));
					flightSearch.TotalInfantNett 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalInfantNett));
					flightSearch.SaveInfantTax 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.SaveInfantTax));
					flightSearch.CurrencyCode 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.CurrencyCode));
					flightSearch.TotalFare 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalFare));
					flightSearch.TotalAdultGross 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalAdultGross));
					flightSearch.MarkUp_Adult 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.MarkUp_Adult));
					flightSearch.Adult_TransactionFee 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Adult_TransactionFee));
					flightSearch.AirlineSurcharge_Adult 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AirlineSurcharge_Adult));
					flightSearch.AdultTax 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AdultTax));
					flightSearch.Num_Of_Adults 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Num_Of_Adults));
					flightSearch.TotalChildGross 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalChildGross));
					flightSearch.MarkUp_Child 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.MarkUp_Child));
					flightSearch.Child_TransactionFee 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Child_TransactionFee));
					flightSearch.AirlineSurcharge_Child 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AirlineSurcharge_Child));
					flightSearch.ChildTax 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.ChildTax));
					flightSearch.Num_Of_Children 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Num_Of_Children));
					flightSearch.TotalInfantGross 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalInfantGross));
					flightSearch.MarkUp_Infant 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.MarkUp_Infant));
					flightSearch.Infant_TransactionFee 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Infant_TransactionFee));
					flightSearch.AirlineSurcharge_Infant 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AirlineSurcharge_Infant));
					flightSearch.InfantTax 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.InfantTax));
					flightSearch.Num_Of_Infants 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Num_Of_Infants));
					flightSearch.AdditionalCharges 					= flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AdditionalCharges));
					flightSearch.Samsungtotalfare = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Samsungtotalfare));
					readFlightList.add(flightSearch);
				} while (flightCursor.moveToNext());

			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}

		} catch (SQLiteException e) {

			e.printStackTrace();
			readFlightList = null;
		}
		return readFlightList;
	}
	/**
	 * Looks up a cached flight by ID. The loop overwrites tempflightSearch for every matching row,
	 * so with duplicate IDs the last row returned wins and with none the result stays null.
	 */
	public ReadFlightSearch getFlightByID(String flight_ID) {
		ReadFlightSearch flightSearch = null;
		try {
			ReadFlightSearch tempflightSearch = null;

			StringBuilder flightquery = new StringBuilder();
			{
				flightquery.append("select * from " + flightSearchTable.TABLE_NAME + " where " + flightSearchTable.ID + " = ?;");
			}
			// Logs the query at error level on every call; the log shows the placeholder, not the
			// bound ID.
			Log.e("bThere", "get Flight query = " + flightquery);
			Cursor flightCursor = database.rawQuery(flightquery + "", new String[] { String.valueOf(flight_ID) });
			if (flightCursor.moveToFirst()) {
				do {
					Log.e("bThere","getFlightByID result found");
					tempflightSearch = new ReadFlightSearch();
					tempflightSearch.ID        = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.ID));
					tempflightSearch.Departure = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Departure));
					tempflightSearch.Destination = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Destination));
					tempflightSearch.TotalAdultNett = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalAdultNett));
					tempflightSearch.SaveAdultTax = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.SaveAdultTax));
					tempflightSearch.TotalChildNett = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalChildNett));
					tempflightSearch.SaveChildTax = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.SaveChildTax));
					tempflightSearch.TotalInfantNett = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalInfantNett));
					tempflightSearch.SaveInfantTax = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.SaveInfantTax));
					tempflightSearch.CurrencyCode = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.CurrencyCode));
					tempflightSearch.TotalFare = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalFare));
					tempflightSearch.TotalAdultGross = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalAdultGross));
					tempflightSearch.MarkUp_Adult = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.MarkUp_Adult));
					tempflightSearch.Adult_TransactionFee = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Adult_TransactionFee));
					tempflightSearch.AirlineSurcharge_Adult = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AirlineSurcharge_Adult));
					tempflightSearch.AdultTax = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AdultTax));
					tempflightSearch.Num_Of_Adults = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Num_Of_Adults));
					tempflightSearch.TotalChildGross = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalChildGross));
					tempflightSearch.MarkUp_Child = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.MarkUp_Child));
					tempflightSearch.Child_TransactionFee = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Child_TransactionFee));
					tempflightSearch.AirlineSurcharge_Child = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AirlineSurcharge_Child));
					tempflightSearch.ChildTax = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.ChildTax));
					tempflightSearch.Num_Of_Children = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Num_Of_Children));
					tempflightSearch.TotalInfantGross = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.TotalInfantGross));
					tempflightSearch.MarkUp_Infant = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.MarkUp_Infant));
					tempflightSearch.Infant_TransactionFee = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Infant_TransactionFee));
					tempflightSearch.AirlineSurcharge_Infant = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AirlineSurcharge_Infant));
					tempflightSearch.InfantTax = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.InfantTax));
					tempflightSearch.Num_Of_Infants = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Num_Of_Infants));
					tempflightSearch.AdditionalCharges = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.AdditionalCharges));
					tempflightSearch.Samsungtotalfare = flightCursor.getString(flightCursor.getColumnIndex(flightSearchTable.Samsungtotalfare));
				} while (flightCursor.moveToNext());

			}

			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
			// Assigned only after the cursor has been read, so a SQLiteException thrown earlier
			// leaves the method returning null.
			flightSearch = tempflightSearch;

		} catch (SQLiteException e) {

			e.printStackTrace();
		}
		return flightSearch;
	}

	/**
	 * Inserts one journey row linked to a flight by ID and numbered by Journeys_ID. isOutbound is
	 * stored as given, and the journey queries below match it against the literal 1 or 0, so a row
	 * is found later only when its stored value compares equal to one of those.
	 */
	public boolean addJourneys(ReadJourneys journeys) {

		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(journeysTable.ID, journeys.ID);
			contentValues.put(journeysTable.Journeys_ID, journeys.Journeys_ID);
			contentValues.put(journeysTable.DepartDate, journeys.DepartDate);
			contentValues.put(journeysTable.DepartTime, journeys.DepartTime);
			contentValues.put(journeysTable.ArrivalDate, journeys.ArrivalDate);
			contentValues.put(journeysTable.ArrivalTime, journeys.ArrivalTime);
			contentValues.put(journeysTable.OperatingAirline, journeys.OperatingAirline);
			contentValues.put(journeysTable.isOutbound, journeys.isOutbound);
			database.insert(journeysTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Returns the journeys of one flight in one direction. The flight ID is bound, while the
	 * boolean is written into the SQL text as 1 or 0. Example: isOutBound false produces "...
	 * where ID = ? AND isOutbound = 0" with the flight ID as the single argument.
	 */
	public ArrayList<ReadJourneys> getJounrneysList(String flight_ID, boolean isOutBound) {
		ArrayList<ReadJourneys> readJournesList = new ArrayList<ReadJourneys>();
		int nOutBound = isOutBound ? 1 : 0;
		try {
			ReadJourneys journeys;
			String csOutBound = String.valueOf(nOutBound);
			String csQuery = "select * from " + journeysTable.TABLE_NAME + " where " +
					journeysTable.ID + " = ? AND " +
					journeysTable.isOutbound + " = " + csOutBound;
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(flight_ID) });
			if (flightCursor.moveToFirst()) {
				do {
					journeys = new ReadJourneys();
					journeys.ID = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.ID));
					journeys.Journeys_ID = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.Journeys_ID));
					journeys.DepartDate = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.DepartDate));
					journeys.DepartTime = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.DepartTime));
					journeys.ArrivalDate = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.ArrivalDate));
					journeys.ArrivalTime = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.ArrivalTime));
					journeys.OperatingAirline = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.OperatingAirline));
					journeys.isOutbound = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.isOutbound));
					readJournesList.add(journeys);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readJournesList = null;
		}
		return readJournesList;
	}

	/**
	 * Uses the same filter as getJounrneysList plus a bound Journeys_ID. Returns the last matching
	 * row, or null when none match or on SQLiteException.
	 */
	public ReadJourneys getJounrneysByID(String flight_ID,String Journeys_ID,boolean isOutBound) {
		ReadJourneys finalJourneys = null;
		int nOutBound = isOutBound ? 1 : 0;
		try {
			ReadJourneys journeys = null;
			String csOutBound = String.valueOf(nOutBound);
			String csQuery = "select * from " + journeysTable.TABLE_NAME + " where " +
					journeysTable.ID + " = ? AND " +
					journeysTable.Journeys_ID + " = ? AND " +
					journeysTable.isOutbound + " = " + csOutBound;
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(flight_ID), String.valueOf(Journeys_ID) });
			if (flightCursor.moveToFirst()) {
				do {
					journeys = new ReadJourneys();
					journeys.ID               = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.ID));
					journeys.Journeys_ID      = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.Journeys_ID));
					journeys.DepartDate       = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.DepartDate));
					journeys.DepartTime       = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.DepartTime));
					journeys.ArrivalDate      = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.ArrivalDate));
					journeys.ArrivalTime      = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.ArrivalTime));
					journeys.OperatingAirline = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.OperatingAirline));
					journeys.isOutbound       = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.isOutbound));
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
			finalJourneys = journeys;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return finalJourneys;
	}
	/**
	 * Lists each OperatingAirline value that appears on at least one outbound journey, isOutbound
	 * = 1, once each because of DISTINCT; airlines found only on rows with 0 are left out.
	 * SQLite's DISTINCT treats NULLs as equal, so outbound rows with no operating airline add a
	 * single null entry.
	 */
	public ArrayList<String> getOperatingAirlineList() {
		ArrayList<String> readAirlineList = new ArrayList<String>();
		try {

			String csOutBound = "1";
			String csQuery = "select DISTINCT " + journeysTable.OperatingAirline + " from " + journeysTable.TABLE_NAME + " where " +
					journeysTable.isOutbound + " = " + csOutBound;
			Cursor flightCursor = database.rawQuery(csQuery + "", null);
			if (flightCursor.moveToFirst()) {
				do {
					String csOperatingAirline = flightCursor.getString(flightCursor.getColumnIndex(journeysTable.OperatingAirline));
					readAirlineList.add(csOperatingAirline);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readAirlineList = null;
		}
		return readAirlineList;
	}
	/**
	 * Inserts one flight segment keyed by flight ID, Journeys_ID and Sector_ID. getSectorsList
	 * later selects sectors by the first two, so they must hold the same values stored for the
	 * journey through addJourneys for the segments to be found together.
	 */
	public boolean addSector(ReadSector sector) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(sectorTable.ID, sector.ID);
			contentValues.put(sectorTable.Journeys_ID, sector.Journeys_ID);
			contentValues.put(sectorTable.Sector_ID, sector.Sector_ID);
			contentValues.put(sectorTable.DepartPoint, sector.DepartPoint);
			contentValues.put(sectorTable.ArrivePoint, sector.ArrivePoint);
			contentValues.put(sectorTable.Airline, sector.Airline);
			contentValues.put(sectorTable.OperatingAirline, sector.OperatingAirline);
			contentValues.put(sectorTable.FlightNo, sector.FlightNo);
			contentValues.put(sectorTable.DepartDate, sector.DepartDate);
			contentValues.put(sectorTable.DepartTime, sector.DepartTime);
			contentValues.put(sectorTable.ArrivalDate, sector.ArrivalDate);
			contentValues.put(sectorTable.ArrivalTime, sector.ArrivalTime);
			database.insert(sectorTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Returns all sectors for one flight's journey, both identifiers bound, in table order; an
	 * empty list when there are none and null on SQLiteException.
	 */
	public ArrayList<ReadSector> getSectorsList(String flight_ID,String journey_ID) {
		ArrayList<ReadSector> readSectorList = new ArrayList<ReadSector>();
		try {
			ReadSector sector;
			String csQuery;
			csQuery = "select * from " + sectorTable.TABLE_NAME + " where " +
					sectorTable.ID + " = ? AND " +
					sectorTable.Journeys_ID + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(flight_ID), String.valueOf(journey_ID) });
			if (flightCursor.moveToFirst()) {
				do {
					sector = new ReadSector();
					sector.ID             = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.ID));
					sector.Journeys_ID    = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.Journeys_ID));
					sector.Sector_ID      = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.Sector_ID));
					sector.DepartPoint    = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.DepartPoint));
					sector.ArrivePoint    = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.ArrivePoint));
					sector.Airline        = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.Airline));
					sector.OperatingAirline = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.OperatingAirline));
					sector.FlightNo       = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.FlightNo));
					sector.DepartDate     = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.DepartDate));
					sector.DepartTime     = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.DepartTime));
					sector.ArrivalDate    = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.ArrivalDate));
					sector.ArrivalTime    = flightCursor.getString(flightCursor.getColumnIndex(sectorTable.ArrivalTime));
					readSectorList.add(sector);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readSectorList = null;
		}
		return readSectorList;
	}


	/**
	 * Inserts one ReadAirports object into readAirlinesTable's table, the same table and twelve
	 * columns that getAirlinesList reads back, so a row written here round-trips through that
	 * method. ContentValues matches values to columns by key, so the order of the put calls does
	 * not matter.
	 */
	public boolean addArticle(ReadAirports airport) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(readAirlinesTable.CODE, airport.code);
			contentValues.put(readAirlinesTable.NAME, airport.name);
			contentValues.put(readAirlinesTable.COUNTRY, airport.country);
			contentValues.put(readAirlinesTable.LATITUDE, airport.latitude);
			contentValues.put(readAirlinesTable.LONGITUDE, airport.longitude);
			contentValues.put(readAirlinesTable.INTERNATIONAL, airport.international);
			contentValues.put(readAirlinesTable.CHARTERDESTINATION, airport.charterdestination);
			contentValues.put(readAirlinesTable.PREFERRED, airport.preffered);
			contentValues.put(readAirlinesTable.LOWCOST, airport.lowcost);
			contentValues.put(readAirlinesTable.DEPARTURE, airport.departure);
			contentValues.put(readAirlinesTable.DESTINATION, airport.destination);
			contentValues.put(readAirlinesTable.VIA, airport.via);
			database.insert(readAirlinesTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Empties the six tables that hold search results: flights, journeys, sectors, facilities,
	 * hotels and hotel-facility links. Each delete runs on its own with no surrounding transaction
	 * and its boolean is dropped, so a failure in one is only printed and the rest still run.
	 * Passengers, customers, cities, airports, airlines and car results are left in place.
	 */
	public void remove_serarch_result(){
		remove_flight_search();
		 remove_journeys();
		 remove_sector();
		 remove_facility();
		 remove_hotel_search();
		 remove_hotel_facility();
	}
	/**
	 * A DELETE with no WHERE empties the table but keeps its definition. Returns false only when
	 * SQLite throws, for example when the table does not exist; the remove methods below behave
	 * the same.
	 */
	public boolean remove_flight_search() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + flightSearchTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}


	/**
	 * Empties the airport table that addAirports fills and getAirportList and getAirportName read;
	 * false on SQLiteException.
	 */
	public boolean remove_airport_data() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + airportTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	/**
	 * Empties the city table that addCities fills and getCityList and getCity read; false on
	 * SQLiteException.
	 */
	public boolean remove_city_data() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + cityTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Empties the journey table; sectors are not removed with it, which remove_serarch_result
	 * handles by also calling remove_sector.
	 */
	public boolean remove_journeys() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + journeysTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Empties the sector table; false on SQLiteException.
	 */
	public boolean remove_sector() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + sectorTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	/**
	 * Deletes only passengers whose Cust_id is the literal 'local', leaving those saved under any
	 * other customer id. Returns true even when no row matched, because a DELETE that removes
	 * nothing does not throw.
	 */
	public boolean remove_passenger() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + passengerTable.TABLE_NAME + " where " + passengerTable.Cust_id + " = 'local'";
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	/**
	 * Deletes the passenger row with the given ID, bound as an argument. Cust_id is not part of
	 * the filter, so the row is removed whichever customer it belongs to; a missing ID still
	 * returns true.
	 */
	public boolean remove_passengerid(String id) {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + passengerTable.TABLE_NAME+" where " +passengerTable.ID+ " = ?";
			database.execSQL(deleteQuery, new Object[] { String.valueOf(id) });
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	/**
	 * Empties the facility table read by getFacilityList and getFacilityDetail; false on
	 * SQLiteException.
	 */
	public boolean remove_facility() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + facilityTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	/**
	 * Empties the hotel result table read by getHotelList and getHotelSearchDetail; false on
	 * SQLiteException.
	 */
	public boolean remove_hotel_search() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + hotelSerachTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	/**
	 * Empties the hotel-facility link table, after which getHotelIDListByFaclity returns an empty
	 * list for any input.
	 */
	public boolean remove_hotel_facility() {
		boolean success = true;
		try {
			String deleteQuery = "delete from " + hotelFacilityTable.TABLE_NAME;
			database.execSQL(deleteQuery);
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Reads code, name, longitude and latitude from the airport table that addAirports fills; the
	 * other ReadAirports fields stay at their defaults. Empty list when there are no rows, null on
	 * SQLiteException.
	 */
	public ArrayList<ReadAirports> getAirportList() {
		ArrayList<ReadAirports> readAirportsList = new ArrayList<ReadAirports>();
		try {
			String csQuery;
			ReadAirports readAirports;
			csQuery = "select * from " + airportTable.TABLE_NAME;
			Cursor flightCursor = database.rawQuery(csQuery + "", null);
			if (flightCursor.moveToFirst()) {
				do {
					readAirports = new ReadAirports();
						readAirports.code 	            = flightCursor.getString(flightCursor.getColumnIndex(airportTable.CODE));
					readAirports.name 	            = flightCursor.getString(flightCursor.getColumnIndex(airportTable.NAME));
					readAirports.longitude        	= flightCursor.getString(flightCursor.getColumnIndex(airportTable.LONGITUDE));
					readAirports.latitude        	= flightCursor.getString(flightCursor.getColumnIndex(airportTable.LATITUDE));
					readAirportsList.add(readAirports);
				} while (flightCursor.moveToNext());
			}
			if(flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readAirportsList = null;
		}
		return readAirportsList;
	}

	/**
	 * Returns the name of the airport with the given code. Three results are possible: the name
	 * from the last matching row, the empty string when no row matches, and null when a
	 * SQLiteException is thrown, because csAirportName is only assigned after the cursor has been
	 * read.
	 */
	public String getAirportName(String airportCode) {
		String csAirportName = null;
		String csAirportName1 = "";
		try {
			String csQuery;
			ReadAirports readAirports;
			csQuery = "select * from " + airportTable.TABLE_NAME +" where " + airportTable.CODE + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(airportCode) });
			if (flightCursor.moveToFirst()) {
				do {
					readAirports = new ReadAirports();
					readAirports.code 	            = flightCursor.getString(flightCursor.getColumnIndex(airportTable.CODE));
					readAirports.name 	            = flightCursor.getString(flightCursor.getColumnIndex(airportTable.NAME));
					readAirports.longitude        	= flightCursor.getString(flightCursor.getColumnIndex(airportTable.LONGITUDE));
					readAirports.latitude        	= flightCursor.getString(flightCursor.getColumnIndex(airportTable.LATITUDE));
					csAirportName1 = readAirports.name;
				} while (flightCursor.moveToNext());
			}
			if(flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
			csAirportName = csAirportName1;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return csAirportName;
	}
	/**
	 * Inserts one person with every ReadPassenger field, including Cust_id, which all list and
	 * count queries filter on, and Passenger_order, which only getPassengerTypeList reads back.
	 * The passenger's Address1 is written to the Destination_Address2 column and its
	 * Destination_Address2 field is not written; getPassengerDetails reads that column back into
	 * Address1.
	 */
	public boolean addPassenger(ReadPassenger passenger) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(passengerTable.Title, passenger.Title);
			contentValues.put(passengerTable.Forename, passenger.Forename);
			contentValues.put(passengerTable.Middle_Name, passenger.Middle_Name);
			contentValues.put(passengerTable.Surname, passenger.Surname);
			contentValues.put(passengerTable.DOB, passenger.DOB);
			contentValues.put(passengerTable.Type, passenger.Type);
			contentValues.put(passengerTable.Address, passenger.Address);
			contentValues.put(passengerTable.Town, passenger.Town);
			contentValues.put(passengerTable.Country, passenger.Country);
			contentValues.put(passengerTable.Post_Code, passenger.Post_Code);
			contentValues.put(passengerTable.Nationality, passenger.Nationality);
			contentValues.put(passengerTable.ID_Number, passenger.ID_Number);
			contentValues.put(passengerTable.Passport_Number, passenger.Passport_Number);
			contentValues.put(passengerTable.Email, passenger.Email);
			contentValues.put(passengerTable.Telephone, passenger.Telephone);
			contentValues.put(passengerTable.Company, passenger.Company);
			contentValues.put(passengerTable.isPassenger, passenger.isPassenger);
			contentValues.put(passengerTable.Passport_Expiry, passenger.Passport_Expiry);
			contentValues.put(passengerTable.VisaIssueDate,passenger.VisaIssueDate);

            contentValues.put(passengerTable.Initials, passenger.Initials);
			contentValues.put(passengerTable.Gender, passenger.Gender);
			contentValues.put(passengerTable.BirthTown, passenger.BirthTown);
			contentValues.put(passengerTable.BirthCountry, passenger.BirthCountry);
			contentValues.put(passengerTable.VisaNo, passenger.VisaNo);
			contentValues.put(passengerTable.VisaIssueCountry, passenger.VisaIssueCountry);
			contentValues.put(passengerTable.VisaIssueTown, passenger.VisaIssueTown);
			contentValues.put(passengerTable.VisaCountry, passenger.VisaCountry);
			contentValues.put(passengerTable.Destination_AddressNumber, passenger.Destination_AddressNumber);
			contentValues.put(passengerTable.Destination_Address1, passenger.Destination_Address1);
			contentValues.put(passengerTable.Destination_Address2, passenger.Address1);
			contentValues.put(passengerTable.Destination_Town, passenger.Destination_Town);
			contentValues.put(passengerTable.Destination_Country, passenger.Destination_Country);
			contentValues.put(passengerTable.Destination_County, passenger.Destination_County);
			contentValues.put(passengerTable.Destination_PostCode1, passenger.Destination_PostCode1);
			contentValues.put(passengerTable.Destination_PostCode2, passenger.Destination_PostCode2);
			contentValues.put(passengerTable.Home_AddressNumber, passenger.Home_AddressNumber);
			contentValues.put(passengerTable.Home_Address1, passenger.Home_Address1);
			contentValues.put(passengerTable.Home_Address2, passenger.Home_Address2);
			contentValues.put(passengerTable.Home_Town, passenger.Home_Town);
			contentValues.put(passengerTable.Home_Country, passenger.Home_Country);
			contentValues.put(passengerTable.Home_County, passenger.Home_County);
			contentValues.put(passengerTable.Home_PostCode1, passenger.Home_PostCode1);
			contentValues.put(passengerTable.Home_PostCode2, passenger.Home_PostCode2);
			contentValues.put(passengerTable.Passport_Country, passenger.Passport_Country);
			contentValues.put(passengerTable.Cust_id, passenger.Cust_id);
			contentValues.put(passengerTable.Passenger_order, passenger.Passenger_order);
			System.out.println("passengerTable.Passenger_order"+passenger.Passenger_order);

			database.insert(passengerTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Overwrites part of the row whose ID equals passenger.ID: title, names, DOB, type, address,
	 * Address1 into Destination_Address2, town, country, post code, nationality, ID and passport
	 * numbers, passport expiry, gender, email, telephone, company, isPassenger and Cust_id.
	 * Initials, visa, birth, home and the other destination columns, and Passenger_order, keep
	 * their stored values. An ID that matches no row updates nothing and the method still returns
	 * true.
	 */
	public boolean UpdatePassenger(ReadPassenger passenger) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(passengerTable.Title, passenger.Title);
			contentValues.put(passengerTable.Forename, passenger.Forename);
			contentValues.put(passengerTable.Middle_Name, passenger.Middle_Name);
			contentValues.put(passengerTable.Surname, passenger.Surname);
			contentValues.put(passengerTable.DOB, passenger.DOB);
			contentValues.put(passengerTable.Type, passenger.Type);
			contentValues.put(passengerTable.Address, passenger.Address);
			contentValues.put(passengerTable.Destination_Address2, passenger.Address1);
			contentValues.put(passengerTable.Town, passenger.Town);
			contentValues.put(passengerTable.Country, passenger.Country);
			contentValues.put(passengerTable.Post_Code, passenger.Post_Code);
			contentValues.put(passengerTable.Nationality, passenger.Nationality);
			contentValues.put(passengerTable.ID_Number, passenger.ID_Number);
			contentValues.put(passengerTable.Passport_Number, passenger.Passport_Number);
			contentValues.put(passengerTable.Passport_Expiry, passenger.Passport_Expiry);
			contentValues.put(passengerTable.Gender, passenger.Gender);
			contentValues.put(passengerTable.Email, passenger.Email);
			contentValues.put(passengerTable.Telephone, passenger.Telephone);
			contentValues.put(passengerTable.Company, passenger.Company);
			contentValues.put(passengerTable.isPassenger, passenger.isPassenger);
			contentValues.put(passengerTable.Cust_id, passenger.Cust_id);
			database.update(passengerTable.TABLE_NAME, contentValues, passengerTable.ID + " = ?", new String[] { String.valueOf(passenger.ID) });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Returns the rows matching both a passenger ID and a Cust_id, with every stored column except
	 * Passenger_order copied into the model. Returns null on SQLiteException and also on
	 * IllegalStateException, which the cursor can throw when a column value cannot be read.
	 */
	public ArrayList<ReadPassenger> getPassengerDetails(String p_id,String Cust_id) {
	ArrayList<ReadPassenger> readPassengerList = new ArrayList<ReadPassenger>();
	try {
		String csQuery;
		ReadPassenger passenger;
		csQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.ID + " = ? and " + passengerTable.Cust_id + " = ?";
		Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(p_id), String.valueOf(Cust_id) });
		if (flightCursor.moveToFirst()) {
			do {
				passenger                         = new ReadPassenger();
				passenger.ID        			  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID));
				passenger.Title 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Title));
				passenger.Forename 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Forename));
				passenger.Middle_Name 	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Middle_Name));
				passenger.Surname 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Surname));
				passenger.DOB 					  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.DOB));
				passenger.Type        	      	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Type));
				passenger.Address        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Address));
				// Address1 and Destination_Address2 both receive the Destination_Address2 column,
				// the column addPassenger and UpdatePassenger fill from Address1.
				passenger.Address1                 = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address2));
				passenger.Town        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Town));
				passenger.Country        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Country));
				passenger.Post_Code        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Post_Code));
				passenger.Nationality        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Nationality));
				passenger.ID_Number        	  	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID_Number));
				passenger.Passport_Number         = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Number));
				passenger.Email        	      	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Email));
				passenger.Telephone        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Telephone));
				passenger.Company        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Company));
				passenger.isPassenger        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.isPassenger));
				passenger.Initials        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Initials));
				passenger.Passport_Expiry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Expiry));
				passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
				passenger.Gender        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Gender));
				passenger.BirthTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthTown));
				passenger.BirthCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthCountry));
				passenger.VisaNo        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaNo));
				passenger.VisaIssueCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueCountry));
				passenger.VisaIssueTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueTown));
				passenger.VisaIssueDate        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueDate));
				passenger.VisaCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaCountry));
				passenger.Destination_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_AddressNumber));
				passenger.Destination_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address1));
				passenger.Destination_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address2));
				passenger.Destination_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Town));
				passenger.Destination_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Country));
				passenger.Destination_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_County));
				passenger.Destination_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode1));
				passenger.Destination_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode2));
				passenger.Home_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_AddressNumber));
				passenger.Home_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address1));
				passenger.Home_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address2));
				passenger.Home_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Town));
				passenger.Home_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Country));
				passenger.Home_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_County));
				passenger.Home_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode1));
				passenger.Home_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode2));
				passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));


				readPassengerList.add(passenger);
			} while (flightCursor.moveToNext());
		}
		if (flightCursor != null && !flightCursor.isClosed()) {
			flightCursor.close();
		}
	} catch (SQLiteException e) {
		e.printStackTrace();
		readPassengerList = null;
	}catch (IllegalStateException i)
	{
		i.printStackTrace();
		readPassengerList = null;
	}
	return readPassengerList;
}
	/**
	 * Returns how many travelling people, isPassenger = 1, of type 'Child' are stored for one
	 * Cust_id. The type is a literal in the SQL text and must equal the stored Type exactly. A
	 * SQLiteException is not caught here and reaches the caller.
	 */
	public int getPassengerChildList(String Cust_id) {
		String countQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.isPassenger + " = 1 and " + passengerTable.Type + " = 'Child' and " + passengerTable.Cust_id + " = ?";
		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(Cust_id) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Same count as getPassengerChildList with the type literal 'Infant'; zero when the customer
	 * has no such rows.
	 */
	public int getPassengerInfantList(String Cust_id) {
		String countQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.isPassenger + " = 1 and " + passengerTable.Type + " = 'Infant' and " + passengerTable.Cust_id + " = ?";
		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(Cust_id) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Same count with the type literal 'Adult'; the three counts together cover only these three
	 * type values, so rows with any other Type are counted by none of them.
	 */
	public int getPassengerAdultList(String Cust_id) {
		String countQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.isPassenger + " = 1 and " + passengerTable.Type + " = 'Adult' and " + passengerTable.Cust_id + " = ?";
		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(Cust_id) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Returns every row for one Cust_id whose isPassenger flag is 1 for true or 0 for false, with
	 * all columns except Passenger_order. Null on SQLiteException or IllegalStateException; an
	 * empty list when nothing matches.
	 */
	public ArrayList<ReadPassenger> getPassengerList(boolean isPassenger,String Cust_id) {
		ArrayList<ReadPassenger> readPassengerList = new ArrayList<ReadPassenger>();
		int nPassenger = isPassenger ? 1 : 0;
		try {
			ReadPassenger passenger;
			String csPassenger = String.valueOf(nPassenger);
			// This first query selects the same rows as the main query below; its count is only
			// printed.
			String countQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.isPassenger + " = " + csPassenger + " and " + passengerTable.Cust_id + " = ?";
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(Cust_id) });
			int count = cursor.getCount();
			cursor.close();
			String csQuery;
			csQuery = "select * from " + passengerTable.TABLE_NAME + " where " +
					passengerTable.isPassenger + " = " + csPassenger + " and " + passengerTable.Cust_id + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(Cust_id) });
			System.out.println("flightCursor"+count);
			if (flightCursor.moveToFirst()) {
				do {
					passenger                         = new ReadPassenger();
					passenger.ID        			  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID));
					passenger.Title 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Title));
					passenger.Forename 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Forename));
					passenger.Middle_Name 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Middle_Name));
					passenger.Surname 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Surname));
					passenger.DOB 					  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.DOB));
					passenger.Type        	      	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Type));
					passenger.Address        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Address));
					passenger.Town        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Town));
					passenger.Country        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Country));
					passenger.Post_Code        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Post_Code));
					passenger.Nationality        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Nationality));
					passenger.ID_Number        	  	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID_Number));
					passenger.Passport_Number         = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Number));
					passenger.Email        	      	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Email));
					passenger.Telephone        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Telephone));
					passenger.Company        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Company));
					passenger.isPassenger        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.isPassenger));
					passenger.Initials        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Initials));
					passenger.Passport_Expiry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Expiry));
					passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
					passenger.Gender        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Gender));
					passenger.BirthTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthTown));
					passenger.BirthCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthCountry));
					passenger.VisaNo        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaNo));
					passenger.VisaIssueCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueCountry));
					passenger.VisaIssueTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueTown));
					passenger.VisaIssueDate        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueDate));
					passenger.VisaCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaCountry));
					passenger.Destination_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_AddressNumber));
					passenger.Destination_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address1));
					passenger.Destination_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address2));
					passenger.Destination_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Town));
					passenger.Destination_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Country));
					passenger.Destination_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_County));
					passenger.Destination_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode1));
					passenger.Destination_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode2));
					passenger.Home_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_AddressNumber));
					passenger.Home_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address1));
					passenger.Home_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address2));
					passenger.Home_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Town));
					passenger.Home_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Country));
					passenger.Home_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_County));
					passenger.Home_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode1));
					passenger.Home_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode2));
					passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
					readPassengerList.add(passenger);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readPassengerList = null;
		}catch (IllegalStateException i)
		{
			i.printStackTrace();
			readPassengerList = null;
		}
		return readPassengerList;
	}
	/**
	 * Runs the same queries, fills the same fields and handles errors the same way as
	 * getPassengerList, so the two return the same rows for the same arguments.
	 */
	public ArrayList<ReadPassenger> getMyAccPassengerList(boolean isPassenger,String Cust_id) {
		ArrayList<ReadPassenger> readPassengerList = new ArrayList<ReadPassenger>();
		int nPassenger = isPassenger ? 1 : 0;
		try {
			ReadPassenger passenger;
			String csPassenger = String.valueOf(nPassenger);
			String countQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.isPassenger + " = " + csPassenger + " and " + passengerTable.Cust_id + " = ?";
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(Cust_id) });
			int count = cursor.getCount();
			cursor.close();
			String csQuery;
			csQuery = "select * from " + passengerTable.TABLE_NAME + " where " +
					passengerTable.isPassenger + " = " + csPassenger + " and " + passengerTable.Cust_id + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(Cust_id) });
			System.out.println("flightCursor"+count);
			if (flightCursor.moveToFirst()) {
				do {
					passenger                         = new ReadPassenger();
					passenger.ID        			  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID));
					passenger.Title 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Title));
					passenger.Forename 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Forename));
					passenger.Middle_Name 	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Middle_Name));
					passenger.Surname 	              = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Surname));
					passenger.DOB 					  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.DOB));
					passenger.Type        	      	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Type));
					passenger.Address        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Address));
					passenger.Town        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Town));
					passenger.Country        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Country));
					passenger.Post_Code        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Post_Code));
					passenger.Nationality        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Nationality));
					passenger.ID_Number        	  	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID_Number));
					passenger.Passport_Number         = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Number));
					passenger.Email        	      	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Email));
					passenger.Telephone        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Telephone));
					passenger.Company        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Company));
					passenger.isPassenger        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.isPassenger));
					passenger.Initials        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Initials));
					passenger.Passport_Expiry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Expiry));
					passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
					passenger.Gender        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Gender));
					passenger.BirthTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthTown));
					passenger.BirthCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthCountry));
					passenger.VisaNo        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaNo));
					passenger.VisaIssueCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueCountry));
					passenger.VisaIssueTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueTown));
					passenger.VisaIssueDate        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueDate));
					passenger.VisaCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaCountry));
					passenger.Destination_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_AddressNumber));
					passenger.Destination_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address1));
					passenger.Destination_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address2));
					passenger.Destination_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Town));
					passenger.Destination_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Country));
					passenger.Destination_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_County));
					passenger.Destination_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode1));
					passenger.Destination_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode2));
					passenger.Home_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_AddressNumber));
					passenger.Home_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address1));
					passenger.Home_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address2));
					passenger.Home_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Town));
					passenger.Home_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Country));
					passenger.Home_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_County));
					passenger.Home_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode1));
					passenger.Home_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode2));
					passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
					readPassengerList.add(passenger);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readPassengerList = null;
		}catch (IllegalStateException i)
		{
			i.printStackTrace();
			readPassengerList = null;
		}
		return readPassengerList;
	}
	/**
	 * Narrows getPassengerList's filter by a bound passenger type and is the only reader that also
	 * fills Passenger_order, read as an int. Unlike the other passenger lists it catches only
	 * SQLiteException, so an IllegalStateException from the cursor reaches the caller.
	 */
	public ArrayList<ReadPassenger> getPassengerTypeList(boolean isPassenger, String type,String Cust_id) {
		ArrayList<ReadPassenger> readPassengerList = new ArrayList<ReadPassenger>();
		ArrayList<ReadPassenger> removeitems = new ArrayList<ReadPassenger>();
		if(readPassengerList.size()>0)
		{
			readPassengerList = removeitems;
			readPassengerList.removeAll(removeitems);
		}
		int nPassenger = isPassenger ? 1 : 0;
		try {
			ReadPassenger passenger;
			String csPassenger = String.valueOf(nPassenger);
			// Same filter as the main query below; its count only feeds the println.
			String countQuery = "select * from " + passengerTable.TABLE_NAME + " where " + passengerTable.isPassenger + " = " + csPassenger + " and " + passengerTable.Type + " = ?" + " and " + passengerTable.Cust_id + " = ?";
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(type), String.valueOf(Cust_id) });
			int count = cursor.getCount();
			cursor.close();
			String csQuery;
			csQuery = "select * from " + passengerTable.TABLE_NAME + " where " +
					passengerTable.isPassenger + " = " + csPassenger + " and " + passengerTable.Type + " = ?" +" and " + passengerTable.Cust_id + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(type), String.valueOf(Cust_id) });
			System.out.println("flightCursor" + count);
			if (flightCursor.moveToFirst()) {
				do {
					passenger = new ReadPassenger();
					passenger.ID = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID));
					passenger.Title = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Title));
					passenger.Forename = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Forename));
					passenger.Middle_Name = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Middle_Name));
					passenger.Surname = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Surname));
					passenger.DOB = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.DOB));
					passenger.Type = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Type));
					passenger.Address = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Address));
					passenger.Town = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Town));
					passenger.Country = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Country));
					passenger.Post_Code = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Post_Code));
					passenger.Nationality = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Nationality));
					passenger.ID_Number = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID_Number));
					passenger.Passport_Number = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Number));
					passenger.Email = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Email));
					passenger.Telephone = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Telephone));
					passenger.Company = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Company));
					passenger.isPassenger = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.isPassenger));
					passenger.Initials        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Initials));
					passenger.Passport_Expiry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Expiry));
					passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
					passenger.Gender        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Gender));
					passenger.BirthTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthTown));
					passenger.BirthCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.BirthCountry));
					passenger.VisaNo        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaNo));
					passenger.VisaIssueCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueCountry));
					passenger.VisaIssueTown        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueTown));
					passenger.VisaIssueDate        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaIssueDate));
					passenger.VisaCountry        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.VisaCountry));
					passenger.Destination_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_AddressNumber));
					passenger.Destination_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address1));
					passenger.Destination_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Address2));
					passenger.Destination_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Town));
					passenger.Destination_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_Country));
					passenger.Destination_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_County));
					passenger.Destination_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode1));
					passenger.Destination_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Destination_PostCode2));
					passenger.Home_AddressNumber        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_AddressNumber));
					passenger.Home_Address1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address1));
					passenger.Home_Address2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Address2));
					passenger.Home_Town        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Town));
					passenger.Home_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_Country));
					passenger.Home_County        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_County));
					passenger.Home_PostCode1        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode1));
					passenger.Home_PostCode2        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Home_PostCode2));
					passenger.Passport_Country        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Country));
					passenger.Passenger_order        	  = flightCursor.getInt(flightCursor.getColumnIndex(passengerTable.Passenger_order));
					readPassengerList.add(passenger);
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readPassengerList = null;
		}
		return readPassengerList;
	}
	/**
	 * Looks up one person by ID and isPassenger flag, without Cust_id, and fills only the eighteen
	 * fields from ID through isPassenger; initials, gender, passport expiry and country, visa,
	 * birth, home and destination fields stay unset. Returns the last matching row, or null when
	 * none match or on SQLiteException.
	 */
	public ReadPassenger getPasengerDetail(String passenger_ID,boolean isPassenger) {
		ReadPassenger finalPassenger = null;
		int nPassenger = isPassenger ? 1 : 0;
		try {
			ReadPassenger passenger = null;
			String csPassenger = String.valueOf(nPassenger);
			String csQuery = "select * from " + passengerTable.TABLE_NAME + " where " +
					passengerTable.ID + " = ? AND " +
					passengerTable.isPassenger + " = " + csPassenger;
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(passenger_ID) });
			if (flightCursor.moveToFirst()) {
				do {
					passenger                         = new ReadPassenger();
					passenger.ID        	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID));
					passenger.Title        	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Title));
					passenger.Forename        	  	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Forename));
					passenger.Middle_Name             = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Middle_Name));
					passenger.Surname        	  	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Surname));
					passenger.DOB        	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.DOB));
					passenger.Type        	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Type));
					passenger.Address        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Address));
					passenger.Town        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Town));
					passenger.Country        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Country));
					passenger.Post_Code        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Post_Code));
					passenger.Nationality        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Nationality));
					passenger.ID_Number        	  	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.ID_Number));
					passenger.Passport_Number         = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Passport_Number));
					passenger.Email        	          = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Email));
					passenger.Telephone        	      = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Telephone));
					passenger.Company                 = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.Company));
					passenger.isPassenger        	  = flightCursor.getString(flightCursor.getColumnIndex(passengerTable.isPassenger));
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
			// Assigned after the cursor is read, so a SQLiteException leaves the result null.
			finalPassenger = passenger;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return finalPassenger;
	}
	/**
	 * Inserts one facility description keyed by its Code and Type pair, which is the pair
	 * getFacilityDetail looks it up by.
	 */
	public boolean addFacility(ReadFacility facility) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(facilityTable.Code, facility.Code);
			contentValues.put(facilityTable.Type, facility.Type);
			contentValues.put(facilityTable.Text, facility.Text);
			database.insert(facilityTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Returns every facility with code, type and text, in table order; an empty list when there
	 * are none and null on SQLiteException.
	 */
	public ArrayList<ReadFacility> getFacilityList() {
		ArrayList<ReadFacility> readFacility = new ArrayList<ReadFacility>();
		try {
			String csQuery;
			ReadFacility facility;
			csQuery = "select * from " + facilityTable.TABLE_NAME;
			Cursor flightCursor = database.rawQuery(csQuery + "", null);
			if (flightCursor.moveToFirst()) {
				do {
					facility = new ReadFacility();
					facility.Code 	    = flightCursor.getString(flightCursor.getColumnIndex(facilityTable.Code));
					facility.Type 	    = flightCursor.getString(flightCursor.getColumnIndex(facilityTable.Type));
					facility.Text 	    = flightCursor.getString(flightCursor.getColumnIndex(facilityTable.Text));
					readFacility.add(facility);
				} while (flightCursor.moveToNext());
			}
			if(flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readFacility = null;
		}
		return readFacility;
	}
	/**
	 * Finds a facility by code and type, both bound. With several matches the last one read is
	 * returned; null when none match or on SQLiteException.
	 */
	public ReadFacility getFacilityDetail(String code,String Type) {
		ReadFacility finalFacility = null;
		try {
			ReadFacility facility = null;
			String csQuery = "select * from " + facilityTable.TABLE_NAME + " where " +
					facilityTable.Code + " = ? AND " +
					facilityTable.Type + " = ?";
			Cursor flightCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(code), String.valueOf(Type) });
			if (flightCursor.moveToFirst()) {
				do {
					facility      = new ReadFacility();
					facility.Code     = flightCursor.getString(flightCursor.getColumnIndex(facilityTable.Code));
					facility.Type     = flightCursor.getString(flightCursor.getColumnIndex(facilityTable.Type));
					facility.Text     = flightCursor.getString(flightCursor.getColumnIndex(facilityTable.Text));
				} while (flightCursor.moveToNext());
			}
			if (flightCursor != null && !flightCursor.isClosed()) {
				flightCursor.close();
			}
			finalFacility = facility;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return finalFacility;
	}
	/**
	 * Inserts one hotel result with its identity, rating, contact numbers, coordinates, address,
	 * city code, stay dates and rate fields. ID is the value getHotelList and getHotelSearchDetail
	 * match on.
	 */
	public boolean addHotelSearch(ReadHotelSearch hotelSearch) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(hotelSerachTable.ID, hotelSearch.ID);
			contentValues.put(hotelSerachTable.Code, hotelSearch.Code);
			contentValues.put(hotelSerachTable.Name, hotelSearch.Name);
			contentValues.put(hotelSerachTable.ChainCode, hotelSearch.ChainCode);
			contentValues.put(hotelSerachTable.Rating, hotelSearch.Rating);
			contentValues.put(hotelSerachTable.TelNo, hotelSearch.TelNo);
			contentValues.put(hotelSerachTable.FaxNo, hotelSearch.FaxNo);
			contentValues.put(hotelSerachTable.Latitude, hotelSearch.Latitude);
			contentValues.put(hotelSerachTable.Longitude, hotelSearch.Longitude);
			contentValues.put(hotelSerachTable.DirectConnect, hotelSearch.DirectConnect);
			contentValues.put(hotelSerachTable.ThumbnailURL, hotelSearch.ThumbnailURL);
			contentValues.put(hotelSerachTable.Address, hotelSearch.Address);
			contentValues.put(hotelSerachTable.Town, hotelSearch.Town);
			contentValues.put(hotelSerachTable.County, hotelSearch.County);
			contentValues.put(hotelSerachTable.Country, hotelSearch.Country);
			contentValues.put(hotelSerachTable.PostCode, hotelSearch.PostCode);
			contentValues.put(hotelSerachTable.CityCode, hotelSearch.CityCode);
			contentValues.put(hotelSerachTable.Location, hotelSearch.Location);
			contentValues.put(hotelSerachTable.CheckInDate, hotelSearch.CheckInDate);
			contentValues.put(hotelSerachTable.CheckOutDate, hotelSearch.CheckOutDate);
			contentValues.put(hotelSerachTable.RestaurantsAvailable, hotelSearch.RestaurantsAvailable);
			contentValues.put(hotelSerachTable.BasicRate, hotelSearch.BasicRate);
			contentValues.put(hotelSerachTable.PaymentRequired, hotelSearch.PaymentRequired);
			database.insert(hotelSerachTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	/**
	 * Returns cached hotels: all of them when hotelIDList is null or empty, otherwise only those
	 * whose ID equals one of the listed values. Example: two IDs build "select * from " + the
	 * table + " where ID = ? OR ID = ?" with both bound. Results come in table order, not list
	 * order, a duplicated ID returns its row once, and more IDs than SQLite's bound-parameter
	 * limit make the query throw, giving null.
	 */
	public ArrayList<ReadHotelSearch> getHotelList(ArrayList<String> hotelIDList) {
		ArrayList<ReadHotelSearch> readHotelSearch = new ArrayList<ReadHotelSearch>();
		try {
			StringBuilder hotelquery = new StringBuilder();

			ArrayList<String> hotelArgs = new ArrayList<String>();
			hotelquery.append("select * from " + hotelSerachTable.TABLE_NAME );
			if((hotelIDList != null) && (hotelIDList.size() > 0))
			{
				hotelquery.append(" where ");
				for(int nIDIndex = 0; nIDIndex < hotelIDList.size(); nIDIndex ++)
				{
					hotelquery.append(hotelSerachTable.ID + " = ?");
					hotelArgs.add(String.valueOf(hotelIDList.get(nIDIndex)));
					// Appends OR between terms but not after the last one, so n IDs give n - 1
					// ORs.
					if(nIDIndex < (hotelIDList.size() - 1))
					{
						hotelquery.append(" OR ");
					}
				}
			}
			// With no WHERE clause the argument list is empty and toArray yields an empty array,
			// which rawQuery accepts as no arguments.
			Cursor hotelCursor = database.rawQuery(hotelquery + "", hotelArgs.toArray(new String[hotelArgs.size()]));
			if (hotelCursor.moveToFirst()) {
				do {
					ReadHotelSearch hotelSearch = new ReadHotelSearch();
					hotelSearch.ID = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.ID));
					hotelSearch.Code = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Code));
					hotelSearch.Name = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Name));
					hotelSearch.ChainCode = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.ChainCode));
					hotelSearch.Rating = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Rating));
					hotelSearch.TelNo = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.TelNo));
					hotelSearch.FaxNo = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.FaxNo));
					hotelSearch.Latitude = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Latitude));
					hotelSearch.Longitude = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Longitude));
					hotelSearch.DirectConnect = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.DirectConnect));
					hotelSearch.ThumbnailURL = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.ThumbnailURL));
					hotelSearch.Address = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Address));
					hotelSearch.Town = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Town));
					hotelSearch.County = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.County));
					hotelSearch.Country = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Country));
					hotelSearch.PostCode = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.PostCode));
					hotelSearch.CityCode = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.CityCode));
					hotelSearch.Location = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Location));
					hotelSearch.CheckInDate = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.CheckInDate));
					hotelSearch.CheckOutDate = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.CheckOutDate));
					hotelSearch.RestaurantsAvailable = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.RestaurantsAvailable));
					hotelSearch.BasicRate = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.BasicRate));
					hotelSearch.PaymentRequired = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.PaymentRequired));
					readHotelSearch.add(hotelSearch);
				} while (hotelCursor.moveToNext());
			}
			if(hotelCursor != null && !hotelCursor.isClosed()) {
				hotelCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readHotelSearch = null;
		}
		return readHotelSearch;
	}
	/**
	 * Returns the hotel whose ID matches, the last one read if there are several, or null when
	 * none match or on SQLiteException.
	 */
	public ReadHotelSearch getHotelSearchDetail(String ID) {
		ReadHotelSearch finalHotelSearch = null;
		try {
			ReadHotelSearch hotelSearch = null;
			String csQuery = "select * from " + hotelSerachTable.TABLE_NAME + " where " +
					hotelSerachTable.ID + " = ?";
			Cursor hotelCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(ID) });
			if (hotelCursor.moveToFirst()) {
				do {
					hotelSearch      = new ReadHotelSearch();
					hotelSearch.ID     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.ID));
					hotelSearch.Code     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Code));
					hotelSearch.Name     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Name));
					hotelSearch.ChainCode     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.ChainCode));
					hotelSearch.Rating     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Rating));
					hotelSearch.TelNo     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.TelNo));
					hotelSearch.FaxNo     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.FaxNo));
					hotelSearch.Latitude     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Latitude));
					hotelSearch.Longitude     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Longitude));
					hotelSearch.DirectConnect     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.DirectConnect));
					hotelSearch.ThumbnailURL     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.ThumbnailURL));
					hotelSearch.Address     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Address));
					hotelSearch.Town     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Town));
					hotelSearch.County     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.County));
					hotelSearch.Country     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Country));
					hotelSearch.PostCode     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.PostCode));
					hotelSearch.CityCode     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.CityCode));
					hotelSearch.Location     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.Location));
					hotelSearch.CheckInDate     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.CheckInDate));
					hotelSearch.CheckOutDate     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.CheckOutDate));
					hotelSearch.RestaurantsAvailable     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.RestaurantsAvailable));
					hotelSearch.BasicRate     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.BasicRate));
					hotelSearch.PaymentRequired     = hotelCursor.getString(hotelCursor.getColumnIndex(hotelSerachTable.PaymentRequired));
				} while (hotelCursor.moveToNext());
			}
			if (hotelCursor != null && !hotelCursor.isClosed()) {
				hotelCursor.close();
			}
			finalHotelSearch = hotelSearch;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return finalHotelSearch;
	}
	/**
	 * Links one hotel_id to one facility_code. getHotelIDListByFaclity counts distinct codes per
	 * hotel, so inserting the same pair twice does not change its result.
	 */
	public boolean addHotelFacility(ReadHotelFacility hotelFacility) {
	database.beginTransaction();
	try {
		ContentValues contentValues = new ContentValues();
		contentValues.put(hotelFacilityTable.hotel_id, hotelFacility.hotel_id);
		contentValues.put(hotelFacilityTable.facility_code, hotelFacility.facility_code);
		database.insert(hotelFacilityTable.TABLE_NAME, null, contentValues);
		database.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	} finally {
		database.endTransaction();
	}
	return true;
}
	/**
	 * Returns every facility link stored for one hotel ID, bound as an argument; an empty list
	 * when the hotel has none and null on SQLiteException.
	 */
	public ArrayList<ReadHotelFacility> getHotelFacilityList(String ID) {
		ArrayList<ReadHotelFacility> readHotelFacility = new ArrayList<ReadHotelFacility>();
		try {
			ReadHotelFacility hotelFacility;
			String csQuery = "select * from " + hotelFacilityTable.TABLE_NAME + " where " +
					hotelFacilityTable.hotel_id + " = ?";
			Cursor hotelCursor = database.rawQuery(csQuery + "", new String[] { String.valueOf(ID) });
			if (hotelCursor.moveToFirst()) {
				do {
					hotelFacility                   = new ReadHotelFacility();
					hotelFacility.hotel_id        = hotelCursor.getString(hotelCursor.getColumnIndex(hotelFacilityTable.hotel_id));
					hotelFacility.facility_code   = hotelCursor.getString(hotelCursor.getColumnIndex(hotelFacilityTable.facility_code));
					readHotelFacility.add(hotelFacility);
				} while (hotelCursor.moveToNext());
			}
			if(hotelCursor != null && !hotelCursor.isClosed()) {
				hotelCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			readHotelFacility = null;
		}
		return readHotelFacility;
	}
	/**
	 * Returns the IDs of hotels that have every listed facility. The codes are bound into an IN
	 * list, matching links are grouped by hotel, and only groups with as many distinct matching
	 * codes as requested codes remain. Example: for two codes the query ends "in (?,?) group by
	 * hotel_id having count(distinct facility_code) = 2"; a hotel linked to both is returned, one
	 * linked to only one is not.
	 */
	public ArrayList<String> getHotelIDListByFaclity(ArrayList<String> facilityIDs) {
		ArrayList<String> hotelIDs = new ArrayList<String>();
		try {
			StringBuilder hotelquery = new StringBuilder();
			ArrayList<String> facilityArgs = new ArrayList<String>();
			// A null list throws NullPointerException here, outside the SQLiteException catch, so
			// it reaches the caller instead of becoming a null result.
			if(facilityIDs.size() > 0)
			{
				hotelquery.append("select hotel_id from " + hotelFacilityTable.TABLE_NAME + " where " + hotelFacilityTable.facility_code + " in (");
				for(int nIDIndex = 0; nIDIndex < facilityIDs.size(); nIDIndex ++)
				{
					hotelquery.append("?");
					facilityArgs.add(String.valueOf(facilityIDs.get(nIDIndex)));
					if(nIDIndex < (facilityIDs.size() - 1))
					{
						hotelquery.append(",");
					}
				}
				// The required count is facilityIDs.size(), duplicates included, while HAVING
				// counts distinct codes, so a list naming the same code twice needs two distinct
				// matches from one code and returns no hotels.
				hotelquery.append(") group by " + hotelFacilityTable.hotel_id + " having count(distinct " + hotelFacilityTable.facility_code + ") = " + facilityIDs.size());
			}else{
				// With no codes requested, DISTINCT yields each hotel that has at least one link
				// once, however many facilities it has; hotels with no links are not returned.
				hotelquery.append("select distinct hotel_id from " + hotelFacilityTable.TABLE_NAME);
			}
			Log.e("bThere", "Search Facility Qury = " + hotelquery.toString());
			Cursor hotelCursor = database.rawQuery(hotelquery + "", facilityArgs.toArray(new String[facilityArgs.size()]));
			if (hotelCursor.moveToFirst()) {
				do {
					ReadHotelFacility hotelFacility                   = new ReadHotelFacility();
					// The select list names hotel_id literally, so this column lookup and the
					// group by assume hotelFacilityTable.hotel_id holds that same name.
					hotelFacility.hotel_id        = hotelCursor.getString(hotelCursor.getColumnIndex(hotelFacilityTable.hotel_id));
					hotelIDs.add(hotelFacility.hotel_id);
				} while (hotelCursor.moveToNext());
			}
			if(hotelCursor != null && !hotelCursor.isClosed()) {
				hotelCursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			hotelIDs = null;
		}
		return hotelIDs;
	}

	/**
	 * Closes the shared handle but keeps the singleton, so later calls through getInstance reach a
	 * closed database. getAirline reopens it on its own; the other methods use the field as it is,
	 * and isDBOpen lets a caller check first.
	 */
	public synchronized void close() {
		if(database != null){
			database.close();
		}
	}
	/**
	 * False both when the field was never set and after close() has closed the handle.
	 */
	public boolean isDBOpen() {

		if (database != null && database.isOpen()) {
			return true;
		} else
			return false;
	}
	/**
	 * Inserts one car result with ID, car type, category, transmission, fuel type and air
	 * conditioning. VehicleCarType is put twice with the same value, and ContentValues keeps one
	 * entry per key, so the row holds it once.
	 */
	public boolean addCarSearch(ReadCarSearch carSearch) {
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(carSerachTable.ID, carSearch.ID);
			contentValues.put(carSerachTable.VehicleCarType, carSearch.VehicleCarType);
			contentValues.put(carSerachTable.VehicleCategory, carSearch.VehicleCategory);
			contentValues.put(carSerachTable.VehicleCarType, carSearch.VehicleCarType);
			contentValues.put(carSerachTable.VehicleTransmission, carSearch.VehicleTransmission);
			contentValues.put(carSerachTable.VehicleFuelType, carSearch.VehicleFuelType);
			contentValues.put(carSerachTable.VehicleAirConditioning, carSearch.VehicleAirConditioning);
			database.insert(carSerachTable.TABLE_NAME, null, contentValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
}
