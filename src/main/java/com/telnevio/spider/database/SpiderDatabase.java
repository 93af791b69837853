/*
 * Opens the SQLite database named and versioned in Config. It creates the track table on first
 * use. On a version upgrade it drops and recreates that table, so stored rows are discarded.
 */
package com.telnevio.spider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnevio.spider.Config;

public class SpiderDatabase extends SQLiteOpenHelper {
    public SpiderDatabase(Context context) {
        super(context, Config.DB.NAME, null, Config.DB.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(Config.SQL.CREATE_TABLE_TRACK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL(Config.SQL.DROP_TABLE_TRACK);
        onCreate(sqLiteDatabase);
    }
}
