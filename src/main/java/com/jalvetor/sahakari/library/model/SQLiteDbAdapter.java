/*
 * Holds one process-wide SQLiteOpenHelper for the app's local database, along with the single
 * SQLiteDatabase handle that the table classes share. Callers must run openDatabase first. After
 * that, getDatabase returns that handle, or throws DatabaseNotOpenedException once it is missing
 * or closed. Creating the database file builds only the accounts table.
 */
package com.jalvetor.sahakari.library.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvetor.sahakari.app.exceptions.DatabaseNotOpenedException;
import com.jalvetor.sahakari.library.model.tables.AccountsTable;
import com.jalvetor.sahakari.library.utils.Logger;

public class SQLiteDbAdapter extends SQLiteOpenHelper {

    private static SQLiteDbAdapter databaseAdapter = null;
    private static final String DATABASE_NAME = "saap_223_db_demo";
    private final static int DATABASE_VERSION = 1;
    private final static String TAG = "==>: SQLiteDbAdapter";

    protected SQLiteDatabase database;

    /**
     * Builds the instance on the first call and returns the same one afterwards, so the context
     * passed on later calls is ignored.
     */
    public static SQLiteDbAdapter getDbAdapter(Context context) {
        if (databaseAdapter == null) {
            databaseAdapter = new SQLiteDbAdapter(context);
        }
        return databaseAdapter;
    }

    private SQLiteDbAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteDatabase openDatabase() {
        database = this.getWritableDatabase();

        try {
            database.execSQL("PRAGMA automatic_index = off;");
            database.execSQL("PRAGMA foreign_keys = ON");
        } catch (Exception e) {
            Logger.e(TAG, "openDatabase: " + e.getMessage());
        }

        return database;
    }

    public SQLiteDatabase getDatabase() throws DatabaseNotOpenedException {
        // A handle closed by closeDatabase also fails this check, so openDatabase must be called
        // again before any table works.
        if (database == null || !database.isOpen()) {
            throw new
                    DatabaseNotOpenedException("Database has not been opened " +
                    "yet. Call openDatabase() first before calling " +
                    "getDatabase().");
        }

        return database;
    }

    public void closeDatabase() {
        // Requires a prior openDatabase call, since database stays null until then.
        this.database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(AccountsTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
