/*
 * Creates the SQLite database that stores Wi-Fi passwords as one WiFiPwd table, keyed by a unique
 * SSID name and holding an add time. An upgrade only reruns the create step, so an existing table
 * is left as it is.
 */
package com.welnetra.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbenia.projectframe.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static int DBVERSION = 3;
    private final static String DBNAME = "WELNETRA.db";//数据库名称

    public DatabaseHelper(Context context) {
        // Passes the application context, so the helper holds no reference to the caller's
        // activity.
        super(context.getApplicationContext(), DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS WiFiPwd (_id INTEGER PRIMARY KEY," +
                "ssidName TEXT UNIQUE," +
                "ssidPwd TEXT," +
                "addTime TIMESTAMP\u00a0NOT\u00a0NULL\u00a0ON\u00a0CONFLICT\u00a0REPLACE\u00a0DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.log("更新数据库 - V " + oldVersion + "TO: " + newVersion);
        onCreate(db);
    }
}
