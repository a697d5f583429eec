/*
 * Reads and writes saved Wi-Fi passwords in the WiFiPwd table through DatabaseHelper, with one row
 * per SSID. Each method opens the database, runs its statement and closes it again, so no
 * connection is held between calls. Saving also trims the table to the 20 most recently added
 * SSIDs.
 */
package com.welnetra.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * WIFI连接密码持久化信息
 */
public class WifiPwdDao {
    private DatabaseHelper dbHelper;

    public WifiPwdDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void saveWifiPwd(String ssidName, String pwd) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The UNIQUE ssidName column makes this replace any row for the same SSID. The new row
        // gets a fresh addTime from the column default, so a network that is saved again counts as
        // the newest.
        db.execSQL("insert or replace into WiFiPwd(ssidName,ssidPwd)values(?,?)", new Object[]{ssidName, pwd});
        // Keeps the 20 newest rows by addTime. With 21 rows, the offset-20 subquery returns only
        // the oldest SSID, and that row is deleted. With 20 or fewer rows, the count check deletes
        // nothing.
        db.execSQL("delete from WiFiPwd where (select count(ssidName) from WiFiPwd)> 20 and ssidName in (select ssidName from WiFiPwd order by addTime desc limit (select count(ssidName) from WiFiPwd) offset 20 )");
        db.close();
    }

    public String getWifiPwd(String ssidName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from WiFiPwd where ssidName = ?", new String[]{ssidName});
        try {
            // Returns an empty string, never null, when no row matches or when the stored password
            // is null or empty.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String pwd = cursor.getString(cursor.getColumnIndex("ssidPwd"));
                        return TextUtils.isEmpty(pwd) ? "" : pwd;
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
    }

    public ArrayList<Map<String, Object>> getAllWifiPwds() {
        ArrayList<Map<String, Object>> data = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from WiFiPwd", new String[]{});
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> dateMap = new HashMap<>();
                // Every value, _id included, is read as a String, so each map entry holds text.
                dateMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                dateMap.put("ssidName", cursor.getString(cursor.getColumnIndex("ssidName")));
                dateMap.put("ssidPwd", cursor.getString(cursor.getColumnIndex("ssidPwd")));
                data.add(dateMap);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return data;
    }

    /**
     * Returns false only when the update throws. An SSID that matches no row still commits and
     * returns true.
     */
    public boolean updateWifiPwd(String pwd, String ssidName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();// 手动设置开始事务
        boolean useTrans = true;
        try {
            String sql = "update WiFiPwd set ssidPwd = ? where ssidName = ?";
            db.execSQL(sql, new Object[]{pwd, ssidName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            useTrans = false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return useTrans;
    }
}
