package com.garsaren.lib.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garsaren.lib.util.Logger;

/**
 * OrmLite open helper for "shequ.db". onCreate and onUpgrade only log, so no tables are created or
 * migrated by this class itself.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private static final String DB_NAME = "shequ.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		// The null cursor factory uses SQLite's default cursors. Raising DB_VERSION makes Android
		// call onUpgrade on existing installs.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Rename a table
	 * 
	 * @param db - the SQLite database for renaming
	 * @param table - the original table name
	 * @param newTableName - the new table name
	 */
	private void renameTable(SQLiteDatabase db, String table, String newTableName) {
		try {
			// Names are concatenated unquoted, so they must be plain identifiers supplied by code.
			// A failed rename is logged and swallowed, so later upgrade steps still run.
			db.execSQL("ALTER TABLE " + table + " RENAME TO " + newTableName + ";");
		} catch (SQLException sqlE) {
			Logger.logException(TAG, sqlE);
		}
	}

	/**
	 * Add a new column
	 * 
	 * @param db - the SQLite database for adding a column
	 * @param table - the table name for adding a column
	 * @param column - the column who is added
	 * @param columnType - the type of the column
	 */
	private void addColumn(SQLiteDatabase db, String table, String column, String columnType) {
		try {
			// columnType is inserted verbatim, e.g. "INTEGER DEFAULT 0". As with renames, failures
			// are logged and not rethrown.
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + columnType + ";");
		} catch (SQLException sqlE) {
			Logger.logException(TAG, sqlE);
			// A column that already exists is tolerated.
			if (sqlE.getMessage().contains("duplicate column name")) {

			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Logger.logInfo(DatabaseHelper.class.getName(), "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Logger.logInfo(DatabaseHelper.class.getName(), "onUpgrade");
		} catch (Exception e) {
			Logger.logErrorWithException(DatabaseHelper.class.getName(), "Can't upgrade databases", e);
			// Rethrowing aborts the open, so the stored schema version is not advanced.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		super.close();
	}

	private void createTable(ConnectionSource connectionSource, Class modelClass) {
		try {
			Logger.logDebug(TAG, "createTable: " + modelClass.getSimpleName());
			// Plain CREATE TABLE fails if the table already exists. That error is logged and
			// swallowed.
			TableUtils.createTable(connectionSource, modelClass);
		} catch (java.sql.SQLException e) {
			Logger.logErrorWithException(TAG, "Can't create database", e);
		}
	}
}
