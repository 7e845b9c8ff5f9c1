/*
 * Opens the local temp.db SQLite file through one shared helper and creates the records table the
 * first time the file is created.
 */
package com.milania.hbd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 台桌搜索历史库: 表 records(id 自增, name 搜索词)。
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String NAME = "temp.db";
    private static final int VERSION = 1;

    /**
     * One instance per process. It is built from the application context, so it does not keep an
     * activity alive.
     */
    private static RecordSQLiteOpenHelper sInstance;

    private RecordSQLiteOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized RecordSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecordSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; existing installs keep their table
        // as it is.
        db.execSQL("create table records(id integer primary key autoincrement,name varchar(200))");
    }

    /**
     * Empty: raising VERSION would call this and leave the old schema unchanged, so any schema
     * change needs code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
