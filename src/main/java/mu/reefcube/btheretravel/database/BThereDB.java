/*
 * Opens the app's SQLite database file and, when it is first created, runs the schema statements
 * gathered from TableLogin. It can also copy the live database file into a folder on external
 * storage, reporting the outcome with toasts. createTables passes an empty list to
 * TableLogin.setSQLList, which appends statements, then executes them one at a time in the order
 * they were added.
 */
package mu.reefcube.btheretravel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mu.reefcube.btheretravel.utils.FileUtil;

public class BThereDB extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "bThere.db";
	private static final String CURRENT_DATABASE_PATH = "//data//mu.reefcube.bthere//databases//";
	private static final String DATABASE_BACKUP_PATH = "/BThere/";

	public BThereDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createTables(SQLiteDatabase db) {
		List<String> sqlList = new ArrayList<String>();
		TableLogin.setSQLList(sqlList);
		
		if (sqlList != null && sqlList.size() > 0) {
			for (int i = 0; i < sqlList.size(); i++) {
				db.execSQL(sqlList.get(i));
			}
		}
	}

	/**
	 * Does nothing unless FileUtil reports a card. It builds the source path under the data
	 * directory and the target under the external folder, which it creates first. The copy happens
	 * only when the source file exists, and any exception shows the error toast.
	 */
	public static void backup(Context context) {
		if (FileUtil.isSdCardPresent()) {
			try {
				String backup_path = Environment.getExternalStorageDirectory()
						.getPath();

				// An empty external storage path shows the not-installed toast instead of copying.
				if (backup_path.compareTo("") != 0) {
					backup_path = backup_path + DATABASE_BACKUP_PATH;
					File sd = new File(backup_path);
					sd.mkdirs();
					File data = Environment.getDataDirectory();

					if (FileUtil.isSdCardPresent()) {
						String currentDBPath = CURRENT_DATABASE_PATH
								+ DATABASE_NAME;

						File currentDB = new File(data, currentDBPath);
						File backupDB = new File(sd, DATABASE_NAME);

						if (currentDB.exists()) {
							FileUtil.copyFile(currentDB, backupDB);
							Toast.makeText(context, "Backup finish",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(context, "SDCard not install",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Backup error", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

}
