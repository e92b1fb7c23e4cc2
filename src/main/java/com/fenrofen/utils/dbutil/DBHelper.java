/*
 * Opens the local SQLite file of saved accounts and creates its one table the first time it is
 * used.
 */
package com.fenrofen.utils.dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，保存登录过的帐号(account表，DBManger使用)
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "user_account.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        // Android calls onCreate when the file does not exist yet, and onUpgrade when an existing
        // file has a lower version than DB_VERSION.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The autoincrement id is the only constraint, so the same user_name can appear in several
     * rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_login_status is text ("true" / "false"), as DBManger writes and reads it.
        db.execSQL("CREATE TABLE IF NOT EXISTS account ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_name TEXT, "
                + "user_pwd TEXT, "
                + "user_login_status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }
}
