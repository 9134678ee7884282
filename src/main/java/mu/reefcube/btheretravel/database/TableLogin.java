/*
 * Builds the SQL for a login table with an autoincrement _id and three text name columns that
 * default to empty. The statements are appended to a list the caller supplies and later executes.
 * setSQLList fixes the order as table, triggers, indexes, then default records, so each later step
 * runs after the table exists.
 */
package mu.reefcube.btheretravel.database;

import java.util.List;

public class TableLogin {

	public static final String TABLE_NAME = "login";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FIRST_NAME = "firstName";
	public static final String COLUMN_MIDDLE_NAME = "middleName";
	public static final String COLUMN_SURNAME = "surname";

	/**
	 * Only appends to sqlList and runs nothing itself. Each call adds the CREATE TABLE again, so
	 * it should be called once per list.
	 */
	public static void setSQLList(List<String> sqlList) {

		createTable(sqlList);
		createTriggers(sqlList);
		createIndexes(sqlList);
		addDefaultRecords(sqlList);
	}

	private static void createTable(List<String> sqlList) {

		String createTable = "CREATE TABLE " + TABLE_NAME + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_FIRST_NAME + " TEXT DEFAULT (''),"
				+ COLUMN_MIDDLE_NAME + " TEXT DEFAULT (''),"
				+ COLUMN_SURNAME + " TEXT DEFAULT ('')"
				+ ");";

		sqlList.add(createTable);
	}

	private static void createTriggers(List<String> sqlList) {

	}

	private static void createIndexes(List<String> sqlList) {

	}

	private static void addDefaultRecords(List<String> sqlList) {

	}
}
