/*
 * Stores purchase error reports in a SQLite database. saveData turns the report map into JSON text
 * and inserts it with the current time, and a row with the same key is replaced because report_key
 * is the primary key. The database is opened lazily through a private SQLiteOpenHelper built on
 * the application context. That helper creates the table on first use and drops and recreates it
 * when DB_VERSION rises. saveData is synchronized on the singleton, and every failure is only
 * logged.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the purchase error reports in a local SQLite table: one row per report key, holding the
 * report's map as JSON text and the time it was saved. A report saved again under the same key
 * replaces the earlier one.
 */
public class DBHelper {
    private static final String TAG = "DBHelper";

    public static final String DB_NAME = "river_analyze.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_REPORT = "purchase_report";
    public static final String COLUMN_KEY = "report_key";
    public static final String COLUMN_DATA = "report_data";
    public static final String COLUMN_TIME = "save_time";

    /**
     * volatile for the double-checked lock in getInstance.
     */
    private static volatile DBHelper instance = null;

    /**
     * Built lazily by getOpenHelper; null until the first saveData.
     */
    private ReportOpenHelper openHelper;

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Saves the report under key. The values go in as bound parameters (ContentValues).
     */
    public synchronized void saveData(Context context, String key, Map<String, String> data) {
        // Any failure, whether building the JSON or opening the database, is caught and logged.
        // The caller never sees an exception, and the report is then not stored.
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            // Values are stored as JSON strings, for example {"code":"7"}, not as numbers.
            values.put(COLUMN_DATA, new JSONObject(data).toString());
            values.put(COLUMN_TIME, System.currentTimeMillis());
            long row = getOpenHelper(context).getWritableDatabase()
                    .insertWithOnConflict(TABLE_REPORT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            LogHelper.i(TAG, "saveData key=" + key + " row=" + row);
        } catch (Exception e) {
            LogHelper.e(TAG, "saveData key=" + key + " error: " + e);
        }
    }

    private ReportOpenHelper getOpenHelper(Context context) {
        // Building the helper on the application context keeps it from holding on to an Activity.
        Context appContext = context.getApplicationContext();
        // One helper per application context.
        if (openHelper == null || openHelper.appContext != appContext) {
            openHelper = new ReportOpenHelper(appContext);
        }
        return openHelper;
    }

    private static class ReportOpenHelper extends SQLiteOpenHelper {
        private final Context appContext;

        ReportOpenHelper(Context appContext) {
            super(appContext, DB_NAME, null, DB_VERSION);
            this.appContext = appContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created. The primary key on report_key is
            // what lets CONFLICT_REPLACE overwrite a report.
            db.execSQL("CREATE TABLE " + TABLE_REPORT + " ("
                    + COLUMN_KEY + " TEXT PRIMARY KEY, "
                    + COLUMN_DATA + " TEXT, "
                    + COLUMN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops every stored report instead of migrating it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT);
            onCreate(db);
        }
    }
}
