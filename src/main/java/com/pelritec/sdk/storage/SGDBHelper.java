/*
 * Names the local SQLite database file and creates its dcbean and account tables the first time
 * the database is opened.
 */
package com.pelritec.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SGDBHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "pelritec_platform.db";
    private static final int DATABASE_VERSION = 1;
    
    public SGDBHelper(final Context cxt) {
        super(cxt, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS dcbean(_id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp LONG,info TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS account(_id INTEGER PRIMARY KEY AUTOINCREMENT,product_id TEXT NOT NULL,user_name TEXT NOT NULL,user_pass TEXT NOT NULL,update_time TEXT NOT NULL,third_party INTEGER,is_trial  INTEGER)");
    }
    
    /**
     * This is left empty while the version stays at 1, so any change to the statements in onCreate
     * reaches only databases created from scratch.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
