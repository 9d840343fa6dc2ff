/*
 * Stores and updates the game's categories, levels and per-level statistics in a local SQLite
 * database through DatabaseOpenHelper. addKategor and addUrovni seed the kategorii, urovni and
 * statistika tables, and the get* methods return cursors over them. startUpr and stopUpr record
 * the start and the end of a play of one level, and stopUpr also unlocks the levels that follow
 * using the Matrica tables and moves the category's last_ur marker. A level is addressed by the
 * triple kategoriy, uprajnenie, uroven. Write methods open and close the database around each
 * step, while the get* methods expect the caller to have called open() first.
 */
package com.selbedor.vnimanie_2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Random;

public class DatabaseConnector {

     private static final String DATABASE_NAME = "Vnimanie";
     /**
      * Set by open() and still pointing at the closed instance after close(); the get* methods
      * query it without opening it themselves.
      */
     private SQLiteDatabase database;
     private DatabaseOpenHelper databaseOpenHelper;
     Random random =new Random();

     private static final String TAG = "myLogs";

    public DatabaseConnector(Context context) {
        // Version 1 with an empty onUpgrade in the helper, so the schema is whatever onCreate
        // built when the file was first made.
        databaseOpenHelper =
                new DatabaseOpenHelper(context, DATABASE_NAME, null, 1);
    }

    /**
     * Adds one kategorii row whose last_ur starts at 0, the first cell of the category's level
     * grid as stopUpr counts it.
     */
    public void addKategor(int kategoriy, int price, int otkrit, int otkrit_stat, int price_stat){
            ContentValues cv = new ContentValues();
            cv.put("kategoriy", kategoriy);
            cv.put("otkrit", otkrit);
            cv.put("price", price);
            cv.put("otkrit_stat", otkrit_stat);
            cv.put("price_stat", price_stat);
            cv.put("last_ur", 0);

            this.open();

            database.insert("kategorii", null, cv);
            this.close();
    }

    /**
     * Seeds levels 0 to 99 of one exercise in urovni, plus one zeroed statistika row for each of
     * those levels, so 100 rows go into each table; calling it twice for the same pair duplicates
     * rows, and lookups elsewhere read only the first match.
     */
    public void addUrovni(int kategoriy, int uprajnenie, int otkrit){
        Log.d(TAG, "заносим данные в бд");
            ContentValues cv = new ContentValues();

            cv.put("kategoriy", kategoriy);
            cv.put("uprajnenie", uprajnenie);
            // Level 0 is the only row that takes the caller's otkrit; it also gets nagrada_tabl 1,
            // where levels 1 to 9 get 2.
            cv.put("uroven", 0);
            cv.put("otkrit", otkrit);
            cv.put("proiden", 0);
            cv.put("popitka", 0);
            cv.put("price", 2);
            cv.put("energy", 2);
            cv.put("nagrada_tabl", 1);
            cv.put("nagrada_tabl_sec", 5);
            cv.put("nagrada_en", 1);



            this.open();

            database.insert("urovni", null, cv);
            // Later rows reuse the same values, so proiden, popitka and the other fields stay as
            // set above; only otkrit is forced to 0, so every level past 0 starts locked.
            cv.put("otkrit", 0);
            for (int v = 1; v < 100; v++) {
                // levels 1-9 keep these defaults; price, energy and rewards grow by level range
                int price=2, energy=2, nagrada_tabl=2, nagrada_tabl_sec=5, nagrada_en=1;
                // Each branch covers five levels. For example, v 47 falls in 45..49 and gets price
                // 10, energy 3, nagrada_tabl 4, nagrada_tabl_sec 10 and nagrada_en 1. The single &
                // on booleans evaluates both sides but gives the same result as &&.
                if(v>9&v<15){price=3; energy=2; nagrada_tabl=2; nagrada_tabl_sec=5; nagrada_en=1;}
                    else if ((v>14 & v<20)){price=4; energy=2; nagrada_tabl=2; nagrada_tabl_sec=5; nagrada_en=1;}
                    else if ((v<25 & v>19)){price=5; energy=2; nagrada_tabl=2; nagrada_tabl_sec=5; nagrada_en=1;}
                    else if ((v>24 & v<30)){price=6; energy=2; nagrada_tabl=2; nagrada_tabl_sec=5; nagrada_en=1;}
                    else if ((v>29 & v<35)){price=7; energy=2; nagrada_tabl=3; nagrada_tabl_sec=10; nagrada_en=1;}
                    else if ((v>34 & v<40)){price=8; energy=2; nagrada_tabl=3; nagrada_tabl_sec=10; nagrada_en=1;}
                    else if ((v>39 & v<45)){price=9; energy=3; nagrada_tabl=3; nagrada_tabl_sec=10; nagrada_en=1;}
                    else if ((v>44 & v<50)){price=10; energy=3; nagrada_tabl=4; nagrada_tabl_sec=10; nagrada_en=1;}
                    else if ((v>49 & v<55)){price=11; energy=3; nagrada_tabl=4; nagrada_tabl_sec=10; nagrada_en=1;}
                    else if ((v>54 & v<60)){price=12; energy=3; nagrada_tabl=4; nagrada_tabl_sec=10; nagrada_en=1;}
                    else if ((v>59 & v<65)){price=13; energy=3; nagrada_tabl=5; nagrada_tabl_sec=10; nagrada_en=2;}
                    else if ((v>64 & v<70)){price=14; energy=3; nagrada_tabl=5; nagrada_tabl_sec=10; nagrada_en=2;}
                    else if ((v>69 & v<75)){price=15; energy=4; nagrada_tabl=5; nagrada_tabl_sec=10; nagrada_en=2;}
                    else if ((v>74 & v<80)){price=16; energy=4; nagrada_tabl=5; nagrada_tabl_sec=10; nagrada_en=2;}
                    else if ((v>79 & v<85)){price=17; energy=4; nagrada_tabl=6; nagrada_tabl_sec=10; nagrada_en=2;}
                    else if ((v>84 & v<90)){price=18; energy=4; nagrada_tabl=6; nagrada_tabl_sec=20; nagrada_en=2;}
                    else if ((v>89 & v<95)){price=19; energy=4; nagrada_tabl=7; nagrada_tabl_sec=20; nagrada_en=2;}
                    else if ((v>94 & v<100)){price=50; energy=4; nagrada_tabl=7; nagrada_tabl_sec=20; nagrada_en=2;}

                cv.put("uroven", v);
                cv.put("price", price);
                cv.put("energy", energy);
                cv.put("nagrada_tabl", nagrada_tabl);
                cv.put("nagrada_tabl_sec", nagrada_tabl_sec);
                cv.put("nagrada_en", nagrada_en);
                database.insert("urovni", null, cv);
            }

            this.close();

        // A fresh set is needed because the old one holds urovni columns such as otkrit and price
        // that statistika does not have.
        cv = new ContentValues();

        cv.put("kategoriy", kategoriy);
        cv.put("uprajnenie", uprajnenie);
        cv.put("uroven", 0);
        cv.put("proiden", 0);
        cv.put("proiden_n", 0);
        cv.put("popitki",0);
        cv.put("galki", 0);
        cv.put("oshibki", 0);
        cv.put("vremy_igri_obsh",0);
        cv.put("scor_reshen",0);

        this.open();

        database.insert("statistika", null, cv);

        // Only uroven changes between rows; every counter starts at 0.
        for (int v = 1; v < 100; v++) {
            cv.put("uroven", v);
            database.insert("statistika", null, cv);
        }

        this.close();
    }




    /**
     * Removes one urovni row by its _id; the matching statistika row stays in place.
     */
    public void deleteUrovni(long id){
        this.open();
        database.delete("urovni","_id=" + id, null);
        this.close();
     }

    /**
     * Returns every kategorii row; the database must already be open and must stay open while the
     * cursor is read.
     */
    public Cursor getKateg() {
        Log.d(TAG, "запрос в бд");
        return database.query("kategorii", null, null, null, null, null, null);
    }

    /**
     * Rows of one exercise ordered by level, 0 to 99 when seeded by addUrovni; like getKateg it
     * needs a prior open().
     */
    public Cursor getStat(int kategoriy, int uprajnenie){
        return database.query("statistika", null,"kategoriy = ? AND uprajnenie = ?" , new String[]{Integer.toString(kategoriy),Integer.toString(uprajnenie)}, null, null,"uroven");
    }

    public Cursor getUrovniUpr(int kategoriy, int uprajnenie){
        return database.query("urovni", null,"kategoriy = ? AND uprajnenie = ?" , new String[]{Integer.toString(kategoriy),Integer.toString(uprajnenie)}, null, null,"uroven");
    }

    /**
     * All exercises of one category, ordered by level only, so rows of the same level come in no
     * fixed exercise order.
     */
    public Cursor getUrovniKat(int kategoriy){
        Log.d(TAG, "запрос в бд");
        return database.query("urovni", null,"kategoriy = ?" , new String[]{Integer.toString(kategoriy)}, null, null,"uroven");
    }

    public Cursor getUrovni(){
        Log.d(TAG, "запрос в бд");
        return database.query("urovni", null,null,null, null, null,"uroven");
    }


    /**
     * Overwrites the three fields of one urovni row found by its _id, as read from a get* cursor.
     */
    public void updateUrovni(long id, int otkrit, int proiden, int popitka){
        ContentValues cv = new ContentValues();
        cv.put("otkrit", otkrit);
        cv.put("proiden", proiden);
        cv.put("popitka", popitka);

        this.open();
        database.update("urovni", cv, "_id=" + id, null);
        this.close();
    }

    /**
     * Stores the caller's popitka value on the level row and adds one to the popitki counter of
     * the matching statistika row, so each start counts as one attempt.
     */
    public void startUpr (int kategoriy, int uprajnenie, int uroven, int popitka){
        long id_of_uroven;

        this.open();
        Cursor cursor_uroven = database.query("urovni", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{ Integer.toString(kategoriy), Integer.toString(uprajnenie), Integer.toString(uroven),}, null, null, null);
        // Reads the first match; with no matching row the following getInt throws, so the level
        // must have been seeded by addUrovni.
        cursor_uroven.moveToFirst();
        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));
        this.close();

        ContentValues cv = new ContentValues();
        cv.put("popitka", popitka );
        this.open();
        database.update("urovni", cv, "_id=" + id_of_uroven, null);
        this.close();
        cursor_uroven.close();

        int popitki, id_stat;
        this.open();
        Cursor cursor_stat = database.query("statistika", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{ Integer.toString(kategoriy), Integer.toString(uprajnenie), Integer.toString(uroven),}, null, null, null);
        cursor_stat.moveToFirst();
        id_stat = cursor_stat.getInt(cursor_stat.getColumnIndex("_id"));
        popitki = cursor_stat.getInt(cursor_stat.getColumnIndex("popitki"));
        cursor_stat.close();

        this.close();


        // Clearing is needed, otherwise the popitka entry would also go to statistika, which only
        // has a popitki column.
        cv.clear();
        cv.put("popitki", (popitki+1) );

        this.open();
        database.update("statistika", cv, "_id=" + id_stat, null);
        this.close();

    }

    /**
     * Records the end of a play of one level. On success it marks the level passed and unlocks the
     * levels that follow it. When the passed cell was the category's last_ur, it moves last_ur to
     * the first unpassed level and catches up the rows in between. In every case it then updates
     * the level's statistics.
     */
    public void stopUpr (int kategoriy, int uprajnenie, int uroven, int galki, int oshibki, int vremy_igri_obsh, int uspeh, int scor_reshen){


        long id_of_uroven;

        Log.d(TAG, "kategoriy = " + kategoriy);
        Log.d(TAG, "uprajnenie = " + uprajnenie);
        Log.d(TAG, "uroven = " + uroven);

        this.open();
        Cursor cursor_uroven = database.query("urovni", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{ Integer.toString(kategoriy), Integer.toString(uprajnenie), Integer.toString(uroven),}, null, null, null);

        cursor_uroven.moveToFirst();
        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));

        this.close();

        ContentValues cv = new ContentValues();
        // Only a successful play changes urovni and kategorii; a failure goes straight to the
        // statistics update.
        if (uspeh == 1){
            cv.put("proiden", 1);
            cv.put("popitka", 0);

            this.open();
            database.update("urovni", cv, "_id=" + id_of_uroven, null);
            this.close();

            long gol_id_of_kategor;

            this.open();
            cursor_uroven.close();
            // The first kategorii row for the category supplies both the _id to update and the
            // current last_ur.
            cursor_uroven = database.query("kategorii", null, "kategoriy = ?", new String[] {Integer.toString(kategoriy)}, null, null, null);

            cursor_uroven.moveToFirst();

            gol_id_of_kategor = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));

            // last_ur is a cell index in the category's grid: uroven times the number of exercises
            // per level plus uprajnenie, as rebuilt further down.
            int last_ur = cursor_uroven.getInt(cursor_uroven.getColumnIndex("last_ur"));

            this.close();

            // levels are grouped in blocks of 25; each block is laid out in rows
            int stroka, skolko_urovnei, p, prosleniy_ur, urok, urok_25, strokaProm ;
            skolko_urovnei = 25;
            int poprProm = 0, lastUrProm, uprProm;
            // Splits last_ur into block p and offset; rows are counted across blocks, 10 a block. For
            // example, last_ur 53 gives p 2 and offset 3, and getIndexStroka(3) is 2, so stroka is 22.
            p = last_ur / skolko_urovnei;
            prosleniy_ur = last_ur - p * skolko_urovnei;
            stroka = getIndexStroka(prosleniy_ur);

            stroka = stroka + p * 10;
            Log.d(TAG, "stroka = " + stroka);

            // Categories 0 and 1 have four exercises per level and the others three; the same
            // split comes back each time a cell index is turned into uroven and uprajnenie.
            if(kategoriy == 0 | kategoriy == 1) uprProm = 4; else uprProm = 3;
            // For example, kategoriy 0, uroven 7 and uprajnenie 1 give cell 29. That is block 1
            // (poprProm 25) at offset 4, so strokaProm is getIndexStroka(4) + 10 = 12.
            lastUrProm = uroven * uprProm + uprajnenie ;
            urok = lastUrProm / skolko_urovnei;
            Log.d(TAG, "lastUrProm = " + lastUrProm);
            poprProm = skolko_urovnei * urok;
            Log.d(TAG, "poprProm = " + poprProm);
            lastUrProm = lastUrProm - poprProm;
            urok_25 = urok;

            strokaProm = getIndexStroka(lastUrProm);

            strokaProm = strokaProm + urok * 10;
            Log.d(TAG, "strokaProm = " + strokaProm);

            // Successors are unlocked only when the passed cell lies in a row no later than the
            // row of last_ur; a pass further ahead in the grid unlocks nothing here.
            if (stroka >= strokaProm) {
                int[] matricaZ;
                int m, upr;
                // matricaOtkr25 is indexed by the offset inside a block, 0 to 24, and lists
                // offsets of the cells to open; adding poprProm moves them into the passed cell's
                // block.
                matricaZ = Matrica.matricaOtkr25[lastUrProm];

                cv.clear();
                cv.put("otkrit", 1);
                // unlock the levels that follow the passed one
                for (int o = 0; o < matricaZ.length; o++) {
                    // Turns the cell index back into a level and an exercise. For example, in
                    // category 2, m 29 gives urok 29 / 3 = 9 and upr 29 - 27 = 2.
                    m = (matricaZ[o] + poprProm);
                    if (kategoriy == 1 | kategoriy == 0)
                        urok = m / 4;
                    else urok = m / 3;
                    if (kategoriy == 0 | kategoriy == 1)
                        upr = m - (urok * 4);
                    else upr = m - (urok * 3);

                    // Cells past level 99 have no urovni row, so they are skipped.
                    if (urok < 100) {
                        this.open();
                        cursor_uroven.close();
                        cursor_uroven = database.query("urovni", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{Integer.toString(kategoriy), Integer.toString(upr), Integer.toString(urok),}, null, null, null);
                        cursor_uroven.moveToFirst();

                        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));
                        this.close();

                        Log.d(TAG, "upr = " + upr);
                        Log.d(TAG, "urovenP = " + urok);

                        this.open();
                        database.update("urovni", cv, "_id=" + id_of_uroven, null);
                        this.close();
                    }
                }

                // last_ur moves only when the passed cell is the marker itself; passing any other
                // open cell leaves it where it is.
                if (last_ur == lastUrProm + poprProm) {
                    int uprNext = 0;
                    int uprajnenieNext, urovenNext;
                    this.open();
                    cursor_uroven.close();
                    // The level just passed was marked proiden above, so it is not found again.
                    // Ordering by uroven and then uprajnenie yields the lowest unpassed cell,
                    // because the cell index grows in the same order.
                    cursor_uroven = database.query("urovni", null, "kategoriy = ? AND proiden = ?", new String[]{Integer.toString(kategoriy), Integer.toString(0)}, null, null, "uroven, uprajnenie");
                    // After the category's last level none is left, and last_ur stays on it.
                    boolean est = cursor_uroven.moveToFirst();
                    uprajnenieNext = est ? cursor_uroven.getInt(cursor_uroven.getColumnIndex("uprajnenie")) : uprajnenie;
                    urovenNext = est ? cursor_uroven.getInt(cursor_uroven.getColumnIndex("uroven")) : uroven;
                    this.close();
                    if(kategoriy == 0 | kategoriy == 1) uprNext = 4; else uprNext = 3;
                    last_ur = urovenNext * uprNext + uprajnenieNext;


                    cv.clear();
                    cv.put("last_ur", last_ur);

                    this.open();
                    database.update("kategorii", cv, "_id=" + gol_id_of_kategor, null);
                    this.close();

                    // Row of the new last_ur, worked out as before: the row of its offset inside
                    // the block plus 10 rows for each full block.
                    urok_25 = getIndexStroka(last_ur % skolko_urovnei) + last_ur / skolko_urovnei * 10;

                    // the first unpassed level moved to later rows: unlock what follows passed levels of each row it reached
                    for (int r = stroka + 1; r <= urok_25; r++) {
                        int[] ur;
                        // Each matrica25 entry is used as the first offset of a row in ur[0] and
                        // its cell count in ur[1]; r % 10 picks the row inside its block and r /
                        // 10 the block. For example, stroka 12 and a new last_ur of 40 (offset 15
                        // in block 1, so row 15) scan rows 13 to 15.
                        ur = Matrica.matrica25[r % 10];
                        poprProm = r / 10 * skolko_urovnei;

                        // Clearing drops last_ur from cv, a column urovni does not have, before cv
                        // is used for the urovni updates.
                        cv.clear();
                        cv.put("otkrit", 1);
                        for (int d = 0; d < ur[1]; d++) {
                            int last = ur[0] + d;
                            m = (last + poprProm);
                            if (kategoriy == 0 | kategoriy == 1)
                                urok = m / 4;
                            else urok = m / 3;
                            if (kategoriy == 0 | kategoriy == 1)
                                upr = m - (urok * 4);
                            else upr = m - (urok * 3);

                            this.open();
                            cursor_uroven.close();
                            cursor_uroven = database.query("urovni", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{Integer.toString(kategoriy), Integer.toString(upr), Integer.toString(urok),}, null, null, null);
                            cursor_uroven.moveToFirst();
                            int proiden = cursor_uroven.getInt(cursor_uroven.getColumnIndex("proiden"));

                            this.close();

                            // Unlocks the successors of the already-passed cells in each newly
                            // reached row, as if each had just been passed.
                            if (proiden == 1) {
                                int[] matricaNext;
                                int v;
                                matricaNext = Matrica.matricaOtkr25[last];
                                for (int o = 0; o < matricaNext.length; o++) {
                                    v = (matricaNext[o] + poprProm);
                                    if (kategoriy == 0 | kategoriy == 1)
                                        urok = v / 4;
                                    else urok = v / 3;
                                    if (kategoriy == 0 | kategoriy == 1)
                                        upr = v - (urok * 4);
                                    else upr = v - (urok * 3);

                                    if (urok < 100) {
                                        this.open();
                                        cursor_uroven.close();
                                        cursor_uroven = database.query("urovni", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{Integer.toString(kategoriy), Integer.toString(upr), Integer.toString(urok),}, null, null, null);
                                        cursor_uroven.moveToFirst();

                                        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));
                                        this.close();

                                        this.open();
                                        database.update("urovni", cv, "_id=" + id_of_uroven, null);
                                        this.close();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Closes whichever cursor was opened last; each earlier one was closed just before the
        // variable was reassigned.
        cursor_uroven.close();

        int proiden_vs, id_stat, popitki, vremy_igri, proiden, proiden_n, galki_all, oshibki_all;
        this.open();
        Cursor cursor_stat = database.query("statistika", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{ Integer.toString(kategoriy), Integer.toString(uprajnenie), Integer.toString(uroven),}, null, null, null);
        // Uses the first statistika row for the triple, seeded by addUrovni; with none, the getInt
        // below throws.
        cursor_stat.moveToFirst();
        id_stat = cursor_stat.getInt(cursor_stat.getColumnIndex("_id"));
        popitki = cursor_stat.getInt(cursor_stat.getColumnIndex("popitki"));
        vremy_igri = cursor_stat.getInt(cursor_stat.getColumnIndex("vremy_igri_obsh"));
        proiden = cursor_stat.getInt(cursor_stat.getColumnIndex("proiden"));
        proiden_n = cursor_stat.getInt(cursor_stat.getColumnIndex("proiden_n"));
        galki_all = cursor_stat.getInt(cursor_stat.getColumnIndex("galki"));
        oshibki_all = cursor_stat.getInt(cursor_stat.getColumnIndex("oshibki"));
        cursor_stat.close();
        this.close();

        // cv still holds values from the level updates, so it is cleared before the statistika
        // update is built.
        cv.clear();
        if (uspeh == 1){

            // On success, a level that was already passed keeps its stored time and score unless
            // the new time vremy_igri_obsh is lower, while a first pass always stores them;
            // proiden_n counts passes.
            if (proiden == 1) {
                if (vremy_igri > vremy_igri_obsh){
                    cv.put("vremy_igri_obsh", vremy_igri_obsh);
                    cv.put("scor_reshen", scor_reshen);
                }
            }
            else {
                cv.put("vremy_igri_obsh", vremy_igri_obsh);
                cv.put("scor_reshen", scor_reshen);
            }
            cv.put("proiden", 1);
            proiden_vs = proiden_n + 1;
            cv.put("proiden_n", proiden_vs );
        }
        else if (proiden == 0) {
            // A failure changes time and score only while the level has never been passed, and
            // only when the new time is lower or nothing is stored yet (0). For example, a stored
            // 40 and a failed play of 35 store 35, and a later 50 keeps 35.
            if ((vremy_igri > vremy_igri_obsh) | (vremy_igri == 0)){
                cv.put("vremy_igri_obsh", vremy_igri_obsh);
                cv.put("scor_reshen", scor_reshen);
            }
        }

        // Ticks and errors add up on every play, passed or not.
        galki_all = galki_all + galki;
        cv.put("galki", galki_all);
        oshibki_all = oshibki_all + oshibki;
        cv.put("oshibki", oshibki_all);

        this.open();
        database.update("statistika", cv, "_id=" + id_stat, null);
        this.close();
    }

    /**
     * Maps an offset 0..24 inside a block of 25 cells to its row 0..9. The rows hold 1, 2, 3, 4,
     * 3, 4, 3, 2, 1 and 2 cells, which sum to 25. For example, offset 15 lies in row 5, which
     * holds cells 13 to 16.
     */
    int getIndexStroka(int prosleniy_ur){
        switch (prosleniy_ur) {
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
                return 2;
            case 6:
            case 7:
            case 8:
            case 9:
                return 3;
            case 10:
            case 11:
            case 12:
                return 4;
            case 13:
            case 14:
            case 15:
            case 16:
                return 5;
            case 17:
            case 18:
            case 19:
                return 6;
            case 20:
            case 21:
                return 7;
            case 22:
                return 8;
            case 23:
            case 24:
                return 9;
        }
        // Offset 0 and anything outside 1..24 fall in row 0.
        return 0;
    }

    /**
     * Sets otkrit on the first urovni row of the triple; like startUpr, it needs that row to
     * exist.
     */
    public void openUroven (int kategoriy, int uprajnenie, int uroven){
        long id_of_uroven;

        this.open();
        Cursor cursor_uroven = database.query("urovni", null, "kategoriy = ? AND uprajnenie = ? AND uroven = ?", new String[]{ Integer.toString(kategoriy), Integer.toString(uprajnenie), Integer.toString(uroven),}, null, null, null);
        cursor_uroven.moveToFirst();
        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));
        cursor_uroven.close();
        this.close();

        ContentValues cv = new ContentValues();
        cv.put("otkrit", 1);

        this.open();
        database.update("urovni", cv, "_id=" + id_of_uroven, null);
        this.close();
    }

    /**
     * Sets otkrit_stat to 1 on the category's first kategorii row.
     */
    public void openStat (int kategoriy)
    {
        long id_of_uroven;

        this.open();
        Cursor cursor_uroven = database.query("kategorii", null, "kategoriy = ?", new String[]{Integer.toString(kategoriy)}, null, null, null);
        cursor_uroven.moveToFirst();

        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));
        cursor_uroven.close();

        this.close();

        ContentValues cv = new ContentValues();
        cv.put("otkrit_stat", 1);

        this.open();
        database.update("kategorii", cv, "_id=" + id_of_uroven, null);
        this.close();
    }

    /**
     * Works like openStat but sets the category's otkrit flag.
     */
    public void openKategor (int kategoriy){
        long id_of_uroven;

        this.open();
        Cursor cursor_uroven = database.query("kategorii", null, "kategoriy = ?", new String[]{Integer.toString(kategoriy)}, null, null, null);
        cursor_uroven.moveToFirst();

        id_of_uroven = cursor_uroven.getInt(cursor_uroven.getColumnIndex("_id"));
        cursor_uroven.close();

        this.close();

        ContentValues cv = new ContentValues();
        cv.put("otkrit", 1);

        this.open();
        database.update("kategorii", cv, "_id=" + id_of_uroven, null);
        this.close();
    }

    /**
     * getWritableDatabase hands back an open instance even after close(), so each open/close pair
     * in the methods above gets a usable database.
     */
    public void open() throws SQLException { database = databaseOpenHelper.getWritableDatabase(); }


    /**
     * Closes the helper's database while the database field still refers to it, so a get* call
     * made after any write method needs another open().
     */
    public void close() { if (databaseOpenHelper != null) databaseOpenHelper.close(); }


}
