/*
 * Creates the three tables the connector uses when the database file is first made: urovni for
 * per-level unlock state and costs, statistika for per-level results, and kategorii for
 * per-category flags and the last_ur marker.
 */
package com.selbedor.vnimanie_2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        String tableUrovni = "CREATE TABLE urovni (_id integer primary key autoincrement, kategoriy integer, uprajnenie integer, uroven integer," +
                "otkrit integer, proiden integer, popitka integer, price integer, energy integer," +
                "nagrada_tabl integer, nagrada_tabl_sec integer, nagrada_en integer); ";
        db.execSQL(tableUrovni);

        String tableStatistika = "CREATE TABLE statistika (_id integer primary key autoincrement, kategoriy integer, uprajnenie integer, uroven integer," +
                "proiden integer, proiden_n integer, popitki integer, galki integer, oshibki integer," +
                "vremy_igri_obsh integer, scor_reshen integer); ";
        db.execSQL(tableStatistika);

        String tableKategorii = "CREATE TABLE kategorii (_id integer primary key autoincrement, kategoriy integer, otkrit integer, price integer, otkrit_stat integer, price_stat integer, last_ur integer); ";
        db.execSQL(tableKategorii);
    }

    /**
     * Drops the named table by splicing the name into the SQL; nothing here recreates it, since
     * onCreate runs only when the file is first created.
     */
    public void deleteTable (String table){
        getReadableDatabase().execSQL("DROP TABLE "+table+ ";");
    }

    /**
     * Does nothing, so a higher version number leaves existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}




}
