/*
 * Opens db_clock.db and creates its single tclock table, one row per saved clock: an
 * auto-incremented id, a dial number, a hand style as text and a hand size, all required.
 */
package com.ixlera.clock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "db_clock.db";
    private static final int DB_VERSION = 1;

    //tclock f_names
    public static final String TABLE_clock = "tclock";
    public static final String F_ID = "id";
    public static final String F_dial = "dial";
    public static final String F_hand_style = "hand_style";
    public static final String F_hand_size = "hand_size";
    /**
     * Column names in table order, ready to pass as a query projection.
     */
    public static final String[] TABLE_clock_F = {F_ID,F_dial,F_hand_style,F_hand_size};

    //tclock table create
    private static final String CREATE_TABLE_EXEC = " CREATE TABLE " + TABLE_clock + "("
            + F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + F_dial + " INTEGER NOT NULL, "
            + F_hand_style + " TEXT NOT NULL, "
            + F_hand_size + " INTEGER NOT NULL "
            + ");";


    public DbHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_EXEC);


        Log.i("MSJ","veritabani olusturuldu.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so stored rows are lost
        // whenever DB_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS  "+TABLE_clock);
        onCreate(db);
    }
}
